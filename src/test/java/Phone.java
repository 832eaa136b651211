/*
 * Starts the game once in the headless emulator and then runs every key press and every paint
 * through the phone's event thread. Each test therefore sees the game as the phone would. The
 * arrow and fire key codes are asked of the canvas after start-up, because the device maps them.
 * Each call to start puts the game back at its menu, so each test begins with start before any
 * press, open or paint. serially makes the test thread wait for each step, and a failure on the
 * event thread comes back as a failed test.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless phone and presses its keys in the phone's event
 * thread, each followed by a frame painted there, as the phone does.
 */
final class Phone {
    /**
     * The soft keys are fixed codes, unlike the arrows and fire, which the canvas is asked for in
     * start.
     */
    static final int LEFT_SOFT = -6;
    static final int BACK = -7;
    static int up;
    static int down;
    static int left;
    static int right;
    static int fire;

    static GameCanvas start() throws InterruptedException {
        if (GameCanvas.instance == null) {
            // Boots only on the first call, while no canvas exists yet; later calls reuse the
            // running game.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
            // Waits at most about 5 seconds (100 × 50 ms) for the game to create its canvas.
            for (int i = 0; i < 100 && GameCanvas.instance == null; ++i) {
                Thread.sleep(50);
            }
            GameCanvas canvas = GameCanvas.instance;
            up = canvas.getKeyCode(Canvas.UP);
            down = canvas.getKeyCode(Canvas.DOWN);
            left = canvas.getKeyCode(Canvas.LEFT);
            right = canvas.getKeyCode(Canvas.RIGHT);
            fire = canvas.getKeyCode(Canvas.FIRE);
        }
        // back at the menu, whatever a failed test left open
        GameCanvas canvas = GameCanvas.instance;
        // Clearing these every time means an earlier failed test cannot leave a shop, a menu or a
        // message open for the next one.
        canvas.shopPanel = null;
        canvas.upgradeMenu = null;
        canvas.skillId = -1;
        canvas.message = null;
        GameCanvas.active = true;
        return canvas;
    }

    static void press(int... keys) throws InterruptedException {
        for (final int key : keys) {
            serially(new Runnable() {
                public void run() {
                    GameCanvas.instance.keyPressed(key);
                }
            });
            paint();
        }
    }

    /**
     * Picks the entry of the game's menu with the arrow keys and opens it.
     */
    static void open(int entry) throws InterruptedException {
        // Steps only downward, one press at a time, until the cursor reaches the entry.
        while (GameCanvas.instance.menuCursor != entry) {
            press(down);
        }
        press(fire);
    }

    static Image paint() throws InterruptedException {
        final GameCanvas canvas = GameCanvas.instance;
        // An offscreen frame the size of the canvas, returned so a test can read its pixels.
        final Image frame = Image.createImage(canvas.width, canvas.height);
        serially(new Runnable() {
            public void run() {
                canvas.paint(frame.getGraphics());
            }
        });
        return frame;
    }

    private static void serially(final Runnable action) throws InterruptedException {
        // One-element arrays, because the anonymous Runnable can only capture final locals yet
        // must hand back its result.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable e) {
                    failure[0] = e;
                }
                // Set even after a failure, so the waiting test thread always wakes.
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            // Checked before waiting, so a step that finished before this thread got the lock is
            // not waited on.
            if (!done[0]) {
                done.wait(5000);
            }
        }
        if (!done[0]) {
            throw new AssertionError("the phone's event thread did not answer");
        }
        // Rethrows on the test thread what the event thread threw, wrapped so JUnit reports it.
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
