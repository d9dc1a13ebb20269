/*
 * Runs the main menu as a state machine on the static byte state: 7 is the item list, 1 a
 * two-entry player list, 3 the music and sound options, 5 credits and 6 the exit prompt, while 2
 * and 4 draw nothing and ignore keys. handleKey passes each key to the handler for the current
 * state. paint draws the matching page and then a highlight that blinks because blink flips on
 * every call. Picking a main item copies selectedItem into state, so item indices double as state
 * codes, and some picks leave the menu through GameLoop2 positions. Each page drawer writes
 * rowSpacing and the highlight code reads it in the same paint, so the drawer must run first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuCanvas extends Screen {

    /**
     * Set by the player list; it is true when the second entry is chosen.
     */
    public static volatile boolean twoPlayers = false;
    public static Image greenButtonImage, yellowButtonImage;
    /**
     * Current page. It starts at 7, the main item list, and reset returns it there.
     */
    public static byte state = 7;
    /**
     * Index into GameText.mainMenuItems, and also the state code taken when the item is selected.
     */
    private static byte selectedItem = 0;
    /**
     * On-screen row of the highlighted main item. It differs from selectedItem because hidden
     * entries take no row.
     */
    private static byte selectedRow = 0;
    private static byte listIndex = 0;
    /**
     * Options row being edited: 0 for music, 1 for sound effects.
     */
    private static byte columnIndex = 0;
    public static boolean musicOn = true;
    public static boolean sfxOn = true;
    /**
     * Chooses which main entries are shown: the compact layout shows entry 0 and hides entry 5,
     * while the full layout hides entry 0.
     */
    public static boolean compactMenu = false;
    /**
     * True when the menu was left through entry 2, false when it was left through entry 1.
     */
    public static boolean loadedGame = false;
    private static MainMenuCanvas instance = null;
    /**
     * Pixel gap between rows, recomputed by whichever page drawer ran last.
     */
    private static byte rowSpacing = 0;
    private static boolean blink = false;
    /**
     * paint draws pages only once start or a main selection has set this.
     */
    private static boolean active = false;

    public MainMenuCanvas() {
        instance = this;
    }

    /**
     * The first shown entry becomes selected, 0 in the compact layout and 1 otherwise, with the
     * highlight on row 0. Images load before the pauses, and any failure to start the music is
     * ignored.
     */
    public final void start() {
        active = true;
        state = 7;
        if (compactMenu) {
            selectedItem = 0;
        } else {
            selectedItem = 1;
        }
        selectedRow = 0;
        System.out.println("menuItem2 = "+selectedRow);
        listIndex = 0;
        columnIndex = 0;
        loadImages();
        pause(500);
        try {
            MusicManager.getInstance().playMelodyMusic();
        } catch (Exception exception) {
        }
        pause(200);
    }

    public static final void loadImages() {
        try {
            greenButtonImage = Image.createImage("/gn.png");
            yellowButtonImage = Image.createImage("/yn.png");
        } catch (Exception exception) {
        }
    }

    public final void reset() {
        state = 7;
    }

    /**
     * Anchor 20 is TOP|LEFT. The clip shows only the left half of the yellow image at the
     * bottom-left corner (anchor 36, BOTTOM|LEFT) and only its right half at the bottom-right
     * corner (anchor 40, BOTTOM|RIGHT).
     */
    public static final void drawBackground(Graphics graphics) {
        clearScreen(graphics);
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(greenButtonImage, 0, 0, 20);
        graphics.setClip(0, 220 - yellowButtonImage.getHeight(), yellowButtonImage.getWidth() / 2, yellowButtonImage.getHeight());
        graphics.drawImage(yellowButtonImage, 0, 220, 36);
        graphics.setClip(176 - yellowButtonImage.getWidth() / 2, 220 - yellowButtonImage.getHeight(), yellowButtonImage.getWidth() / 2, yellowButtonImage.getHeight());
        graphics.drawImage(yellowButtonImage, 176, 220, 40);
    }

    private static void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 0, 176, 220);
    }

    /**
     * Collects garbage, then sleeps ms milliseconds.
     */
    private static void pause(int ms) {
        System.gc();
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clip limits the full-screen fill to the band from y 44 to 202, which keeps the header
     * and footer. Row r is drawn at 35 + rowSpacing + r*rowSpacing.
     */
    private static void drawMainMenu(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);

        // When maxStage is above 0, entry 2 is shown; otherwise it is hidden and one fewer row is
        // laid out. For example, with seven entries and maxStage above 0, rowSpacing is 158/7 =
        // 22, so the rows sit at y 57, 79, 101 and so on.
        if (MusicManager.maxStage > 0) {
            rowSpacing = (byte) (158 / GameText.mainMenuItems.length);
            byte i;
            if (compactMenu) {
                for (i = 0; i < 5; ++i) {
                    TextDrawer.drawCentered(GameText.mainMenuItems[i], g, 35 + rowSpacing + i * rowSpacing);
                }
                // Entry 6 takes row 5, the slot entry 5 would have used.
                TextDrawer.drawCentered(GameText.mainMenuItems[6], g, 35 + rowSpacing + 5 * rowSpacing);
            } else {
                for (i = 1; i < GameText.mainMenuItems.length; ++i) {
                    TextDrawer.drawCentered(GameText.mainMenuItems[i], g, 35 + rowSpacing + (i - 1) * rowSpacing);
                }
            }
        } else {
            rowSpacing = (byte) (158 / (GameText.mainMenuItems.length - 1));
            byte i;
            // Entry 2 is skipped. In the compact layout, entries 3 and 4 move up to rows 2 and 3
            // and entry 6 goes to row 4; in the full layout, entry 1 is row 0 and the entries from
            // 3 on take rows 1 onward.
            if (compactMenu) {
                for (i = 0; i < 2; ++i) {
                    TextDrawer.drawCentered(GameText.mainMenuItems[i], g, 35 + rowSpacing + i * rowSpacing);
                }
                for (i = 3; i < 5; ++i) {
                    TextDrawer.drawCentered(GameText.mainMenuItems[i], g, 35 + rowSpacing  + (i - 1) * rowSpacing);
                }
                TextDrawer.drawCentered(GameText.mainMenuItems[6], g, 35 + rowSpacing + 4 * rowSpacing);
            } else {
                TextDrawer.drawCentered(GameText.mainMenuItems[1], g, 35 + rowSpacing + 0 * rowSpacing);
                for (i = 3; i < GameText.mainMenuItems.length; ++i) {
                    TextDrawer.drawCentered(GameText.mainMenuItems[i], g, 35 + rowSpacing + (i - 2) * rowSpacing);
                }
            }
        }
    }

    private static void drawExitPrompt(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);
        // The spacing leaves room for one more row than the prompt has, though only its first line
        // is drawn.
        rowSpacing = (byte) (158 / (GameText.exitPrompt.length + 1));
        TextDrawer.drawCentered(GameText.exitPrompt[0], g, 35 + rowSpacing + 0 * rowSpacing);
    }

    private static void drawCredits(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);
        // The spacing counts the version lines plus the two extra lines drawn below them. Anchor
        // 17 is TOP|HCENTER around x 88.
        rowSpacing = (byte) (158 / (GameText.versionText.length + 2 + 1));
        TextDrawer.drawCentered(GameText.versionText[0], g, 35 + rowSpacing + 0 * rowSpacing);
        g.setClip(0, 0, 176, 220);
        g.setColor(0, 255, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE));
        g.drawString("Sample Games", 88, 35 + rowSpacing + 1 * rowSpacing, 17);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
        g.drawString("www.samplegames.", 88, 35 + rowSpacing + 2 * rowSpacing, 17);
        // This line sits 19 pixels below the previous one instead of a full row lower.
        g.drawString("example", 88, 44 + rowSpacing + 9 + 1 + 2 * rowSpacing, 17);
    }

    private static void drawOptions(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);
        // Two rows, music then sound effects. The label goes at x 20, and at x 80 goes
        // optionItems[2] when the setting is on or optionItems[3] when it is off.
        rowSpacing = (byte) (158 / (GameText.optionItems.length - 2 + 1));
        TextDrawer.drawAt(GameText.optionItems[0], g, 20, 35 + rowSpacing + 0 * rowSpacing);
        TextDrawer.drawAt(GameText.optionItems[1], g, 20, 35 + rowSpacing + 1 * rowSpacing);
        if (musicOn) {
            TextDrawer.drawAt(GameText.optionItems[2], g, 80, 35 + rowSpacing + 0 * rowSpacing);
        } else {
            TextDrawer.drawAt(GameText.optionItems[3], g, 80, 35 + rowSpacing + 0 * rowSpacing);
        }
        if (sfxOn) {
            TextDrawer.drawAt(GameText.optionItems[2], g, 80, 35 + rowSpacing + 1 * rowSpacing);
        } else {
            TextDrawer.drawAt(GameText.optionItems[3], g, 80, 35 + rowSpacing + 1 * rowSpacing);
        }
    }

    private static void drawItemList(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 44, 176, 158);
        g.fillRect(0, 0, 176, 220);
        rowSpacing = (byte) (158 / (GameText.playerCountItems.length + 1));
        for (byte i = 0; i < GameText.playerCountItems.length; ++i) {
            TextDrawer.drawCentered(GameText.playerCountItems[i], g, 35 + rowSpacing + i * rowSpacing);
        }
    }

    /**
     * Blacks the right half of the bottom strip and draws the * label at the left.
     */
    public static final void drawLeftSoftKey(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(88, 202, 88, 18);
        g.setColor(0, 255, 0);
        g.drawString("*", 5, 200, 36);
    }

    /**
     * Blacks the left half of the bottom strip and draws the # label at the right.
     */
    public static final void drawRightSoftKey(Graphics g) {
        g.setColor(0, 0, 0);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 202, 88, 18);
        g.setColor(0, 255, 0);
        g.drawString("#", 171, 200, 40);
    }

    /**
     * Draws both labels without clearing anything.
     */
    public static final void drawSoftKeys(Graphics g) {
        g.setColor(0, 255, 0);
        g.drawString("*", 5, 200, 36);
        g.drawString("#", 171, 200, 40);
    }

    public final void paint(Graphics g) {
        // When active is false no page is drawn, but the highlight code below still runs.
        if (active) {
            drawBackground(g);
            if (state == 7) {
                drawMainMenu(g);
                drawLeftSoftKey(g);
            } else if (state == 1) {
                drawItemList(g);
                drawSoftKeys(g);
            } else if (state == 2) {
            } else if (state == 3) {
                drawOptions(g);
                drawRightSoftKey(g);
            } else if (state == 4) {
            } else if (state == 5) {
                drawCredits(g);
                drawRightSoftKey(g);
            } else if (state == 6) {
                drawExitPrompt(g);
                drawSoftKeys(g);
            }
        }
        
        // Blinking highlight: every other frame the selected entry is blanked out
        if (state == 7) {
            if (blink) {
                g.setClip(0, 0, 176, 220);
                g.setColor(0, 0, 0);
                // Blanks a 14-pixel band across the full width, starting 3 pixels above the
                // selected row.
                g.fillRect(0, 35 + rowSpacing + selectedRow * rowSpacing - 3, 176, 14);
            }
        } else if (state == 1) {
            if (blink) {
                g.setClip(0, 0, 176, 220);
                g.setColor(0, 0, 0);
                // Each character is taken as 9 pixels wide, so the box is the centred text width
                // plus 3 pixels on each side. For a 6-character entry it is 60 wide and starts at
                // x 58.
                g.fillRect((176 - GameText.playerCountItems[listIndex].length() * 9) / 2 - 3, 35 + rowSpacing + listIndex * rowSpacing - 3, GameText.playerCountItems[listIndex].length() * 9 + 6, 14);
            }
        } else if (state == 2) {
        } else if (state == 3) {
            if (musicOn) {
                // Corner marks frame the current value on both option rows. On blink frames only
                // the row chosen by columnIndex is blanked, so only that value flashes.
                SplashRenderer.drawCornerMarks(g, 80, 35 + rowSpacing, GameText.optionItems[2].length() * 9);
                if (blink & columnIndex == 0) {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 176, 220);
                    g.fillRect(80, 35 + rowSpacing, GameText.optionItems[2].length() * 9, 9);
                }
            } else {
                SplashRenderer.drawCornerMarks(g, 80, 35 + rowSpacing, GameText.optionItems[3].length() * 9);
                if (blink & columnIndex == 0) {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 176, 220);
                    g.fillRect(80, 35 + rowSpacing, GameText.optionItems[3].length() * 9, 9);
                }
            }

            if (sfxOn) {
                SplashRenderer.drawCornerMarks(g, 80, 35 + rowSpacing + 1 * rowSpacing, GameText.optionItems[2].length() * 9);
                if (blink & columnIndex == 1) {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 176, 220);
                    g.fillRect(80, 35 + rowSpacing + 1 * rowSpacing, GameText.optionItems[2].length() * 9, 9);
                }
            } else {
                SplashRenderer.drawCornerMarks(g, 80, 35 + rowSpacing + 1 * rowSpacing, GameText.optionItems[3].length() * 9);
                if (blink & columnIndex == 1) {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 176, 220);
                    g.fillRect(80, 35 + rowSpacing + 1 * rowSpacing, GameText.optionItems[3].length() * 9, 9);
                }
            }
        }
        
        blink = !blink;
    }

    /**
     * The # key, or -7, returns to the main item list from any page whose handler calls this.
     */
    public static final void handleHashKey(int keyCode) {
        if (keyCode == 35 || keyCode == -7) {
            state = 7;
        }
    }

    private void handleMainKey(int keyCode) {
        // Up moves selectedItem back one, taking an extra step first over an entry hidden in the
        // current layout: from 3 past a hidden 2, from 6 past 5 in the compact layout, and from 1
        // past 0 in the full layout. selectedRow wraps over the number of shown rows: length - 2
        // when entry 2 is hidden, length - 1 otherwise.
        if (keyCode == 50 || keyCode == -1) {
            if (MusicManager.maxStage < 1 & selectedItem == 3) {
                selectedItem = (byte) ((selectedItem - 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            if (compactMenu & selectedItem == 6) {
                selectedItem = (byte) ((selectedItem - 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            if (!compactMenu & selectedItem == 1) {
                selectedItem = (byte) ((selectedItem - 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            selectedItem = (byte) ((selectedItem - 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            if (MusicManager.maxStage < 1) {
                selectedRow = (byte) ((selectedRow - 1 + GameText.mainMenuItems.length - 2) % (GameText.mainMenuItems.length - 2));
            } else {
                selectedRow = (byte) ((selectedRow - 1 + GameText.mainMenuItems.length - 1) % (GameText.mainMenuItems.length - 1));
            }
        } else if (keyCode == 56 || keyCode == -2) {
            // Down mirrors this: from 1 past a hidden 2, from 6 past 0 in the full layout, and
            // from 4 past 5 in the compact layout. For example, with seven entries in the full
            // layout, down from 6 steps to 0 and then to 1.
            if (MusicManager.maxStage < 1 & selectedItem == 1) {
                selectedItem = (byte) ((selectedItem + 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            if (selectedItem == 6 & !compactMenu) {
                selectedItem = (byte) ((selectedItem + 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            if (selectedItem == 4 & compactMenu) {
                selectedItem = (byte) ((selectedItem + 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            }
            selectedItem = (byte) ((selectedItem + 1 + GameText.mainMenuItems.length) % GameText.mainMenuItems.length);
            if (MusicManager.maxStage < 1) {
                selectedRow = (byte) ((selectedRow + 1 + GameText.mainMenuItems.length - 2) % (GameText.mainMenuItems.length - 2));
            } else {
                selectedRow = (byte) ((selectedRow + 1 + GameText.mainMenuItems.length - 1) % (GameText.mainMenuItems.length - 1));
            }
        } else if (keyCode != 53 && keyCode != -5 && keyCode != 42 && keyCode != -6) {
        } else {
            state = selectedItem;

            if (state == 4) {
                // Entry 4 builds the rules text and then moves through positions 6 and 7.
                GameText.buildRulesText();
                GameLoop2.setGamePosition((byte) 6);
                GameLoop2.setGamePosition((byte) 7);
            } else {
                if (state == 2) {
                    loadedGame = true;
                    Wallet.index = 0;
                    GameLoop2.setGamePosition((byte) 16);
                    return;
                }
                if (state == 1) {
                    // Entry 1 stays on this canvas, and later paints show the two-entry list.
                    loadedGame = false;
                    Wallet.index = 0;
                    return;
                } else if (state == 0) {
                    // Entry 0 restarts play. The menu state goes back to 7 for next time, a new
                    // game is set up, and the previous game position is restored with the game
                    // running and unpaused.
                    reset();
                    GameLogic.newGame();
                    GameLoop2.gamePosition = GameLogic.previousPosition;
                    GameLogic.running = true;
                    GameLogic.paused = false;
                    return;
                }

                // The remaining entries, such as 3, 5 and 6, stay on this canvas with drawing
                // switched on.
                active = true;
            }
        }
    }

    /**
     * A two-entry list. Selecting returns to the chosen menu state and sets twoPlayers when entry 1
     * is taken.
     */
    private void handleRowKey(int keyCode) {
        if (keyCode == 50 || keyCode == -1) {
            // Adding 2 before the modulus keeps the result non-negative, so the index wraps
            // between 0 and 1.
            listIndex = (byte) ((listIndex - 1 + 2) % 2);
        } else if (keyCode == 56 || keyCode == -2) {
            listIndex = (byte) ((listIndex + 1 + 2) % 2);
        } else if (keyCode == 53 || keyCode == -5 || keyCode == 42 || keyCode == -6) {
            // selectedItem is still 1 here, so state stays on the list page while the game
            // position changes to 12 for two players or 11 for one.
            state = selectedItem;
            if (listIndex != 0) {
                twoPlayers = true;
                GameLoop2.setGamePosition((byte) 12);
            } else {
                twoPlayers = false;
                GameLoop2.setGamePosition((byte) 11);
            }
        }
    }

    private void handleToggleKey(int keyCode) {
        // Up and down switch between the music row and the sound row.
        if (keyCode == 50 || keyCode == -1) {
            columnIndex = (byte) ((columnIndex - 1 + 2) % 2);
        } else if (keyCode == 56 || keyCode == -2) {
            columnIndex = (byte) ((columnIndex + 1 + 2) % 2);
        } else if (keyCode != 52 && keyCode != -3) {
            if (keyCode == 54 || keyCode == -4) {
                if (columnIndex == 0) {
                    musicOn = !musicOn;
                    if (musicOn) {
                        MusicManager.getInstance().playMelodyMusic();
                    } else {
                        MusicManager.getInstance().stopMusic();
                    }
                }
                if (columnIndex == 1) {
                    sfxOn = !sfxOn;
                }
            }
        } else {
            if (columnIndex == 0) {
                musicOn = !musicOn;
                if (musicOn) {
                    MusicManager.getInstance().playMelodyMusic();
                } else {
                    MusicManager.getInstance().stopMusic();
                }
            }
            if (columnIndex == 1) {
                sfxOn = !sfxOn;
                return;
            }
        }
    }

    private void handleExitKey(int keyCode) {
        // The select keys ask the application to exit; any failure is ignored.
        if (keyCode == 53 || keyCode == -5 || keyCode == 42 || keyCode == -6) {
            try {
                NetWars.getInstance().exitGame();
            } catch (Exception exception) {
            }
        }
    }

    public final void handleKey(int keyCode) {
        try {
            // Every key waits 100 ms first. An exception there or in a handler is swallowed, and
            // the key is dropped.
            Thread.sleep(100L);
            if (state == 7) {
                handleMainKey(keyCode);
            } else if (state == 1) {
                handleRowKey(keyCode);
                // Runs after the page's own handler, so # also leaves the page.
                handleHashKey(keyCode);
            } else if (state == 2) {
            } else if (state == 3) {
                handleToggleKey(keyCode);
                handleHashKey(keyCode);
            } else if (state == 4) {
            } else if (state == 5) {
                handleHashKey(keyCode);
            } else if (state == 6) {
                handleExitKey(keyCode);
                handleHashKey(keyCode);
            }
        } catch (Exception exception) {
        }
    }

    public static final MainMenuCanvas getInstance() {
        return instance;
    }
}
