/*
 * Shows the opponent pick before a match. In single-player mode it builds one image of all
 * fourteen faces with their names, scrolls it down to face 0, then back up to the face at the
 * cursor, and lets the player step between faces and confirm. In two-player mode it only loads the
 * smiley sheet and shows the two chosen smileys side by side. drawScene picks the view from the
 * static flags battleActive and battleShowing, which loadImages, drawScroll and handleKey switch.
 * loadImages must run before drawing, because every view reads the images it creates.
 */
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Screen {
    private static BattleScreen instance;
    private Image faceImage;
    private Image stripImage;
    private Image smileImage;
    private Image tileImage;
    public static boolean battleActive = false;
    public static boolean battleShowing = false;
    /**
     * Set by loadImages so that drawField blacks out the play area once, on the next frame.
     */
    private boolean needsClear = false;
    /**
     * Index of the face shown at the selection row; face n sits in strip row 13 - n.
     */
    public byte cursor = -1;
    /**
     * Highest face the player may pick, copied from the cursor at load time.
     */
    public byte maxCursor = -1;
    private short scrollLimit = 0;
    /**
     * Counted in 4-pixel steps, so 8 steps move the strip by one 32-pixel face.
     */
    private short scrollOffset = 0;
    private boolean blinkToggle = false;
    /**
     * False while the strip scrolls down; true once it has passed face 0 and scrolls back up.
     */
    private boolean finished = false;

    // Frees memory and waits the given number of milliseconds.
    private void pause(int ms) {
        System.gc();
        try { Thread.sleep(ms); } catch (Exception e) { }
    }

    public BattleScreen(byte opponent, byte cursorPos) {
        instance = this;
        cursor = cursorPos;
    }

    public final void loadImages() {
        try {
            if (!MainMenuCanvas.twoPlayers) {
                battleActive = true;
                battleShowing = false;
                faceImage = Image.createImage("/faces.png");
                smileImage = Image.createImage("/smile.png");
                // Fourteen rows of 32 pixels, each holding a 28-pixel face cell followed by its
                // name.
                stripImage = Image.createImage(118, 448);
                // Holds player one's smiley in the left 28 pixels and a text box in the rest.
                tileImage = Image.createImage(56, 32);
                try { Thread.sleep(500); } catch (Exception e) { }
                drawFaceStrip(stripImage.getGraphics());
                drawSmileTile(tileImage.getGraphics());
                // Drawing copied the faces into the strip, so the sheet is no longer read.
                faceImage = null;
                pause(200);
                // Starts fully scrolled: (448 - 32) / 4 = 104 steps, or 416 pixels, puts the top
                // row (face 13) at the selection row.
                scrollOffset = (short)((stripImage.getHeight() - 32) / 4);
                // Where the scroll back up stops; cursor 3 gives 3 * 32 / 4 = 24 steps.
                scrollLimit = (short)(cursor * 32 / 4);
                needsClear = true;
                maxCursor = cursor;
                finished = false;
            } else {
                battleActive = false;
                battleShowing = false;
                smileImage = Image.createImage("/smile.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        stripImage = null;
        smileImage = null;
        tileImage = null;
        pause(500);
    }

    private void drawSmileTile(javax.microedition.lcdui.Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, tileImage.getWidth(), tileImage.getHeight());
        g.setClip(0, 0, 28, 32);
        // Clipping to one 28-pixel cell and shifting the sheet left picks the face at slot1.
        g.drawImage(smileImage, -Player2.slot1 * 28, 0, 20);
        TextDrawer.drawTextBox(g, 35, 8, 21, 24);
    }

    // Renders all 14 faces with their names into one vertical strip, last face on top.
    private void drawFaceStrip(javax.microedition.lcdui.Graphics g) {
        g.setClip(0, 0, stripImage.getWidth(), stripImage.getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, stripImage.getWidth(), stripImage.getHeight());

        for (byte i = 0; i < 14; i++) {
            g.setClip(0, i * 32, 28, 32);
            // Face k = 13 - i comes from a sheet of 7 columns of 28x32 cells. For k = 9, the sheet
            // shifts 56 pixels left and its row 1 lands at y 128, which is row i = 4.
            g.drawImage(faceImage, -(14 - i - 1) % 7 * 28, i * 32 - (14 - i - 1) / 7 * 32, 20);
            TextDrawer.drawText("l" + GameText.characterNames[14 - i - 1], g, 28, i * 32 + 16);
        }
    }

    private void drawStripAt(javax.microedition.lcdui.Graphics g, int n) {
        // Puts face n at screen y 156 for any n: the strip top lands at n * 32 - 260 and face n
        // sits 416 - n * 32 below it.
        g.drawImage(stripImage, 58, 188 - stripImage.getHeight() + n * 32, 20);
    }

    private void drawStripOffset(javax.microedition.lcdui.Graphics g, int y) {
        // Same as drawStripAt with a pixel offset, so y = 32 * n shows face n, and values in
        // between show the strip mid-scroll.
        g.drawImage(stripImage, 58, 188 - stripImage.getHeight() + y, 20);
    }

    public final void drawField(javax.microedition.lcdui.Graphics g) {
        if (needsClear) {
            needsClear = false;
            g.setColor(0, 0, 0);
            g.setClip(0, 44, 176, 158);
            g.fillRect(0, 44, 176, 158);
        }
        SplashRenderer.drawRain(g);
    }

    public final void drawScene(javax.microedition.lcdui.Graphics g) {
        // Active without showing is the scroll; active and showing is the pick. When both are
        // false, single player gets the summary view.
        if (battleActive) {
            if (!battleShowing) {
                drawScroll(g);
            } else {
                drawBattleAnim(g);
            }
        } else if (!MainMenuCanvas.twoPlayers) {
            if (!battleShowing) {
                drawVersusBank(g);
            }
        } else {
            drawVersusBattle(g);
        }
    }

    public final void drawVersusBattle(javax.microedition.lcdui.Graphics g) {
        scrollOffset++;
        MainMenuCanvas.drawBackground(g);
        drawField(g);

        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(88, 202, 88, 18);
        g.setClip(0, 202, 176, 18);
        g.setColor(0, 0, 0);
        g.fillRect(0, 202, 176, 18);

        g.setClip(0, 0, 176, 220);
        g.setColor(255, 255, 255);
        g.drawString("VS", 88, 100, 17);
        g.setClip(46, 100, 28, 32);
        // Each clip window shows one 28-pixel smiley cell, picked by shifting the sheet left by
        // the slot times 28.
        g.drawImage(smileImage, 46 - Player2.slot1 * 28, 100, 20);
        g.setClip(102, 100, 28, 32);
        g.drawImage(smileImage, 102 - Player2.slot2 * 28, 100, 20);

        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        // The frame width follows the label: 7 characters times 9 pixels plus 10 gives 73.
        g.drawRect(5, 195, "rBATTLE".length() * 9 + 10, 19);
        TextDrawer.drawText("rBATTLE", g, 10, 200);
        g.setClip(0, 0, 176, 220);
        g.drawString("*", 10, 195, 20);
    }

    public final void drawVersusBank(javax.microedition.lcdui.Graphics g) {
        scrollOffset++;
        MainMenuCanvas.drawBackground(g);
        drawField(g);

        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(88, 202, 88, 18);
        g.setColor(0, 255, 0);
        g.setClip(0, 202, 176, 18);
        g.setColor(0, 0, 0);
        g.fillRect(0, 202, 176, 18);

        g.setClip(0, 0, 176, 220);
        g.setColor(255, 255, 255);
        g.drawString("VS", 88, 100, 17);
        g.setClip(46, 100, 28, 32);
        // The 28-pixel clip shows only the smiley half of the tile, not its text box.
        g.drawImage(tileImage, 46, 100, 20);
        g.setClip(102, 100, 28, 32);
        // Anchor 36 pins the strip's bottom edge at 100 + (cursor + 1) * 32, so the chosen face
        // fills the clip. For cursor 2 the top is at -252 and row 11 starts at y 100.
        g.drawImage(stripImage, 102, 100 + (cursor + 1) * 32, 36);

        g.setColor(0, 255, 0);
        g.setClip(0, 0, 176, 220);
        g.drawRect(5, 195, "rBATTLE".length() * 9 + 10, 19);
        TextDrawer.drawText("rBATTLE", g, 10, 200);
        g.setClip(0, 0, 176, 220);
        g.drawString("*", 10, 195, 20);

        // The bank button appears only while player one has units, matching the check in
        // handleKey.
        if (Wallet.player1Units > 0) {
            g.drawRect(161 - "rBANK".length() * 9, 195, "rBANK".length() * 9 + 10, 19);
            g.drawString("#", 166 - "rBANK".length() * 9, 195, 20);
            TextDrawer.drawText("rBANK", g, 166 - "rBANK".length() * 9, 200);
        }
    }

    public final void drawBattleAnim(javax.microedition.lcdui.Graphics g) {
        MainMenuCanvas.drawBackground(g);
        SplashRenderer.drawRain(g);
        MainMenuCanvas.drawLeftSoftKey(g);
        g.setClip(0, 44, 176, 158);
        drawStripAt(g, cursor);
        // Alternating clip widths show the whole tile on one frame and only its smiley on the
        // next, so the text box blinks.
        blinkToggle = !blinkToggle;
        if (blinkToggle) {
            g.setClip(58 - tileImage.getWidth(), 156, tileImage.getWidth(), 32);
        } else {
            g.setClip(58 - tileImage.getWidth(), 156, 28, 32);
        }
        g.drawImage(tileImage, 58 - tileImage.getWidth(), 156, 20);
    }

    // Scrolls the face strip down, then back up to the current cursor position.
    public final void drawScroll(javax.microedition.lcdui.Graphics g) {
        MainMenuCanvas.drawBackground(g);
        MainMenuCanvas.drawLeftSoftKey(g);
        g.setClip(0, 44, 176, 158);
        // Scrolling down, the strip follows the offset and then stays at face 0.
        if (!finished) {
            if (scrollOffset > 0) {
                drawStripOffset(g, 4 * scrollOffset);
            } else {
                drawStripAt(g, 0);
            }
        } else if ((scrollOffset > 0 & scrollOffset < scrollLimit)) {
            drawStripOffset(g, 4 * scrollOffset);
        } else if (scrollOffset <= 0) {
            drawStripAt(g, 0);
        } else {
            drawStripOffset(g, 4 * scrollLimit);
        }

        // The offset keeps moving one step per frame past the ends, and that overshoot ends each
        // phase.
        if (!finished) {
            scrollOffset--;
        } else if (scrollOffset <= scrollLimit) {
            scrollOffset++;
        }

        // Passing the limit opens the pick. With maxCursor 0 there is nothing to choose: after -2,
        // -1, 0, 1 the view goes straight to the summary.
        if (finished & scrollOffset > scrollLimit) {
            battleShowing = true;
            if (maxCursor == 0) {
                finished = true;
                scrollOffset = 0;
                battleActive = false;
                battleShowing = false;
            }
        }

        // The scroll down ends at offset -2, two frames after face 0 is reached.
        if (scrollOffset < -1) {
            finished = true;
        }

        blinkToggle = !blinkToggle;
        if (blinkToggle) {
            g.setClip(58 - tileImage.getWidth(), 156, tileImage.getWidth(), 32);
        } else {
            g.setClip(58 - tileImage.getWidth(), 156, 28, 32);
        }
        g.drawImage(tileImage, 58 - tileImage.getWidth(), 156, 20);
    }

    public final void handleKey(int key) {
        // KEY_NUM0 skips the scroll down. In game position 16 it also opens the pick, and in
        // position 9 it leaves the animation.
        if (key == 48 & battleActive) {
            finished = true;
            if (GameLoop2.gamePosition == 16) {
                battleShowing = true;
            }
            if (GameLoop2.gamePosition == 9) {
                battleActive = false;
            }
        }

        if (battleShowing) {
            // KEY_NUM2 and -1 step up to the next face, at most maxCursor; KEY_NUM8 and -2 step
            // down, not below 0.
            if (key != 50 && key != -1) {
                if (key == 56 || key == -2) {
                    if (cursor > 0) {
                        cursor--;
                    }
                } else if (key == 53 || key == 42 || key == -5 || key == -6) {
                    // Confirming clears both flags. This press stays in this branch, so starting
                    // the match needs a second confirm from the summary view.
                    battleActive = false;
                    battleShowing = false;
                    if (!MainMenuCanvas.twoPlayers) {
                        Player2.slot2 = Player2.stage = Player2.type = Player2.opponent = cursor;
                    } else {
                        GameLoop2.heroWins = 0;
                        GameLoop2.enemyWins = 0;
                        GameLoop2.roundCount = 1;
                    }
                    // The five deposits and terms saved for slot2, and its score, are restored
                    // only once, because the flag is then cleared.
                    if (MainMenuCanvas.loadedGame) {
                        for (byte i = 0; i < 5; i++) {
                            BankMenu.deposits[i] = MusicManager.savedDeposits[Player2.slot2][i];
                            BankMenu.depositTerms[i] = MusicManager.savedTerms[Player2.slot2][i];
                        }
                        Wallet.player1Units += MusicManager.savedScores[Player2.slot2];
                        MainMenuCanvas.loadedGame = false;
                    }
                }
            } else if (cursor < maxCursor) {
                cursor++;
            }
        } else if ((!battleActive & !battleShowing)) {
            // From the summary, confirm keys set game position 27. KEY_POUND or -7 releases the
            // images and sets position 4, only in single player with units.
            if (key == 53 || key == -5 || key == 42 || key == -6) {
                if (!MainMenuCanvas.twoPlayers) {
                    Player2.slot2 = Player2.stage = Player2.type = Player2.opponent = cursor;
                } else {
                    GameLoop2.heroWins = 0;
                    GameLoop2.enemyWins = 0;
                    GameLoop2.roundCount = 1;
                }
                GameLoop2.setGamePosition((byte) 27);
            } else if ((key == 35 || key == -7) & (!MainMenuCanvas.twoPlayers) & (Wallet.player1Units > 0)) {
                releaseImages();
                GameLoop2.setGamePosition((byte) 4);
            }
        }
    }

    public static final BattleScreen getInstance() {
        return instance;
    }
}
