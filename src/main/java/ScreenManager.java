import javax.microedition.lcdui.Graphics;

/**
 * Screens that stand in for the game's own while GameCanvas.active is false. Screen -1 is the
 * SMS purchase screen of PremiumOffers.itemId.
 */
public final class ScreenManager {
    // the purchase screen's text, built when the screen opens
    String text;

    /**
     * Opens the screen. The purchase screen, -1, is the only one, and it takes no param.
     */
    public void setScreen(byte screen, int param) {
        GameCanvas.active = false;
        this.text = PremiumOffers.buildItemDetails(PremiumOffers.itemId, null);
    }

    void paint(Graphics graphics) {
        GameCanvas canvas = GameCanvas.instance;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvas.width, canvas.height);
        String[] lines = Painter.wrapText(this.text, canvas.width - 10);
        for (int i = 0; i < lines.length; ++i) {
            graphics.setColor(16777215);
            Painter.drawText(graphics, lines[i], 5, 5 + i * canvas.lineHeight, 0);
        }
        GameCanvas.drawCommandBar(graphics, 1);
    }

    /**
     * OK pays through the operator's SMS billing and unlocks the offer once paid; back cancels.
     * Either way the screen closes and the offer can be chosen again.
     */
    void handleKey() {
        int key = InputState.keyCode;
        if (key == 16 || key == 32) {
            if (SmsBilling.operator.pay(PremiumOffers.itemId, PremiumOffers.messageCount)) {
                PremiumOffers.unlockItem(PremiumOffers.itemId);
                GameCanvas.instance.showMessage("Thanh to\u00e1n th\u00e0nh c\u00f4ng");
            } else {
                GameCanvas.instance.showMessage("Thanh to\u00e1n kh\u00f4ng th\u00e0nh c\u00f4ng");
            }
        }
        if (key == 16 || key == 32 || key == 64) {
            GameCanvas.active = PremiumOffers.wasActive;
            PremiumOffers.itemId = -1;
        }
    }
}
