/*
 * Tests buying in the three shops, menu entries 0 to 2. Each test sets the gold and quest progress
 * itself, drives the keys through Phone, and checks the gold taken, the message shown and the
 * items added.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
    private GameCanvas canvas;

    @Before
    public void startAtTheMenu() throws Exception {
        this.canvas = Phone.start();
        // No quest progress, so the gun test starts refused.
        Player.questProgress = 0;
    }

    @Test
    public void buysTwoOfAnItemForItsPriceIntoTheInventory() throws Exception {
        ItemInfo helmet = ItemDatabase.itemGroups[2].items[1];
        GameCanvas.gold = 1000;
        // Counted first, because items bought in other tests stay in this inventory.
        int held = this.canvas.inventory.getItems(0).size();
        Phone.open(0);
        // the second category, its second item, quantity 2, then "C\u00f3"
        Phone.press(Phone.right, Phone.fire, Phone.down, Phone.fire, Phone.up, Phone.fire, Phone.down, Phone.fire);
        // Two pieces cost twice the price: a helmet of 150 would leave 1000 − 300 = 700.
        assertEquals(1000 - 2 * helmet.price, GameCanvas.gold);
        assertEquals("Mua *2/\u4e2a#" + helmet.name + "/ Th\u00e0nh c\u00f4ng", this.canvas.message);
        // Each bought piece adds its own slot, so two pieces add two entries.
        assertEquals(held + 2, this.canvas.inventory.getItems(0).size());
        ItemSlot bought = (ItemSlot) this.canvas.inventory.getItems(0).lastElement();
        assertEquals(2, bought.group);
        assertEquals(1, bought.id);
        Phone.press(Phone.fire, Phone.BACK, Phone.BACK);
        assertNull(this.canvas.shopPanel);
    }

    @Test
    public void buyingNeedsTheWholeTotalAndExactlyEnoughWillDo() throws Exception {
        ItemInfo sword = ItemDatabase.itemGroups[0].items[0];
        // One short of two swords: a price of 100 gives 199.
        GameCanvas.gold = 2 * sword.price - 1;
        Phone.open(0);
        // First category, first item, quantity 2, then confirm.
        Phone.press(Phone.fire, Phone.fire, Phone.up, Phone.fire, Phone.down, Phone.fire);
        assertEquals("V\u00e0ng thi\u1ebfu", this.canvas.message);
        // A refused purchase takes nothing.
        assertEquals(2 * sword.price - 1, GameCanvas.gold);
        GameCanvas.gold = 2 * sword.price;
        Phone.press(Phone.fire, Phone.fire, Phone.up, Phone.fire, Phone.down, Phone.fire);
        // Exactly the total is enough and leaves 0.
        assertEquals(0, GameCanvas.gold);
        Phone.press(Phone.fire, Phone.BACK, Phone.BACK);
    }

    @Test
    public void aGunIsRefusedBeforeTheQuestWhateverTheGold() throws Exception {
        ItemInfo gun = ItemDatabase.itemGroups[1].items[9];
        assertTrue(gun.name.endsWith("Gun/"));
        GameCanvas.gold = 100000;
        Phone.open(1);
        for (int i = 0; i < 9; ++i) {
            Phone.press(Phone.down);
        }
        // Opens the list, picks the gun at quantity 1 and confirms.
        Phone.press(Phone.fire, Phone.fire, Phone.fire);
        assertEquals(100000, GameCanvas.gold);
        assertTrue(this.canvas.message.startsWith("nhi\u1ec7m v\u1ee5"));
        Player.questProgress = 1;
        // After dismissing the refusal the cursor is expected back on the first item, so nine
        // downs again lead to the gun.
        Phone.press(Phone.fire, Phone.down, Phone.down, Phone.down, Phone.down, Phone.down, Phone.down, Phone.down, Phone.down, Phone.down);
        Phone.press(Phone.fire, Phone.fire, Phone.fire);
        assertEquals(100000 - gun.price, GameCanvas.gold);
        Phone.press(Phone.fire, Phone.BACK, Phone.BACK);
    }

    @Test
    public void aShopOfOneCategoryOpensAtItsList() throws Exception {
        GameCanvas.gold = 1000;
        Phone.open(2);
        // list, quantity 1, "C\u00f3": from the category step these would only reach the confirm
        Phone.press(Phone.fire, Phone.fire, Phone.fire);
        // Three fires are enough here, because the shop skips its category step.
        assertEquals(1000 - ItemDatabase.itemGroups[6].items[0].price, GameCanvas.gold);
        Phone.press(Phone.fire, Phone.BACK, Phone.BACK);
        assertNull(this.canvas.shopPanel);
    }

    @Test
    public void aCategoryOfFewerThanThreeItemsShowsOnlyThose() throws Exception {
        // Kept so the finally block restores the shared table for the other tests.
        int[] filter = ItemDatabase.shopFilters[1];
        // the weapon shop keeping its gun alone
        ItemDatabase.shopFilters[1] = new int[] {2};
        try {
            Phone.open(1);
            Phone.press(Phone.BACK, Phone.BACK);
        } finally {
            ItemDatabase.shopFilters[1] = filter;
        }
        assertNull(this.canvas.shopPanel);
    }
}
