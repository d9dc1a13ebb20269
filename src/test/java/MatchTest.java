/*
 * Plays one two-player match from a single MIDlet start, sending keys through Phone and checking
 * the game's static fields between steps. The tests run in name order and share the running game,
 * so each one starts on the screen the one before left: names and heroes, then the versus screen
 * and the first-move draw, then round one, then the later rounds up to the match result. Each step
 * waits for a GameLoop2.gamePosition value rather than for a fixed time.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The two-player match, from one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    /**
     * The MIDlet is started once for the whole class, because every later test relies on the state
     * left by the one before.
     */
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void a_bothNamesThenBothHeroes() {
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Position 12 is player 1's name entry, and 13 is player 2's.
        Phone.waitFor(12);
        assertTrue(MainMenuCanvas.twoPlayers);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(13);
        Phone.sleep(300);
        Phone.paint();
        // # from player 2's name steps back to player 1's, and from there to the list.
        Phone.press(Phone.POUND);
        Phone.waitFor(12);
        Phone.press(Phone.POUND);
        Phone.waitFor(3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(12);
        // FIRE alone leaves player 1's name blank, which the last assertions rely on.
        Phone.press(Phone.FIRE);
        Phone.waitFor(13);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Positions 14 and 15 are player 1's and player 2's hero choices.
        Phone.waitFor(14);
        assertTrue(Phone.until(() -> "A".equals(GameText.secondPlayerName)));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(15);
        Phone.paint();
        // # from player 2's hero steps back to player 1's.
        Phone.press(Phone.POUND);
        Phone.waitFor(14);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(15);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        // Position 9 follows both hero choices, so the slot values checked next come from the last
        // choices made.
        Phone.waitFor(9);
        assertEquals(1, Player2.slot1);
        assertEquals(2, Player2.slot2);
        // Player 1's blank name became the hero's; player 2 kept "A".
        assertEquals("CADAVER", GameText.firstPlayerName);
        assertEquals("A", GameText.secondPlayerName);
    }

    @Test
    public void b_theVersusScreenThenRoundOneDrawsWhoMovesFirst() {
        // Green pixels in the band at y 195 show the versus screen has drawn there.
        assertTrue(Phone.green(Phone.paint(), 195, 20) > 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor(27);
        // The buffer holds the round message at position 27, and the checks compare its raw text.
        String message = HelpScreen.inputBuffer.toString();
        assertTrue(message.startsWith("ROUNDrby"));
        String first = OptionsScreen.player1First ? "CADAVER" : "A";
        assertTrue(message.contains("FIRSTrMOVEr" + first + "nr"));
        Phone.paint();
        Phone.press(Phone.POUND);
        // Position 17 shows player 1's list and 19 shows player 2's, so whoever moves first
        // decides which one appears.
        assertEquals(OptionsScreen.player1First ? 17 : 19, Phone.waitForAny(17, 19));
    }

    @Test
    public void c_bothSidesPlayFromTheKeysAndTheRoundEndsWhenCheckWinSays() {
        // The draw is read before play, so the last assertion can require at least one turn when
        // player 2 started.
        boolean player1First = OptionsScreen.player1First;
        // Player 1 attacks, player 2 only skips: player 1 wins the round.
        Phone.playToResult(true, false);
        assertTrue(GameLoop2.heroWon);
        assertEquals(0, Wallet.player2Battery);
        assertEquals(1, GameLoop2.heroWins);
        assertEquals(2, GameLoop2.roundCount);
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("CADAVERrWONrwNEXTrROUND"));
        assertTrue(player1First || GameLogic.turnCount > 0);
    }

    @Test
    public void d_roundWinnersMoveFirstUntilTwoWinsThenTheMatchResultAndTheFullMenu() {
        Phone.paint();
        Phone.press(Phone.POUND);
        Phone.waitFor(27);
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("ROUNDrc"));
        Phone.press(Phone.POUND);
        // Player 1 won round one, so player 1 moves first.
        assertEquals(17, Phone.waitForAny(17, 19));
        // Player 2's list leaves player 1's as it stands.
        Phone.playTurn(false);
        // Player 1's skip hands the turn to player 2.
        assertEquals(19, Phone.waitForAny(17, 19));
        assertTrue(Intro.getPlayer1Count() > 1);
        // Round 2 goes to player 2, who then moves first in round 3.
        Phone.playToResult(false, true);
        assertTrue(GameLoop2.enemyWon);
        assertEquals(1, GameLoop2.enemyWins);
        Phone.press(Phone.POUND);
        Phone.waitFor(27);
        assertTrue(HelpScreen.inputBuffer.toString().startsWith("ROUNDrdyyyFINALrROUND"));
        Phone.press(Phone.POUND);
        // Player 2 won round two, so round three opens on player 2's list.
        assertEquals(19, Phone.waitForAny(17, 19));
        Phone.playToResult(true, false);
        assertEquals(2, GameLoop2.heroWins);
        assertEquals("CADAVERrWONnrArLOSEr", HelpScreen.inputBuffer.toString());
        Phone.press(Phone.POUND);
        Phone.waitFor(3);
        // Position 3 is the main menu, which now shows in full.
        assertFalse(MainMenuCanvas.compactMenu);
    }
}
