/*
 * Runs a full-screen shop dialog in two modes: with shopType -1 the player sells from an inventory
 * grid, otherwise the items of one shop are listed for buying. handleKey reads InputState.keyCode,
 * moves cursor or changes state through setState, then a second switch clamps cursor for the new
 * state and copies it into category, items, quantity or selectedIndex. paint draws each frame from
 * those fields and also advances the animation, blink and description-scroll counters. cursor
 * means something different in every state, so its value must always be read together with state.
 * paint fills selectedInfo, which buyItem later reads, and setState(-1) drops this panel's images
 * and list and calls GameCanvas.closeShop.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopItemPanel {
    // -1 opens the inventory for selling, otherwise the index of the shop
    private int shopType;
    /**
     * Units to buy or sell. The clamping pass in handleKey copies cursor into it in shop state 2
     * and sell state 3, after raising cursor to at least 1. setState forces it to 1 for sell kinds
     * 0 and 2, which skip the quantity step.
     */
    private int quantity;
    /**
     * Top-left corner of the centred panel, computed once in the constructor; the grid, list,
     * price and gold positions in paint are offsets from panelX and panelY.
     */
    private int panelX;
    private int panelY;
    private Image backgroundTile;
    private Image priceImage;
    private Image cashImage;
    private Image scrollImage;
    private Image numberImage;
    private Image selectFrame;
    /**
     * Banner animation drawn above the panel; paint picks its sequence according to mode and
     * state.
     */
    private Animation animation;
    /**
     * Sequence used by the sell grid and by the one named shop in paint. It is updated only in
     * state 0, so later states keep showing the last tab or category.
     */
    private int animationIndex;
    /**
     * Frame within the current sequence, advanced once per paint and wrapped to 0 after the last
     * frame; a change of sequence does not reset it.
     */
    private int animationFrame;
    private boolean flag;
    /**
     * Index of the first visible item. In the sell grid it stays a multiple of 5 so that rows line
     * up, with 30 cells visible; in the shop list it is the first of three rows.
     */
    private int scrollOffset;
    /**
     * Items on show: ItemSlot entries from the inventory in sell mode, ItemInfo entries from
     * filterItems in shop mode. paint and the key handlers cast the entries according to mode, so
     * the two kinds must not be mixed.
     */
    private Vector items;
    /**
     * ItemInfo of the highlighted shop row. Every shop-mode paint clears and refills it, so it
     * stays null in state 0 or when the selected row is scrolled out of view; buyItem and the
     * state 3 question read it.
     */
    private ItemInfo selectedInfo;
    /**
     * Pixel offset of the scrolling description in shop state 1; paint increments it each frame
     * and handleKey resets it on every key handled in that state.
     */
    private int textScroll;
    // current dialog step; -1 closes the panel
    private int state;
    /**
     * Selector whose meaning follows state: tab value or category index in state 0, item index in
     * state 1, then menu row, quantity, or the yes/no choice (1 means confirm) in the later
     * states.
     */
    private int cursor;
    /**
     * Position in tabs, cycled with wrap-around in sell state 0. cursor receives the tab value at
     * that position, which then becomes category and picks both the inventory list and the banner
     * sequence.
     */
    private int tabIndex;
    private int[] tabs;
    /**
     * Category last chosen in state 0: an inventory category in sell mode, an index into
     * shopCategories in shop mode. setState puts cursor back on it when returning to state 0.
     */
    private int category;
    /**
     * Index in items of the highlighted entry. It is kept equal to cursor while in state 1 so that
     * it survives the later states that reuse cursor, and setState restores cursor from it when
     * returning to sell state 1.
     */
    private int selectedIndex;
    /**
     * Rows of the sell action menu: set to null on every sell-mode setState call and rebuilt only
     * when entering state 2.
     */
    private String[] menuOptions;
    /**
     * Question shown in sell state 4; paint draws the dialog only while it is non-null.
     */
    private String confirmText;
    /**
     * Menu row picked in sell state 2, kept so that sellItem can use it once the state 4
     * confirmation is accepted.
     */
    private String chosenOption;
    private GameCanvas canvas;

    /**
     * Builds the panel for the inventory (shopType -1) or for the shop at that index. The images
     * and list loaded here must exist before the first paint or handleKey.
     */
    public ShopItemPanel(GameCanvas canvas, int shopType) {
        this.quantity = 0;
        this.panelX = 0;
        this.panelY = 0;
        this.backgroundTile = null;
        this.priceImage = null;
        this.cashImage = null;
        this.scrollImage = null;
        this.numberImage = null;
        this.selectFrame = null;
        this.animation = null;
        this.animationIndex = 0;
        this.animationFrame = 0;
        this.flag = false;
        this.scrollOffset = 0;
        this.items = null;
        this.selectedInfo = null;
        this.textScroll = 0;
        this.tabIndex = 0;
        this.tabs = new int[]{0, 1};
        this.confirmText = null;
        this.chosenOption = null;
        this.canvas = canvas;
        this.shopType = shopType;
        this.state = 0;
        // a shop with a single category skips the category selection
        if (this.shopType != -1 && ItemDatabase.shopCategories[this.shopType].length == 1) {
            this.state = 1;
        }

        this.cursor = 0;
        this.category = 0;
        this.selectedIndex = 0;
        this.selectFrame = Painter.loadImage(this.selectFrame, "/ui/xuanzekuang.png");
        this.scrollImage = Painter.loadImage(this.scrollImage, "/ui/gunzhou.png");
        this.animation = new Animation("/itempng/shopone.ani");
        this.backgroundTile = Painter.loadImage(this.backgroundTile, "/ui/bg3.png");
        // The background and button images live in GameAssets and are loaded only when no earlier
        // screen left them; setState(-1) does not clear them, while the other images belong to
        // this panel.
        if (GameAssets.background == null) {
            GameAssets.background = Painter.loadImage(GameAssets.background, "/ui/bg.png");
        }

        if (GameAssets.buttons == null) {
            GameAssets.buttons = Painter.loadImage(GameAssets.buttons, "/ui/gamebutton.png");
        }

        // Centres the panel; for example, a 240-pixel canvas and a 176-pixel panel give panelX 32.
        this.panelX = (GameCanvas.instance.width - GameAssets.panelWidth) / 2;
        this.panelY = (GameCanvas.instance.height - GameAssets.panelHeight) / 2;
        this.priceImage = Painter.loadImage(this.priceImage, "/ui/price.png");
        this.cashImage = Painter.loadImage(this.cashImage, "/ui/cash.png");
        this.numberImage = Painter.loadImage(this.numberImage, "/ui/num.png");
        // Sell mode starts with inventory category 0, while shop mode starts with the shop's first
        // category passed through filterItems.
        if (this.shopType == -1) {
            this.items = this.canvas.inventory.getItems(this.category);
        } else {
            this.items = filterItems(ItemDatabase.shopCategories[this.shopType][0], this.shopType);
        }

    }

    /**
     * Returns, in group order, each item of itemGroups[group] whose category appears in
     * shopFilters[shop]. For filters {2,5} and item categories [1,2,5,2] it keeps the items at
     * positions 1, 2 and 3; an empty filter list gives an empty Vector.
     */
    private static Vector filterItems(int group, int shop) {
        int found = 0;
        int index = 0;
        Vector result = new Vector(5, 5);

        for (index = 0; index < ItemDatabase.itemGroups[group].items.length; ++index) {
            found = 0;

            // Stops at the first matching filter, so a category listed twice among the filters
            // still adds the item only once.
            for (int filter = 0; filter < ItemDatabase.shopFilters[shop].length; ++filter) {
                if (ItemDatabase.shopFilters[shop][filter] == ItemDatabase.itemGroups[group].items[index].category) {
                    found = 1;
                    break;
                }
            }

            if (found != 0) {
                result.addElement(ItemDatabase.itemGroups[group].items[index]);
            }
        }

        return result;
    }

    /**
     * Sets state and prepares the fields for it. shopping selects the shop rules (0 category, 1
     * list, 2 quantity, 3 confirm) or the sell rules (0 tab, 1 grid, 2 menu, 3 quantity, 4
     * confirm). Callers often pass ++state or --state, so the field has already changed before
     * this runs, and this method may change it again, as when an empty list falls back to 0.
     */
    private void setState(int newState, boolean shopping) {
        this.state = newState;
        if (shopping) {
            // A fresh item list starts at its top. selectedIndex is left alone here; handleKey's
            // clamping pass sets it again.
            if (this.state == 1) {
                this.scrollOffset = 0;
                this.cursor = 0;
            } else if (this.state == 0) {
                this.selectedIndex = 0;
                this.cursor = this.category;
                this.scrollOffset = 0;
            } else if (this.state == 2) {
                this.cursor = 1;
                this.quantity = 1;
            }
        } else {
            this.menuOptions = null;
            if (this.state == 1) {
                // An empty category cannot be browsed, so state drops back to 0.
                if (this.items.size() == 0) {
                    --this.state;
                }

                this.confirmText = null;
                // Puts the grid cursor back on the item chosen before the menu or dialog opened.
                this.cursor = this.selectedIndex;
            } else if (this.state == 0) {
                this.selectedIndex = 0;
                this.cursor = this.category;
                this.state = 0;
            } else if (this.state == 2) {
                ItemSlot slot = (ItemSlot) this.items.elementAt(this.selectedIndex);
                this.menuOptions = null;
                // Items of kind 3 get only the info row. Other items get the "Bán" row first,
                // which selectOption and sellItem compare against.
                if (ItemDatabase.itemGroups[slot.group].kind != 3) {
                    this.menuOptions = new String[2];
                    this.menuOptions[0] = "B\u00e1n";
                } else {
                    this.menuOptions = new String[1];
                }

                // The info row fills the last slot: index 1 when "Bán" is present, 0 otherwise.
                this.menuOptions[this.menuOptions.length - 1] = "Th\u00f4ng tin chi ti\u1ebft";
                this.cursor = 0;
                this.quantity = 0;
            } else if (this.state == 3) {
                ItemSlot slot = (ItemSlot) this.items.elementAt(this.selectedIndex);
                // Kinds 0 and 2 skip quantity entry: state jumps to 4 with quantity 1 and the
                // question is built at once. Other kinds stay in state 3 so a quantity can be
                // chosen.
                if (ItemDatabase.itemGroups[slot.group].kind == 0 || ItemDatabase.itemGroups[slot.group].kind == 2) {
                    ++this.state;
                    this.quantity = 1;
                    this.confirmText = (new StringBuffer(String.valueOf((ItemDatabase.getInfo(slot)).name))).append(" T\u1ed5ng s\u1ed1 ").append(this.getSellPrice(this.selectedIndex)).append("Ch\u1eafc ch\u1eafn kh\u00f4ng?").toString();
                }
            } else if (this.state == 4) {
                ItemSlot slot = (ItemSlot) this.items.elementAt(this.selectedIndex);
                // With one unit the question shows the unit sell price; otherwise it shows the
                // quantity and the total. For example, quantity 3 at sell price 12 shows 36.
                if (this.quantity == 1) {
                    this.confirmText = (new StringBuffer(String.valueOf((ItemDatabase.getInfo(slot)).name))).append(" T\u1ed5ng s\u1ed1 ").append(this.getSellPrice(this.selectedIndex)).append("Ch\u1eafc ch\u1eafn kh\u00f4ng?").toString();
                } else {
                    this.confirmText = (new StringBuffer(String.valueOf((ItemDatabase.getInfo(slot)).name))).append(" *").append(this.quantity).append("/\u4e2a ").append(" T\u1ed5ng s\u1ed1 ").append(this.getSellPrice(this.selectedIndex) * this.quantity).append("Ch\u1eafc ch\u1eafn kh\u00f4ng?").toString();
                }
            }
        }

        // Closing frees the item database and this panel's images and list, unlinks the panel from
        // the canvas and closes the shop screen. paint and handleKey depend on items and images,
        // which are now null.
        if (this.state == -1) {
            ItemDatabase.release();
            this.animation = null;
            this.selectFrame = null;
            this.scrollImage = null;
            this.backgroundTile = null;
            this.items = null;
            this.priceImage = null;
            this.cashImage = null;
            this.numberImage = null;
            this.canvas.shopPanel = null;
            GameCanvas.closeShop();
        }
    }

    /**
     * Draws one frame from the current fields. It also advances per-frame counters
     * (animationFrame, textScroll) and fills selectedInfo, so each call changes values that the
     * key handlers and buyItem read.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);

        // Tiles the 32-pixel background, running each loop up to width/32 inclusive so that a
        // partial tile covers the edge; a 240-pixel width gives 8 columns reaching 256.
        for(int tileX = 0; tileX <= GameCanvas.instance.width / 32; ++tileX) {
            for(int tileY = 0; tileY <= GameCanvas.instance.height / 32; ++tileY) {
                graphics.drawImage(this.backgroundTile, tileX << 5, tileY << 5, 0);
            }
        }

        graphics.setClip(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
        graphics.setColor(0);
        graphics.fillRoundRect((GameCanvas.instance.width - GameAssets.panelWidth) / 2, (GameCanvas.instance.height - GameAssets.panelHeight) / 2, GameAssets.panelWidth, GameAssets.panelHeight, 20, 20);
        graphics.setColor(16776960);
        graphics.drawRoundRect((GameCanvas.instance.width - GameAssets.panelWidth) / 2, (GameCanvas.instance.height - GameAssets.panelHeight) / 2, GameAssets.panelWidth, GameAssets.panelHeight, 20, 20);
        // The button image is three equal frames. Frame 0 sits bottom-left; bottom-right shows
        // frame 2 in state 1 and frame 1 otherwise.
        Painter.drawFrame(graphics, GameAssets.buttons, (GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 5, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + GameAssets.panelHeight - 5 - GameAssets.buttons.getHeight(), GameAssets.buttons.getWidth() / 3, GameAssets.buttons.getHeight(), 0);
        if (this.state == 1) {
            Painter.drawFrame(graphics, GameAssets.buttons, (GameCanvas.instance.width - GameAssets.panelWidth) / 2 + GameAssets.panelWidth - GameAssets.buttons.getWidth() / 3 - 5, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + GameAssets.panelHeight - 5 - GameAssets.buttons.getHeight(), GameAssets.buttons.getWidth() / 3, GameAssets.buttons.getHeight(), 2);
        } else {
            Painter.drawFrame(graphics, GameAssets.buttons, (GameCanvas.instance.width - GameAssets.panelWidth) / 2 + GameAssets.panelWidth - GameAssets.buttons.getWidth() / 3 - 5, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + GameAssets.panelHeight - 5 - GameAssets.buttons.getHeight(), GameAssets.buttons.getWidth() / 3, GameAssets.buttons.getHeight(), 1);
        }

        int frameX = 0;
        int frameY = 0;
        // Sell mode draws the 5 x 6 inventory grid and its overlays; the shop branch below draws a
        // three-row list, price, description and gold.
        if (this.shopType == -1) {
            if (this.state == 0) {
                // In sell state 0 the banner follows the highlighted tab: tab value 0 shows
                // sequence 6, any other value sequence 7.
                if (this.tabs[this.cursor] == 0) {
                    this.animationIndex = 6;
                } else {
                    this.animationIndex = 7;
                }
            }

            Animation.draw(this.animation, graphics, GameCanvas.instance.width / 2, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 25, this.animationIndex, this.animationFrame, false);
            if (this.animationFrame < Animation.getFrameCount(this.animation, this.animationIndex) - 1) {
                ++this.animationFrame;
            } else {
                this.animationFrame = 0;
            }

            int count = this.items.size();
            graphics.setColor(16777215);
            graphics.drawRect(this.panelX + 34 - 5, this.panelY + 57 - 5, 130, 141);
            graphics.setColor(229, 156, 13);
            graphics.fillRect(this.panelX + 36, this.panelY + 59, 108, 127);
            graphics.fillRect(this.panelX + 38, this.panelY + 61, 104, 123);
            // Scroll bar position in steps of 8 items using integer division; for example, 40
            // items with scrollOffset 10 give 100/6 * 1 = 16.
            int scrollPosition = 100 / (this.items.size() / 8 + 1) * (this.scrollOffset / 8);
            Painter.drawScrollBar(graphics, this.scrollImage, this.panelX + 146, this.panelY + 63, 10, scrollPosition);
            graphics.setColor(0);

            // 5 x 6 grid of inventory slots
            for(int row = 0; row < 6; ++row) {
                for(int column = 0; column < 5; ++column) {
                    graphics.fillRect(this.panelX + 38 + column * 21, this.panelY + 60 + row * 21, 20, 20);
                    // Cell (row, column) shows item scrollOffset + row*5 + column; cells past the
                    // end of the list stay empty.
                    if (row * 5 + column + this.scrollOffset < count) {
                        ItemDatabase.drawItem((ItemSlot)this.items.elementAt(row * 5 + column + this.scrollOffset), graphics, this.panelX + 40 + column * 21, this.panelY + 62 + row * 21, true);
                    }

                    // Records the selection frame's offset for the cell holding selectedIndex; if
                    // no visible cell matches, the check below leaves the frame on the first cell.
                    if (row * 5 + column + this.scrollOffset == this.selectedIndex) {
                        frameX = 37 + column * 21;
                        frameY = 59 + row * 21;
                    }

                    if (frameX == 0 && frameY == 0) {
                        frameX = 37;
                        frameY = 59;
                    }
                }
            }

            if (this.state == 1) {
                // frameCounter/5 % 2 flips every 5 counter ticks, so the frame blinks between its
                // two images.
                if (GameCanvas.frameCounter / 5 % 2 == 0) {
                    Painter.drawFrame(graphics, this.selectFrame, this.panelX + frameX, this.panelY + frameY, 22, 22, 0);
                } else {
                    Painter.drawFrame(graphics, this.selectFrame, this.panelX + frameX, this.panelY + frameY, 22, 22, 1);
                }
            } else if (this.state == 2) {
                // The action menu opens 10 pixels right of and below the selected cell. Its width
                // holds about four characters plus 15 pixels, and its height is one line per
                // option plus 10.
                int menuX = frameX + (this.panelX + 10);
                int menuY = frameY + (this.panelY + 10);
                int menuWidth = (this.canvas.charWidth << 2) + 15;
                int menuHeight = this.canvas.lineHeight * this.menuOptions.length + 10;
                graphics.setColor(0);
                graphics.fillRoundRect(menuX, menuY, menuWidth, menuHeight, 20, 20);
                graphics.setColor(16776960);
                graphics.drawRoundRect(menuX, menuY, menuWidth, menuHeight, 20, 20);

                for(int line = 0; line < this.menuOptions.length; ++line) {
                    graphics.drawString(this.menuOptions[line], menuX + 5, menuY + 5 + line * this.canvas.lineHeight, 0);
                }

                // The arrow sits after the highlighted option's text, counting charWidth+2 per
                // character, and shifts by 0 to 2 pixels with frameCounter/3 % 3.
                graphics.drawImage(GameCanvas.arrowImage, menuX + this.menuOptions[this.cursor].length() * (this.canvas.charWidth + 2) + GameCanvas.frameCounter / 3 % 3, menuY + 10 + this.cursor * this.canvas.lineHeight - 6, 0);
            } else if (this.state == 3) {
                graphics.setColor(0);
                // The quantity box is placed so that its right and bottom edges meet panelX+120
                // and panelY+110.
                graphics.fillRoundRect(this.panelX + 120 - ((InputState.charWidth << 2) + 10), this.panelY + 110 - (InputState.charHeight + 10), (InputState.charWidth << 2) + 10, InputState.charHeight + 10, 20, 20);
                graphics.setColor(16776960);
                graphics.drawRoundRect(this.panelX + 120 - ((InputState.charWidth << 2) + 10), this.panelY + 110 - (InputState.charHeight + 10), (InputState.charWidth << 2) + 10, InputState.charHeight + 10, 20, 20);
                Painter.drawText(graphics, (new StringBuffer("@S\u1ed1/ ")).append(this.quantity).toString(), this.panelX + 120 - ((InputState.charWidth << 2) + 10) + 5, this.panelY + 110 - (InputState.charHeight + 10) + 5, 0);
            } else if (this.state == 4 && this.confirmText != null) {
                // drawConfirmDialog returns where the arrow for the current choice goes, x first
                // and then y.
                int[] arrowPosition = Painter.drawConfirmDialog(this.canvas, this.confirmText, graphics, this.cursor);
                graphics.drawImage(GameCanvas.arrowImage, arrowPosition[0] + GameCanvas.frameCounter / 3 % 3, arrowPosition[1] - 6, 0);
            }
        } else {
            // Only the shop whose name equals this exact string takes its banner sequence from the
            // category cursor; every other shop loops sequence 8.
            if (!ItemDatabase.shopNames[this.shopType].equals("Thi\u1ebft b\u1ecb \u0110i\u1ec7n")) {
                Animation.draw(this.animation, graphics, GameCanvas.instance.width / 2, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 25, 8, this.animationFrame, false);
                if (this.animationFrame < Animation.getFrameCount(this.animation, 8) - 1) {
                    ++this.animationFrame;
                } else {
                    this.animationFrame = 0;
                }
            } else {
                // The sequence follows the category cursor only in state 0 and keeps that value
                // afterwards.
                if (this.state == 0) {
                    this.animationIndex = this.cursor;
                }

                Animation.draw(this.animation, graphics, GameCanvas.instance.width / 2, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 25, this.animationIndex, this.animationFrame, false);
                if (this.animationFrame < Animation.getFrameCount(this.animation, this.animationIndex) - 1) {
                    ++this.animationFrame;
                } else {
                    this.animationFrame = 0;
                }
            }

            graphics.setColor(16777215);
            graphics.drawRect((GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 5, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 45 - 5, GameAssets.panelWidth - 10, 70);

            for(int row = 0; row < 3; ++row) {
                graphics.setColor(6176858);

                // Fills each 20-pixel row with ten lines two pixels apart, stripe<<1 running from
                // 0 to 18.
                for(int stripe = 0; stripe << 1 < 20; ++stripe) {
                    graphics.drawLine((GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 7 + 20, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 48 + row * 22 + (stripe << 1) - 5, (GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 7 + GameAssets.panelWidth - 14, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 48 + row * 22 + (stripe << 1) - 5);
                }

                graphics.setColor(229, 156, 13);
                graphics.drawRect((GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 7, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 48 + row * 22 - 5, 20, 20);
                graphics.drawRect((GameCanvas.instance.width - GameAssets.panelWidth) / 2 + 7, (GameCanvas.instance.height - GameAssets.panelHeight) / 2 + 48 + row * 22 - 5, GameAssets.panelWidth - 14, 20);
            }

            graphics.setColor(13746341);
            // Cleared every frame and set below only while the selected row is visible and state
            // is past 0.
            this.selectedInfo = null;

            // Draws at most three rows, and fewer when the list ends inside the window.
            for(int row = 0; row < 3 && row + this.scrollOffset < this.items.size(); ++row) {
                ItemInfo info = (ItemInfo)this.items.elementAt(row + this.scrollOffset);
                ItemDatabase.drawItem(new ItemSlot(info.group, info.id), graphics, this.panelX + 51 - 35, this.panelY + 63 - 3 + row * 21 - 5, false);
                if (row + this.scrollOffset == this.selectedIndex && this.state != 0) {
                    this.selectedInfo = info;
                    if (GameCanvas.frameCounter / 5 % 2 == 0) {
                        Painter.drawFrame(graphics, this.selectFrame, this.panelX + 48 - 35, this.panelY + 60 - 3 + row * 21 - 5, 22, 22, 0);
                    } else {
                        Painter.drawFrame(graphics, this.selectFrame, this.panelX + 48 - 35, this.panelY + 60 - 3 + row * 21 - 5, 22, 22, 1);
                    }
                }

                // Centres the name in an 82-pixel field using the font's string width; a name
                // wider than 82 pixels starts left of the field.
                Painter.drawText(graphics, info.name, this.panelX + 69 + (82 - InputState.font.stringWidth(info.name)) / 2 + 8, this.panelY + 60 + row * 21 + (19 - this.canvas.lineHeight) / 2 - 5, 0);
            }

            graphics.drawImage(this.priceImage, this.panelX + 78, this.panelY + 124, 0);
            // Price and description appear only in state 1 while a selection is visible.
            if (this.selectedInfo != null && this.state == 1) {
                graphics.setColor(16777215);
                Painter.drawNumber(graphics, this.numberImage, this.panelX + 121, this.panelY + 129, (new StringBuffer(String.valueOf(this.selectedInfo.price))).toString(), 1, false);
                // Wraps the description to 110 pixels. Lines start 36 pixels (41-5) below the top
                // of the clip and move up by textScroll, so the text enters from the bottom of the
                // 41-pixel window.
                String[] lines = Painter.wrapText(ItemDatabase.getDescription(new ItemSlot(this.selectedInfo.group, this.selectedInfo.id)), 110);
                graphics.setClip(this.panelX + 39, this.panelY + 144, 112, 41);
                graphics.setColor(16777215);

                // description scrolls upwards inside the clip area
                for(int line = 0; line < lines.length; ++line) {
                    Painter.drawText(graphics, lines[line], this.panelX + 39, this.panelY + 144 + line * (this.canvas.lineHeight + 2) - this.textScroll + 41 - 5, 0);
                }

                ++this.textScroll;
                // Restarts once all lines have passed; for example, with lineHeight 12 and 3 lines
                // it wraps when textScroll exceeds 14*3+41 = 83.
                if (this.textScroll > (this.canvas.lineHeight + 2) * lines.length + 41) {
                    this.textScroll = 0;
                }

                // Restores the full clip so that later drawing is not cut to the description box.
                graphics.setClip(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
            }

            graphics.drawImage(this.cashImage, (GameCanvas.instance.width - this.cashImage.getWidth()) / 2, this.panelY + 192, 0);
            String goldText = (new StringBuffer(String.valueOf(GameCanvas.gold))).toString();
            // Shifts the gold figure left by 2.5 pixels per digit, using integer math, to roughly
            // centre it.
            Painter.drawNumber(graphics, this.numberImage, this.panelX + 91 - goldText.length() * 5 / 2 + 10, this.panelY + 196, goldText, 2, false);
            if (this.state == 2) {
                // Uses the same quantity box placement as sell state 3, drawn here through
                // BoxRenderer.
                BoxRenderer.drawBox(graphics, this.panelX + 120 - ((InputState.charWidth << 2) + 10), this.panelY + 110 - (InputState.charHeight + 10), (InputState.charWidth << 2) + 10, InputState.charHeight + 10);
                Painter.drawText(graphics, (new StringBuffer("@S\u1ed1/ ")).append(this.quantity).toString(), this.panelX + 120 - ((InputState.charWidth << 2) + 10) + 5, this.panelY + 110 - (InputState.charHeight + 10) + 5, 0);
            } else if (this.state == 3) {
                // Builds the question from the quantity and the total quantity*price, using the
                // selectedInfo that the row loop set earlier in this paint.
                String question = (new StringBuffer("C\u00f3 n\u00ean mua *")).append(this.quantity).append("/\u4e2a #").append(this.selectedInfo.name).append("/ H\u00e3y *").append(this.quantity * this.selectedInfo.price).append("Va\u0300ng/?").toString();
                int[] arrowPosition = Painter.drawConfirmDialog(this.canvas, question, graphics, this.cursor);
                graphics.drawImage(GameCanvas.arrowImage, arrowPosition[0] + GameCanvas.frameCounter / 3 % 3, arrowPosition[1] - 6, 0);
            }
        }

    }

    /**
     * Buys quantity units of selectedInfo, which the last paint must have set, and reports the
     * result through the canvas message and hint calls.
     */
    private void buyItem() {
        StringBuffer message;
        (message = new StringBuffer(new StringBuffer("Mua *").append(this.quantity).append("/\u4e2a#").toString())).append(this.selectedInfo.name);
        // While questProgress is 0, a name with a suffix equal to "Gun/" is refused before gold is
        // checked and nothing is charged; the loop compares each substring from index to the end.
        if (Player.questProgress == 0) {
            String name = this.selectedInfo.name;

            for(int index = 0; index < name.length(); ++index) {
                if (name.substring(index).equals("Gun/")) {
                    this.canvas.showMessage("nhi\u1ec7m v\u1ee5 n\u1ed5i b\u1eadt v\u00e0 thi\u1ebft b\u1ecb ko \u0111c s\u1eed d\u1ee5ng");
                    this.canvas.showHint(message.toString(), true);
                    return;
                }
            }
        }

        // Charges only when the total fits. For example, price 120 times 3 = 360 against 400 gold
        // leaves 40 and adds 3 units; otherwise gold and inventory stay unchanged.
        if (this.selectedInfo.price * this.quantity <= GameCanvas.gold) {
            GameCanvas.gold -= this.selectedInfo.price * this.quantity;
            this.canvas.inventory.addItem(new ItemSlot(this.selectedInfo.group, this.selectedInfo.id), this.quantity);
            message.append("/ Th\u00e0nh c\u00f4ng");
            this.canvas.showMessage(message.toString());
        } else {
            this.canvas.showMessage("V\u00e0ng thi\u1ebfu");
            this.canvas.showHint(message.toString(), true);
        }

    }

    /**
     * Called with chosenOption after the state 4 confirmation. Only the "Bán" option pays and
     * removes items; any other option just reloads the list and steps state back.
     */
    private void sellItem(String option) {
        if (option.equals("B\u00e1n")) {
            // Price and slot are read before removal, because getSellPrice looks up items at
            // selectedIndex, which the removal and the list reload below change.
            GameCanvas.gold += this.getSellPrice(this.selectedIndex) * this.quantity;
            this.canvas.showNotice("Nh\u1eadn" + this.getSellPrice(this.selectedIndex) * this.quantity + "Va\u0300ng");
            ItemSlot slot = (ItemSlot)this.items.elementAt(this.selectedIndex);
            // Kinds 0 and 2 remove the one slot; other kinds remove quantity units by group and
            // id. Either way the selection moves back one entry when it can.
            if (ItemDatabase.itemGroups[slot.group].kind == 0 || ItemDatabase.itemGroups[slot.group].kind == 2) {
                this.canvas.inventory.removeItem(slot);
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            } else {
                this.canvas.inventory.removeItems(slot.group, slot.id, this.quantity);
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            }

            // Scrolls back one grid row when the selection is at or before the first visible cell,
            // keeping scrollOffset a multiple of 5.
            if (this.selectedIndex <= this.scrollOffset && this.scrollOffset > 0) {
                this.scrollOffset -= 5;
            }
        }

        // Reloads the list from the inventory so that the grid reflects the removal.
        this.items = this.canvas.inventory.getItems(this.category);
        if (!option.equals("B\u00e1n")) {
            this.setState(--this.state, false);
        }

    }

    /**
     * Handles a sell-menu choice before handleKey advances with ++state. The info row and a "Bán"
     * on kind 3 show a message and step back to state 1 here, so the following ++state reopens the
     * menu in state 2. A "Bán" on other kinds leaves state alone and goes on to state 3.
     */
    private void selectOption(String option) {
        this.chosenOption = option;
        this.confirmText = null;
        ItemSlot slot = (ItemSlot)this.items.elementAt(this.selectedIndex);
        if (option.equals("Th\u00f4ng tin chi ti\u1ebft")) {
            this.canvas.showMessage(ItemDatabase.getDescription(slot));
            this.setState(--this.state, false);
        } else if (option.equals("B\u00e1n") && ItemDatabase.itemGroups[slot.group].kind == 3) {
            this.canvas.showMessage("Ko th\u1ec3 \u0111c b\u00e1n");
            this.setState(--this.state, false);
        }

    }

    /**
     * The sell price is a tenth of the item's price with integer division: 95 gives 9, and any
     * price under 10 gives 0.
     */
    private int getSellPrice(int index) {
        ItemSlot slot = (ItemSlot)this.items.elementAt(index);
        ItemInfo info = ItemDatabase.getInfo(slot);
        return info.price / 10;
    }

    /**
     * Handles one key press from InputState.keyCode. The first switch moves cursor or changes
     * state; the second clamps cursor for the resulting state and copies it into the fields that
     * paint uses.
     */
    public final void handleKey() {
        int maxCount;
        if (this.shopType == -1) {
            switch(InputState.keyCode) {
                // Codes 1 and 512: in the grid, one row back (or to the first cell); in the menu,
                // the previous row with wrap-around; in quantity entry, one more up to the slot's
                // count; in confirmation, choice 0.
                case 1:
                case 512:
                    if (this.state != 0) {
                        if (this.state == 1) {
                            // For example, cursor 12 with scrollOffset 15 moves to 7, and
                            // scrollOffset becomes 7/5*5 = 5, the start of its row.
                            if (this.cursor >= 5) {
                                this.cursor -= 5;
                            } else if (this.cursor > 0) {
                                this.cursor = 0;
                            }

                            if (this.cursor - this.scrollOffset < 0) {
                                this.scrollOffset = this.cursor / 5 * 5;
                            }

                            this.selectedIndex = this.cursor;
                        } else if (this.state == 2) {
                            --this.cursor;
                            if (this.cursor < 0) {
                                this.cursor = this.menuOptions.length - 1;
                            }
                        } else if (this.state == 3) {
                            // The quantity cannot exceed the stack count of the selected slot.
                            maxCount = ((ItemSlot)this.items.elementAt(this.selectedIndex)).count;
                            if (this.cursor < maxCount) {
                                ++this.cursor;
                            }
                        } else {
                            this.cursor = 0;
                        }
                    }
                    break;
                case 2:
                case 32768:
                    // From state 0 this advances to the grid; setState falls back to 0 when the
                    // chosen category is empty.
                    if (this.state == 0) {
                        if (this.state == 4) {
                            if (this.cursor == 1) {
                                this.sellItem(this.chosenOption);
                            }

                            this.setState(1, false);
                            if (this.items.size() == 0) {
                                this.setState(0, false);
                            }
                        } else if (this.state == 2) {
                            this.selectOption(this.menuOptions[this.cursor]);
                            this.setState(++this.state, false);
                        } else {
                            this.setState(++this.state, false);
                        }
                    } else if (this.state == 1) {
                        // Codes 2 and 32768 in the grid: one row forward, or to the last item when
                        // less than a full row remains.
                        if (this.cursor < this.items.size() - 5) {
                            this.cursor += 5;
                        } else if (this.cursor < this.items.size() - 1) {
                            this.cursor = this.items.size() - 1;
                        }

                        // The grid shows cells scrollOffset to scrollOffset+29. Beyond that,
                        // scrollOffset moves to the smallest row start that shows the cursor; for
                        // example, cursor 32 gives (3/5+1)*5 = 5, showing 5 to 34.
                        if (this.cursor - this.scrollOffset > 29) {
                            this.scrollOffset = ((this.cursor - 29) / 5 + 1) * 5;
                        }

                        this.selectedIndex = this.cursor;
                    } else if (this.state == 2) {
                        ++this.cursor;
                        if (this.cursor > this.menuOptions.length - 1) {
                            this.cursor = 0;
                        }
                    } else if (this.state == 3) {
                        // Lowers the quantity, but not below 1.
                        if (this.cursor > 1) {
                            --this.cursor;
                        }
                    } else {
                        // In confirmation these codes pick choice 1, the one that sells.
                        this.cursor = 1;
                    }
                    break;
                case 4:
                case 2048:
                    // Codes 4 and 2048: in state 0, the previous tab with wrap-around; in the
                    // grid, one item back, scrolling up to that item's row.
                    if (this.state == 0) {
                        --this.tabIndex;
                        if (this.tabIndex < 0) {
                            this.tabIndex = this.tabs.length - 1;
                        }

                        this.cursor = this.tabs[this.tabIndex];
                    } else if (this.state == 1) {
                        if (this.cursor > 0) {
                            --this.cursor;
                        }

                        if (this.cursor - this.scrollOffset < 0) {
                            this.scrollOffset = this.cursor / 5 * 5;
                        }

                        this.selectedIndex = this.cursor;
                    } else if (this.state == 2) {
                        --this.cursor;
                        if (this.cursor < 0) {
                            this.cursor = this.menuOptions.length - 1;
                        }
                    } else if (this.state == 3) {
                        // In quantity entry these codes also add one, up to the slot count.
                        maxCount = ((ItemSlot)this.items.elementAt(this.selectedIndex)).count;
                        if (this.cursor < maxCount) {
                            ++this.cursor;
                        }
                    } else {
                        this.cursor = 1;
                    }
                    break;
                case 8:
                case 8192:
                    // Codes 8 and 8192: the next tab, one item forward in the grid (stopping at
                    // the last), one less in quantity entry, or choice 0 in confirmation.
                    if (this.state == 0) {
                        ++this.tabIndex;
                        if (this.tabIndex > this.tabs.length - 1) {
                            this.tabIndex = 0;
                        }

                        this.cursor = this.tabs[this.tabIndex];
                    } else if (this.state == 1) {
                        if (this.cursor < this.items.size() - 1) {
                            ++this.cursor;
                        }

                        if (this.cursor - this.scrollOffset > 29) {
                            this.scrollOffset = ((this.cursor - 29) / 5 + 1) * 5;
                        }

                        this.selectedIndex = this.cursor;
                    } else if (this.state == 2) {
                        ++this.cursor;
                        if (this.cursor > this.menuOptions.length - 1) {
                            this.cursor = 0;
                        }
                    } else if (this.state == 3) {
                        if (this.cursor > 1) {
                            --this.cursor;
                        }
                    } else {
                        this.cursor = 0;
                    }
                    break;
                case 16:
                case 32:
                case 4096:
                    // Codes 16, 32 and 4096 confirm. In state 4 the chosen option is sold only
                    // when choice 1 is highlighted; then the grid returns, or state 0 if the list
                    // is now empty.
                    if (this.state == 4) {
                        if (this.cursor == 1) {
                            this.sellItem(this.chosenOption);
                        }

                        this.setState(1, false);
                        if (this.items.size() == 0) {
                            this.setState(0, false);
                        }
                    } else if (this.state == 2) {
                        // The menu choice is processed first and may step state back; ++state then
                        // reads the updated field.
                        this.selectOption(this.menuOptions[this.cursor]);
                        this.setState(++this.state, false);
                    } else {
                        // In the other states, confirming moves one state forward through
                        // setState's preparation.
                        this.setState(++this.state, false);
                    }
                    break;
                case 64:
                    // Code 64 steps back one state; from state 0 this reaches -1 and closes the
                    // panel.
                    this.setState(--this.state, false);
                    break;
                default:
                    break;
            }

            switch(this.state) {
                case 0:
                    // After every key in state 0, keeps category and the grid's list in step with
                    // the highlighted tab and clears the hint.
                    this.category = this.cursor;
                    this.items = this.canvas.inventory.getItems(this.category);
                    this.canvas.hintText = null;
                    break;
                case 1:
                    // After each key in the grid, shows the description of the item under the
                    // cursor as a hint.
                    this.canvas.showHint(ItemDatabase.getDescription((ItemSlot)this.items.elementAt(this.cursor)), true);
                    break;
                case 2:
                    this.canvas.hintText = null;
                    break;
                case 3:
                    // The quantity never drops below 1, so entering state 3 from the menu with
                    // cursor 0 starts at quantity 1.
                    if (this.cursor <= 0) {
                        this.cursor = 1;
                    }

                    this.quantity = this.cursor;
                    break;
                default:
                    break;
            }
        } else {
            // Shop mode moves cursor by one per key. In state 2 the direction is inverted, so
            // codes that step the list cursor back raise the quantity instead, and the reverse.
            switch(InputState.keyCode) {
                case 1:
                    // Code 1 does nothing in state 0.
                    if (this.state != 0) {
                        if (this.state == 2) {
                            ++this.cursor;
                        } else {
                            --this.cursor;
                        }
                    }
                    break;
                case 2:
                    // From state 0, code 2 moves on to the item list; in states 1 and 3 it adds
                    // one to cursor, and in state 2 it lowers the quantity.
                    if (this.state == 0) {
                        if (this.state == 3) {
                            if (this.cursor == 1) {
                                this.buyItem();
                            }

                            this.setState(1, true);
                        } else {
                            this.setState(++this.state, true);
                        }
                    } else if (this.state != 2) {
                        ++this.cursor;
                    } else {
                        --this.cursor;
                    }
                    break;
                case 4:
                case 512:
                case 2048:
                    if (this.state == 2) {
                        ++this.cursor;
                    } else {
                        --this.cursor;
                    }
                    break;
                case 8:
                case 8192:
                case 32768:
                    if (this.state != 2) {
                        ++this.cursor;
                    } else {
                        --this.cursor;
                    }
                    break;
                case 16:
                case 32:
                case 4096:
                    // Confirming in state 3 buys only when choice 1 is highlighted, then returns
                    // to the item list either way; in other states it advances one state.
                    if (this.state == 3) {
                        if (this.cursor == 1) {
                            this.buyItem();
                        }

                        this.setState(1, true);
                    } else {
                        this.setState(++this.state, true);
                    }
                    break;
                case 64:
                    // Steps back one state; from state 0 this closes the panel.
                    this.setState(--this.state, true);
                    break;
                default:
                    break;
            }

            switch(this.state) {
                case 0:
                    // Wraps the category cursor at both ends, then filters items for the shop's
                    // category at that index and records the index in category.
                    if (this.cursor >= ItemDatabase.shopCategories[this.shopType].length) {
                        this.cursor = 0;
                    } else if (this.cursor < 0) {
                        this.cursor = ItemDatabase.shopCategories[this.shopType].length - 1;
                    }

                    this.items = filterItems(ItemDatabase.shopCategories[this.shopType][this.cursor], this.shopType);
                    this.category = this.cursor;
                    break;
                case 1:
                    this.textScroll = 0;
                    // Any key in the list restarts the description scroll. cursor is clamped to
                    // the list and the three-row window follows it; for example, cursor 3 with
                    // scrollOffset 0 gives scrollOffset 1, showing rows 1 to 3.
                    if (this.cursor < 0) {
                        this.cursor = 0;
                    } else if (this.cursor > this.items.size() - 1) {
                        this.cursor = this.items.size() - 1;
                    }

                    if (this.cursor > this.scrollOffset + 2) {
                        this.scrollOffset = this.cursor - 2;
                    } else if (this.cursor <= this.scrollOffset - 1) {
                        --this.scrollOffset;
                    }

                    this.selectedIndex = this.cursor;
                    break;
                case 2:
                    // The quantity has a floor of 1 and no upper limit here; buyItem checks the
                    // total against gold.
                    if (this.cursor <= 0) {
                        this.cursor = 1;
                    }

                    this.quantity = this.cursor;
                    break;
                case 3:
                    // Wraps the yes/no choice between 0 and 1. Arriving from quantity entry leaves
                    // the quantity in cursor, so quantity 1 starts on choice 1 and any larger
                    // quantity on choice 0.
                    if (this.cursor < 0) {
                        this.cursor = 1;
                    }

                    if (this.cursor > 1) {
                        this.cursor = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        // Calls refresh after every key, whether or not anything changed.
        GameCanvas.instance.refresh();
    }
}
