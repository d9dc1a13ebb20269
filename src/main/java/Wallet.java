/*
 * Holds the match state for two players in static fields: a 39-byte script array, a battery value
 * and a unit count per player, plus the energy cost, power and life tables. loadSavedGame and
 * loadNextStage fill these from bundled resource files, choosing records by Player2.slot1 and
 * slot2. Both loaders read in strict sequence, mostly one byte at a time into a shared buffer, so
 * the file layout must match the read order exactly. An exception is printed and stops the
 * reading, leaving the fields already read updated. getLife and getPower read the tables
 * with a bounds check.
 */
import java.io.InputStream;

public final class Wallet {
    /**
     * Each loader overwrites it with up to 14 bytes from /resO.txt; the static block sets its
     * starting contents.
     */
    public static byte[] stageTable;
    public static final byte[] scriptTypes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 3};
    /**
     * Receives the first 39 bytes of /resO.txt, which come before the power and life tables.
     */
    public static byte[] energyCosts = new byte[39];
    public static volatile int player1Units = 0;
    public static volatile int player2Units = 0;
    public static byte[] slots1 = new byte[7];
    public static byte[] slots2 = new byte[7];
    public static byte[] lives1 = new byte[7];
    public static byte[] lives2 = new byte[7];
    public static byte[] powers1 = new byte[7];
    public static byte[] powers2 = new byte[7];
    /**
     * Each player record in the resource files is these 39 bytes followed by one battery byte and
     * one units byte, 41 bytes in all.
     */
    public static byte[] player1Scripts = new byte[39];
    public static byte[] player2Scripts = new byte[39];
    public static volatile boolean loaded = false;
    public static volatile boolean saved = false;
    public static volatile byte hero1Index = -1;
    public static volatile byte hero2Index = -1;
    public static volatile byte playerIndex = -1;
    public static volatile short savedPlayer1Units = 0;
    public static volatile short savedPlayer2Units = 0;
    public static volatile byte mode1 = 0;
    public static volatile byte mode2 = 0;
    public static byte cursorX;
    public static byte cursorY;
    public static byte pageX;
    public static byte pageY;
    public static byte player1Battery = 0;
    public static byte player2Battery = 0;
    public static byte[] lives;
    public static byte[] powers;
    /** The computer's battery at the start of the battle, against which its battery is judged. */
    public static byte maxCash;
    /** Player 1's last script, which a type 3 computer answers; -1 for none. */
    public static byte lastPlayed = -1;
    public static byte index;
    /** Raised for a side that cannot move, so its turn is passed on. */
    public static boolean needRefill1;
    public static boolean needRefill2;
    /** The defence points of player 2 and of player 1; 20 is full. */
    public static byte defence2;
    public static byte defence1;

    
	public static final void loadSavedGame() {
        try {
		byte lower;
        byte higher;
        
		Class cls = NetWars.getInstance().getClass();
        byte[] buf = new byte[1];
        // lower is the lower of the two slots and higher the higher, so both records can be read
        // in one forward pass through the stream.
        if (Player2.slot1 <= Player2.slot2) {
            lower = Player2.slot1;
            higher = Player2.slot2;
        } else {
            lower = Player2.slot2;
            higher = Player2.slot1;
        }
        InputStream in;
        (in = cls.getResourceAsStream("/resO.txt")).read(energyCosts);
        for (byte i = 0; i < 15; ++i) {
            in.read(buf);
            powers[i] = buf[0];
        }

        for (byte i = 0; i < 15; ++i) {
            in.read(buf);
            lives[i] = buf[0];
        }

        in.read(stageTable);

        byte n;
        // Skips the records before the lower slot, reading them into player1Scripts, which every
        // path overwrites later.
        for (n = 0; n < lower; ++n) {
            in.read(player1Scripts);
            in.read(buf);
            in.read(buf);
        }

        // The record for the lower slot goes to whichever player chose it; when both chose the
        // same slot, this test sends it to player 1.
        if (lower == Player2.slot1) {
            in.read(player1Scripts);
            in.read(buf);
            player1Battery = buf[0];
            in.read(buf);
            player1Units = buf[0];
        } else {
            in.read(player2Scripts);
            in.read(buf);
            player2Battery = buf[0];
            in.read(buf);
            player2Units = buf[0];
        }

        // With equal slots, player 2 takes player 1's values and no more records are read.
        if (Player2.slot1 == Player2.slot2) {
            for (n = 0; n < player1Scripts.length; ++n) {
                player2Scripts[n] = player1Scripts[n];
            }

            player2Battery = player1Battery;
            player2Units = player1Units;
        } else {
            // Example: slot1 = 2 and slot2 = 0 give lower = 0 and higher = 2. The record read above
            // went to player 2; now higher - lower - 1 = 1 record is skipped and the next one is
            // read for player 1.
            int k;

            if (lower == Player2.slot1) {
                for (k = 0; k < higher - lower - 1; ++k) {
                    in.read(player2Scripts);
                    in.read(buf);
                    in.read(buf);
                }

                in.read(player2Scripts);
                in.read(buf);
                player2Battery = buf[0];
                in.read(buf);
                player2Units = buf[0];
            } else {
                for (k = 0; k < higher - lower - 1; ++k) {
                    in.read(player1Scripts);
                    in.read(buf);
                    in.read(buf);
                }

                in.read(player1Scripts);
                in.read(buf);
                player1Battery = buf[0];
                in.read(buf);
                player1Units = buf[0];
            }
        }

        System.out.println("player1Batary = " + player1Battery);
        System.out.println("player2Batary = " + player2Battery);
        System.out.println("player1Units = " + player1Units);
        System.out.println("player2Units = " + player2Units);

        for (n = 0; n < player1Scripts.length; ++n) {
            System.out.println("player1ScriptsCount[i] = " + player1Scripts[n]);
        }

        for (n = 0; n < player1Scripts.length; ++n) {
            System.out.println("player2ScriptsCount[i] = " + player2Scripts[n]);
        }

        in.close();
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Reads one record per player from files named after slot1, then reloads the header tables;
	 * here slot2 sets how many 41-byte records are skipped. Example: slot1 = 2 and slot2 = 1 open
	 * /res21.txt, skip one record and read the second, then do the same in /res22.txt.
	 */
	public static final void loadNextStage() {
        try {
            byte[] buf = new byte[1];
            Class cls;
            InputStream in = (cls = NetWars.getInstance().getClass()).getResourceAsStream(new StringBuffer().append("/res").append(String.valueOf(Player2.slot1)).append("1.txt").toString());

            int k;
            for (k = 0; k < Player2.slot2; ++k) {
                in.read(player1Scripts);
                in.read(buf);
                in.read(buf);
            }

            in.read(player1Scripts);
            in.read(buf);
            player1Battery = buf[0];
            in.read(buf);
            // Player 1's units are added to the current total, while player 2's units below are
            // replaced.
            player1Units += buf[0];
            in.close();
            in = cls.getResourceAsStream(new StringBuffer().append("/res").append(String.valueOf(Player2.slot1)).append("2.txt").toString());

            for (k = 0; k < Player2.slot2; ++k) {
                in.read(player2Scripts);
                in.read(buf);
                in.read(buf);
            }

            in.read(player2Scripts);
            in.read(buf);
            player2Battery = buf[0];
            in.read(buf);
            player2Units = buf[0];
            in.close();
            (in = cls.getResourceAsStream("/resO.txt")).read(energyCosts);

            byte i;
            for (i = 0; i < 15; ++i) {
                in.read(buf);
                powers[i] = buf[0];
            }

            for (i = 0; i < 15; ++i) {
                in.read(buf);
                lives[i] = buf[0];
            }

            in.read(stageTable);
            in.close();
            System.out.println("player1Batary = " + player1Battery);
            System.out.println("player2Batary = " + player2Battery);
            System.out.println("player1Units = " + player1Units);
            System.out.println("player2Units = " + player2Units);

            byte n;
            for (n = 0; n < player1Scripts.length; ++n) {
                System.out.println("player1ScriptsCount[i] = " + player1Scripts[n]);
            }

            for (n = 0; n < player1Scripts.length; ++n) {
                System.out.println("player2ScriptsCount[i] = " + player2Scripts[n]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a negative or too-large index; for example, index 40 is past the 30 entries
     * and gives 0. Both sides of & are evaluated, which here only reads the length.
     */
    public static final byte getLife(byte index) {
        byte life = 0;
        if ((index >= 0) & (index < lives.length)) {
            life = lives[index];
        }

        return life;
    }

    /**
     * Follows the same rule as getLife over the 31-entry powers table.
     */
    public static final byte getPower(byte index) {
        byte power = 0;
        if ((index >= 0) & (index < powers.length)) {
            power = powers[index];
        }

        return power;
    }

    static {
        // These defaults stay in force until a loader overwrites them; lives and powers are
        // longer than the 15 entries the loaders replace.
        stageTable = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
        lives = new byte[]{3, 20, 19, 35, 21, 30, 21, 20, 20, 20, 20, 0, 25, 19, 20, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        powers = new byte[]{3, 5, 12, 0, 4, 18, 9, 7, 4, 11, 14, 13, 10, 4, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
    
}
