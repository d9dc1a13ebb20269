/**
 * Runs a worker thread, started by the constructor, that loops forever, yielding each pass, and
 * acts only while GameLoop2.gamePosition is 7, choosing its work by GameLoop2.lastPosition. After
 * 6, it builds a HelpScreen from HelpScreen.inputBuffer and returns to 6. After 25, it constructs
 * GameLogic from Player2's units and level and then Intro, updating the progress pair that other
 * code reads through the getters, then moves to 17 or 19 depending on OptionsScreen.player1First.
 * After 34, it moves to 3. Exceptions are swallowed, so a failed step leaves the loop running.
 */
public final class GameLoop implements Runnable {

    public Thread thread = new Thread(this);
    private static byte progress;
    private static byte progressTarget;

    public static final void setProgress(int current, int target) {
        progress = (byte)current;
        progressTarget = (byte)target;
    }

    public static final byte getProgress() {
        return progress;
    }

    public static final byte getProgressTarget() {
        return progressTarget;
    }

    public GameLoop() {
        this.thread.start();
    }

    public final void run() {
        while(true) {
            Thread.yield();
            if (GameLoop2.gamePosition == 7) {
                if(GameLoop2.lastPosition == 6) {
                    try {
                        new HelpScreen(HelpScreen.inputBuffer, false).init();
                    } catch (Exception e) {
                        ;
                    }

                    GameLoop2.setGamePosition((byte)6);
                } else if(GameLoop2.lastPosition == 25) {
                    try {
                        // The progress pairs bracket each loading step, so a reader sees 0/0, then
                        // 0/10, then 10/20 as work finishes.
                        setProgress(0, 0);
                        new GameLogic(Player2.units, Player2.level);
                        setProgress(0, 10);
                        new Intro();
                        setProgress(10, 20);
                        if (OptionsScreen.player1First) {
                            GameLoop2.setGamePosition((byte)17);
                            continue;
                        }
                        GameLoop2.setGamePosition((byte)19);
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                } else if(GameLoop2.lastPosition == 34) {
                    try {
                        GameLoop2.setGamePosition( (byte) 3);
                    } catch (Exception e) {
                        ;
                    }
                }
            }
        }
    }
}
