import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real NetWars MIDlet in MicroEmulator's headless mode, in this JVM, and works it as a
 * player does: keys go through the emulator's display to the current screen.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, POUND = 35, ZERO = 48;

    /** Starts the MIDlet and lets it run to the main menu, a key skipping the later splashes. */
    public static void start() {
        launch();
        waitFor(1, 30000);
        press(FIRE);
        waitFor(2);
        press(FIRE);
        waitFor(3);
    }

    /** Starts the MIDlet as the phone does. */
    public static void launch() {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "NetWars"});
            }
        });
        host.setDaemon(true);
        host.start();
    }

    public static void press(int key) {
        hold(key);
        release(key);
    }

    public static void hold(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    public static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public static void waitFor(int position) {
        waitFor(position, 20000);
    }

    public static void waitFor(int position, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (GameLoop2.gamePosition != position) {
            if (System.currentTimeMillis() > end) {
                fail("position " + GameLoop2.gamePosition + ", not " + position);
            }
            sleep(20);
        }
    }

    /** Paints the current screen as the display does, with any exception left to the test. */
    public static Image paint() {
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        SceneManager.getInstance().paintScreen(g);
        return screen;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
