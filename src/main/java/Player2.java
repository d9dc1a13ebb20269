/*
 * Shows a three-way choice as three frames cut from one image strip, with a framed text area below
 * that holds the intro text for the current choice. Left and right keys move the choice and call
 * layoutText again. layoutText turns the raw text into a flat string where each character is one
 * cell of an 18-column grid, so painting only has to map an index to a row and a column. Confirm
 * stores the choice in the static slot1 or slot2 that Wallet reads, fills in a default name, hides
 * the screen and moves GameLoop2 on; cancel hides the screen and steps back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player2 extends Screen {
    private Image smileImage;
    private static Player2 instance;
    private byte selectedIndex;
    private String pattern;
    /**
     * Reused between layouts and cleared at the start of every layoutText call.
     */
    private StringBuffer patternBuffer = new StringBuffer();
    /**
     * The choice confirmed at positions 10 and 14 (slot2 at 15) is kept in static fields, so
     * Wallet can pick the matching resource records after this screen is gone.
     */
    public static byte slot1 = 0;
    public static byte slot2 = 0;
    /**
     * The campaign: the opponent fought (stage, its player type and first-move mode) and the
     * furthest stage reached (level); unlike stage, opponent passes 13 once the last one is beaten.
     */
    public static byte stage;
    public static byte type;
    public static byte opponent;
    public static byte level;
    public static byte units;
    /**
     * Counts the grid cells filled so far, so patternLength % 18 is the column where the next cell
     * lands.
     */
    private int patternLength = 0;

    public Player2() {
        instance = this;
        this.selectedIndex = 0;
        // Starts on choice 0 and lays out its text at once, so pattern is already set before the
        // first paint.
        layoutText(new StringBuffer(GameText.introTexts[this.selectedIndex]));
    }

    private void layoutText(StringBuffer input) {
        this.patternBuffer.setLength(0);
        try {
            // The trailing "r" gives the last word a marker to look ahead to, so it is wrapped
            // like the others.
            String text = input.append("r").toString();
            this.patternLength = 0;
            for (short i = 0; i < text.length(); i++) {
                if (text.substring(i, i + 1).equals("r")) {
                	this.patternBuffer.append("r");
                    this.patternLength++;
                    // Looks ahead for the next "r" or "y"; j ends as the distance to it, which
                    // counts the coming word plus that marker. Example: after this "r"
                    // patternLength is 15, leaving 3 cells; if the next marker is 5 ahead, 3 < 5,
                    // so three "r" cells are added, patternLength becomes 18 and the word starts
                    // on the next row.
                    for (byte j = 1; j < text.length(); j++) {
                        if (!text.substring(i + j, i + j + 1).equals("r") && !text.substring(i + j, i + j + 1).equals("y"))
                            continue;
                        if (18 - this.patternLength % 18 < j) {
                            for (byte k = 0; k < 18 - this.patternLength % 18; k++)
                            	this.patternBuffer.append("r");
                            this.patternLength += 18 - this.patternLength % 18;
                            break;
                        }
                        break;
                    }
                    continue;
                }
                // A "y" pads to the end of the row and adds no cell of its own; at patternLength
                // 36 the remainder is 0, so it pads a full 18-cell row.
                if (text.substring(i, i + 1).equals("y")) {
                    for (byte k = 0; k < 18 - this.patternLength % 18; k++)
                    	this.patternBuffer.append("r");
                    this.patternLength += 18 - this.patternLength % 18;
                    continue;
                }
                this.patternBuffer.append(text.substring(i, i + 1));
                this.patternLength++;
            }
        } catch (Exception e) {}
        this.pattern = this.patternBuffer.toString();
    }

    private void paintContent(Graphics g) {
        g.setColor(0, 0, 0);
        // The clip keeps the black fill inside the band from y 44 to 202, leaving the background
        // that paint drew above and below.
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);
        // Only positions 10, 14 and 15 draw a heading; any other position leaves this line empty.
        if (GameLoop2.gamePosition == 10) {
            TextDrawer.drawCentered("CHOOSErArHERO", g, 46);
        } else if (GameLoop2.gamePosition == 14) {
            TextDrawer.drawCentered("PLAYERrb", g, 46);
        } else if (GameLoop2.gamePosition == 15) {
            TextDrawer.drawCentered("PLAYERrc", g, 46);
        }
        for (byte i = 0; i < 3; i++) {
            // Each 28-pixel clip sits at the centre of one third of the 176-pixel width and shows
            // one frame of the strip. For i = 1 the clip starts at x 74 and the image is drawn at
            // 88 - 42 = 46, so image columns 28 to 55, the second frame, show through. Anchor 20
            // is TOP|LEFT.
            g.setClip((2 * i + 1) * 176 / 6 - 14, 58, 28, 32);
            g.drawImage(this.smileImage, (2 * i + 1) * 176 / 6 - (2 * i + 1) * 28 / 2, 58, 20);
        }
        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        g.drawRect(2, 92, 172, 108);
        for (short i = 0; i < this.pattern.length(); i++) {
            // The hashCode of a one-character string is that character's code, so drawChar
            // receives the code. Cell i sits at column i % 18 and row i / 18; for example, i = 20
            // draws at (22, 106).
            TextDrawer.drawChar(g, (byte) this.pattern.substring(i, i + 1).hashCode(), 4 + i % 18 * 9, 96 + i / 18 * 10);
        }
    }

    public final void paint(Graphics g) {
        MainMenuCanvas.drawBackground(g);
        paintContent(g);
        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        // Drawn last, with the full clip restored, one pixel outside the 28 by 32 face clip on
        // every side, so it outlines the chosen face.
        g.drawRect((2 * this.selectedIndex + 1) * 176 / 6 - 14 - 1, 57, 30, 34);
    }

    /**
     * Returns true when every character of s is "w", and also for an empty string; onKey uses the
     * result to decide whether to replace a name with the entry from aiNames.
     */
    private boolean isPaddingOnly(String s) {
        for (byte i = 0; i < s.length(); i++) {
            if (!s.substring(i, i + 1).equals("w"))
                return false;
        }
        return true;
    }

    public final void onKey(int keyCode) {
        switch (keyCode) {
            case -3:
            case 52: {
                // Adding 3 before the modulo keeps the result non-negative, so choice 0 wraps to
                // 2.
                this.selectedIndex = (byte)((this.selectedIndex - 1 + 3) % 3);
                layoutText(new StringBuffer(GameText.introTexts[this.selectedIndex]));
                break;
            }
            case -5:
            case 42:
            case -6:
            case 53: {
            	// hide runs before the position changes, so the image is released before the next
            	// screen is set up.
            	hide();
            	if 
                (GameLoop2.gamePosition == 10) {
                    slot1 = this.selectedIndex;
                    if (isPaddingOnly(GameText.firstPlayerName)) {
                        GameText.firstPlayerName = GameText.aiNames[slot1];
                    }
                    GameLoop2.setGamePosition((byte) 9);
                } else if (GameLoop2.gamePosition == 14) {
                    slot1 = this.selectedIndex;
                    if (isPaddingOnly(GameText.firstPlayerName)) {
                        GameText.firstPlayerName = GameText.aiNames[slot1];
                    }
                    GameLoop2.setGamePosition((byte) 15);
                } else if (GameLoop2.gamePosition == 15) {
                    slot2 = this.selectedIndex;
                    if (isPaddingOnly(GameText.secondPlayerName)) {
                        GameText.secondPlayerName = GameText.aiNames[slot2];
                    }
                    GameLoop2.setGamePosition((byte) 9);
                	
                }
                break;
            }
            case -7:
            case 35: {
            	hide();
                if (GameLoop2.gamePosition == 10) {
                    GameLoop2.setGamePosition((byte) 11);
                } else if (GameLoop2.gamePosition == 14) {
                    GameLoop2.setGamePosition((byte) 13);
                } else if (GameLoop2.gamePosition == 15) {
                    GameLoop2.setGamePosition((byte) 14);
                }
                break;
            }
            case -4:
            case 54: {
                // (selectedIndex + 4) % 3 steps forward with wrap, so choice 2 becomes 0.
                this.selectedIndex = (byte)((this.selectedIndex + 1 + 3) % 3);
                layoutText(new StringBuffer(GameText.introTexts[this.selectedIndex]));
            }
        }
    }

    public final void loadImage() {
        try {
            this.smileImage = Image.createImage("/smile.png");
        } catch (Exception e) {}
    }

    public final void hide() {
        // Dropped so the memory can be reclaimed; loadImage must be called again before this
        // screen is painted.
        this.smileImage = null;
        pauseBriefly(100);
    }

    private void pauseBriefly(int ms) {
        try {
            System.gc();
            Thread.sleep(ms);
        } catch (Exception e) {}
    }

    
    /**
     * Returns the screen constructed most recently, because each constructor overwrites instance.
     */
    public static final Player2 getInstance() {
        return instance;
    }
}
