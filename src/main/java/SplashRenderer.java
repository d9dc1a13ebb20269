/*
 * Draws a splash sequence on a 176x220 screen: falling binary-digit rain, centred splash images
 * loaded from resources, a rotating arc loading indicator with a progress bar, and red wedge bars.
 * All state is static and shared. initColumns seeds the per-column head and speed arrays, and
 * drawRain then advances them one quarter of the columns per call. The load methods replace the
 * single splashImage, which both draw-image methods centre, so one of them must succeed first.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rendering utilities for falling code animation on the splash screen.
 * Includes falling digits in columns, image loading, and UI effects.
 */
public final class SplashRenderer {

    /**
     * Row index of each column's leading digit, with rows 9 pixels apart; it runs from 4 to 18 and
     * then wraps back to 4.
     */
    private static byte[] columnHead = new byte[30];
    /**
     * Per-column speed from 1 to 30; a higher value makes the head more likely to advance on each
     * update.
     */
    private static byte[] columnRate = new byte[30];
    private static Random rng = new Random();
    private static Image splashImage;
    private static byte columnPhase = 0;


    /**
     * Draws a single column of falling code digits with fade trail effect.
     *
     * @param g       the graphics context
     * @param column  column index (0-29)
     */
    private static void drawColumn(Graphics g, byte column) {
        g.setClip(column * 6, 44, 6, 158);
        g.setColor(0, 0, 0);
        g.fillRect(column * 6, 44, 6, 158);

        // The trail runs from the head row down to half of it, so a head at 10 draws rows 10 down
        // to 5.
        for (byte i=columnHead[column]; i>=(byte)(columnHead[column]/2); i--)
        {
            // Green fades down the trail: with head 10, row 10 gets 100-(15-10)*100/25 = 80 and
            // row 5 gets 60.
            g.setColor(0, 100-(3*columnHead[column]/2-i)*100/25, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
            g.drawString(String.valueOf(Math.abs(rng.nextInt())%2), column*6, i*9, Graphics.TOP|Graphics.LEFT);
        }

        // A random value in 0..29 is compared to the rate, so rate 30 always advances and rate 1
        // advances on 2 of 30 updates.
        if (Math.abs(rng.nextInt())%columnRate.length<=columnRate[column])
            columnHead[column]++;

        // Past row 18 the column restarts at row 4 with a fresh random rate.
        if (columnHead[column]>18) {
            columnHead[column]=4;
            columnRate[column]=(byte)(1+Math.abs(rng.nextInt())%columnRate.length);
        }
    }

    /**
     * Draws the falling rain animation - all 30 columns.
     * Each frame only a quarter of the columns is updated.
     *
     * @param g the graphics context
     */
    public static final void drawRain(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 44, 176, 158);

        g.setColor(0, 255, 0);
        g.setClip(0, 44, 176, 158);

        // columnPhase cycles 0..3, and only columns with i%4 equal to it are redrawn. Each column
        // therefore updates every fourth frame.
        columnPhase = (byte)((columnPhase+1)%4);

        for (byte i=0; i<columnHead.length; i++) {
            if (columnPhase%4==i%4) {
                drawColumn(g, i);
            }
        }
    }

    /**
     * Every head starts at row 4 and every rate is random in 1..30.
     */
    public static final void initColumns() {
        try {
            for (byte i=0; i<columnHead.length; i++)
                columnHead[i]=4;
            for (byte i=0; i<columnRate.length; i++)
                columnRate[i]=(byte)(1+Math.abs(rng.nextInt())%columnRate.length);
        } catch (Exception e) {}
    }

    public static final void loadLogo() {
        clearImage();
        pause(200);
        try { splashImage = Image.createImage("/l.png"); } catch (Exception e) {}
    }

    public static final void loadFirstSplashImage() {
        try {
            splashImage = Image.createImage("/pfl.png");
        } catch (Exception e) {
            // A missing resource switches the game position to 1 instead of leaving an image to
            // draw.
            GameLoop2.setGamePosition((byte)1);
        }
    }

    public static final void drawImageOnWhite(Graphics g) {
        g.setColor(255, 255, 255);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 0, 176, 220);
        // The image is centred: a 120-wide image lands at x=(176-120)/2=28.
        g.drawImage(splashImage, (176-splashImage.getWidth())/2, (220-splashImage.getHeight())/2, Graphics.TOP|Graphics.LEFT);
    }

    public static final void loadIntroImage() {
        clearImage();
        pause(200);
        try { splashImage = Image.createImage("/i.png"); } catch (Exception e) {}
    }

    public static final void drawImageOnBlack(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(splashImage, (176-splashImage.getWidth())/2, (220-splashImage.getHeight())/2, Graphics.TOP|Graphics.LEFT);
    }

    public static final void clearImage() {
        splashImage = null;
        pause(200);
    }

    /**
     * Requests garbage collection and then sleeps, giving a dropped image time to be freed before
     * the next one loads.
     */
    private static void pause(int ms) { System.gc(); try { Thread.sleep(ms); } catch (Exception e) {} }

    /**
     * Rotation offset of the loading ring, in 10-degree steps from 0 to 35.
     */
    private static byte loadingAngle = 0;

    public static final void drawLoading(Graphics g, int size, int y, byte progress) {
        byte i;
        g.setClip(0, 0, 176, 220);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);

        // Thirty-six 10-degree sectors fill an ellipse size wide and size/2 high; brightness falls
        // from 255 to 45, and each call shifts every sector back 10 degrees so the bright edge
        // turns.
        for (i=0; i<36; i++) {
            g.setColor(0, 255-6*i, 0);
            g.fillArc((176-size)/2, y, size, size/2, 90+10*(i-loadingAngle), 10);
        }
        loadingAngle = (byte)((loadingAngle+1)%36);

        if (progress>0) {
            g.setColor(0, 255, 0);
            g.drawRect(10, 200, 156, 15);
            // Progress is a percentage: 100 fills 153 pixels inside the 156-wide frame, and 50
            // fills 76.
            g.fillRect(12, 202, progress*153/100, 12);
        }

        g.drawString("Loading...", 88, 199, Graphics.BOTTOM|Graphics.HCENTER);
    }

    public static final void drawCornerMarks(Graphics g, int x, int y, int w) {
        g.setColor(0, 255, 0);
        for (byte i=0; i<2; i++) {
            // For i=0 this draws a dot at y+4, and for i=1 a 2-pixel line from y+3, just outside
            // both the left and right edges.
            g.drawRect(x-4+i, y+4-i, 0, 2*i);
            g.drawRect(x+w+4-i, y+4-i, 0, 2*i);
        }
    }

    public static final void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 0, 176, 220);
    }

    public static final void drawLeftGradientBar(Graphics g, int x, int y, int w, int h) {
        byte i;

        /** Draw a red gradient widening to the middle row, then narrowing */
        g.setClip(x, y, w, h);
        g.setColor(255, 0, 0);

        // The width grows each row to a full-width middle row and then shrinks; with h=10 and
        // w=20, rows 0, 4, 5 and 9 are 0, 16, 20 and 4 wide. h must be 2 to 127: below 2 it
        // divides by zero, and above 127 the byte counter wraps.
        for (i=0; i<h/2; i++)
            g.fillRect(x, y+i, i*w/(h/2), 1);
        for (i=(byte)(h/2); i<h; i++)
            g.fillRect(x, y+i, w-(i-h/2)*w/(h/2), 1);
    }

    public static final void drawRightGradientBar(Graphics g, int x, int y, int w, int h) {
        byte i;

        /** Draw a red gradient widening to the middle row, then narrowing */
        g.setClip(x, y, w, h);
        g.setColor(255, 0, 0);

        for (i=0; i<h/2; i++)
            g.fillRect(x+w-i*w/(h/2), y+i, i*w/(h/2), 1);
        for (i=(byte)(h/2); i<h; i++)
            g.fillRect(x+(i-h/2)*w/(h/2), y+i, w-(i-h/2)*w/(h/2), 1);
    }

}
