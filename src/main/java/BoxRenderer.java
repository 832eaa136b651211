import javax.microedition.lcdui.Graphics;

public final class BoxRenderer {
    /**
     * A black box with a yellow rounded frame. The colour stays yellow for the text drawn in it.
     */
    static void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0);
        graphics.fillRoundRect(x, y, width, height, 20, 20);
        graphics.setColor(16776960);
        graphics.drawRoundRect(x, y, width, height, 20, 20);
    }
}
