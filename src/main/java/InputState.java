import javax.microedition.lcdui.Font;

/**
 * The key being handled and the font the screens measure their text with.
 */
public final class InputState {
    /**
     * Flags of the key being handled: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 left soft key,
     * 64 right soft key (back), and 1 << (7 + d) for the number key d.
     */
    static int keyCode;
    static Font font;
    static int charWidth;
    static int charHeight;
}
