import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The main menu and the screens it opens, from one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /** Fires the item the highlight stands on, and returns the menu state it opened. */
    private static int open() {
        Phone.press(Phone.FIRE);
        Phone.sleep(600);
        return MainMenuCanvas.state;
    }

    private static void back() {
        Phone.press(Phone.POUND);
        assertTrue(Phone.until(() -> MainMenuCanvas.state == 7));
    }

    @Test
    public void a_upAndDownMoveTheBlinkingHighlightOverTheItemsShown() {
        // Rows 26 px apart from y 61: NEW GAME, SETTINGS, HELP, ABOUT US, EXIT; no LOAD yet.
        Phone.press(Phone.DOWN);
        Phone.sleep(300);
        Image one = Phone.paint();
        Image two = Phone.paint();
        assertTrue(Phone.green(one, 84, 14) == 0 ^ Phone.green(two, 84, 14) == 0);
        assertTrue(Phone.green(one, 61, 10) > 0 && Phone.green(two, 61, 10) > 0);
        assertEquals(3, open());
        back();
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(6, open());
        back();
        // Down from EXIT comes round to NEW GAME, not to the CONTINUE that is not shown.
        Phone.press(Phone.DOWN);
        assertEquals(1, open());
        back();
        // Once a stage is unlocked LOAD is shown below NEW GAME.
        MusicManager.maxStage = 1;
        new MainMenuCanvas().start();
        Phone.press(Phone.DOWN);
        assertEquals(2, open());
        Phone.waitFor(16);
        MusicManager.maxStage = 0;
        GameLoop2.setGamePosition((byte) 3);
        // The compact menu starts on CONTINUE.
        MainMenuCanvas.compactMenu = true;
        new MainMenuCanvas().start();
        Phone.press(Phone.UP);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(1, open());
        back();
        MainMenuCanvas.compactMenu = false;
        new MainMenuCanvas().start();
    }

    @Test
    public void b_helpScrollsTheRulesLineByLine() {
        Phone.press(Phone.DOWN, 2);
        Phone.openText();
        Phone.paint();
        Phone.press(Phone.DOWN);
        assertTrue(Phone.until(() -> HelpScreen.scrollPos == 18));
        // A held key repeats every 500 ms until it is released.
        Phone.hold(Phone.DOWN);
        Phone.sleep(1300);
        Phone.release(Phone.DOWN);
        Phone.sleep(300);
        short held = HelpScreen.scrollPos;
        assertTrue(held >= 54);
        Phone.sleep(700);
        assertEquals(held, HelpScreen.scrollPos);
        Phone.press(Phone.UP);
        assertTrue(Phone.until(() -> HelpScreen.scrollPos == held - 18));
        Phone.paint();
        Phone.press(Phone.POUND);
        Phone.waitFor(3);
    }

    @Test
    public void c_aboutUsShowsTheVersionAndCredits() {
        Phone.press(Phone.DOWN, 3);
        assertEquals(5, open());
        assertTrue(Phone.green(Phone.paint(), 66, 60) > 0);
        back();
    }

    @Test
    public void d_exitAsksThenSavesAndEnds() throws Exception {
        Phone.press(Phone.DOWN);
        assertEquals(6, open());
        back();
        assertEquals(6, open());
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(Phone::ended));
        RecordStore saved = RecordStore.openRecordStore("myrs", false);
        assertEquals(1, saved.getNumRecords());
        saved.closeRecordStore();
    }
}
