import static org.junit.Assert.*;

import org.junit.Test;

public class GameStartTest {
    @Test
    public void menuOpensEachScreenAndBackReturnsToIt() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.paint();
        for (int shop = -1; shop < ItemDatabase.shopNames.length; ++shop) {
            // the entry after the shops is the inventory
            Phone.open(shop < 0 ? ItemDatabase.shopNames.length : shop);
            assertNotNull(canvas.shopPanel);
            Phone.press(Phone.BACK);
            if (shop >= 0 && ItemDatabase.shopCategories[shop].length == 1) {
                // a shop of one category opens at its list, one step in
                assertNotNull(canvas.shopPanel);
                Phone.press(Phone.BACK);
            }
            assertNull(canvas.shopPanel);
        }
        // then the skill tree and the upgrade menu
        Phone.open(4);
        assertEquals(0, canvas.skillId);
        Phone.press(Phone.BACK);
        assertEquals(-1, canvas.skillId);
        Phone.open(5);
        assertNotNull(canvas.upgradeMenu);
        Phone.press(Phone.BACK);
        assertNull(canvas.upgradeMenu);
        Phone.paint();
    }
}
