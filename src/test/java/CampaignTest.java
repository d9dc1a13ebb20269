import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The one-player campaign around the battle, from one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void a_theHerosNameThenTheHero() {
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(11);
        // The position is set before the screen builds its images.
        Phone.sleep(300);
        Phone.paint();
        // Down from the blank cell gives A, then B; up goes back to A.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.sleep(600);
        // A held key goes on changing the letter.
        Phone.hold(Phone.DOWN);
        Phone.sleep(700);
        Phone.release(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(10);
        assertTrue(Phone.until(() -> GameText.firstPlayerName.length() == 2));
        assertEquals('A', GameText.firstPlayerName.charAt(0));
        assertTrue(GameText.firstPlayerName.charAt(1) > 'B');
        Phone.paint();
        // # steps back to the name, and from there to the player list.
        Phone.press(Phone.POUND);
        Phone.waitFor(11);
        Phone.press(Phone.POUND);
        Phone.waitFor(3);
        assertTrue(Phone.until(() -> MainMenuCanvas.state == 1));
        // A name left blank becomes the chosen hero's.
        Phone.press(Phone.FIRE);
        Phone.waitFor(11);
        Phone.press(Phone.FIRE);
        Phone.waitFor(10);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(9);
        assertEquals(1, Player2.slot1);
        assertEquals("CADAVER", GameText.firstPlayerName);
    }

    @Test
    public void b_aWinUnlocksTheNextOpponentAndProgressIsSaved() {
        Phone.pickOpponent(0);
        Phone.paint();
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        // The first opponent takes the defence: the hero moves first.
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("TITUSrTAKESrTHErDEFENSE"));
        Phone.press(Phone.POUND);
        Phone.waitFor(17);
        assertTrue(OptionsScreen.player1First);
        emptyOpponent();
        Phone.playToResult(true);
        assertTrue(GameLoop2.heroWon);
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("CADAVERrWON"));
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        assertEquals(1, Player2.stage);
        assertEquals(1, MusicManager.maxStage);
        assertEquals(1, MusicManager.savedLevel);
        assertEquals(Wallet.player1Units, MusicManager.savedScores[1]);
    }

    @Test
    public void c_afterARestartLoadBringsTheProgressBack() {
        int energy = Wallet.player1Units;
        Phone.pickOpponent(1);
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        Phone.press(Phone.POUND);
        Phone.waitFor(17);
        MusicManager.savedDeposits[13][0] = 200;
        Phone.press(Phone.STAR);
        Phone.waitFor(3);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(Phone::ended));
        GameText.firstPlayerName = "r";
        Player2.level = 0;
        Wallet.player1Units = 0;
        MusicManager.maxStage = 0;
        Phone.restart();
        // The last stage's row comes back too, an account above 127 whole.
        assertEquals(200, MusicManager.savedDeposits[13][0]);
        // LOAD is shown below NEW GAME; it opens the opponents up to the furthest stage.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(16);
        assertEquals("CADAVER", GameText.firstPlayerName);
        assertEquals(1, Player2.level);
        assertEquals(1, BattleScreen.getInstance().maxCursor);
        Phone.press(Phone.ZERO);
        assertTrue(Phone.until(() -> BattleScreen.battleShowing));
        Phone.press(Phone.UP);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertTrue(Phone.until(() -> BattleScreen.getInstance().cursor == 0));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> !BattleScreen.battleShowing));
        // The picked stage brings back its saved energy.
        assertEquals(1, Player2.stage);
        assertEquals(energy, Wallet.player1Units);
        Phone.paint();
        // After LOAD's battle the next opponent adds no saved energy again.
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        Phone.press(Phone.POUND);
        Phone.waitFor(17);
        emptyOpponent();
        Phone.playToResult(true);
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        int won = Wallet.player1Units;
        Phone.pickOpponent(2);
        assertEquals(won, Wallet.player1Units);
    }

    @Test
    public void d_theBankBetweenBattles() {
        Wallet.player1Units = 100;
        Phone.press(Phone.POUND);
        Phone.waitFor(4);
        Phone.paint();
        // OPEN AN ACCOUNT: 20 energy for two battles at 5 gives 50.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT, 2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.sleep(200);
        Phone.paint();
        Phone.press(Phone.STAR);
        assertTrue(Phone.until(() -> BankMenu.deposits[0] == 50));
        assertEquals(1, BankMenu.depositTerms[0]);
        assertEquals(80, Wallet.player1Units);
        // Four more of 10 for one battle at 3 (the form keeps its field and term), then the limit.
        for (int account = 1; account < 5; account++) {
            Phone.press(Phone.FIRE);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.LEFT, account == 1 ? 1 : 0);
            Phone.press(Phone.STAR);
            final int opened = account;
            assertTrue(Phone.until(() -> BankMenu.deposits[opened] == 15));
        }
        assertEquals(40, Wallet.player1Units);
        Phone.press(Phone.FIRE);
        Phone.sleep(300);
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("LIMITrOFrArNUMBER"));
        Phone.paint();
        Phone.press(Phone.POUND);
        assertTrue(Phone.until(() -> BankMenu.menuActive));
        // REVIEW THE ACCOUNTS lists them in the scrolling screen, HELP too; # comes back.
        Phone.press(Phone.DOWN);
        Phone.openText();
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("ACCOUNTrb"));
        assertTrue(HelpScreen.inputBuffer.toString().contains("TAKErfar"));
        Phone.paint();
        Phone.press(Phone.POUND);
        Phone.waitFor(4);
        Phone.press(Phone.DOWN, 2);
        Phone.openText();
        Phone.press(Phone.POUND);
        Phone.waitFor(4);
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        // After a battle the running terms count down, and the due accounts pay.
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        Phone.press(Phone.POUND);
        Phone.playToResult(true);
        assertEquals(60, BankMenu.visitEarnings);
        assertEquals(0, BankMenu.depositTerms[0]);
        assertEquals(-1, BankMenu.deposits[1]);
        assertTrue(HelpScreen.inputBuffer.toString().contains("RECEIVEDrga"));
        // 4990 for four battles at 14 gives 34930, kept whole.
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        Wallet.player1Units = 5000;
        Phone.press(Phone.ZERO);
        Phone.press(Phone.POUND);
        Phone.waitFor(4);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.STAR);
        assertTrue(Phone.until(() -> BankMenu.deposits[1] == 34930));
    }

    @Test
    public void e_aLossBringsTheSameOpponentBack() {
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        byte stage = Player2.stage;
        Phone.toBattle();
        Wallet.player1Battery = 0;
        Phone.playToResult(false);
        assertTrue(GameLoop2.enemyWon);
        Phone.press(Phone.POUND);
        Phone.waitFor(9);
        assertEquals(stage, Player2.stage);
        assertEquals(stage, BattleScreen.getInstance().cursor);
    }

    /** An empty battery and nothing to play: the win check at the next turn finds the hero's win. */
    private static void emptyOpponent() {
        Wallet.player2Battery = 0;
        java.util.Arrays.fill(Wallet.player2Scripts, (byte) 0);
    }

    /** From the battle, to the menu; with progress up to the stage, LOAD, that opponent, to its first-move choice. */
    private static void loadAndFight(int stage) {
        Phone.press(Phone.STAR);
        Phone.waitFor(3);
        MusicManager.maxStage = (byte) stage;
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor(16);
        Phone.press(Phone.ZERO);
        assertTrue(Phone.until(() -> BattleScreen.battleShowing));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> !BattleScreen.battleShowing));
        assertEquals(stage, Player2.stage);
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        Phone.press(Phone.POUND);
        Phone.waitFor(31);
    }

    @Test
    public void f_aChoiceOfTheFirstMoveOpensTheOptions() {
        Phone.toBattle();
        loadAndFight(6);
        Phone.paint();
        // THE DEFENSE: the opponent moves first.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(17);
        assertFalse(OptionsScreen.player1First);
        assertTrue(GameLogic.turnCount >= 1);
        assertEquals(2, Wallet.stageTable[Player2.type]);
    }

    @Test
    public void g_theLastOpponentEndsTheCampaignInTheFullMenu() {
        loadAndFight(13);
        Phone.press(Phone.FIRE);
        Phone.waitFor(17);
        emptyOpponent();
        Phone.playToResult(true);
        assertTrue(GameLoop2.heroWon);
        assertEquals(14, Player2.opponent);
        Phone.press(Phone.POUND);
        Phone.waitFor(3);
        assertFalse(MainMenuCanvas.compactMenu);
    }
}
