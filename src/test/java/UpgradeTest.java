/*
 * Tests the paid offers of the upgrade menu, menu entry 5. SmsBilling.operator decides whether a
 * purchase goes through. Opening an offer pauses the game (active becomes false), shows its text
 * in screenManager and records the offer in PremiumOffers.itemId. Confirming then pays and either
 * unlocks the offer or reports failure and resumes the game.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class UpgradeTest {
    private GameCanvas canvas;

    @Before
    public void openTheUpgradeMenu() throws Exception {
        this.canvas = Phone.start();
        // Reinstalled before every test, because one test swaps in billing that always pays.
        SmsBilling.operator = new SmsBilling();
        Phone.open(5);
    }

    // the purchase screen of the offer under the cursor, after down presses from the first entry
    private String purchase(int downs) throws Exception {
        for (int i = 0; i < downs; ++i) {
            Phone.press(Phone.down);
        }
        Phone.press(Phone.fire);
        // The purchase screen pauses the game.
        assertFalse(GameCanvas.active);
        return GameCanvas.screenManager.text;
    }

    @Test
    public void anUnpaidOfferStaysLockedAndTheMenuReturns() throws Exception {
        String text = this.purchase(1);
        assertEquals(1, PremiumOffers.itemId);
        assertTrue(text.startsWith("Nh\u1eadn 10.000 v\u00e0ng,Ph\u1ea3i tr\u1ea3 chi ph\u00ed th\u00f4ng tin#2/"));
        assertTrue(text.endsWith("#1/\u0110i\u1ec1u kho\u1ea3n chi\u1ebft kh\u1ea5u tin."));
        // The default billing refuses, so the offer fails and the game resumes.
        Phone.press(Phone.fire);
        assertEquals("Thanh to\u00e1n kh\u00f4ng th\u00e0nh c\u00f4ng", this.canvas.message);
        assertTrue(GameCanvas.active);
        // −1 means no offer is pending.
        assertEquals(-1, PremiumOffers.itemId);
        // dismissed, the same offer opens its purchase screen again
        Phone.press(Phone.fire);
        this.purchase(0);
        assertEquals(1, PremiumOffers.itemId);
        Phone.press(Phone.BACK, Phone.BACK);
        assertNull(this.canvas.upgradeMenu);
    }

    @Test
    public void aPaidOfferIsUnlockedWithItsThreeFlags() throws Exception {
        // Billing that accepts every payment.
        SmsBilling.operator = new SmsBilling() {
            public boolean pay(int offerId, int messages) {
                return true;
            }
        };
        this.purchase(0);
        Phone.press(Phone.fire, Phone.fire);
        assertTrue(PremiumOffers.doubleBonusUnlocked && PremiumOffers.doubleBonusActive && PremiumOffers.doubleBonusApplied);
        Phone.press(Phone.fire);
        assertTrue(GameCanvas.active);
        assertEquals("\u0110\u00e3 m\u1edfDouble ph\u1ee5", this.canvas.message);
        Phone.press(Phone.fire, Phone.BACK);
    }

    @Test
    public void atTheLevelCapTheLevelUpGoesThroughOffer12() throws Exception {
        // One level below the cap, the third entry still opens offer 2.
        this.canvas.player.level = PremiumOffers.levelCap - 1;
        this.purchase(2);
        assertEquals(2, PremiumOffers.itemId);
        Phone.press(Phone.BACK);
        this.canvas.player.level = PremiumOffers.levelCap;
        // The cursor is still on the third entry after BACK, and at the cap that entry opens offer
        // 12.
        this.purchase(0);
        assertEquals(12, PremiumOffers.itemId);
        Phone.press(Phone.BACK, Phone.BACK);
    }

    @Test
    public void offer3NamesTheVipItemsOfTheHerosGroups() throws Exception {
        Player.heroType = 0;
        // Moves to the fourth entry, opens it and picks its second item.
        Phone.press(Phone.down, Phone.down, Phone.down, Phone.fire, Phone.down);
        String text = this.purchase(0);
        assertEquals(3, PremiumOffers.itemId);
        assertEquals(1, UpgradeMenu.lastSelected);
        // Hero type 0 gets the VIP items of groups 0, 2 and 4; type 1 gets those of groups 1, 3
        // and 5.
        assertTrue(text.startsWith("Mua thi\u1ebft b\u1ecb Vip #" + this.vip(0) + "," + this.vip(2) + "," + this.vip(4) + "/ ,"));
        Phone.press(Phone.BACK);
        Player.heroType = 1;
        text = this.purchase(0);
        assertTrue(text.startsWith("Mua thi\u1ebft b\u1ecb Vip #" + this.vip(1) + "," + this.vip(3) + "," + this.vip(5) + "/ ,"));
        Phone.press(Phone.BACK, Phone.BACK, Phone.BACK);
        assertNull(this.canvas.upgradeMenu);
    }

    private String vip(int group) {
        // Item 32 of each group is the one the offer names.
        return ItemDatabase.itemGroups[group].items[32].name;
    }
}
