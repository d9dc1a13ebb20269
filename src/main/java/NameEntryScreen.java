/*
 * Lets the player spell a name of up to ten cells; up and down keys cycle the character code in
 * the current cell, and left and right keys move between cells. The letters and the title are
 * drawn into two mutable off-screen images that are redrawn only on change, and paint copies them
 * into framed boxes with a blinking cursor. resetName must run while the position is 11, 12 or 13
 * and before the first paint, because it creates both images. Confirm writes the name into
 * GameText and moves GameLoop2 on; confirm and cancel both call hide, which drops the images and
 * the instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends Screen {
    private StringBuffer nameBuffer = new StringBuffer();
    private Image nameImage;
    private Image lettersImage;
    /**
     * Holds one character code per cell; resetName fills all ten with the code of "r", and
     * changeLetter keeps each one at that code or within 65 to 90.
     */
    private byte[] letters = new byte[10];
    /**
     * Index of the cell being edited, 0 to 9; confirm increments it just before reading the name,
     * so it also sets the name length.
     */
    private byte cursorPos; 
    private static NameEntryScreen instance;
    /**
     * Set by resetName so the next paint clears the whole area once.
     */
    private boolean needsRedraw = false;
    public int lastKeyCode = 100;
    private boolean cursorVisible;
    public NameEntryScreen() {
        instance = this;
    }

    private void paintCursor(Graphics g) {
        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        // The letters image is centred, so for ten 9-pixel cells its left edge is (176 - 90) / 2 =
        // 43; the underscore for cell 2 is drawn at x 61.
        g.drawString("_", (176 - this.lettersImage.getWidth()) / 2 + cursorPos * 9, 91, 20);
    }

    private void clearNameArea(Graphics g) {
        g.setClip(0, 44, 176, 158);
        g.setColor(0, 0, 0);
        g.fillRect(0, 44, 176, 158);
    }

    public final void paint(Graphics g) {
        if (this.needsRedraw) {
            clearNameArea(g);
            this.needsRedraw = false;
        }
        SplashRenderer.drawRain(g);
        MainMenuCanvas.drawBackground(g);
        g.setClip(0, 44, 176, 158);
        g.setColor(0, 0, 0);
        g.fillRect((176 - this.lettersImage.getWidth()) / 2 - 6, 89, this.lettersImage.getWidth() + 12, this.lettersImage.getHeight() + 12);
        g.setColor(0, 255, 0);
        g.drawRect((176 - this.lettersImage.getWidth()) / 2 - 5, 90, this.lettersImage.getWidth() + 10, this.lettersImage.getHeight() + 10);
        // Anchor 17 is TOP|HCENTER, so the image is centred on x 88, which matches the left edge
        // used by the frame and the cursor.
        g.drawImage(this.lettersImage, 88, 95, 17);
        g.setColor(0, 0, 0);
        g.fillRect((176 - this.nameImage.getWidth()) / 2 - 6, 54, this.nameImage.getWidth() + 12, this.nameImage.getHeight() + 12);
        g.setColor(0, 255, 0);
        g.drawRect((176 - this.nameImage.getWidth()) / 2 - 3, 57, this.nameImage.getWidth() + 5, this.nameImage.getHeight() + 6);
        g.drawImage(this.nameImage, 88, 60, 17);
        if( cursorVisible ){
        	paintCursor( g );
        }
        // Toggled on every paint, so the cursor shows on every other frame.
        cursorVisible = !cursorVisible;
        MainMenuCanvas.drawSoftKeys(g);
    }

    public final void changeLetter(int keyCode) {
    	// Up (key 2, code 50, or -1) walks the code downward: "r" (114) goes to 90, each step
    	// lowers the code until 65, and 65 goes back to "r". Example: 66, 65, 114, 90.
    	if( keyCode == 50 || keyCode == -1 ){
    		if( letters[cursorPos] == "r".hashCode() ){
    			letters[cursorPos] = 90;
    		}else if( letters[cursorPos] > "A".hashCode() ){
    			letters[cursorPos]--;
    		}else if( letters[cursorPos] == "A".hashCode() ){
    			letters[cursorPos] = (byte)"r".hashCode();
    		}
    		// Only the letters image is redrawn; the new letter appears on the next paint.
    		paintLetters( lettersImage.getGraphics() );
    		lastKeyCode = keyCode;
    	}else if( keyCode == 56 || keyCode == -2 ){
    		if( letters[cursorPos] == "r".hashCode() ){
    			letters[cursorPos] = (byte)"A".hashCode();
    		}else if( letters[cursorPos] < 90 ){
    			letters[cursorPos]++;
    		}else{
    			letters[cursorPos] = (byte)"r".hashCode();
    		}
    		paintLetters( lettersImage.getGraphics() );
    		lastKeyCode = keyCode;
    	}
    }

    /**
     * Reads cells 0 up to cursorPos - 1, so with cursorPos 4 the name has four letters.
     */
    private String getName() {
        StringBuffer name = new StringBuffer();

        for (byte i = 0; i < cursorPos; ++i) {
            name.append(TextDrawer.letterOf(letters[i]));
        }

        return name.toString();
    }

    public final void handleKey(int keyCode) {
        // Every key first runs a garbage collection and a 100 ms sleep on the calling thread.
        pauseBriefly(100);
        // Called for every key; it changes nothing unless the key is up or down.
        changeLetter(keyCode);
        if (keyCode == 52 || keyCode == -3) {
            // Adding letters.length before the modulo keeps the index non-negative, so cell 0
            // wraps back to 9, and forward from 9 wraps to 0.
            cursorPos = (byte)((cursorPos + letters.length - 1) % letters.length);
        } else if (keyCode == 54 || keyCode == -4) {
            cursorPos = (byte)((cursorPos + letters.length + 1) % letters.length);
        } else if (keyCode == 53 || keyCode == -5 || keyCode == 42 || keyCode == -6) {
        	hide();
            // Moves past the cell under the cursor so getName includes it; confirming at cell 3
            // gives a four-letter name.
            ++cursorPos;
            if (GameLoop2.gamePosition == 11) {
                GameLoop2.setGamePosition((byte) 10);
                GameText.firstPlayerName = this.getName();
            } else if (GameLoop2.gamePosition == 12) {
                GameLoop2.setGamePosition((byte) 13);
                GameText.firstPlayerName = this.getName();
            } else if (GameLoop2.gamePosition == 13) {
                GameLoop2.setGamePosition((byte) 14);
                GameText.secondPlayerName = this.getName();
            }
        }

        // Checked apart from the chain above. From positions 11 and 12, cancel returns to position
        // 3 with MainMenuCanvas.state set to 1; from 13 it steps back to 12.
        if (keyCode == 35 || keyCode == -7) {
        	hide();
            if (GameLoop2.gamePosition == 11) {
                GameLoop2.setGamePosition((byte) 3);
                MainMenuCanvas.state = 1;
            } else if (GameLoop2.gamePosition == 12) {
                GameLoop2.setGamePosition((byte) 3);
                MainMenuCanvas.state = 1;
            } else if (GameLoop2.gamePosition == 13) {
                this.hide();
                GameLoop2.setGamePosition((byte) 12);
            }
        }

    }

    public final void resetKey(int keyCode) {
        // The argument is ignored; any release resets the stored key to the same -100 that
        // resetName uses.
        lastKeyCode = -100;
    }
    
    private void paintNameTitle(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, this.nameImage.getWidth(), this.nameImage.getHeight());
        g.fillRect(0, 0, this.nameImage.getWidth(), this.nameImage.getHeight());
        if (GameLoop2.gamePosition == 11) {
            TextDrawer.drawText("HEROpSrNAME", g, 0, 0);
        } else if (GameLoop2.gamePosition == 12) {
            TextDrawer.drawText("PLAYERrbrNAME", g, 0, 0);
        } else if (GameLoop2.gamePosition == 13) {
            TextDrawer.drawText("PLAYERrcrNAME", g, 0, 0);
        }
    }

    private void paintLetters(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, this.lettersImage.getWidth(), this.lettersImage.getHeight());
        g.fillRect(0, 0, this.lettersImage.getWidth(), this.lettersImage.getHeight());
        for (byte i = 0; i < letters.length; ++i) {
            TextDrawer.drawChar(g, letters[i], i * 9, 0);
        }
    }
    
    public final void resetName()
    {
        this.nameBuffer.setLength(0);
        for (int c = 0; c < this.letters.length; c++)
        {
            this.letters[c] = (byte)"r".hashCode();
        }
        this.cursorPos = 0;
        try
        {
            if (GameLoop2.gamePosition == 11)
            {
                // Each title image is 9 by 9 pixels per character of its string. If the position
                // is none of these, nameImage is not replaced, and paintNameTitle below uses
                // whatever it held.
                this.nameImage = Image.createImage("HEROpSrNAME".length() * 9, 9);
            }
            else if (GameLoop2.gamePosition == 12)
            {
                this.nameImage = Image.createImage("PLAYERrbrNAME".length() * 9, 9);
            }
            else if (GameLoop2.gamePosition == 13)
            {
                this.nameImage = Image.createImage("PLAYERrcrNAME".length() * 9, 9);
            }
            this.lettersImage = Image.createImage(this.letters.length * 9, 9);
        }
        catch (Exception e) {}
        // Runs after the try, so both images must exist; a failed createImage leaves them as they
        // were.
        paintNameTitle(this.nameImage.getGraphics());
        paintLetters(this.lettersImage.getGraphics());
        this.cursorPos = 0;
        SplashRenderer.initColumns();
        this.needsRedraw = true;
        this.lastKeyCode = -100;
    }

    private void pauseBriefly( int duration )
    {
        try
        {
            System.gc();
            Thread.sleep(duration);
        }
        catch (Exception e) {}
    }
    
    public final void hide() {
        this.nameImage = null;
        this.lettersImage = null;
        // Clearing instance makes getInstance return null until a new screen is constructed, so
        // SceneManager skips painting this screen.
        instance = null;
        pauseBriefly(200);
    }
    
    public static final NameEntryScreen getInstance() {
        return instance;
    }
}
