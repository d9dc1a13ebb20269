/*
 * Serves as the single full-screen Canvas for the game and routes every paint and key event to the
 * screen that owns the current GameLoop2.gamePosition. Each screen is reached through its static
 * getInstance. The screen for a position must therefore be constructed before that position is
 * painted or gets keys. paintScreen and keyPressed group the positions the same way, while
 * keyReleased forwards only for positions whose screens track key release.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class SceneManager extends Canvas {
    private static SceneManager instance;

    public SceneManager() {
        // Full-screen mode gives the screens the whole display for their fixed 176 by 220
        // coordinates.
        setFullScreenMode(true);
        instance = this;
    }

	public static final SceneManager getInstance() {
        return instance;
    }
    
	/**
	 * Makes the last constructed canvas current on the Display of NetWars.getInstance(), so a
	 * SceneManager must exist before show is called.
	 */
	public final void show() {
		Display.getDisplay(NetWars.getInstance()).setCurrent(instance);
	}

    public final void paintScreen(Graphics g) {
        // Positions -2 and 1 both paint the splash image on white; a position that matches no
        // branch leaves the canvas unpainted.
        if (GameLoop2.gamePosition == -2) {
            SplashRenderer.drawImageOnWhite(g);
        } else {
            if (GameLoop2.gamePosition == 1) {
            	SplashRenderer.drawImageOnWhite(g);
            } else if (GameLoop2.gamePosition == 2) {
            	SplashRenderer.drawImageOnBlack(g);
            } else if (GameLoop2.gamePosition == 3) {
            	MainMenuCanvas.getInstance().paint(g);
            } else if (GameLoop2.gamePosition == 7) {
            	SplashRenderer.drawLoading(g, 20, 100, GameLoop.getProgress());
            } else if (GameLoop2.gamePosition == 6) {
                if (HelpScreen.getInstance() != null) {
                	HelpScreen.getInstance().paint(g);
                }
            } else if (GameLoop2.gamePosition == 10 || GameLoop2.gamePosition == 14 || GameLoop2.gamePosition == 15) {
                if (Player2.getInstance() != null) {
                	Player2.getInstance().paint(g);
                }
            } else if (GameLoop2.gamePosition == 11 || GameLoop2.gamePosition == 12 || GameLoop2.gamePosition == 13) {
                if (NameEntryScreen.getInstance() != null) {
                	NameEntryScreen.getInstance().paint(g);
                }
            } else if (GameLoop2.gamePosition == 9) {
                if (BattleScreen.getInstance() != null) {
                	BattleScreen.getInstance().drawScene(g);
                }
            } else if (GameLoop2.gamePosition == 16) {
                if (BattleScreen.getInstance() != null) {
                	BattleScreen.getInstance().drawScene(g);
                }
            } else if (GameLoop2.gamePosition == 4) {
                if (BankMenu.getInstance() != null) {
                	BankMenu.getInstance().draw(g);
                }
            } else if (GameLoop2.gamePosition == 17 || GameLoop2.gamePosition == 19) {
            	// Intro, GameLogic, HelpScreen at 27 and 30, and OptionsScreen are called without
            	// a null check; an exception from them is absorbed by the catch in paint.
            	Intro.getInstance().paint(g);
            } else if (GameLoop2.gamePosition == 18 || GameLoop2.gamePosition == 20 || GameLoop2.gamePosition == 21 || GameLoop2.gamePosition == 22 || GameLoop2.gamePosition == 23 || GameLoop2.gamePosition == 24) {
            	GameLogic.getInstance().paint(g);
            } else if (GameLoop2.gamePosition == 27) {
            	HelpScreen.getInstance().paint(g);
            } else if (GameLoop2.gamePosition == 30) {
            	HelpScreen.getInstance().paint(g);
            } else if (GameLoop2.gamePosition == 31) {
            	OptionsScreen.getInstance().paint(g);
            }
        }
    }

    public final void paint(Graphics g) {
        try {
        	// Any exception while painting is swallowed, so a frame with a missing image or screen
        	// is skipped and the exception goes no further.
        	paintScreen(g);
        } catch (Exception e) {}
    }

    public final void keyPressed(int keyCode) {
        // Key 3 (code 51) only prints the position to the console and is never forwarded, in any
        // position.
        if (keyCode == 51) {
            System.out.println(new StringBuffer().append("paint GameManager.gamePosition==").append(GameLoop2.gamePosition).toString());
        } else if (GameLoop2.gamePosition == 1) {
            // Assigns the field directly rather than calling setGamePosition, so any key moves
            // from the white splash to the black one.
            GameLoop2.gamePosition = 2;
        } else if (GameLoop2.gamePosition == 2) {
            SplashRenderer.clearImage();
            // Both calls run in order: whatever setGamePosition does for 34 happens first, and the
            // canvas ends at position 7, which paints the loading view.
            GameLoop2.setGamePosition((byte) 34);
            GameLoop2.setGamePosition((byte) 7);
        } else if (GameLoop2.gamePosition == 3) {
        	MainMenuCanvas.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 6) {
        	HelpScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 10 || GameLoop2.gamePosition == 14 || GameLoop2.gamePosition == 15) {
        	// keyPressed has no catch, so the screen instance for the current position must be
        	// non-null when a key arrives.
        	Player2.getInstance().onKey(keyCode);
        } else if (GameLoop2.gamePosition == 11 || GameLoop2.gamePosition == 12 || GameLoop2.gamePosition == 13) {
        	NameEntryScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 9) {
        	BattleScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 16) {
        	BattleScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 4) {
        	BankMenu.getInstance().keyPressed(keyCode);
        } else if (GameLoop2.gamePosition == 17 || GameLoop2.gamePosition == 19) {
        	Intro.getInstance().onKeyPressed(keyCode);
        } else if (GameLoop2.gamePosition == 18 || GameLoop2.gamePosition == 20 || GameLoop2.gamePosition == 21 || GameLoop2.gamePosition == 22 || GameLoop2.gamePosition == 23 || GameLoop2.gamePosition == 24) {
        	GameLogic.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 27) {
        	HelpScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 30) {
        	HelpScreen.getInstance().handleKey(keyCode);
        } else if (GameLoop2.gamePosition == 31) {
        	OptionsScreen.getInstance().handleKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        // Only the HelpScreen, NameEntryScreen and Intro positions pass key releases on;
        // HelpScreen and NameEntryScreen use them to reset their stored last key.
        if (GameLoop2.gamePosition == 6) {
            if (HelpScreen.getInstance() != null) {
            	HelpScreen.getInstance().resetLastKey(keyCode);
            }
        } else if (GameLoop2.gamePosition == 11 || GameLoop2.gamePosition == 12 || GameLoop2.gamePosition == 13) {
            if (NameEntryScreen.getInstance() != null) {
            	NameEntryScreen.getInstance().resetKey(keyCode);
            }
        } else if (GameLoop2.gamePosition == 17 || GameLoop2.gamePosition == 19) {
        	Intro.getInstance().onKeyReleased(keyCode);
        }
    }
}
