import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle. Side 0 is player 1, side 1 player 2. Each side has seven slots in Wallet (slots1,
 * slots2): 0-2 army units, 3-5 running programs, 6 a weapon, -1 where free; lives1 and
 * lives2 hold the units' life (a program's turns left), powers1 and powers2 their power.
 * GameLoop2 and Intro move the turns through positions 17 to 24; this class applies the scripts,
 * fights each round out, paints the field and runs the thread that passes each shown step on.
 */
public final class GameLogic implements Runnable {

    private static GameLogic instance;
    public static Image spriteSheet;
    public static volatile byte selectedScript = -1;
    public static byte turnCount = 0;
    /** running: the battle goes on; isRunning: this run of it, until a restart ends it. */
    public static volatile boolean running = false;
    public static volatile boolean isRunning = false;
    public static volatile boolean isRestarting = false;
    public static volatile boolean paused = false;
    /** The field is shown from the script list, while 0 is held. */
    public static volatile boolean screenActive = false;
    /** Where CONTINUE returns to, and what shows while the battle restarts (the loading ring). */
    public static byte previousPosition = 17;
    public static byte restartPosition = 7;
    public volatile byte player1Slot = -1;
    public volatile byte player2Slot = -1;

    private static final byte[][] slots = {Wallet.slots1, Wallet.slots2};
    private static final byte[][] lives = {Wallet.lives1, Wallet.lives2};
    private static final byte[][] powers = {Wallet.powers1, Wallet.powers2};
    private static final Random random = new Random();
    /** Ticks of 100 ms that a step (a script applied, a round fought) stays on screen. */
    private static final byte STEPS = 5;
    private volatile byte frame = 0;
    private String message = "";
    private boolean blink = false;

    /**
     * Sets a battle up: both sides' data, the sprite sheet, Intro's images and lists. The data come
     * from the record files through Wallet, so the units and level that GameLoop passes are unused.
     */
    public GameLogic(byte units, byte level) {
        instance = this;
        turnCount = 0;
        for (byte side = 0; side < 2; side++) {
            for (byte k = 0; k < 7; k++) {
                slots[side][k] = -1;
                lives[side][k] = 0;
                powers[side][k] = 0;
            }
        }
        Wallet.defence1 = 0;
        Wallet.defence2 = 0;
        Wallet.lastPlayed = -1;
        Wallet.needRefill1 = false;
        Wallet.needRefill2 = false;
        if (MainMenuCanvas.twoPlayers) {
            Wallet.loadSavedGame();
        } else {
            Wallet.loadNextStage();
        }
        Wallet.maxCash = Wallet.player2Battery;
        try {
            spriteSheet = Image.createImage("/sp.png");
        } catch (Exception e) {
        }
        new Intro().init();
        paused = false;
        running = true;
        isRunning = true;
        isRestarting = false;
        new Thread(this).start();
    }

    public static final GameLogic getInstance() {
        return instance;
    }

    /** Passes each shown step on after STEPS ticks; stops when the battle ends or restarts. */
    public final void run() {
        while (instance == this && running) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            if (isRestarting) {
                isRestarting = false;
                GameLoop2.restartGame();
                return;
            }
            byte pos = GameLoop2.gamePosition;
            if (!paused && isRunning && pos >= 21 && pos <= 24 && ++frame >= STEPS) {
                frame = 0;
                GameLoop2.setGamePosition(nextPosition(pos));
            }
        }
    }

    /** After a script the other side moves or the round ends; after a round the first side moves. */
    private static byte nextPosition(byte pos) {
        boolean first = OptionsScreen.player1First;
        if (pos == 21) return (byte) (first ? 19 : 24);
        if (pos == 22) return (byte) (first ? 23 : 17);
        return (byte) (first ? 17 : 19);
    }

    /** CONTINUE: the battle shows again after the menu. */
    public static final void newGame() {
        MusicManager.getInstance().stopMusic();
        Intro.getInstance().loadImages();
    }

    public final void resume() {
        paused = false;
    }

    /** The list's choice is taken: the next step starts from its first tick. */
    public final void commit() {
        frame = 0;
    }

    public static final void resetState() {
        screenActive = false;
    }

    public final void clearSelection() {
        screenActive = false;
    }

    /** The battle is over: its thread stops. */
    public final void resetRound() {
        running = false;
        paused = false;
    }

    /** Whether player 1 can play no more scripts of this type: its slots are full. */
    public final boolean isBlocked(byte type) {
        byte[] own = slots[0];
        if (type == 0) return own[0] != -1 && own[1] != -1 && own[2] != -1;
        if (type == 1) return own[3] != -1 && own[4] != -1 && own[5] != -1;
        if (type == 2) return own[6] != -1;
        return Wallet.defence1 >= 20;
    }

    private static byte nextFree(byte[] own, int from, int step) {
        for (int i = 1; i <= 3; i++) {
            int k = ((from + step * i) % 3 + 3) % 3;
            if (own[k] == -1) return (byte) k;
        }
        return -1;
    }

    public final byte pickSlotPlayer1(byte from) {
        return nextFree(slots[0], from, 1);
    }

    public final byte pickSlotPlayer2(byte from) {
        return nextFree(slots[1], from, 1);
    }

    /**
     * The computer's slot, by its player type: types 2 and 3 look for a lane with no enemy unit,
     * to strike the battery; 0 and 1 face an enemy unit. Otherwise the next free slot.
     */
    public final byte pickSlotForStage(byte from, byte mode) {
        for (int k = 0; k < 3; k++) {
            if (slots[1][k] == -1 && (slots[0][k] == -1) == (mode >= 2)) return (byte) k;
        }
        return nextFree(slots[1], from, 1);
    }

    public final void addScriptToPlayer1(byte script) {
        apply(0, script, player1Slot);
    }

    public final void addScriptToPlayer2(byte script) {
        apply(1, script, player2Slot);
    }

    /** Round end after player 1 moved first. */
    public final void resetPlayer1Slot(byte slot) {
        player1Slot = slot;
        fight();
    }

    /** Round end after player 2 moved first. */
    public final void resetPlayer2Slot(byte slot) {
        player2Slot = slot;
        fight();
    }

    private static int battery(int side) {
        return side == 0 ? Wallet.player1Battery : Wallet.player2Battery;
    }

    private static void setBattery(int side, int value) {
        byte b = (byte) Math.max(0, Math.min(127, value));
        if (side == 0) Wallet.player1Battery = b;
        else Wallet.player2Battery = b;
    }

    private static int energy(int side) {
        return side == 0 ? Wallet.player1Units : Wallet.player2Units;
    }

    private static void setEnergy(int side, int value) {
        int e = Math.max(0, value);
        if (side == 0) Wallet.player1Units = e;
        else Wallet.player2Units = e;
    }

    private static int defence(int side) {
        return side == 0 ? Wallet.defence1 : Wallet.defence2;
    }

    private static void setDefence(int side, int value) {
        byte d = (byte) Math.max(0, Math.min(20, value));
        if (side == 0) Wallet.defence1 = d;
        else Wallet.defence2 = d;
    }

    private static byte[] counts(int side) {
        return side == 0 ? Wallet.player1Scripts : Wallet.player2Scripts;
    }

    /** A blow that the defence takes first; the rest empties the battery. */
    private static void strikeBase(int side, int power) {
        int taken = Math.min(defence(side), power);
        setDefence(side, defence(side) - taken);
        setBattery(side, battery(side) - (power - taken));
    }

    /** Life, and with it power, for all of a side's units. */
    private static void boost(int side, int power, int life) {
        for (int k = 0; k < 3; k++) {
            if (slots[side][k] >= 0) {
                powers[side][k] = (byte) Math.max(0, powers[side][k] + power);
                lives[side][k] = (byte) (lives[side][k] + life);
            }
        }
    }

    /** One script of the other side's, taken at random, becomes this side's. */
    private static void steal(int side) {
        byte[] theirs = counts(1 - side);
        int owned = 0;
        for (int i = 0; i < theirs.length; i++) {
            if (theirs[i] > 0) owned++;
        }
        if (owned == 0) return;
        int pick = Math.abs(random.nextInt()) % owned;
        for (int i = 0; i < theirs.length; i++) {
            if (theirs[i] > 0 && pick-- == 0) {
                theirs[i]--;
                counts(side)[i]++;
                return;
            }
        }
    }

    /** Removes a side's units whose life has run out; a MIRAGE goes at the round's end. */
    private static void removeDead(int side) {
        for (int k = 0; k < 3; k++) {
            if (slots[side][k] >= 0 && slots[side][k] != 11 && lives[side][k] <= 0) {
                slots[side][k] = -1;
                MusicManager.getInstance().playKillMusic((byte) (side + 1));
            }
        }
    }

    /** The script takes its slot and does what its description says, for its energy. */
    private void apply(int side, byte script, byte slot) {
        frame = 0;
        int enemy = 1 - side;
        if (script < 0 || script >= Wallet.energyCosts.length) {
            message = "SKIP";
            return;
        }
        message = GameText.cardNames[script];
        if (side == 0) {
            Wallet.lastPlayed = script;
        }
        // The computer's pickNextScript has already used its copy up.
        if (side == 0 || MainMenuCanvas.twoPlayers) {
            counts(side)[script]--;
        }
        setEnergy(side, energy(side) - Wallet.energyCosts[script]);
        MusicManager.getInstance().playScriptMusic(script);
        byte type = Wallet.scriptTypes[script];
        byte[] own = slots[side];
        if (type == 0) {
            if (slot < 0 || slot > 2 || own[slot] != -1) return;
            // EGG heals the units already in the field.
            if (script == 0) {
                for (int k = 0; k < 3; k++) {
                    if (own[k] >= 0) lives[side][k] = (byte) Math.max(lives[side][k], Wallet.getLife(own[k]));
                }
            }
            own[slot] = script;
            lives[side][slot] = Wallet.getLife(script);
            powers[side][slot] = Wallet.getPower(script);
            if (script == 1) steal(side);
        } else if (type == 1) {
            // A program holds a program slot for the round.
            for (int k = 3; k < 6; k++) {
                if (own[k] == -1) {
                    own[k] = script;
                    lives[side][k] = 1;
                    break;
                }
            }
            applyProgram(side, enemy, script);
        } else if (type == 2) {
            own[6] = script;
        } else {
            setDefence(side, defence(side) + (script - 35) * 5);
        }
        removeDead(enemy);
        removeDead(side);
    }

    private void applyProgram(int side, int enemy, byte script) {
        if (script == 15) {
            setDefence(0, 0);
            setDefence(1, 0);
        } else if (script == 16) {
            // Interference fills the enemy's free program slots for three moves.
            for (int k = 3; k < 6; k++) {
                if (slots[enemy][k] == -1) {
                    slots[enemy][k] = 16;
                    lives[enemy][k] = 3;
                }
            }
        } else if (script == 17) {
            setBattery(side, battery(side) + 10);
        } else if (script == 18) {
            GameLoop2.setGamePosition((byte) 26);
        } else if (script == 19) {
            for (int i = 0; i < Wallet.player1Scripts.length; i++) {
                byte t = Wallet.player1Scripts[i];
                Wallet.player1Scripts[i] = Wallet.player2Scripts[i];
                Wallet.player2Scripts[i] = t;
            }
        } else if (script == 20) {
            boost(side, 5, 5);
        } else if (script == 21) {
            steal(side);
        } else if (script == 22) {
            boost(side, 0, 3);
        } else if (script == 23) {
            for (int k = 0; k < 3; k++) lives[enemy][k] = 0;
            slots[enemy][0] = slots[enemy][1] = slots[enemy][2] = -1;
            MusicManager.getInstance().playKillMusic((byte) (enemy + 1));
        } else if (script == 24) {
            // The enemy's units move one slot on.
            byte[][] rows = {slots[enemy], lives[enemy], powers[enemy]};
            for (int r = 0; r < 3; r++) {
                byte last = rows[r][2];
                rows[r][2] = rows[r][1];
                rows[r][1] = rows[r][0];
                rows[r][0] = last;
            }
        } else if (script == 25) {
            setBattery(0, battery(0) - 15);
            setBattery(1, battery(1) - 15);
        } else if (script == 26) {
            for (int k = 3; k < 6; k++) slots[enemy][k] = -1;
        } else if (script == 27) {
            setEnergy(enemy, energy(enemy) - 5);
        } else if (script == 28) {
            boost(enemy, -1, -1);
        } else if (script == 29) {
            setDefence(enemy, 0);
        } else if (script == 30) {
            setEnergy(side, energy(side) + 10);
        } else if (script == 31) {
            // The enemy's next turn is passed on, as for a side that cannot move.
            if (enemy == 0) Wallet.needRefill1 = true;
            else Wallet.needRefill2 = true;
        } else if (script == 32) {
            boost(enemy, 0, -5);
        }
    }

    /**
     * The round's end: each unit strikes the unit facing it, or the defence and battery where the
     * lane is open; weapons fire once; programs count down.
     */
    private void fight() {
        frame = 0;
        message = "";
        for (int side = 0; side < 2; side++) {
            int enemy = 1 - side;
            for (int k = 0; k < 3; k++) {
                byte unit = slots[side][k];
                // DIAMOND blocks the unit facing it.
                if (unit < 0 || slots[enemy][k] == 3) continue;
                int power = powers[side][k];
                if (unit == 12) {
                    // FLIER strikes past the shield.
                    setBattery(enemy, battery(enemy) - power);
                } else if (slots[enemy][k] >= 0) {
                    boolean alive = lives[enemy][k] > 0;
                    lives[enemy][k] = (byte) (lives[enemy][k] - power);
                    if (unit == 10 && alive && lives[enemy][k] <= 0) setEnergy(side, energy(side) + 5);
                    // ELECTRO strikes the units beside too.
                    for (int n = k - 1; unit == 2 && n <= k + 1; n += 2) {
                        if (n >= 0 && n < 3 && slots[enemy][n] >= 0) lives[enemy][n] = (byte) (lives[enemy][n] - power);
                    }
                } else {
                    strikeBase(enemy, power);
                }
            }
            byte weapon = slots[side][6];
            if (weapon >= 0) {
                strikeBase(enemy, weapon == 33 ? 10 : weapon == 34 ? 5 : 20);
                slots[side][6] = -1;
            }
        }
        for (int side = 0; side < 2; side++) {
            for (int k = 0; k < 3; k++) {
                if (slots[side][k] == 13) lives[side][k]--;
                if (slots[side][k] == 11) slots[side][k] = -1;
            }
            for (int k = 3; k < 6; k++) {
                if (slots[side][k] >= 0 && --lives[side][k] <= 0) slots[side][k] = -1;
            }
            removeDead(side);
        }
    }

    public final void handleKey(int key) {
        if (paused) return;
        byte pos = GameLoop2.gamePosition;
        boolean fire = key == 53 || key == -5;
        if (pos == 18 || pos == 20) {
            int side = pos == 18 ? 0 : 1;
            byte slot = side == 0 ? player1Slot : player2Slot;
            if (key == 50 || key == -1 || key == 52 || key == -3) {
                slot = nextFree(slots[side], slot, -1);
            } else if (key == 56 || key == -2 || key == 54 || key == -4) {
                slot = nextFree(slots[side], slot, 1);
            } else if (fire) {
                GameLoop2.setGamePosition((byte) (pos == 18 ? 21 : 22));
                return;
            }
            if (side == 0) player1Slot = slot;
            else player2Slot = slot;
        } else if (fire) {
            // Fire passes the shown step on at the next tick.
            frame = STEPS;
        }
    }

    public final void paint(Graphics g) {
        drawCurrent(g);
        byte pos = GameLoop2.gamePosition;
        g.setClip(0, 0, 176, 220);
        g.setColor(0, 255, 0);
        if (pos == 18 || pos == 20) {
            int slot = pos == 18 ? player1Slot : player2Slot;
            blink = !blink;
            if (slot >= 0 && blink) g.drawRect(2 + slot * 58, (pos == 18 ? 112 : 12), 56, 38);
        } else if (pos == 21 || pos == 22) {
            TextDrawer.drawCentered(message, g, 90);
        } else {
            TextDrawer.drawCentered("ROUNDr" + GameText.digitsToLetters(turnCount), g, 90);
        }
    }

    /** The field: each side's units, programs, weapon, defence, battery and energy. */
    public final void drawCurrent(Graphics g) {
        SplashRenderer.clearScreen(g);
        TextDrawer.drawCentered(GameText.secondPlayerName, g, 1);
        drawSide(g, 1, 14);
        drawSide(g, 0, 114);
        TextDrawer.drawCentered(GameText.firstPlayerName, g, 178);
        MainMenuCanvas.drawSoftKeys(g);
    }

    private static void drawSide(Graphics g, int side, int y) {
        for (int k = 0; k < 7; k++) {
            byte script = slots[side][k];
            if (k < 3) {
                g.setClip(0, 0, 176, 220);
                g.setColor(0, 255, 0);
                g.drawRect(4 + k * 58, y, 52, 34);
            }
            if (script < 0) continue;
            String name = GameText.cardNames[script];
            if (k < 3) {
                TextDrawer.drawText(name.length() > 5 ? name.substring(0, 5) : name, g, 6 + k * 58, y + 2);
                TextDrawer.drawText(GameText.digitsToLetters(powers[side][k]), g, 6 + k * 58, y + 12);
                TextDrawer.drawText(GameText.digitsToLetters(Math.max(0, (int) lives[side][k])), g, 6 + k * 58, y + 22);
            } else {
                TextDrawer.drawText(name.substring(0, 3), g, 4 + (k - 3) * 30, y + 38);
            }
        }
        TextDrawer.drawText(GameText.digitsToLetters(defence(side)), g, 140, y + 38);
        TextDrawer.drawText(GameText.digitsToLetters(battery(side)), g, 4, y + 50);
        int width = Math.min(battery(side), 96);
        if (side == 0) SplashRenderer.drawLeftGradientBar(g, 34, y + 50, width, 10);
        else SplashRenderer.drawRightGradientBar(g, 34 + 96 - width, y + 50, width, 10);
        TextDrawer.drawText(GameText.digitsToLetters(energy(side)), g, 140, y + 50);
    }
}
