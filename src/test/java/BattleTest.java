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
        short energy = Wallet.player1Units;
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
        Phone.playToResult(true);
        assertTrue(GameLoop2.heroWon);
        assertFalse(GameLoop2.enemyWon);
        assertEquals(0, Wallet.player2Battery);
        assertEquals(1, Player2.stage);
    }
}
