/*
 * Tests the sell screen, menu entry 3, by walking its keys through Phone. Each test starts with an
 * empty inventory and no gold, gives the hero exact stacks with holds, and then checks the gold
 * gained and what each tab still holds. Equipment (group 0 and group 2 here) lists in tab 0, and
 * groups 6 and 7 list in tab 1. A sale pays a tenth of the price per piece, rounded down before
 * multiplying.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SellTest {
    private GameCanvas canvas;

    @Before
    public void startAtTheMenu() throws Exception {
        this.canvas = Phone.start();
        // Replaced and zeroed so items and gold left by other tests do not change the counts
        // below.
        this.canvas.inventory = new Inventory();
        GameCanvas.gold = 0;
    }

    private void holds(int group, int id, int count) {
        this.canvas.inventory.addItem(new ItemSlot(group, id), count);
    }

    /**
     * The size of the stack at that position of a tab.
     */
    private int count(int tab, int index) {
        return ((ItemSlot) this.canvas.inventory.getItems(tab).elementAt(index)).count;
    }

    @Test
    public void sellsAWholePieceAndPartOfAStackForATenthOfTheirPrice() throws Exception {
        this.holds(0, 0, 1);
        this.holds(0, 1, 1);
        this.holds(6, 0, 3);
        Phone.open(3);
        // the first piece of equipment: "B\u00e1n", then "C\u00f3"
        Phone.press(Phone.down, Phone.fire, Phone.fire, Phone.down, Phone.fire);
        // Integer division: a price of 25 would give 2 gold.
        assertEquals(ItemDatabase.itemGroups[0].items[0].price / 10, GameCanvas.gold);
        assertEquals(1, this.canvas.inventory.getItems(0).size());
        // Only the second piece, id 1, is left.
        assertEquals(1, ((ItemSlot) this.canvas.inventory.getItems(0).elementAt(0)).id);
        // the grid is still open on what is left, so back returns to the tabs
        assertNotNull(this.canvas.hintText);
        // Right to the second tab, into its grid, open the stack, up to raise the quantity to 2,
        // then confirm.
        Phone.press(Phone.BACK, Phone.right, Phone.down, Phone.fire, Phone.fire, Phone.up, Phone.fire, Phone.down, Phone.fire);
        // Each of the two pieces is rounded on its own: price 25 gives 2 × 2 = 4, not 50 / 10 = 5.
        assertEquals(ItemDatabase.itemGroups[0].items[0].price / 10 + 2 * (ItemDatabase.itemGroups[6].items[0].price / 10), GameCanvas.gold);
        // 3 held − 2 sold.
        assertEquals(1, this.count(1, 0));
        Phone.press(Phone.BACK, Phone.BACK);
        assertNull(this.canvas.shopPanel);
    }

    @Test
    public void aQuestItemOffersOnlyItsDetails() throws Exception {
        this.holds(7, 0, 1);
        Phone.open(3);
        Phone.press(Phone.right, Phone.down, Phone.fire, Phone.fire);
        // For a quest item, fire shows only its description and sells nothing.
        assertEquals(ItemDatabase.getDescription(new ItemSlot(7, 0)), this.canvas.message);
        assertEquals(0, GameCanvas.gold);
        assertEquals(1, this.count(1, 0));
        Phone.press(Phone.fire, Phone.BACK, Phone.BACK, Phone.BACK);
        assertNull(this.canvas.shopPanel);
    }

    @Test
    public void theQuantityStaysBetweenOneAndTheCountHeld() throws Exception {
        this.holds(6, 1, 3);
        this.holds(6, 2, 1);
        Phone.open(3);
        // Opens the stack of three and presses down twice at quantity 1.
        Phone.press(Phone.right, Phone.down, Phone.fire, Phone.fire, Phone.down, Phone.down);
        // down twice left the quantity at 1, so one is sold
        Phone.press(Phone.fire, Phone.down, Phone.fire);
        assertEquals(1 * (ItemDatabase.itemGroups[6].items[1].price / 10), GameCanvas.gold);
        assertEquals(2, this.count(1, 0));
        // Three ups on the 2 left would pass 2, but the quantity stops there, so both go, for 1 +
        // 2 = 3 units in all.
        Phone.press(Phone.fire, Phone.fire, Phone.up, Phone.up, Phone.up, Phone.fire, Phone.down, Phone.fire);
        assertEquals(3 * (ItemDatabase.itemGroups[6].items[1].price / 10), GameCanvas.gold);
        // The emptied stack is gone, leaving only the stack of group 6, id 2.
        assertEquals(1, this.canvas.inventory.getItems(1).size());
        Phone.press(Phone.BACK, Phone.BACK);
    }

    @Test
    public void emptyingATabReturnsToTheTabs() throws Exception {
        this.holds(2, 0, 1);
        Phone.open(3);
        Phone.press(Phone.down, Phone.fire, Phone.fire, Phone.down, Phone.fire);
        assertEquals(0, this.canvas.inventory.getItems(0).size());
        // The grid closed with its last item.
        assertNull(this.canvas.hintText);
        // an empty tab cannot be entered, and back from the tabs closes the panel
        Phone.press(Phone.down, Phone.BACK);
        assertNull(this.canvas.shopPanel);
    }
}
