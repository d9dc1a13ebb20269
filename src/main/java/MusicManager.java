import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages audio playback, music selection, and persistent storage of game progress using RMS.
 */
public final class MusicManager implements PlayerListener {
    /**
     * Set by the constructor, so getInstance returns null until one MusicManager has been created.
     */
    private static MusicManager instance;
/**
 * Currently loaded media player.
 */
    private Player player = null;
    public static byte maxStage;
    private static RecordStore recordStore;

/**
 * The bank deposits, their terms and the energy saved per stage.
 */
    public static byte[][] savedTerms = new byte[14][5];
    public static int[][] savedDeposits = new int[14][5];
    public static int[] savedScores = new int[14];
/**
 * Temporary storage for settings before saving.
 */
    private static String[] settings = new String[3];
    public static String savedName;
    public static byte savedLevel;

/**
 * Constructor. Sets the instance and initializes the saved deposit and energy arrays.
 */
    public MusicManager() {
        instance = this;
        initSavedArrays();
    }

/**
 * Returns the singleton instance of the MusicManager.
 */
    public static final MusicManager getInstance() {
        return instance;
    }

// === Music Playback ===
/**
 * Plays a resource using the specified content type. Automatically manages the player lifecycle.
 */
    private final void playResource(String path, String type) {
        // Only one player is held at a time, so the old one is released before a new one is
        // created.
        stopPlayer();
        createPlayer(path, type);

        // createPlayer leaves player null on any failure, so a missing resource or unsupported
        // format means silence.
        if (player == null) return;

        startPlayer();
    }

/**
 * Starts the currently loaded media player.
 */
    private final void startPlayer() {
        try {
            player.start();
        } catch (Exception e) {
            return;
        }
    }

/**
 * Stops and deallocates the currently active player.
 */
    public final void stopPlayer() {
        if (player == null) return;

        try {
            player.stop();
        } catch (Exception e) {
        }
        // deallocate and close are outside the try, so a failure there propagates to the caller;
        // the play and stop wrappers catch it.
        player.deallocate();
        player.close();
        player = null;
    }

/**
 * Creates and prefetches a media player.
 */
    private final void createPlayer(String path, String type) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
        } catch (Exception e) {
            player = null;
            return;
        }

        try {
            // The listener is attached before realize, so END_OF_MEDIA reaches playerUpdate for
            // every track.
            player.addPlayerListener(this);
            player.realize();
        } catch (Exception e) {
            player.deallocate();
            player.close();
            player = null;
            return;
        }

        try {
            player.prefetch();
        } catch (Exception e) {
            player.deallocate();
            player.close();
            player = null;
            return;
        }
    }

/**
 * Plays win music if sound effects are enabled.
 */
    public final void playWinMusic() {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/win.mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays lose music if sound effects are enabled.
 */
    public final void playLoseMusic() {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/lose.mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays the sound of a script, chosen by its type and index.
 */
    public final void playScriptMusic(byte script) {
        if (Wallet.scriptTypes[script] == 0) {
            // The script type selects the file family and its index the variant: for example,
            // script 17 of type 1 plays S3, from 17 % 5 + 1.
            playRoundMusic((byte) ((script % 2) + 1));
        } else if (Wallet.scriptTypes[script] == 1) {
            playSelectMusic((byte) ((script % 5) + 1));
        } else if (Wallet.scriptTypes[script] == 2) {
            playFightMusic((byte) ((script % 2) + 1));
        }
    }

/**
 * Plays music for normal round screens.
 */
    private void playRoundMusic(byte variant) {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/R" + String.valueOf(variant) + ".mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays music for fight screens.
 */
    private void playFightMusic(byte variant) {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/F" + String.valueOf(variant) + ".mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays music for selection screens.
 */
    private void playSelectMusic(byte variant) {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/S" + String.valueOf(variant) + ".mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays sound effect used when a unit is killed.
 */
    public final void playKillMusic(byte variant) {
        if (MainMenuCanvas.sfxOn) {
            try {
                playResource("/kill" + String.valueOf(variant) + ".mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Plays the main menu background melody.
 */
    public final void playMelodyMusic() {
        // The menu melody is gated by musicOn, while all the other tracks are gated by sfxOn.
        if (MainMenuCanvas.musicOn) {
            try {
                playResource("/melody.mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

/**
 * Stops the currently playing music.
 */
    public final void stopMusic() {
        try {
            stopPlayer();
        } catch (Exception e) {
        }
    }

    // === Persistence ===
/**
 * Opens the RMS record store used for saving game data.
 */
    private static void openRecordStore() throws RecordStoreException {
        recordStore = RecordStore.openRecordStore("myrs", true);
    }

/**
 * Closes the RMS record store.
 */
    private static void closeRecordStore() throws Exception {
        recordStore.closeRecordStore();
        recordStore = null;
    }

/**
 * Initializes the saved arrays with default "empty" values.
 */
    private static void initSavedArrays() {
        for (byte b = 0; b < 14; b++) {
            for (byte d = 0; d < 5; d++) {
                savedTerms[b][d] = -1;
                // savedDeposits rows start at -1 as an "empty" marker, the same as savedTerms.
                savedDeposits[b][d] = -1;
            }
            savedScores[b] = 0;
        }
    }

/**
 * Saves the current game stage state into static arrays.
 */
    public static final void saveStageState() {
        for (byte b = 0; b < 5; b++) {
            // The current stage's row is overwritten, so stage must be between 0 and 13.
            savedTerms[Player2.stage][b] = BankMenu.depositTerms[b];
            savedDeposits[Player2.stage][b] = BankMenu.deposits[b];
        }
        savedScores[Player2.stage] = Wallet.player1Units;
        savedLevel = Player2.level;
        savedName = GameText.firstPlayerName;
    }

/**
 * Prepares boolean settings (sound/music) and max unlocked stage for saving.
 */
    private static void prepareSettings() {
        // Prepare settings
        if (MainMenuCanvas.sfxOn) {
            settings[0] = "1";
        } else {
            settings[0] = "0";
        }
        if (MainMenuCanvas.musicOn) {
            settings[1] = "1";
        } else {
            settings[1] = "0";
        }
        // The stored max stage is never lower than the current stage, even if maxStage itself has
        // not been updated yet.
        if (maxStage < Player2.stage) {
            settings[2] = String.valueOf(Player2.stage);
        } else {
            settings[2] = String.valueOf(maxStage);
        }
    }

/**
 * Public method to save game state to RMS.
 */
    public static final void saveGame() {
        // Each save removes all records and then adds one, so the store holds at most a single
        // record.
        deleteRecords();
        prepareSettings();
        writeRecord();
    }

/**
 * Public method to load game state from RMS.
 */
    public static final void loadGame() {
        readRecords();
    }

// === RMS Read/Write ===
/**
 * Writes all game data to the RMS record store in serialized format.
 */
    public static final void writeRecord() {
        try {
            openRecordStore();
            // Write to a buffer
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            try {
                for (int i = 0; i < settings.length; i++) {
                    dataOutputStream.writeUTF(settings[i]);
                }
                // Every stage row, 0 to 13, is written and read back.
                for (byte b = 0; b < 14; b++) {
                    for (byte d = 0; d < 5; d++) {
                        dataOutputStream.writeUTF(String.valueOf(savedTerms[b][d]));
                        dataOutputStream.writeUTF(String.valueOf(savedDeposits[b][d]));
                    }
                    dataOutputStream.writeUTF(String.valueOf(savedScores[b]));
                }
                // writeUTF would throw on a null name; that exception is caught and printed, and
                // the record is still added with only the fields written before it.
                dataOutputStream.writeUTF(GameText.firstPlayerName);
                dataOutputStream.writeUTF(String.valueOf(Player2.level));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The field order here, three settings, then 14 stages of term, deposit and score, then
            // name and level, must match readRecords exactly.
            recordStore.addRecord(outputStream.toByteArray(), 0, outputStream.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

/**
 * Reads saved game data from RMS and restores it into memory.
 */
    public static final void readRecords() {
        byte[] recData = null;
        try {
            openRecordStore();
        } catch (Exception ex) {
        }
        try {
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                // When several records exist, the last one read wins.
                while (re.hasNextElement()) {
                    recData = re.nextRecord();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recData);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    //settings[0] settings[1]
                    int sfx = Integer.valueOf(dataInputStream.readUTF()).intValue();
                    if (sfx == 1) {
                        MainMenuCanvas.sfxOn = true;
                    } else {
                        MainMenuCanvas.sfxOn = false;
                    }
                    int msc = Integer.valueOf(dataInputStream.readUTF()).intValue();
                    if (msc == 1) {
                        MainMenuCanvas.musicOn = true;
                    } else {
                        MainMenuCanvas.musicOn = false;
                    }
                    maxStage = (byte) Integer.valueOf(dataInputStream.readUTF()).intValue();
                    for (byte i = 0; i < 14; i++) {
                        for (byte t = 0; t < 5; t++) {
                            savedTerms[i][t] = (byte) Integer.valueOf(dataInputStream.readUTF()).intValue();
                            savedDeposits[i][t] = Integer.valueOf(dataInputStream.readUTF()).intValue();
                        }
                        savedScores[i] = Integer.valueOf(dataInputStream.readUTF()).intValue();
                    }
                    savedName = dataInputStream.readUTF();
                    savedLevel = (byte) Integer.valueOf(dataInputStream.readUTF()).intValue();
                }
            } else {
                // Sound and music default to on when no save exists.
                MainMenuCanvas.musicOn = true;
                MainMenuCanvas.sfxOn = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

/**
 * Deletes all saved records from RMS.
 */
    public static final void deleteRecords() {
        try {
            openRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        try {
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (re.numRecords() <= 0) return;
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                recordStore.deleteRecord(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    // === Player Event Handling ===
/**
 * Restarts menu music when the current player's media ends and the game is in the main menu.
 */
    public final void playerUpdate(Player player, String event, Object eventData) {
        // The melody loops only while the main menu, position 3, is active; other tracks just end.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            if (GameLoop2.gamePosition == 3) {
                playMelodyMusic();
            }
        }
    }
}
