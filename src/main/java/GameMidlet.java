import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the canvas, full screen, and the thread of its loop.
 */
public final class GameMidlet extends MIDlet {
    protected void startApp() {
        if (GameCanvas.instance == null) {
            new Thread(new GameCanvas()).start();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
