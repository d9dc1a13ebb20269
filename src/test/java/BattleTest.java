import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.toFirstBattle();
    }

    @Test
    public void a_battleAgainstTheComputerIsLostThenWon() {
        int energy = Wallet.player1Units;
        Phone.playToResult(false);
        assertTrue(GameLoop2.enemyWon);
        assertFalse(GameLoop2.heroWon);
        assertEquals(0, Wallet.player1Battery);
        assertEquals(energy, Wallet.player1Units);
        Phone.paint();
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        assertEquals(0, Player2.stage);
        Phone.toBattle();
        // The computer has nothing to play: the hero's attacks empty its battery.
        java.util.Arrays.fill(Wallet.player2Scripts, (byte) 0);
        Phone.playToResult(true);
        assertTrue(GameLoop2.heroWon);
        assertFalse(GameLoop2.enemyWon);
        assertEquals(0, Wallet.player2Battery);
        assertEquals(1, Player2.stage);
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        Phone.toBattle();
    }

    @Test
    public void b_menuAndContinueTheFieldWhileZeroIsHeldAndPause() {
        Phone.waitFor(17);
        Phone.press(Phone.STAR);
        Phone.waitFor(3);
        assertTrue(MainMenuCanvas.compactMenu);
        // The compact menu starts on CONTINUE, which returns to the script list.
        Phone.press(Phone.FIRE);
        Phone.waitFor(17);
        assertTrue(GameLogic.running);
        Phone.hold(Phone.ZERO);
        Phone.sleep(800);
        Phone.paint();
        assertTrue(GameLogic.screenActive);
        assertTrue(Phone.green(Phone.paint(), 114, 35) > 0);
        Phone.release(Phone.ZERO);
        assertTrue(Phone.until(() -> !GameLogic.screenActive));
        Phone.sleep(400);
        Phone.paint();
        assertFalse(GameLogic.screenActive);
        // The phone pausing the MIDlet pauses the battle: a shown step is held.
        Phone.select(100);
        Phone.press(Phone.FIRE);
        NetWars.getInstance().pauseApp();
        Phone.waitFor(21);
        Phone.sleep(1200);
        assertEquals(21, GameLoop2.gamePosition);
        // The phone resumes the MIDlet with startApp: the battle goes on where it stood.
        NetWars.getInstance().startApp();
        Phone.waitFor(17);
    }

    /** Every script the list offers is in stock, affordable, and of a type with room left. */
    private static void assertOffered() {
        assertEquals(100, Intro.player1Scripts[Intro.getPlayer1Count() - 1]);
        for (int i = 0; i < Intro.getPlayer1Count() - 1; i++) {
            byte script = Intro.player1Scripts[i];
            assertTrue(Wallet.player1Scripts[script] > 0);
            assertTrue(Wallet.energyCosts[script] <= Wallet.player1Units);
            assertFalse(GameLogic.getInstance().isBlocked(Wallet.scriptTypes[script]));
        }
    }

    @Test
    public void c_onlyPlayableScriptsAreOfferedSkipPassesAndASideThatCannotMovePasses() {
        // A full battery keeps the opponent in the battle for these turns.
        Wallet.player2Battery = 127;
        for (int turn = 0; turn < 4; turn++) {
            Phone.waitFor(17);
            assertOffered();
            Phone.playTurn(true);
        }
        Phone.waitFor(17);
        assertOffered();
        // SKIP plays nothing and passes the turn.
        byte turn = GameLogic.turnCount;
        Phone.playTurn(false);
        assertEquals(-1, Wallet.lastPlayed);
        assertEquals(turn + 1, GameLogic.turnCount);
        // With no energy left player 1 has only SKIP, and its turns pass by themselves: no list
        // waits for a key afterwards, so only the turns are awaited.
        Wallet.player1Units = 0;
        Phone.select(100);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> GameLogic.turnCount >= turn + 4 || GameLoop2.gamePosition == 30));
    }
}
