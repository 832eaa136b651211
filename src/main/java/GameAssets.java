import javax.microedition.lcdui.Image;

/**
 * Images and sizes the panels share.
 */
public final class GameAssets {
    static int panelWidth = 189;
    static int panelHeight = 225;
    static Image background;
    static Image buttons;
}
