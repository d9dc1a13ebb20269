/*
 * Drives the main menu with key presses: it opens the settings at state 3, flips music and sound
 * with RIGHT and LEFT on the row chosen by UP and DOWN, and leaves through POUND and the state 6
 * prompt until the phone ends. It then restarts to check that both switches come back off.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest {

    @Test
    public void musicAndSoundAreToggledSavedOnExitAndReadAtTheNextStart() {
        Phone.start();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> MainMenuCanvas.state == 3));
        Phone.paint();
        Phone.press(Phone.RIGHT);
        assertTrue(Phone.until(() -> !MainMenuCanvas.musicOn && MainMenuCanvas.sfxOn));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        assertTrue(Phone.until(() -> !MainMenuCanvas.sfxOn));
        Phone.press(Phone.LEFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        assertTrue(Phone.until(() -> MainMenuCanvas.musicOn && MainMenuCanvas.sfxOn));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertTrue(Phone.until(() -> !MainMenuCanvas.musicOn && !MainMenuCanvas.sfxOn));
        Phone.paint();
        Phone.press(Phone.POUND);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> MainMenuCanvas.state == 6));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(Phone::ended));
        // The next start reads the settings back over the defaults.
        MainMenuCanvas.musicOn = true;
        MainMenuCanvas.sfxOn = true;
        Phone.restart();
        assertFalse(MainMenuCanvas.musicOn);
        assertFalse(MainMenuCanvas.sfxOn);
    }
}
