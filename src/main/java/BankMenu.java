/*
 * Runs a bank screen where the player locks part of Wallet.player1Units into one of five deposit
 * slots for a number of accrueInterest calls, then collects a fixed payout. keyPressed drives a
 * top menu over GameText.accountMenuItems. Choosing an item marks it in selected, prepares it
 * through applyChoice and clears menuActive, after which draw shows that item's screen instead of
 * the menu. Item 0 is the deposit form, while items 1 and 2 paint text built into HelpScreen. The
 * deposit slots are static, so they outlive any one instance; accrueInterest ages them on each
 * call and credits matured payouts.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BankMenu extends Screen {

    /**
     * Payout owed by each of the five slots, stored when a deposit is confirmed; -1 marks a slot
     * that is free or already paid out.
     */
    public static int[] deposits = new int[]{-1, -1, -1, -1, -1};
    /**
     * Calls of accrueInterest still left before each slot pays; a confirmed deposit stores its
     * rateIndex here, and -1 means no running term.
     */
    public static byte[] depositTerms = new byte[]{-1, -1, -1, -1, -1};
    /**
     * Marks which menu item's screen is open once menuActive is false; draw renders the first true
     * entry, and the exit keys clear it again.
     */
    public static volatile boolean[] selected = new boolean[GameText.accountMenuItems.length];
    /**
     * True while the top menu is shown and navigated; false while a chosen item's screen takes the
     * keys.
     */
    public static volatile boolean menuActive = true;
    private static byte cursor = 0;
    /**
     * Set by the constructor and cleared by release, so getInstance returns null after the bank is
     * left.
     */
    private static BankMenu instance;
    private byte rateIndex = 0;
    private int amount = 0;
    private int interest = 0;
    /**
     * Which form field the left and right keys edit: 0 for the amount, 1 for the rate choice.
     */
    private volatile byte focusField = 0;
    /**
     * Flipped on every drawStatus call, so the focus box around the edited field shows on
     * alternate frames.
     */
    private volatile boolean cursorBlink = false;
    /**
     * Total credited by the most recent accrueInterest call; reset to 0 at its start.
     */
    public static int visitEarnings;
    private byte activeCount;
    /**
     * Multipliers picked by rateIndex; the offered payout is amount * rates[rateIndex] / 2.
     */
    public static byte[] rates = new byte[]{3, 5, 8, 14};

    public BankMenu() {
        instance = this;
    }

    public static final BankMenu getInstance() {
        return instance;
    }

    /**
     * Returns to the top menu with no item open and the cursor on the first entry; form values and
     * deposit slots are left as they are.
     */
    public final void reset() {
        menuActive = true;

        for(byte i = 0; i < selected.length; ++i) {
            selected[i] = false;
        }

        cursor = 0;
    }

    private void drawFooter(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 220, 176, 18);
        TextDrawer.draw(GameText.bankTexts[10], graphics, 2, 202);
        // Right-aligns the second label by assuming 9 pixels per character: a 4-character label
        // starts at 176 - 36 - 2 = 138.
        TextDrawer.draw(GameText.bankTexts[11], graphics, 176 - GameText.bankTexts[11].length() * 9 - 2, 202);
        graphics.setColor(0, 255, 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.drawString("*", 5, 189, 20);
        graphics.drawString("#", 171, 189, 24);
    }

    private void drawSummary(Graphics graphics) {
        selected[0] = true;
        TextDrawer.draw(GameText.bankTexts[0], graphics, Layout.rowOffsets[0]);
        graphics.setColor(0, 255, 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.drawRect((176 - GameText.bankTexts[0].length() * 9) / 2 - 2, Layout.rowOffsets[0] - 2, GameText.bankTexts[0].length() * 9 + 4, 13);
        TextDrawer.draw(GameText.bankTexts[1] + "r" + GameText.bankTexts[3], graphics, 8, Layout.rowOffsets[1]);
        TextDrawer.draw(GameText.bankTexts[2], graphics, 8, Layout.rowOffsets[2]);
        TextDrawer.draw(GameText.bankTexts[4], graphics, 8, Layout.rowOffsets[3]);
        TextDrawer.draw(GameText.bankTexts[5], graphics, 100, Layout.rowOffsets[3]);
        TextDrawer.draw(GameText.bankTexts[7] + "rrrr" + GameText.bankTexts[5] + "r" + GameText.bankTexts[8], graphics, Layout.rowOffsets[4]);
        TextDrawer.draw(GameText.bankTexts[9] + "rrrrrrr" + GameText.bankTexts[3], graphics, Layout.rowOffsets[5]);
    }

    /**
     * Requests garbage collection, then sleeps; an interrupted sleep is ignored.
     */
    private static void pause(int millis) {
        System.gc();

        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Clears the singleton first, so the gc request inside pause runs with this screen no longer
     * reachable through getInstance.
     */
    public final void release() {
        instance = null;
        pause(50);
    }

    private void drawMenu(Graphics graphics) {
        SplashRenderer.drawRain(graphics);
        graphics.setClip(0, 0, 176, 220);
        MainMenuCanvas.drawBackground(graphics);
        graphics.setClip(0, 44, 176, 176);
        TextDrawer.draw("rBANK", graphics, 46);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 91, 176, 111);

        for(byte i = 0; i < GameText.accountMenuItems.length; ++i) {
            if (i == cursor) {
                graphics.setClip(0, 0, 176, 220);
                graphics.setColor(0, 255, 0);
                // Box around the highlighted item, centred at 9 pixels per character with a
                // 4-pixel margin: a 5-character item gets x = (176 - 45) / 2 - 4 = 61 and width
                // 52.
                graphics.drawRect((176 - GameText.accountMenuItems[i].length() * 9) / 2 - 4, 91 + i * Layout.itemSpacing - 4, GameText.accountMenuItems[i].length() * 9 + 7, 16);
            }

            TextDrawer.draw(GameText.accountMenuItems[i], graphics, 91 + i * Layout.itemSpacing);
        }

        MainMenuCanvas.drawSoftKeys(graphics);
    }

    private void drawStatus(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 220);
        MainMenuCanvas.drawBackground(graphics);
        this.drawSummary(graphics);
        graphics.setClip(0, 44, 176, 176);
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 202, 176, 18);
        graphics.fillRect(0, 202, 176, 18);
        this.drawFooter(graphics);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0, 255, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
        graphics.drawString(String.valueOf(Wallet.player1Units), 120, Layout.rowOffsets[1], 20);
        graphics.drawString(String.valueOf(this.amount), 70, Layout.rowOffsets[2], 20);
        // The box is drawn only when the amount field has focus and the blink flag is set, which
        // makes the highlight blink.
        if (focusField == 0 & cursorBlink) {
            graphics.drawRect(66, Layout.rowOffsets[2], String.valueOf(this.amount).length() * 9 + 4, 13);
        }

        SplashRenderer.drawCornerMarks(graphics, 66, Layout.rowOffsets[2] - 2 - 2, String.valueOf(this.amount).length() * 9 + 4);
        // rateIndex is shown 1-based, which equals the number of accrueInterest calls until the
        // deposit pays: the stored term is rateIndex, and payout happens when it drops to -1.
        graphics.drawString(String.valueOf(this.rateIndex + 1), 70, Layout.rowOffsets[3], 20);
        if (this.focusField == 1 & this.cursorBlink) {
            graphics.drawRect(66, Layout.rowOffsets[3], 13, 13);
        }

        SplashRenderer.drawCornerMarks(graphics, 66, Layout.rowOffsets[3] - 2 - 2, 13);
        graphics.drawString(String.valueOf(this.rateIndex + 1), (GameText.bankTexts[7] + "rr").length() * 9, Layout.rowOffsets[4], 20);
        graphics.drawString(String.valueOf(this.interest), (GameText.bankTexts[9] + "rrrr").length() * 9, Layout.rowOffsets[5], 17);
        // Toggled after painting, so the next frame draws the opposite blink state.
        this.cursorBlink = !this.cursorBlink;
    }

    private static void drawSummaryPanel(Graphics graphics) {
        HelpScreen.getInstance().paint(graphics);
    }

    private static void drawHelpPanel(Graphics graphics) {
        HelpScreen.getInstance().paint(graphics);
    }

    /**
     * Chooses the screen for the open item. Item 0 shows the deposit form unless applyChoice
     * counted all five slots holding positive payouts, in which case the account-limit text opened
     * in HelpScreen is painted instead. Items 1 and 2 paint the HelpScreen text that applyChoice
     * built.
     */
    private void drawState(byte state, Graphics graphics) {
        if (state == 0) {
            if (this.activeCount == 5) {
                HelpScreen.getInstance().paint(graphics);
            } else {
                this.drawStatus(graphics);
            }

        } else if (state == 1) {
            if (countActive() == 0) {
                HelpScreen.getInstance().paint(graphics);
            } else {
                drawSummaryPanel(graphics);
            }

        } else if (state == 2) {
            drawHelpPanel(graphics);
        }
    }

    /**
     * Only the first selected entry is drawn, so if several are set the lowest index wins.
     */
    public final void draw(Graphics graphics) {
        if (menuActive) {
            this.drawMenu(graphics);
        } else {
            for(byte i = 0; i < selected.length; ++i) {
                if (selected[i]) {
                    this.drawState(i, graphics);
                    return;
                }
            }

        }
    }

    /**
     * Ages every running deposit by one call and pays the ones that expire. Example: a slot with
     * term 1 and payout 400 becomes term 0 on one call, then pays 400 on the next, when the term
     * reaches -1 and the slot is freed. The sum is added to Wallet.player1Units and kept in
     * visitEarnings, and then the game is saved.
     */
    public static final void accrueInterest() {
        visitEarnings = 0;

        for(byte i = 0; i < 5; ++i) {
            if (depositTerms[i] != -1) {
                depositTerms[i]--;
                // A deposit whose term has just run out is paid out
                if (depositTerms[i] == -1 & deposits[i] >= 0) {
                    visitEarnings += deposits[i];
                    deposits[i] = -1;
                }
            }
        }

        // Raises the recorded stage to the current level unless it is already higher, saving that
        // state before the general save below.
        if (MusicManager.maxStage <= Player2.level) {
            MusicManager.maxStage = Player2.level;
            MusicManager.saveStageState();
        }

        Wallet.player1Units += visitEarnings;
        System.out.println("visit bank += " + visitEarnings);
        MusicManager.saveGame();
    }

    public static final byte countActive() {
        byte count = 0;

        for(byte i = 0; i < deposits.length; ++i) {
            // Counts slots at 0 as active, unlike applyChoice which counts only positive values;
            // a free or paid-out slot holds -1.
            if (deposits[i] >= 0) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Prepares the chosen item before its screen is first drawn; keyPressed calls it right after
     * marking the item selected.
     */
    private void applyChoice(byte choice) {
        switch(choice) {
            case 0:
                this.activeCount = 0;

                byte i;
                // Counts only slots with a positive payout; a slot holding 0 is reusable, which
                // matches the store loop in keyPressed that fills any slot with deposits[i] <= 0.
                for(i = 0; i < deposits.length; ++i) {
                    if (deposits[i] > 0) {
                        ++this.activeCount;
                    }
                }

                this.amount = 0;
                this.interest = 0;
                // All slots are in use: the form is replaced by the account-limit message, which
                // drawState paints while activeCount is 5.
                if (this.activeCount == deposits.length) {
                    GameText.buildAccountLimit();
                    new HelpScreen(HelpScreen.inputBuffer, true).init();
                }
                break;
            case 1:
                if (countActive() != 0) {
                    GameText.buildAccountSummary();
                    // Setting position 6 and then 7 produces the state GameLoop's thread waits for
                    // (gamePosition 7 after 6). That thread then builds the HelpScreen from
                    // HelpScreen.inputBuffer.
                    GameLoop2.setGamePosition((byte)6);
                    GameLoop2.setGamePosition((byte)7);
                    return;
                }

                // With no deposits, the summary text is shown at once in a HelpScreen opened here
                // instead of through GameLoop.
                GameText.buildAccountSummary();
                new HelpScreen(HelpScreen.inputBuffer, true).init();
                return;
            case 2:
                GameText.buildAccountsHelp();
                GameLoop2.setGamePosition((byte)6);
                GameLoop2.setGamePosition((byte)7);
                return;
            default:
                return;
        }

    }

    /**
     * Keypad digits arrive as their character codes (50 is 2, 56 is 8, 52 is 4, 54 is 6, 53 is 5,
     * 42 is star, 35 is pound). Each is paired with a negative code that is handled the same way.
     */
    public final void keyPressed(int key) {
        if (menuActive) {
            if (key != 50 && key != -1) {
                if (key != 56 && key != -2) {
                    if (key == 53 || key == -5) {
                        selected[cursor] = true;
                        this.applyChoice(cursor);
                        menuActive = false;
                        return;
                    }

                    // Leaving the bank clears the singleton, moves the game to position 9 and
                    // turns off both BattleScreen flags.
                    if (key == 35 || key == -7) {
                        release();
                        GameLoop2.setGamePosition( (byte) 9);
                        BattleScreen.battleActive = false;
                        BattleScreen.battleShowing = false;
                        return;
                    }
                } else {
                    cursor = (byte)((cursor + 1 + GameText.accountMenuItems.length) % GameText.accountMenuItems.length);
                }
            } else {
                // Adding the length before the modulo keeps the index in range when moving up
                // wraps: for example, with 3 items, moving up from 0 gives (0 - 1 + 3) % 3 = 2.
                cursor = (byte)((cursor - 1 + GameText.accountMenuItems.length) % GameText.accountMenuItems.length);
            }
        } else if (cursor == 0) {
            if (key != 50 && key != -1) {
                if (key != 56 && key != -2) {
                    if (key != 52 && key != -3) {
                        if (key != 54 && key != -4) {
                            if (key != 42 && key != -6) {
                                if (key == 35 || key == -7) {
                                    selected[cursor] = false;
                                    menuActive = true;
                                }
                            } else {
                                selected[cursor] = false;
                                menuActive = true;
                                // Star confirms a nonzero offer. It goes into the first slot whose
                                // payout is 0 or less, with rateIndex as its term, and the amount
                                // is taken from the wallet. When no slot qualifies, nothing is
                                // stored or charged, though the menu is still restored.
                                if (this.interest != 0) {
                                    for(byte i = 0; i < deposits.length; ++i) {
                                        if (deposits[i] <= 0) {
                                            deposits[i] = this.interest;
                                            depositTerms[i] = this.rateIndex;
                                            Wallet.player1Units -= this.amount;
                                            return;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (this.focusField == 0) {
                                if (Wallet.player1Units > 0) {
                                    // Steps the amount up by 10, wrapping below the balance and
                                    // rounding down to a multiple of 10. With 95 units, 0 becomes
                                    // 10, and 90 becomes (100 + 95) % 95 = 5, which rounds to 0.
                                    this.amount = (this.amount + 10 + Wallet.player1Units) % Wallet.player1Units / 10 * 10;
                                }
                            } else if (this.focusField == 1) {
                                this.rateIndex = (byte)((this.rateIndex + 1 + 4) % 4);
                            }

                            // Recomputed after every left or right press, so the shown offer
                            // follows both fields: amount 100 at rateIndex 2 gives 100 * 8 / 2 =
                            // 400.
                            this.interest = this.amount * rates[this.rateIndex] / 2;
                        }
                    } else {
                        if (this.focusField == 0) {
                            if (Wallet.player1Units > 0) {
                                // Steps down by 10 with the same wrap: with 95 units, 0 becomes
                                // (-10 + 95) % 95 = 85, which rounds to 80.
                                this.amount = (this.amount - 10 + Wallet.player1Units) % Wallet.player1Units / 10 * 10;
                            }
                        } else if (this.focusField == 1) {
                            this.rateIndex = (byte)((this.rateIndex - 1 + 4) % 4);
                        }

                        this.interest = this.amount * rates[this.rateIndex] / 2;
                    }
                } else {
                    // With two fields, moving in either direction just toggles focusField between
                    // 0 and 1.
                    this.focusField = (byte)((this.focusField + 1 + 2) % 2);
                }
            } else {
                this.focusField = (byte)((this.focusField - 1 + 2) % 2);
            }
        } else if (cursor == 1) {
            // The summary screen closes only with pound, and only while no deposit is active;
            // otherwise keys are ignored here.
            if (countActive() == 0 && (key == 35 || key == -7)) {
                HelpScreen.getInstance().release();

                for(byte i = 0; i < selected.length; ++i) {
                    selected[i] = false;
                }

                menuActive = true;
            }
        } else if (cursor == 2) {
            if (key == 35 || key == -7) {
                HelpScreen.getInstance().release();

                for(byte i = 0; i < selected.length; ++i) {
                    selected[i] = false;
                }

                menuActive = true;
                return;
            }

            // Any other key goes to the open HelpScreen.
            HelpScreen.getInstance().handleKey(key);
        }

    }
}
