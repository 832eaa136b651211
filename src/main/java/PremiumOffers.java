/**
 * Premium offers paid by SMS.
 *
 * <p>Keeps track of the selected offer, builds its confirmation text and
 * remembers which offers have been unlocked.
 */
public final class PremiumOffers {

    static String titleString = null;
    private static int stateCounter = 0;
    static String bodyString = null;
    static String deliveryString = "";       // Appended at the end of the confirmation text
    /**
     * Divisor for messageCount, and also shown in the confirmation text.
     */
    static int costPerMessage = 2;
    public static int itemId = -1;           // Currently selected offer (-1 = none)
    /**
     * Set by setItemId and cleared by buildItemDetails.
     */
    public static boolean needsRebuild = false;

    // ---- Unlock flags ----
    static boolean doubleBonusUnlocked = false;   // Offer 0
    static boolean doubleBonusActive = false;     // Offer 0
    static boolean doubleBonusApplied = false;    // Offer 0
    static boolean instantSaveUnlocked = false;   // Offer 7
    static boolean mapTransferUnlocked = false;   // Offer 9
    static boolean allStoriesUnlocked = false;    // Offer 11
    static boolean allCutscenesUnlocked = false;  // Offer 12
    static int levelCap = 25;
    private static boolean levelUnlocked = false; // Offer 13
    static int index = 0;
    static int requestCount = 0;
    static int messageCount;
    private static int totalCost;
    static boolean wasActive = false;

    private static String paymentCode = "";
    private static String deliveryCode = "02";

    /**
     * Builds the confirmation text for offer {@code id}.
     *
     * @param id    offer id (0-13)
     * @param param not used
     * @return the confirmation text, or null if no rebuild is pending
     */
    public static String buildItemDetails(int id, String param) {
        // Text is built only after setItemId has flagged a rebuild. Clearing the flag makes later
        // calls return null until the next selection.
        if (!needsRebuild) return null;

        // Ids outside 0-13 keep the totalCost left by the previous build.
        switch (id) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6:
            case 7: case 8: case 9: case 10: case 13:
                totalCost = 2; break;
            case 11: case 12:
                totalCost = 4; break;
        }

        needsRebuild = false;

        // Integer division gives the number of messages, so a cost of 4 at 2 per message means 2
        // messages. costPerMessage must not be 0.
        messageCount = totalCost / costPerMessage;

        StringBuffer sb = new StringBuffer();

        switch (id) {
            case 0:  paymentCode = "17"; sb.append("M\u1edf g\u1ea5p \u0111\u00f4i vi\u1ec7n tr\u1ee3 (ti\u1ec1n, kinh nghi\u1ec7m,... \u0111\u00e3 \u0111\u01b0\u1ee3c x2)");
                break;
            case 1:  paymentCode = "06"; sb.append("Nh\u1eadn 10.000 v\u00e0ng");
                break;
            case 2:  paymentCode = "15"; sb.append("T\u0103ng 3 c\u00e2\u0301p");
                break;
            case 3:  paymentCode = "04";
                sb.append("Mua thi\u1ebft b\u1ecb Vip #");
                // Hero type 0 lists item 32 from sets 0, 2 and 4, and any other type uses sets 1,
                // 3 and 5. Each of those sets needs at least 33 items.
                if (Player.heroType == 0) sb.append(new StringBuffer(
                    String.valueOf(ItemDatabase.itemGroups[0].items[32].name)).append(",").append(
                    ItemDatabase.itemGroups[2].items[32].name).append(",").append(
                    ItemDatabase.itemGroups[4].items[32].name).append("/ ").toString());
                else sb.append(new StringBuffer(
                    String.valueOf(ItemDatabase.itemGroups[1].items[32].name)).append(",").append(
                    ItemDatabase.itemGroups[3].items[32].name).append(",").append(
                    ItemDatabase.itemGroups[5].items[32].name).append("/ ").toString());
                break;
            case 4:  paymentCode = "17"; sb.append("\u0110i\u00ea\u0309m k\u1ef9 n\u0103ng v\u00e0 c\u00e1c \u0111i\u1ec3m thu\u1ed9c t\u00ednh thi\u1ebft l\u1eadp l\u1ea1i"); break;
            case 7:  sb.append("M\u1edf ch\u1ee9c n\u0103ng Instant L\u01b0u"); break;
            case 8:  paymentCode = "02"; sb.append("Situ ph\u1ee5c sinh"); break;
            case 9:  paymentCode = "17"; sb.append("chuy\u1ec3n ch\u1ee9c n\u0103ng m\u1edf r\u1ed9ng b\u1ea3n \u0111\u1ed3 tr\u1ef1c ti\u1ebfp"); break;
            case 10: paymentCode = "17"; sb.append("Mua \u0111i\u00ea\u0309m ky\u0303 n\u0103ng\u30105\u0111i\u00ea\u0309m\u3011"); break;
            case 11: paymentCode = "01"; sb.append("Ngay l\u1eadp t\u1ee9c gi\u1ea3m gi\u00e1\u301050000 ti\u00ea\u0300n va\u0300ng\u3011(m\u1edf \u0111\u00e2\u0300y \u0111u\u0309 t\u1ea5t c\u1ea3 c\u00e1c c\u00e2u chuy\u1ec7n)"); break;
            case 12: paymentCode = "22"; sb.append("Sau khi m\u1edf t\u1ea5t c\u1ea3 c\u00e1c \u0111oa\u0323n phim"); break;
            case 13: paymentCode = "11"; sb.append("M\u01a1\u0309 c\u00e2\u0301p"); break;
        }

        sb.append(",Ph\u1ea3i tr\u1ea3 chi ph\u00ed th\u00f4ng tin#");
        sb.append(totalCost);
        sb.append("/Tri\u1ec7u USD, \u0111\u01b0\u1ee3c g\u1eedi#");
        sb.append(messageCount);
        sb.append("/\u0110i\u1ec1u kho\u1ea3n chi\u1ebft kh\u1ea5u SMS,#");
        sb.append(costPerMessage);
        sb.append("/Element^/\u0110i\u1ec1u. Xin vui l\u00f2ng click OK \u0111\u1ec3 l\u00e0 ng\u01b0\u1eddi \u0111\u1ea7u ti\u00ean#");
        // The request number is shown one-based.
        sb.append(requestCount + 1);
        sb.append("/\u0110i\u1ec1u kho\u1ea3n chi\u1ebft kh\u1ea5u tin.");
        sb.append(deliveryString);

        return sb.toString();
    }

    /**
     * Returns true if offer {@code id} is already unlocked.
     * Only offers 0, 7, 9, 11, 12 and 13 have unlock flags.
     */
    public static boolean isUnlocked(int id) {
        boolean unlocked = false;
        // Offers without a flag always report false.
        switch (id) {
            case 0:  unlocked = doubleBonusUnlocked;  break;
            case 7:  unlocked = instantSaveUnlocked;  break;
            case 9:  unlocked = mapTransferUnlocked;  break;
            case 11: unlocked = allStoriesUnlocked;   break;
            case 12: unlocked = allCutscenesUnlocked; break;
            case 13: unlocked = levelUnlocked;        break;
        }
        return unlocked;
    }

    /**
     * Selects offer {@code id}. If it is not unlocked yet, the confirmation text
     * is marked for rebuilding and the purchase screen is opened.
     *
     * @param id offer id (0-13)
     * @return false if the offer is already selected or still locked; true if it is unlocked
     */
    public static boolean setItemId(int id) {
        // Reselecting the current offer does nothing and returns false.
        if (PremiumOffers.itemId == id) return false;
        boolean unlocked = false;
        switch (id) {
            case 0:  unlocked = doubleBonusUnlocked;  break;
            case 7:  unlocked = instantSaveUnlocked;  break;
            case 9:  unlocked = mapTransferUnlocked;  break;
            case 11: unlocked = allStoriesUnlocked;   break;
            case 12: unlocked = allCutscenesUnlocked; break;
            case 13: unlocked = levelUnlocked;        break;
        }
        // Only a locked offer becomes the selection. An unlocked one leaves itemId, the rebuild
        // flag and the screen unchanged.
        if (!unlocked) {
            PremiumOffers.itemId = id;
            needsRebuild = true;
            // Records whether the canvas was active before the purchase screen replaces it.
            wasActive = GameCanvas.active;
            GameCanvas.screenManager.setScreen((byte) -1, 0);
        }
        return unlocked;
    }

    /**
     * Marks offer {@code id} as unlocked.
     *
     * @param id offer id (0-13)
     */
    public static void unlockItem(int id) {
        switch (id) {
            // Offer 0 sets all three of its flags at once. Ids without a flag are ignored, so
            // those offers never become unlocked.
            case 0:  doubleBonusUnlocked = true; doubleBonusActive = true; doubleBonusApplied = true; break;
            case 7:  instantSaveUnlocked = true;  break;
            case 9:  mapTransferUnlocked = true;  break;
            case 11: allStoriesUnlocked = true;   break;
            case 12: allCutscenesUnlocked = true; break;
            case 13: levelUnlocked = true;        break;
        }
    }

    /** Always returns true. */
    public static boolean isAvailable() {
        return true;
    }
}
