import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The rules under the jobs, in a battle against the first opponent, held at player 1's list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

    private static GameLogic logic;

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.toFirstBattle();
        logic = GameLogic.getInstance();
    }

    /** An empty field, full batteries and energy, one copy of every script each. */
    @Before
    public void emptyField() {
        Phone.waitFor(17);
        for (byte[] row : new byte[][]{Wallet.slots1, Wallet.slots2, Wallet.lives1, Wallet.lives2, Wallet.powers1, Wallet.powers2}) {
            Arrays.fill(row, (byte) -1);
        }
        Arrays.fill(Wallet.player1Scripts, (byte) 1);
        Arrays.fill(Wallet.player2Scripts, (byte) 1);
        Wallet.player1Battery = Wallet.player2Battery = 50;
        Wallet.player1Units = Wallet.player2Units = 100;
        Wallet.defence1 = Wallet.defence2 = 0;
        Wallet.needRefill1 = Wallet.needRefill2 = false;
    }

    private static byte[] resource(String name) throws Exception {
        DataInputStream in = new DataInputStream(RulesTest.class.getResourceAsStream(name));
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }

    private static void assertRecord(byte[] data, int at, byte[] scripts, byte battery, int units) {
        assertArrayEquals(Arrays.copyOfRange(data, at, at + 39), scripts);
        assertEquals(data[at + 39], battery);
        assertEquals(data[at + 40], units);
    }

    @Test
    public void a_theLoadersReadTheRecordOfEachSlot() throws Exception {
        byte[] shared = resource("/resO.txt");
        int records = 39 + 15 + 15 + 14;
        for (byte[] slots : new byte[][]{{2, 1}, {0, 2}, {1, 1}}) {
            Player2.slot1 = slots[0];
            Player2.slot2 = slots[1];
            Wallet.loadSavedGame();
            assertRecord(shared, records + 41 * slots[0], Wallet.player1Scripts, Wallet.player1Battery, Wallet.player1Units);
            assertRecord(shared, records + 41 * slots[1], Wallet.player2Scripts, Wallet.player2Battery, Wallet.player2Units);
        }
        Player2.slot1 = 2;
        Player2.slot2 = 3;
        Wallet.player1Units = 5;
        Wallet.loadNextStage();
        byte[] hero = resource("/res21.txt");
        assertRecord(hero, 41 * 3, Wallet.player1Scripts, Wallet.player1Battery, Wallet.player1Units - 5);
        assertRecord(resource("/res22.txt"), 41 * 3, Wallet.player2Scripts, Wallet.player2Battery, Wallet.player2Units);
        assertArrayEquals(Arrays.copyOfRange(shared, 0, 39), Wallet.energyCosts);
    }

    @Test
    public void b_scriptsDoWhatTheirDescriptionsSayForTheirEnergy() {
        // An army unit takes its slot with the power and life of the tables.
        logic.player1Slot = 1;
        logic.addScriptToPlayer1((byte) 5);
        assertEquals(5, Wallet.slots1[1]);
        assertEquals(18, Wallet.powers1[1]);
        assertEquals(30, Wallet.lives1[1]);
        assertEquals(100 - Wallet.energyCosts[5], Wallet.player1Units);
        assertEquals(0, Wallet.player1Scripts[5]);
        assertEquals(5, Wallet.lastPlayed);
        // EGG heals the units already there.
        Wallet.lives1[1] = 2;
        logic.player1Slot = 0;
        logic.addScriptToPlayer1((byte) 0);
        assertEquals(30, Wallet.lives1[1]);
        // Shields add up to 20, and the defence is then full.
        logic.addScriptToPlayer1((byte) 38);
        logic.addScriptToPlayer1((byte) 37);
        assertEquals(20, Wallet.defence1);
        assertTrue(logic.isBlocked((byte) 3));
        assertFalse(logic.isBlocked((byte) 0));
        // SPAM fills the enemy's program slots for three moves; BARRIER passes its next turn.
        logic.addScriptToPlayer1((byte) 16);
        assertTrue(Intro.isTypeCompleted((byte) 1));
        assertEquals(3, Wallet.lives2[5]);
        logic.addScriptToPlayer1((byte) 31);
        assertTrue(Wallet.needRefill2);
        // HOLE takes 15 from both batteries; TRASH deletes the enemy's army.
        Wallet.slots2[0] = 4;
        Wallet.lives2[0] = 21;
        logic.addScriptToPlayer1((byte) 25);
        logic.addScriptToPlayer1((byte) 23);
        assertEquals(35, Wallet.player1Battery);
        assertEquals(35, Wallet.player2Battery);
        assertEquals(-1, Wallet.slots2[0]);
        // The computer's THIEF takes one of player 1's scripts; EXCHANGE swaps the stocks.
        int mine = 0;
        for (byte count : Wallet.player1Scripts) mine += count;
        logic.addScriptToPlayer2((byte) 21);
        int after = 0;
        for (byte count : Wallet.player1Scripts) after += count;
        assertEquals(mine - 1, after);
        byte[] theirs = Wallet.player2Scripts.clone();
        logic.addScriptToPlayer1((byte) 19);
        assertArrayEquals(theirs, Wallet.player1Scripts);
        // SKIP spends nothing.
        int energy = Wallet.player1Units;
        logic.addScriptToPlayer1((byte) 100);
        assertEquals(energy, Wallet.player1Units);
    }

    private static void unit(byte[] slots, byte[] lives, byte[] powers, int slot, int script) {
        slots[slot] = (byte) script;
        lives[slot] = Wallet.getLife((byte) script);
        powers[slot] = Wallet.getPower((byte) script);
    }

    @Test
    public void c_theRoundIsFoughtLaneByLane() {
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 0, 5);   // MONSTER 18/30
        unit(Wallet.slots2, Wallet.lives2, Wallet.powers2, 0, 4);   // BUG 4/21
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 1, 12);  // FLIER 10, past the shield
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 2, 3);   // DIAMOND blocks ...
        unit(Wallet.slots2, Wallet.lives2, Wallet.powers2, 2, 9);   // ... PLASMA DOG
        Wallet.slots1[6] = 34;                                      // LASER, injury 5
        Wallet.defence2 = 10;
        logic.resetPlayer1Slot((byte) -1);
        assertEquals(26, Wallet.lives1[0]);
        assertEquals(3, Wallet.lives2[0]);
        assertEquals(40, Wallet.player2Battery);
        assertEquals(5, Wallet.defence2);
        assertEquals(50, Wallet.player1Battery);
        assertEquals(-1, Wallet.slots1[6]);
        // ELECTRO strikes the units beside too; PARASITE's kill pays 5; the dead and MIRAGE go.
        emptyField();
        for (int k = 0; k < 3; k++) unit(Wallet.slots2, Wallet.lives2, Wallet.powers2, k, 0);
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 0, 10);
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 1, 2);
        unit(Wallet.slots1, Wallet.lives1, Wallet.powers1, 2, 11);
        logic.resetPlayer2Slot((byte) -1);
        assertArrayEquals(new byte[]{-1, -1, -1}, Arrays.copyOf(Wallet.slots2, 3));
        assertArrayEquals(new byte[]{10, 2, -1}, Arrays.copyOf(Wallet.slots1, 3));
        assertEquals(105, Wallet.player1Units);
        // With the enemy gone, the lanes are open: the next round hits its battery.
        logic.resetPlayer1Slot((byte) -1);
        assertEquals(50 - 14 - 12, Wallet.player2Battery);
    }

    @Test
    public void d_theListsOfferOnlyWhatCanBePlayedAndAlwaysSkip() {
        // Player 1 with 5 energy: only the cheap scripts, then SKIP.
        Wallet.player1Units = 5;
        Intro.getInstance().refreshPlayer1(true);
        int count = Intro.getPlayer1Count();
        assertEquals(100, Intro.player1Scripts[count - 1]);
        for (int i = 0; i < count - 1; i++) {
            assertTrue(Wallet.energyCosts[Intro.player1Scripts[i]] <= 5);
        }
        // Player 2 with one script left: it, then SKIP where the count reaches it.
        Arrays.fill(Wallet.player2Scripts, (byte) 0);
        Wallet.player2Scripts[4] = 1;
        GameLoop2.lastPosition = 19;
        Intro.getInstance().refreshPlayer2(false);
        GameLoop2.lastPosition = 17;
        assertEquals(2, Intro.getPlayer2Count());
        assertEquals(4, Intro.player2Scripts[0]);
        assertEquals(100, Intro.player2Scripts[1]);
    }

    @Test
    public void e_dueAccountsPayAndTheRestCountDown() {
        BankMenu.deposits[0] = 34930;
        BankMenu.depositTerms[0] = 0;
        BankMenu.deposits[1] = 40;
        BankMenu.depositTerms[1] = 2;
        Wallet.player1Units = 10;
        BankMenu.accrueInterest();
        assertEquals(34930, BankMenu.visitEarnings);
        assertEquals(34940, Wallet.player1Units);
        assertEquals(-1, BankMenu.deposits[0]);
        assertEquals(-1, BankMenu.depositTerms[0]);
        assertEquals(1, BankMenu.depositTerms[1]);
        assertEquals(1, BankMenu.countActive());
    }

    @Test
    public void y_restartOfTheBattleSetsItUpAgain() throws Exception {
        Wallet.player2Battery = 3;
        logic.addScriptToPlayer1((byte) 18);
        assertEquals(7, GameLoop2.gamePosition);
        Phone.waitFor(17);
        assertNotSame(logic, GameLogic.getInstance());
        assertEquals(resource("/res" + Player2.slot1 + "2.txt")[41 * Player2.slot2 + 39], Wallet.player2Battery);
        assertArrayEquals(new byte[]{-1, -1, -1, -1, -1, -1, -1}, Wallet.slots2);
        logic = GameLogic.getInstance();
    }

    @Test
    public void z_checkWinDecidesByBatteryThenEnergy() {
        // A unit in the field and both batteries up: the battle goes on.
        Wallet.slots1[0] = 4;
        assertFalse(GameLoop2.checkWin());
        assertFalse(GameLoop2.heroWon | GameLoop2.enemyWon);
        // An empty battery loses; both empty, the energy decides.
        Wallet.player2Battery = 0;
        assertTrue(GameLoop2.checkWin());
        assertTrue(GameLoop2.heroWon & !GameLoop2.enemyWon);
        Wallet.player1Battery = 0;
        Wallet.player2Units = 101;
        assertTrue(GameLoop2.checkWin());
        assertTrue(!GameLoop2.heroWon & GameLoop2.enemyWon);
        // Nothing in the field, nothing affordable: the fuller battery, then the energy, or a draw.
        Wallet.slots1[0] = -1;
        Wallet.player1Battery = 7;
        Wallet.player2Battery = 7;
        Wallet.player1Units = Wallet.player2Units = 0;
        assertTrue(GameLoop2.checkWin());
        assertTrue(GameLoop2.heroWon & GameLoop2.enemyWon);
        Wallet.player2Battery = 8;
        assertTrue(GameLoop2.checkWin());
        assertTrue(!GameLoop2.heroWon & GameLoop2.enemyWon);
    }
}
