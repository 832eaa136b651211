import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one canvas. Its loop counts frames and repaints; it draws the open screen and hands
 * it the keys, and with no screen open it shows the game's menu.
 */
public final class GameCanvas extends Canvas implements Runnable {
    static GameCanvas instance;
    static ScreenManager screenManager = new ScreenManager();
    static int gold = 5000;
    static int frameCounter;
    static Image arrowImage;
    /**
     * False while screenManager's screen stands in for the canvas's own.
     */
    static boolean active = true;
    private static final String[][] COMMANDS = { {"Ch\u1ecdn", "Tr\u1edf l\u1ea1i"}, {"OK", "H\u1ee7y"} };

    int width;
    int height;
    int lineHeight;
    int charWidth;
    Player player;
    Inventory inventory = new Inventory();
    UpgradeMenu upgradeMenu;
    ShopItemPanel shopPanel;
    /**
     * The dialog open over the game, if any; the upgrade menu drops it whenever it acts.
     */
    Object activeDialog;
    String hintText;
    // the message that stays until a key is pressed
    String message;
    private String notice;
    private int noticeEnd;
    private String[] menuItems;
    int menuCursor;
    // the selected skill while the skill tree is open, otherwise -1
    int skillId = -1;
    private int[] skillSlide;

    public GameCanvas() {
        instance = this;
        this.setFullScreenMode(true);
        this.width = this.getWidth();
        this.height = this.getHeight();
        InputState.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        InputState.charWidth = InputState.font.charWidth('W');
        InputState.charHeight = InputState.font.getHeight();
        this.charWidth = InputState.charWidth;
        this.lineHeight = InputState.charHeight;
        arrowImage = Painter.loadImage(arrowImage, "/ui/arrow.png");
        ItemDatabase.load();
        SkillTable.loadSkills();
        this.player = new Player();
        // a new game holds a quest letter, which cannot be sold, and three small potions
        this.inventory.addItem(new ItemSlot(7, 0), 1);
        this.inventory.addItem(new ItemSlot(6, 0), 3);
        int shops = ItemDatabase.shopNames.length;
        this.menuItems = new String[PremiumOffers.isAvailable() ? shops + 3 : shops + 2];
        System.arraycopy(ItemDatabase.shopNames, 0, this.menuItems, 0, shops);
        this.menuItems[shops] = "B\u00e1n \u0111\u1ed3";
        this.menuItems[shops + 1] = "K\u1ef9 n\u0103ng";
        if (PremiumOffers.isAvailable()) {
            this.menuItems[shops + 2] = "N\u00e2ng c\u1ea5p";
        }
    }

    public void run() {
        while (instance == this) {
            ++frameCounter;
            this.repaint();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected void paint(Graphics graphics) {
        graphics.setFont(InputState.font);
        graphics.setClip(0, 0, this.width, this.height);
        if (!active) {
            screenManager.paint(graphics);
        } else if (this.shopPanel != null) {
            this.shopPanel.paint(graphics);
        } else if (this.upgradeMenu != null) {
            this.upgradeMenu.render(graphics);
        } else if (this.skillId >= 0) {
            this.paintSkills(graphics);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.width, this.height);
            Painter.drawMenu(this, this.menuItems, graphics, this.menuCursor, 0, 0, this.width, this.height, true);
            graphics.setColor(16777215);
            Painter.drawText(graphics, "V\u00e0ng: $" + gold + "/", 5, 5, 0);
            drawCommandBar(graphics, 0);
        }
        graphics.setClip(0, 0, this.width, this.height);
        if (this.hintText != null) {
            String[] lines = Painter.wrapText(this.hintText, this.width - 20);
            this.drawLines(graphics, lines, this.height - lines.length * this.lineHeight - 10 - this.lineHeight);
        }
        if (this.notice != null && frameCounter < this.noticeEnd) {
            this.drawLines(graphics, new String[] {this.notice}, 0);
        }
        if (this.message != null) {
            String[] lines = Painter.wrapText(this.message, this.width - 20);
            this.drawLines(graphics, lines, (this.height - lines.length * this.lineHeight - 10) / 2);
        }
    }

    // a box across the screen at y holding the lines
    private void drawLines(Graphics graphics, String[] lines, int y) {
        BoxRenderer.drawBox(graphics, 5, y, this.width - 10, lines.length * this.lineHeight + 10);
        for (int i = 0; i < lines.length; ++i) {
            graphics.setColor(16777215);
            Painter.drawText(graphics, lines[i], 10, y + 5 + i * this.lineHeight, 0);
        }
    }

    private void paintSkills(Graphics graphics) {
        int left = (this.width - GameAssets.panelWidth) / 2;
        int top = (this.height - GameAssets.panelHeight) / 2;
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        BoxRenderer.drawBox(graphics, left, top, GameAssets.panelWidth, GameAssets.panelHeight);
        Painter.drawText(graphics, "$" + SkillTable.getSkill(this.skillId).name + "/", left + 20, top + 20, 0);
        // The tree slides back to rest with the selected skill in the middle of the viewport.
        this.skillSlide[0] /= 2;
        this.skillSlide[1] /= 2;
        int[] offset = { left + 84 + this.skillSlide[0], top + 165 + this.skillSlide[1] };
        SkillTable.drawSkillTree(this.player, this.skillId, graphics, left + 38, top + 136, left, top, offset);
        graphics.setClip(0, 0, this.width, this.height);
        drawCommandBar(graphics, 0);
    }

    protected void keyPressed(int key) {
        if (key >= KEY_NUM0 && key <= KEY_NUM9) {
            InputState.keyCode = 1 << (7 + key - KEY_NUM0);
        } else if (key == -6 || key == -7) {
            // the left and the right soft key
            InputState.keyCode = key == -6 ? 32 : 64;
        } else {
            int action = this.getGameAction(key);
            InputState.keyCode = action == UP ? 1 : action == DOWN ? 2 : action == LEFT ? 4 : action == RIGHT ? 8 : action == FIRE ? 16 : 0;
        }
        if (this.message != null) {
            this.message = null;
        } else if (!active) {
            screenManager.handleKey();
        } else if (this.shopPanel != null) {
            this.shopPanel.handleKey();
        } else if (this.upgradeMenu != null) {
            this.upgradeMenu.handleKey();
        } else if (this.skillId >= 0) {
            this.skillKey();
        } else {
            this.menuKey();
        }
        this.refresh();
    }

    private void menuKey() {
        int shops = ItemDatabase.shopNames.length;
        switch (InputState.keyCode) {
            case 1:
            case 512:
                this.menuCursor = (this.menuCursor + this.menuItems.length - 1) % this.menuItems.length;
                break;
            case 2:
            case 32768:
                this.menuCursor = (this.menuCursor + 1) % this.menuItems.length;
                break;
            case 16:
            case 32:
            case 4096:
                if (this.menuCursor <= shops) {
                    // the entry after the shops opens the inventory for selling
                    this.shopPanel = new ShopItemPanel(this, this.menuCursor < shops ? this.menuCursor : -1);
                } else if (this.menuCursor == shops + 1) {
                    this.skillId = 0;
                    this.skillSlide = new int[2];
                } else {
                    this.upgradeMenu = new UpgradeMenu(this);
                    this.upgradeMenu.loadImages();
                }
                break;
            default:
                break;
        }
    }

    // up and down follow the prerequisites, left and right the skills of the same rank
    private void skillKey() {
        MagicSkill selected = SkillTable.getSkill(this.skillId);
        MagicSkill next = null;
        switch (InputState.keyCode) {
            case 1:
            case 512:
                next = SkillTable.getParentSkill(selected);
                break;
            case 2:
            case 32768:
                next = SkillTable.getChildSkill(selected);
                break;
            case 4:
            case 2048:
                next = SkillTable.findSkill(selected.rank, selected.rankId - 1);
                break;
            case 8:
            case 8192:
                next = SkillTable.findSkill(selected.rank, selected.rankId + 1);
                break;
            case 16:
            case 32:
            case 4096:
                this.showMessage(SkillTable.buildSkillDescription(this.player, selected));
                break;
            case 64:
                closeMenu();
                break;
            default:
                break;
        }
        if (next != null) {
            this.skillSlide = SkillTable.getTreeOffset(this.skillId, next.id);
            this.skillId = next.id;
        }
    }

    /**
     * Returns to the game's menu from the upgrade menu or the skill tree.
     */
    static void closeMenu() {
        instance.skillId = -1;
        instance.hintText = null;
        instance.refresh();
    }

    /**
     * Returns to the game's menu from a shop or the inventory.
     */
    static void closeShop() {
        closeMenu();
    }

    /**
     * The soft keys' labels along the bottom: 0 choose and back, 1 OK and cancel.
     */
    static void drawCommandBar(Graphics graphics, int type) {
        Font font = graphics.getFont();
        int y = instance.height - font.getHeight() - 2;
        graphics.setColor(16777215);
        graphics.drawString(COMMANDS[type][0], 3, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(COMMANDS[type][1], instance.width - 3, y, Graphics.TOP | Graphics.RIGHT);
    }

    void refresh() {
        this.repaint();
    }

    /**
     * The resource at path as text, its line ends kept.
     */
    String readText(String path) {
        try {
            InputStream in = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(path);
        }
    }

    /**
     * Shows the text until a key is pressed; that key does nothing else.
     */
    void showMessage(String text) {
        this.message = text;
    }

    /**
     * Shows the text above the bottom of the screen until it is cleared; replace keeps an earlier
     * hint when false.
     */
    void showHint(String text, boolean replace) {
        if (replace || this.hintText == null) {
            this.hintText = text;
        }
    }

    // shows the text at the top of the screen for two seconds
    void showNotice(String text) {
        this.notice = text;
        this.noticeEnd = frameCounter + 25;
    }
}
