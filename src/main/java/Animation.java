import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animations over one image, read from an .ani file: a line "image|frame width|frame height",
 * then one line per animation listing its frames' tiles in the image.
 */
public final class Animation {
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int[][] frames;

    public Animation(String path) {
        String[] lines = Painter.split(GameCanvas.instance.readText(path).trim(), '\n');
        String[] head = Painter.split(lines[0].trim(), '|');
        this.image = Painter.loadImage(null, head[0]);
        this.frameWidth = Integer.parseInt(head[1]);
        this.frameHeight = Integer.parseInt(head[2]);
        this.frames = new int[lines.length - 1][];
        for (int i = 1; i < lines.length; ++i) {
            String line = lines[i].trim();
            this.frames[i - 1] = Painter.parseInts(line, Painter.split(line, ',').length);
        }
    }

    /**
     * Draws the frame centred on x, y, mirrored left to right when mirror is set.
     */
    static void draw(Animation animation, Graphics graphics, int x, int y, int index, int frame, boolean mirror) {
        int tile = animation.frames[index][frame];
        int columns = animation.image.getWidth() / animation.frameWidth;
        graphics.drawRegion(animation.image, tile % columns * animation.frameWidth, tile / columns * animation.frameHeight, animation.frameWidth, animation.frameHeight, mirror ? 2 : 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    static int getFrameCount(Animation animation, int index) {
        return animation.frames[index].length;
    }
}
