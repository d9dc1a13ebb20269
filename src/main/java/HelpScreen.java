/*
 * Shows a block of help text in one of two layouts chosen by readMode. The constructor reflows the
 * input into 18-cell rows in wrappedBuffer. init then loads the robot strip for read mode, or for
 * scroll mode builds two 162x180 offscreen images and renders the first page. In scroll mode each
 * up or down key moves scrollPos by one row, shifts offscreenA by 10 pixels through offscreenB,
 * and redraws only the exposed row; paint then just copies offscreenA to the screen. All state is
 * static and shared by every instance, and release drops it, so the next showing needs a new
 * HelpScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Screen {

    /**
     * Offset into the wrapped text of the first shown cell. It starts at 0 and only ever moves in
     * steps of 18, so it always sits at the start of a row.
     */
    public static volatile short scrollPos = 0;
    private static Image offscreenA;
    /**
     * Scratch copy used when shifting offscreenA, since an image cannot be drawn onto its own
     * Graphics.
     */
    private static Image offscreenB;
    /**
     * Strip of three equal-width robot frames, drawn by drawRobot.
     */
    private static Image roboImage;
    private static boolean firstPaint = true;
    /**
     * True selects the robot layout, where all remaining text is redrawn on each paint; false
     * selects the scrolling offscreen layout.
     */
    private static boolean readMode = true;
    public static StringBuffer inputBuffer = new StringBuffer();
    /**
     * Reflowed text with one character per cell and 18 cells per row; wrapText builds it and
     * drawText reads it.
     */
    public static StringBuffer wrappedBuffer;
    private static HelpScreen instance;
    private static byte nextScreen;
    /**
     * Running cell count of wrappedBuffer, used modulo 18 to find the current column.
     */
    private static int columnCount = 0;
    /**
     * Last snapshot of wrappedBuffer; handleKey also uses its length to bound downward scrolling.
     */
    private static String wrappedText = new String();
    private static byte robotFrame = 0;
    /**
     * Holds 50 or 56 after a scroll step; -100 marks that no scroll key has been recorded.
     */
    public static int lastKey = -100;

    public static final void setNextScreen(byte code) {
        nextScreen = code;
    }

    /**
     * The setProgress calls run in rising ranges through construction and init. Keep their order if
     * steps are added.
     */
    public HelpScreen(StringBuffer text, boolean readMode) {
        instance = this;
        GameLoop.setProgress(0, 10);
        wrappedBuffer = new StringBuffer();
        GameLoop.setProgress(10, 40);
        wrapText(text);
        HelpScreen.readMode = readMode;
        GameLoop.setProgress(40, 50);
    }

    public static final void loadRobotImage() {
        try {
            roboImage = Image.createImage("/robo.png");
        } catch (Exception e) {
        }
    }

    /**
     * Scroll mode needs both offscreen images before the first page is drawn into offscreenA at
     * row 0 with forceRedraw, so that page already exists when paint first copies it.
     */
    public final void init() {
        try {
            firstPaint = true;
            scrollPos = 0;
            GameLoop.setProgress(50, 60);
            GameLoop.setProgress(60, 70);
            if (readMode) {
                loadRobotImage();
                GameLoop.setProgress(70, 80);
            } else {
                try {
                    // 178 - 16 gives 162, the same width as offscreenB, so the copies line up
                    // pixel for pixel. The 180 pixels hold 18 text rows of 10 pixels each.
                    offscreenA = Image.createImage(178 - 16, 180);
                    GameLoop.setProgress(70, 90);
                    offscreenB = Image.createImage(162, 180);
                    GameLoop.setProgress(90, 100);
                } catch (Exception e) {
                }
                drawText(offscreenA.getGraphics(), scrollPos, (byte) 0, true);
            }
            GameLoop.setProgress(100, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sleepAndGc(int ms) {
        try {
            System.gc();
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    /**
     * Drops every static resource and the instance reference. wrappedBuffer becomes null, so a new
     * HelpScreen must be built before anything is drawn again.
     */
    public final void release() {
        offscreenA = null;
        offscreenB = null;
        wrappedBuffer = null;
        roboImage = null;
        instance = null;
        sleepAndGc(800);
    }

    // Lays the text out in lines of 18 cells: "y" pads to the end of the line,
    // a digit inserts that many "r" cells.
    private static void wrapText(StringBuffer text) {
        try {
            String input = text.toString();
            // The count is static, so it restarts for each text.
            columnCount = 0;
            for (short i = 0; i < input.length(); i++) {
                if (input.substring(i, i + 1).equals("r")) {
                    wrappedBuffer.append("r");
                    columnCount++;
                    // Looks ahead to the next "r" or "y". If the word that far does not fit in the
                    // rest of the 18-cell line, the line is padded first. For example, at column
                    // 16 with the next break 5 cells away, 2 pad cells are added. The end of the
                    // input ends the last word.
                    for (byte j = 1; i + j <= input.length(); j++) {
                        if (i + j == input.length() || input.substring(i + j, i + j + 1).equals("r") || input.substring(i + j, i + j + 1).equals("y")) {
                            if (18 - columnCount % 18 < j) {
                                for (byte k = 0; k < 18 - columnCount % 18; k++) {
                                    wrappedBuffer.append("r");
                                }
                                columnCount = columnCount + (18 - columnCount % 18);
                            }
                            break;
                        }

                    }
                } else if (isPaddingDigit(input.substring(i, i + 1))) {
                    // Only the digits 0 to 3 reach here. For example "2" appends two r cells and
                    // moves the column by 2, while "0" adds nothing but still consumes the digit.
                    for (byte j = 0; j < Integer.valueOf(input.substring(i, i + 1)).intValue(); j++) {
                        wrappedBuffer.append("r");
                    }

                    columnCount = columnCount + Integer.valueOf(input.substring(i, i + 1)).intValue();
                } else if (input.substring(i, i + 1).equals("y")) {
                    // Pads to the next multiple of 18. At column 20 this adds 16 cells and sets
                    // the count to 36; at an exact multiple such as 18 it adds a full blank row of
                    // 18 cells.
                    for (byte k = 0; k < 18 - columnCount % 18; k++) {
                        wrappedBuffer.append("r");
                    }

                    columnCount = columnCount + (18 - columnCount % 18);
                } else {
                    // Any other character takes exactly one cell.
                    wrappedBuffer.append(input.substring(i, i + 1));
                    columnCount++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only 0, 1, 2 and 3 count as padding digits; any other digit falls through and is copied as
     * an ordinary character.
     */
    private static boolean isPaddingDigit(String s) {
        if (s.equals("0")) {
            return true;
        }
        if (s.equals("1")) {
            return true;
        }
        if (s.equals("2")) {
            return true;
        }
        if (s.equals("3")) {
            return true;
        }
        return false;
    }

    // Draws the wrapped text from scrollPos on, 18 characters per 10-pixel line.
    private static void drawText(Graphics g, short scrollPos, byte index, boolean forceRedraw) {
        // Scroll mode clears just the target row, or with forceRedraw everything from that row
        // down. Read mode clears the band from y 44 to 202 and leaves the header and footer to
        // paint.
        if (!readMode) {
            if (forceRedraw) {
                g.setClip(0, index * 10, 176, 220);
                g.setColor(0, 0, 0);
                g.fillRect(0, index * 10, 176, 220);
            } else {
                g.setClip(0, index * 10, 176, 10);
                g.setColor(0, 0, 0);
                g.fillRect(0, index * 10, 176, 10);
            }
        } else {
            g.setColor(0, 0, 0);
            g.setClip(0, 0, 176, 220);
            g.fillRect(0, 44, 176, 158);
        }
        wrappedText = wrappedBuffer.toString();
        for (short i = scrollPos; i < wrappedText.length(); i++) {
            if (!readMode) {
                // A one-character string's hashCode equals its char value, so the cast passes the
                // character code to TextDrawer. Cell n after scrollPos lands at x = n%18*9 and y =
                // index*10 + n/18*10; for example n = 20 sits at x 18, one row down.
                TextDrawer.drawChar(g, (byte) wrappedText.substring(i, i + 1).hashCode(), (i - scrollPos) % 18 * 9, index * 10 + (i - scrollPos) / 18 * 10);
                // With offscreenA 180 pixels high, a full redraw stops once the offset passes 324,
                // about 18 rows. A single-row redraw stops after offset 19, and the clip keeps it
                // to its own row.
                if (forceRedraw & i - scrollPos > 18 * offscreenA.getHeight() / 10) {
                    return;
                }
                if (!forceRedraw & i - scrollPos > 18) {
                    return;
                }
            } else {
                // Read mode draws every remaining cell, shifted 14 pixels right; paint later
                // covers cells that fall below the band.
                TextDrawer.drawChar(g, (byte) wrappedText.substring(i, i + 1).hashCode(), (i - scrollPos) % 18 * 9 + 5 + 9, index * 10 + (i - scrollPos) / 18 * 10);
            }
        }

    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        if (readMode) {
            // The starting row index follows the robot image height. For a 45-pixel image it is
            // (15 + 5*13)/10 = 8, so text starts at y 80. The top 44 and bottom 18 pixels are then
            // blacked out over any text that ran past the band, before the robot is drawn on top.
            drawText(graphics, scrollPos, (byte) ((15 + roboImage.getHeight() / 9 * 13) / 10), true);
            graphics.setColor(0, 0, 0);
            graphics.setClip(0, 0, 176, 220);
            graphics.fillRect(0, 0, 176, 44);
            graphics.fillRect(0, 220 - 18, 176, 18);
            drawRobot(graphics);
        } else {
            // Anchor 36 is BOTTOM|LEFT, so the 162-pixel page ends at y 203 and starts at x 7.
            graphics.drawImage(offscreenA, (176 - offscreenA.getWidth()) / 2, 203, 36);
        }
        graphics.setColor(0, 255, 0);
        graphics.setClip(0, 0, 176, 220);
        if (!readMode) {
            // Anchor 40 is BOTTOM|RIGHT, which puts the label in the bottom-right corner.
            graphics.drawString("# back", 171, 219, 40);
        } else {
            graphics.drawString("# ok", 171, 219, 40);
        }
        // Read mode redraws the frame on every paint; scroll mode draws it only on the first paint
        // after init.
        if (readMode) {
            drawFrame(graphics);
        } else if (firstPaint) {
            firstPaint = false;
            drawFrame(graphics);
        }
    }

    public final void drawRobot(Graphics g) {
        // The clip is one frame square, width/3 on each side, centred near the top. Shifting the
        // image left by frame times that width exposes the wanted frame, and robotFrame then
        // cycles through 0, 1 and 2.
        g.setClip((176 - roboImage.getWidth() / 3) / 2, 20 - 2, roboImage.getWidth() / 3, roboImage.getWidth() / 3);
        g.drawImage(roboImage, (176 - roboImage.getWidth() / 3) / 2 - roboImage.getWidth() / 3 * robotFrame, 20 - 2, 20);
        robotFrame = (byte) ((robotFrame + 1) % 3);
    }

    private static void drawFrame(Graphics g) {
        if (!readMode) {
            g.setClip(0, 0, 176, 220);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 176, 220);
        }
        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        g.drawRect(5, 11 + 3, 166, 190);
        TextDrawer.drawArrow(g, 83, 11, true);
        TextDrawer.drawArrow(g, 83, 207, false);
    }

    private static void scrollUp() {
        // Moves the page down one row by copying through offscreenB, then draws the newly exposed
        // top row at scrollPos, which handleKey has already lowered.
        offscreenB.getGraphics().drawImage(offscreenA, 0, 0, 20);
        offscreenA.getGraphics().drawImage(offscreenB, 0, 10, 20);
        drawText(offscreenA.getGraphics(), scrollPos, (byte) 0, false);
    }

    private static void scrollDown() {
        offscreenB.getGraphics().drawImage(offscreenA, 0, 0, 20);
        // Moves the page up one row, then draws the exposed bottom row, index 180/10 - 1 = 17,
        // from text offset scrollPos + 17*18 = scrollPos + 306.
        offscreenA.getGraphics().drawImage(offscreenB, 0, -10, 20);
        drawText(offscreenA.getGraphics(), (short) (scrollPos + (offscreenA.getHeight() / 10 - 1) * 18), (byte) (offscreenA.getHeight() / 10 - 1), false);
    }

    /**
     * The argument is ignored; lastKey is always reset to -100.
     */
    public final void resetLastKey(int key) {
        lastKey = -100;
    }

    public final void handleKey(int keyCode) {
        if (!readMode) {
            // 50 and 56 are the codes of '2' and '8', and 35 is the code of '#'; each also accepts
            // a negative alternative code.
            if (keyCode != 50 && keyCode != -1) {
                if (keyCode != 56 && keyCode != -2) {
                    if (keyCode == 35 || keyCode == -7) {
                        // Releases first, then resumes any game logic before switching to
                        // nextScreen.
                        release();
                        if (GameLogic.getInstance() != null) {
                            GameLogic.getInstance().resume();
                        }
                        GameLoop2.setGamePosition(nextScreen);
                    }
                } else {
                    // Stops once scrollPos passes the text length minus one page of 18 rows of 18
                    // cells. For a 400-cell text the limit is 76, so scrolling goes from 72 to 90
                    // and then stops.
                    if (scrollPos > wrappedText.length() - offscreenA.getHeight() / 10 * 18) {
                        return;
                    }
                    // scrollPos moves before the shift so that scrollDown draws the row for the
                    // new position.
                    scrollPos = (short) (scrollPos + 18);
                    scrollDown();
                    lastKey = 56;
                }
            } else {
                if (scrollPos <= 0) {
                    return;
                }
                scrollPos = (short) (scrollPos - 18);
                scrollUp();
                lastKey = 50;
            }
        } else if (keyCode == 35 || keyCode == -7) {
            release();
            // In game position 4 the key goes to the bank menu instead, and nextScreen is not
            // used.
            if (GameLoop2.gamePosition == 4) {
                BankMenu.getInstance().keyPressed(keyCode);
                return;
            }
            GameLoop2.setGamePosition(nextScreen);
        }
    }

    public static final HelpScreen getInstance() {
        return instance;
    }
}
