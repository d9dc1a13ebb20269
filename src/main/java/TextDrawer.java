import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts. Each character of a text is one cell of the game's font, 9 px wide on a
 * 10 px line: capitals are letters, small letters stand for digits, blanks and marks. No font
 * image ships with the game, so each cell's glyph is drawn with MIDP's own Font.
 */
public final class TextDrawer {

    private static TextDrawer instance;
    /** The glyph of each small-letter cell, from "a" to "z"; "r", "w" and "t" on are blank. */
    private static final String marks = "0123456789!-.,?'\" +       ";
    private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final TextDrawer getInstance() {
        if (instance == null) {
            instance = new TextDrawer();
        }
        return instance;
    }

    /** Draws one cell at x, y in green, clipped to the cell. */
    public static final void drawChar(Graphics g, byte code, int x, int y) {
        char glyph = (char) code;
        if (code >= 'a' && code <= 'z') {
            glyph = marks.charAt(code - 'a');
        }
        g.setClip(x, y, 9, 10);
        g.setColor(0, 255, 0);
        g.setFont(font);
        g.drawChar(glyph, x + 4, y, Graphics.TOP | Graphics.HCENTER);
    }

    public static final void drawText(String s, Graphics g, int x, int y) {
        for (int i = 0; i < s.length(); i++) {
            drawChar(g, (byte) s.charAt(i), x + i * 9, y);
        }
    }

    public static final void drawAt(String s, Graphics g, int x, int y) {
        drawText(s, g, x, y);
    }

    public static final void draw(String s, Graphics g, int x, int y) {
        drawText(s, g, x, y);
    }

    public static final void drawCentered(String s, Graphics g, int y) {
        drawText(s, g, (176 - s.length() * 9) / 2, y);
    }

    public static final void draw(String s, Graphics g, int y) {
        drawCentered(s, g, y);
    }

    public static final void drawLine(String s, Graphics g, int y) {
        drawCentered(s, g, y);
    }

    public static final void drawTextBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0, 255, 0);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A small triangle, its tip at y, pointing up or down. */
    public static final void drawArrow(Graphics g, int x, int y, boolean up) {
        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        if (up) {
            g.fillTriangle(x + 5, y, x, y + 5, x + 10, y + 5);
        } else {
            g.fillTriangle(x + 5, y + 5, x, y, x + 10, y);
        }
    }

    /** The name character of a cell: a blank cell gives "w", the blank of a name. */
    public static final String letterOf(byte code) {
        if (code == 'r') {
            return "w";
        }
        return String.valueOf((char) code);
    }

    public static final String digitToLetter(int digit) {
        return GameText.digitToLetter((byte) digit);
    }
}
