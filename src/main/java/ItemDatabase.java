import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shops, and the item groups read from /option/item.txt: a line "kind=K" starts a group, and
 * each line after it is an item, "name|price|category|description".
 */
public final class ItemDatabase {
    static String[] shopNames = { "Thi\u1ebft b\u1ecb \u0110i\u1ec7n", "V\u0169 kh\u00ed", "Ti\u1ec7m thu\u1ed1c" };
    // the groups each shop's categories show
    static int[][] shopCategories = { {0, 2, 4}, {1}, {6} };
    // the item categories each shop sells
    static int[][] shopFilters = { {1}, {1, 2}, {3} };
    static ItemGroup[] itemGroups;
    private static Image icons;

    static void load() {
        String[] lines = Painter.split(GameCanvas.instance.readText("/option/item.txt").trim(), '\n');
        Vector groups = new Vector();
        Vector items = new Vector();
        ItemGroup group = null;
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i].trim();
            if (line.startsWith("kind=")) {
                close(group, items);
                group = new ItemGroup();
                group.kind = Integer.parseInt(line.substring(5));
                groups.addElement(group);
            } else {
                String[] fields = Painter.split(line, '|');
                ItemInfo info = new ItemInfo();
                info.group = groups.size() - 1;
                info.id = items.size();
                info.name = fields[0];
                info.price = Integer.parseInt(fields[1]);
                info.category = Integer.parseInt(fields[2]);
                info.description = fields[3];
                items.addElement(info);
            }
        }
        close(group, items);
        itemGroups = new ItemGroup[groups.size()];
        groups.copyInto(itemGroups);
    }

    // gives the group the items read for it and empties the list for the next one
    private static void close(ItemGroup group, Vector items) {
        if (group != null) {
            group.items = new ItemInfo[items.size()];
            items.copyInto(group.items);
            items.removeAllElements();
        }
    }

    static ItemInfo getInfo(ItemSlot slot) {
        return itemGroups[slot.group].items[slot.id];
    }

    static String getDescription(ItemSlot slot) {
        ItemInfo info = getInfo(slot);
        return "$" + info.name + "/&" + info.description;
    }

    /**
     * Draws the item's icon, one 16x16 icon per group, and with showCount a stack's count.
     */
    static void drawItem(ItemSlot slot, Graphics graphics, int x, int y, boolean showCount) {
        icons = Painter.loadImage(icons, "/itempng/item.png");
        Painter.drawTile(graphics, icons, x, y, 16, 16, slot.group);
        if (showCount && slot.count > 1) {
            int color = graphics.getColor();
            graphics.setColor(16777215);
            graphics.drawString(String.valueOf(slot.count), x + 18, y + 18, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.setColor(color);
        }
    }

    /**
     * Drops the icons; the next drawItem loads them again.
     */
    static void release() {
        icons = null;
    }
}
