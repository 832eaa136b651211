/*
 * Runs a full-screen menu of paid offers. render draws a tiled background, the menu list and,
 * while popupOpen is 1, a centered popup listing the two sideNames. handleKey moves the cursor,
 * buys an offer through PremiumOffers, or opens and closes the popup, then refreshes the canvas.
 * One cursor serves both the menu and the popup, so it is reset to 0 whenever the popup opens or
 * closes. render draws bgImage, which stays null until loadImages runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpgradeMenu
{
  private String[] menuItems = { "Double ph\u1ee5", "Mua ti\u1ec1n v\u00e0ng", "T\u0103ng C\u1ea5p", "C\u1ea7n thi\u1ebft b\u1ecb", "Xo\u0301a \u0111i\u1ec3m" };
  private String[] sideNames;
  private GameCanvas owner;
  /**
   * Index into menuItems while popupOpen is 0, and into sideNames while it is 1.
   */
  private int cursor;
  /**
   * 0 means the menu has focus and 1 means the side popup is shown; the back key decrements it.
   */
  private int popupOpen;
  /**
   * Side index, 0 or 1, last confirmed in the popup; it is static, so it outlives this menu
   * object.
   */
  static int lastSelected = 0;
  private Image bgImage;
  private Image bgImageAlt;

  public UpgradeMenu(GameCanvas canvas)
  {
    String[] offerDescriptions = { "# x2 Kinh nghi\u00ea\u0323m", "# x2 Ti\u00ea\u0300n", "# x2 xa\u0301c su\u00e2\u0301t \u0111a\u0301nh qua\u0301i", "# Nh\u1eadn 10.000 v\u00e0ng", "# T\u0103ng 3 C\u1ea5p", "# Ready to buy a top level", "# Hu\u1ef7 c\u00e1c \u0111i\u1ec3m thu\u1ed9c t\u00ednh va\u0300 th\u00eam v\u00e0o \u0111i\u1ec3m k\u1ef9 n\u0103ng" };
    this.sideNames = new String[] { "B\u00ean tra\u0301i", "B\u00ean ph\u1ea3i" };
    this.owner = null;
    this.cursor = 0;
    this.popupOpen = 0;
    this.bgImage = null;
    this.bgImageAlt = null;
    this.owner = canvas;
  }

  public final void loadImages()
  {
    // Resetting here makes each reopening start at the first item.
    this.cursor = 0;
    this.bgImage = Painter.loadImage(this.bgImage, "/ui/bg3.png");
    this.bgImageAlt = Painter.loadImage(this.bgImageAlt, "/ui/bg2.png");
  }

  public final void render(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
    // One extra tile in each direction covers a partial edge. For example, a 240-pixel-wide screen
    // gives 240/32+1 = 8 columns, drawn at x = column<<5, that is 0 to 224.
    int columns = GameCanvas.instance.width / 32 + 1;
    int rows = GameCanvas.instance.height / 32 + 1;
    for (int column = 0; column < columns; column++)
      for (int row = 0; row < rows; row++)
        graphics.drawImage(this.bgImage, column << 5, row << 5, 0);
    Painter.drawMenu(GameCanvas.instance, this.menuItems, graphics, this.cursor, 0, 0, GameCanvas.instance.width, GameCanvas.instance.height, this.popupOpen == 0);
    GameCanvas.drawCommandBar(graphics, 0);
    if (this.popupOpen == 1)
    {
      // For two names with a 20-pixel line height, the popup is 2*20+10 = 50 pixels tall, centered
      // vertically with 5 pixels of padding above the first name.
      int popupHeight = this.sideNames.length * this.owner.lineHeight + 10;
      graphics.setClip(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
      graphics.setColor(0);
      graphics.fillRoundRect(0, (GameCanvas.instance.height - popupHeight) / 2, GameCanvas.instance.width, popupHeight, 20, 20);
      graphics.setColor(16776960);
      graphics.drawRoundRect(0, (GameCanvas.instance.height - popupHeight) / 2, GameCanvas.instance.width, popupHeight, 20, 20);
      graphics.setColor(16777215);
      for (int line = 0; line < this.sideNames.length; line++)
        graphics.drawString(this.sideNames[line], (GameCanvas.instance.width - InputState.font.stringWidth(this.sideNames[line])) / 2, (GameCanvas.instance.height - popupHeight) / 2 + 5 + line * this.owner.lineHeight, 0);
      // The arrow sits 10 pixels right of the selected name's right edge, on that name's row.
      graphics.drawImage(GameCanvas.arrowImage, GameCanvas.instance.width / 2 + InputState.font.stringWidth(this.sideNames[this.cursor]) / 2 + 10, (GameCanvas.instance.height - popupHeight) / 2 + 10 + this.cursor * this.owner.lineHeight, 0);
    }
  }

  public final void handleKey()
  {
    switch (InputState.keyCode)
    {
    default:
      break;
    case 1:
    case 4:
    case 512:
    case 2048:
      // Both modes use the same wrap-around step, bounded by whichever list currently has focus.
      if (this.popupOpen == 0)
      {
        this.cursor -= 1;
        if (this.cursor < 0)
          this.cursor = (this.menuItems.length - 1);
      }
      else if (this.popupOpen == 1)
      {
        this.cursor -= 1;
        if (this.cursor < 0)
          this.cursor = (this.sideNames.length - 1);
      }
      break;
    case 2:
    case 8:
    case 8192:
    case 32768:
      if (this.popupOpen == 0)
      {
        this.cursor += 1;
        if (this.cursor > this.menuItems.length - 1)
          this.cursor = 0;
      }
      else if (this.popupOpen == 1)
      {
        this.cursor += 1;
        if (this.cursor > this.sideNames.length - 1)
          this.cursor = 0;
      }
      break;
    case 16:
    case 32:
    case 4096:
      // Confirming in the popup records the side and buys offer 3; selecting menu item 3 only
      // opens the popup.
      if (this.popupOpen == 1)
      {
        lastSelected = this.cursor;
        PremiumOffers.setItemId(3);
      }
      else if (this.cursor == 3)
      {
        if (this.popupOpen == 0)
        {
          this.cursor = 0;
          this.popupOpen = 1;
        }
      }
      else if (this.cursor == 2)
      {
        if (this.owner.player.level >= PremiumOffers.levelCap)
        {
          // At the cap, offer 12 has to go through before the level-up itself
          if (PremiumOffers.setItemId(12))
          {
            if (PremiumOffers.setItemId(this.cursor))
            {
              StringBuffer message = new StringBuffer("\u0110\u00e3 m\u1edf");
              message.append(this.menuItems[this.cursor]);
              this.owner.showMessage(message.toString());
            }
            this.owner.activeDialog = null;
          }
        }
        else
        {
          if (PremiumOffers.setItemId(this.cursor))
          {
            StringBuffer message = new StringBuffer("\u0110\u00e3 m\u1edf");
            message.append(this.menuItems[this.cursor]);
            this.owner.showMessage(message.toString());
          }
          this.owner.activeDialog = null;
        }
      }
      else if (PremiumOffers.setItemId(this.cursor))
      {
        StringBuffer message = new StringBuffer("\u0110\u00e3 m\u1edf");
        message.append(this.menuItems[this.cursor]);
        this.owner.showMessage(message.toString());
      }
      // Every select branch reaches this line, so the active dialog is cleared even when a
      // purchase fails or the popup was used.
      this.owner.activeDialog = null;
      break;
    case 64:
      if (this.popupOpen == 0)
      {
        // Back from the menu detaches this menu from its owner and closes it; back from the popup
        // only returns focus to the menu.
        this.owner.upgradeMenu = null;
        this.bgImageAlt = null;
        this.owner.activeDialog = null;
        GameCanvas.closeMenu();
      }
      else
      {
        this.popupOpen -= 1;
        this.cursor = 0;
      }
      break;
    }
    // Runs after every key, including codes the switch ignores.
    GameCanvas.instance.refresh();
  }
}
