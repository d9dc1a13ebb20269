/*
 * Launches the phone and records each new gamePosition until it reaches 3 or thirty seconds pass,
 * painting once per change. It then checks the splash order, that the scene is shown, menu state 7
 * and a green pixel in the painted menu.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void splashesPassByThemselvesThenLoadingThenTheMenu() {
        Phone.launch();
        List<Integer> seen = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 30000;
        while (GameLoop2.gamePosition != 3 && System.currentTimeMillis() < end) {
            int now = GameLoop2.gamePosition;
            // Values 0 and 34 are skipped and repeats are dropped, so a run of -2, -2, 1 records
            // -2 then 1.
            if (now != 0 && now != 34 && (seen.isEmpty() || seen.get(seen.size() - 1) != now)) {
                seen.add(now);
                Phone.paint();
            }
            Phone.sleep(10);
        }
        assertEquals(Arrays.asList(-2, 1, 2, 7), seen);
        Phone.waitFor(3);
        assertTrue(SceneManager.getInstance().isShown());
        assertEquals(7, MainMenuCanvas.state);
        // The menu is painted: NEW GAME stands in its first row.
        assertTrue(Phone.green(Phone.paint(), 61, 10) + Phone.green(Phone.paint(), 61, 10) > 0);
    }
}
