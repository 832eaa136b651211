import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers. Texts carry markup: $ # * @ open a coloured run, / ends it and & breaks the
 * line, as in "$Name/&".
 */
public final class Painter {
    private static final String MARKS = "$#*@/&";
    private static final int[] MARK_COLOURS = { 16776960, 65280, 16729156, 65535 };
    // text styles 0 to 2 of the level figures
    private static final int[] STYLE_COLOURS = { 16777215, 65280, 16776960 };
    private static final int SCROLL_LENGTH = 120;

    /**
     * Returns image when it is already loaded, otherwise the image at path.
     */
    static Image loadImage(Image image, String path) {
        if (image != null) {
            return image;
        }
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path);
        }
    }

    // frames stand side by side in the image
    static void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height, int frame) {
        drawTile(graphics, image, x, y, width, height, frame);
    }

    // tiles fill the image row by row
    static void drawTile(Graphics graphics, Image image, int x, int y, int width, int height, int tile) {
        int columns = image.getWidth() / width;
        graphics.drawRegion(image, tile % columns * width, tile / columns * height, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    static void drawText(Graphics graphics, int x, int y, String text, int style, boolean shadow) {
        if (shadow) {
            graphics.setColor(0);
            drawText(graphics, text, x + 1, y + 1, 0);
        }
        graphics.setColor(STYLE_COLOURS[style]);
        drawText(graphics, text, x, y, 0);
    }

    /**
     * Draws the text with its markup, starting in the graphics' colour.
     */
    static void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        int base = graphics.getColor();
        int lineX = x;
        int start = 0;
        for (int i = 0; i <= text.length(); ++i) {
            int mark = i < text.length() ? MARKS.indexOf(text.charAt(i)) : 5;
            if (mark >= 0) {
                String run = text.substring(start, i);
                graphics.drawString(run, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
                x += graphics.getFont().stringWidth(run);
                start = i + 1;
                if (mark < 4) {
                    graphics.setColor(MARK_COLOURS[mark]);
                } else if (mark == 4) {
                    graphics.setColor(base);
                } else {
                    x = lineX;
                    y += GameCanvas.instance.lineHeight;
                }
            }
        }
        graphics.setColor(base);
    }

    /**
     * Draws the digits from an image of ten columns and three rows, one row per style.
     */
    static void drawNumber(Graphics graphics, Image digits, int x, int y, String number, int style, boolean rightAligned) {
        int width = digits.getWidth() / 10;
        if (rightAligned) {
            x -= number.length() * width;
        }
        for (int i = 0; i < number.length(); ++i) {
            drawTile(graphics, digits, x + i * width, y, width, digits.getHeight() / 3, style * 10 + number.charAt(i) - '0');
        }
    }

    /**
     * The items centred in the area, the cursor's in yellow and, with showArrow, pointed at.
     */
    static void drawMenu(GameCanvas canvas, String[] items, Graphics graphics, int cursor, int x, int y, int width, int height, boolean showArrow) {
        int step = canvas.lineHeight + 4;
        int top = y + (height - items.length * step) / 2;
        for (int i = 0; i < items.length; ++i) {
            int textX = x + (width - InputState.font.stringWidth(items[i])) / 2;
            graphics.setColor(i == cursor ? 16776960 : 16777215);
            drawText(graphics, items[i], textX, top + i * step, 0);
            if (i == cursor && showArrow) {
                graphics.drawImage(GameCanvas.arrowImage, textX + InputState.font.stringWidth(items[i]) + 4 + GameCanvas.frameCounter / 3 % 3, top + i * step, 0);
            }
        }
    }

    /**
     * Draws the question with the choices "Kh\u00f4ng" and "C\u00f3" under it, and returns where
     * the arrow goes: at "C\u00f3" when the cursor is 1, which is when the dialogs act, otherwise
     * at "Kh\u00f4ng".
     */
    static int[] drawConfirmDialog(GameCanvas canvas, String text, Graphics graphics, int cursor) {
        String[] choices = { "Kh\u00f4ng", "C\u00f3" };
        int choice = cursor == 1 ? 1 : 0;
        String[] lines = wrapText(text, canvas.width - 30);
        int height = (lines.length + choices.length) * canvas.lineHeight + 10;
        int y = (canvas.height - height) / 2;
        BoxRenderer.drawBox(graphics, 10, y, canvas.width - 20, height);
        graphics.setColor(16777215);
        for (int i = 0; i < lines.length + choices.length; ++i) {
            if (i < lines.length) {
                drawText(graphics, lines[i], 15, y + 5 + i * canvas.lineHeight, 0);
            } else {
                drawText(graphics, choices[i - lines.length], 25, y + 5 + i * canvas.lineHeight, 0);
            }
        }
        return new int[] { 29 + InputState.font.stringWidth(choices[choice]), y + 11 + (lines.length + choice) * canvas.lineHeight };
    }

    static void drawScrollBar(Graphics graphics, Image thumb, int x, int y, int width, int percent) {
        graphics.setColor(6176858);
        graphics.fillRect(x, y, width, SCROLL_LENGTH);
        graphics.drawImage(thumb, x, y + percent * (SCROLL_LENGTH - thumb.getHeight()) / 100, 0);
    }

    /**
     * Breaks the text into lines no wider than width and at each &. A coloured run broken across
     * lines is ended on the first line and opened again on the next.
     */
    static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        char open = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int mark = MARKS.indexOf(c);
            if (mark == 5 || mark < 0 && lineWidth + InputState.font.charWidth(c) > width) {
                if (open != 0) {
                    line.append('/');
                }
                lines.addElement(line.toString());
                line = new StringBuffer();
                if (open != 0) {
                    line.append(open);
                }
                lineWidth = 0;
                if (mark == 5) {
                    continue;
                }
            }
            if (mark == 4) {
                open = 0;
            } else if (mark >= 0) {
                open = c;
            } else {
                lineWidth += InputState.font.charWidth(c);
            }
            line.append(c);
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        return x1 < x2 + width2 && x2 < x1 + width1 && y1 < y2 + height2 && y2 < y1 + height1;
    }

    /**
     * The first count numbers of a comma-separated list.
     */
    static int[] parseInts(String text, int count) {
        String[] parts = split(text, ',');
        int[] result = new int[count];
        for (int i = 0; i < count; ++i) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
