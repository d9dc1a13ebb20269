import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real NetWars MIDlet in MicroEmulator's headless mode, in this JVM, and works it as a
 * player does: keys go through the emulator's display to the current screen.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, STAR = 42, POUND = 35, ZERO = 48;

    /** Starts the MIDlet and lets it run to the main menu, a key skipping the later splashes. */
    public static void start() {
        launch();
        waitFor(1, 30000);
        press(FIRE);
        waitFor(2);
        // The first splash's loop still loads the second's image once it sees the key.
        sleep(400);
        press(FIRE);
        waitFor(3);
    }

    /** Starts the ended MIDlet again in the same emulator, as the phone's menu does, to the menu. */
    public static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        until(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return GameLoop2.gamePosition == 1;
            }
        });
        press(FIRE);
        waitFor(2);
        sleep(400);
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

    /** Presses and releases the key, and waits until the display has handled both, as its events run in order. */
    public static void press(int key) {
        hold(key);
        release(key);
        java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(handled::countDown);
        try {
            handled.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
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

    /** Waits until the game stands at one of the positions, and returns it. */
    public static int waitForAny(int... positions) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            int now = GameLoop2.gamePosition;
            for (int p : positions) {
                if (now == p) return p;
            }
            sleep(20);
        }
        fail("position " + GameLoop2.gamePosition);
        return -1;
    }

    /** From the main menu: a new one-player game, default name and hero, the first opponent. */
    public static void toFirstBattle() {
        press(FIRE);
        press(FIRE);
        waitFor(11);
        press(FIRE);
        waitFor(10);
        press(FIRE);
        waitFor(9);
        toBattle();
    }

    /** From the opponent screen: the current opponent, BATTLE, and past the first-move message. */
    public static void toBattle() {
        press(ZERO);
        press(FIRE);
        waitFor(27);
        press(POUND);
        waitForAny(17, 19);
    }

    /** On the opponent screen: lets the strip scroll back, then picks the opponent and fires. */
    public static void pickOpponent(int opponent) {
        for (int i = 0; i < 400 && !BattleScreen.battleShowing; i++) {
            paint();
        }
        while (BattleScreen.getInstance().cursor != opponent) {
            press(BattleScreen.getInstance().cursor < opponent ? UP : DOWN);
        }
        press(FIRE);
        until(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !BattleScreen.battleShowing;
            }
        });
    }

    /** Moves player 1's list cursor onto the script, if the list holds it. */
    public static boolean select(int script) {
        for (int i = 0; i < 8 && GameLogic.selectedScript != script; i++) {
            press(DOWN);
        }
        return GameLogic.selectedScript == script;
    }

    /** The turn of the side whose list shows: with attack an army unit, weapon or harmless program, else SKIP. */
    public static void playTurn(boolean attack) {
        int side = waitForAny(17, 19, 30);
        if (side == 30) return;
        byte[] list = side == 17 ? Intro.player1Scripts : Intro.player2Scripts;
        int pick = 100;
        for (int i = 0; attack && i < list.length; i++) {
            int s = list[i];
            if (s >= 0 && s < 39 && s != 18 && s != 19 && s != 25 && s != 16 && (pick == 100 || Wallet.scriptTypes[s] < Wallet.scriptTypes[pick])) {
                pick = s;
            }
        }
        select(pick);
        press(FIRE);
        long end = System.currentTimeMillis() + 5000;
        while (GameLoop2.gamePosition == side && System.currentTimeMillis() < end) {
            sleep(20);
        }
        if (GameLoop2.gamePosition == side + 1) {
            press(FIRE);
        }
        waitForAny(17, 19, 30);
    }

    /** Plays both sides' turns until the result shows, the side at 17 attacking or not, the side at 19 the other way. */
    public static void playToResult(boolean attack, boolean secondAttacks) {
        for (int turn = 0; turn < 80 && GameLoop2.gamePosition != 30; turn++) {
            playTurn(waitForAny(17, 19, 30) == 17 ? attack : secondAttacks);
        }
        waitFor(30);
    }

    /** Plays player 1's turns until the result shows. */
    public static void playToResult(boolean attack) {
        playToResult(attack, false);
    }

    /** Fires a choice that opens a scrolling text: 6 stands once before the text is built at 7, so this waits for the new screen at 6. */
    public static void openText() {
        final HelpScreen before = HelpScreen.getInstance();
        press(FIRE);
        if (!until(() -> HelpScreen.getInstance() != before && GameLoop2.gamePosition == 6)) {
            fail("position " + GameLoop2.gamePosition + ", no new text");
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

    /** Whether the MIDlet has ended: the emulator no longer runs it. */
    public static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != NetWars.getInstance();
    }

    /** Waits up to fifteen seconds for the condition, and returns it. */
    public static boolean until(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                sleep(20);
            }
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** How many green pixels (the font's and the frames' colour) a band of the screen holds. */
    public static int green(Image screen, int y, int height) {
        int[] pixels = new int[176 * height];
        screen.getRGB(pixels, 0, 176, 0, y, 176, height);
        int count = 0;
        for (int p : pixels) {
            if ((p >> 8 & 0xff) > 0x40 && (p >> 16 & 0xff) < 0x20) count++;
        }
        return count;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
