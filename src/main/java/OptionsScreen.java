/**
 * Lets the player choose who moves first from two centred options, blinking the selected one by
 * covering it on alternate frames. handleKey swaps the selection on up or down keys; a confirm key
 * stores the choice in player1First, drops the instance and restarts the game.
 */
public final class OptionsScreen extends Screen {
    private static OptionsScreen instance;
    public byte selected;
    public static boolean player1First;
    public boolean blink;

    public OptionsScreen() {
        instance = this;
        selected = 0;
    }

    public static final OptionsScreen getInstance() {
        return instance;
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        MainMenuCanvas.drawBackground(g);
        drawOptions(g);
        MainMenuCanvas.drawLeftSoftKey(g);
        g.setClip(0, 0, 176, 220);
        g.setColor(0, 0, 0);
        // Blinks the selected option by covering it every other frame.
        if (blink) {
            // Covers a line of len * 9 pixels centred on the 176-pixel width, with a 4-pixel
            // margin; option 0 sits at 44 + 158 / 3 = 96.
            g.fillRect((176 - GameText.firstMoveOptions[selected].length() * 9) / 2 - 4, 44 + (selected + 1) * 158 / 3 - 4, GameText.firstMoveOptions[selected].length() * 9 + 8, 17);
        }
        blink = !blink;
    }

    public final void handleKey(int key) {
        if (key == 50 || key == -1) {
            // With two options, both directions just swap 0 and 1.
            selected = (byte)((selected - 1 + 2) % 2);
        } else if (key == 56 || key == -2) {
            selected = (byte)((selected + 1 + 2) % 2);
        } else if (key == 53 || key == -5 || key == 42 || key == -6) {
            if (selected == 0) player1First = true;
            if (selected == 1) player1First = false;
            clearInstance();
            GameLoop2.restartGame();
        }
    }

    private void drawOptions(javax.microedition.lcdui.Graphics g) {
        for (byte i = 0; i < 2; i++) {
            TextDrawer.drawLine(GameText.firstMoveOptions[i], g, 44 + (i + 1) * 158 / 3);
        }
    }

    public final void clearInstance() {
        instance = null;
    }
}
