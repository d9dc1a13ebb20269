public final class GameLoop2 implements Runnable {
/**
 * Worker thread.
 */
    public Thread worker = new Thread(this);

/**
 * Game position marker.
 */
    public static volatile byte gamePosition = 0;
    public static byte lastPosition = -1;

/**
 * Win/lose markers for each player.
 */
    public static boolean heroWon = false;
    public static boolean enemyWon = false;
    /**
     * Round and win tallies for the two-player mode; the pos 5 branch advances them only while
     * MainMenuCanvas.twoPlayers is set, and a match ends when either tally reaches 2.
     */
    public static byte roundCount = 1;
    public static byte heroWins = 0;
    public static byte enemyWins = 0;
/**
 * Frame counter for animations.
 */
    private static byte frameCounter = 0;

/**
 * Sets the current game position and performs initialization accordingly.
 */
    public static final void setGamePosition(byte pos) {
        System.out.println("start in setGamePosition, pos = " + pos);
        // Every branch that ends in return sets gamePosition itself, or hands over to another
        // position; only codes that match no branch fall through to the generic assignment at the
        // bottom.
        if (pos == -2) {
            SplashRenderer.loadFirstSplashImage();
            gamePosition = pos;
            return;
        }
        if (pos == 1) {
            SplashRenderer.loadLogo();
            gamePosition = pos;
            return;
        }
        if (pos == 2) {
            SplashRenderer.loadIntroImage();
            gamePosition = pos;
            return;
        }
        if (pos == 7) {
            // Saves the position being left before switching to 7, so a caller can go back to it
            // afterwards.
            lastPosition = gamePosition;
            gamePosition = pos;
            return;
        }

        if (pos == 3) {
            // Main menu
            new MainMenuCanvas().start();
            gamePosition = pos;
            return;
        }

        if (pos == 9) {
            // Battle scene
            new BattleScreen(Player2.level, Player2.stage).loadImages();
        } else if (pos == 16) {
            Player2.level = MusicManager.savedLevel;
            GameText.firstPlayerName = MusicManager.savedName;
            new BattleScreen(Player2.level, MusicManager.maxStage).loadImages();
            gamePosition = pos;
            return;
        } else if (pos == 10 || pos == 15 || pos == 14) {
            // Hero choice for player 1 or 2
            new Player2().loadImage();
            gamePosition = pos;
            return;
        } else if (pos == 11 || pos == 12 || pos == 13) {
            // Name entry for player 1 or 2
            gamePosition = pos;
            new NameEntryScreen().resetName();
            return;
        } else if (pos == 4) {
            // BankMenu menu
            new BankMenu().reset();
            gamePosition = pos;
            return;
        } else if (pos == 17) {
            // Position 17 records itself as lastPosition before any redirect, so even after
            // jumping to 19 or 24 the last turn stays marked as player 1's.
            lastPosition = pos;
            System.out.println("pos==inPlayer1SelectScript  lastPosition = pos;");
            if (OptionsScreen.player1First) {
                // The turn counter advances and the win check runs only on the player whose turn
                // the player1First marks; a true checkWin has already moved the game to position 5.
                GameLogic.turnCount++;
                if (checkWin())
                    return;
            }

            Intro.getInstance().setPlayer1Enabled(false);

            // One or fewer entries left in the player 1 list sets the refill flag; the flag is
            // cleared before the redirect, so the next visit to 17 does not loop straight back.
            if (Intro.getPlayer1Count() <= 1) {
                Wallet.needRefill1 = true;
            }
            // With the flag raised, the redirect depends on player1First: 19 passes the turn to
            // player 2, while 24 resets player 2's slot.
            if (OptionsScreen.player1First && Wallet.needRefill1) {
                Wallet.needRefill1 = false;
                setGamePosition((byte) 19);
                return;
            }
            if (!OptionsScreen.player1First && Wallet.needRefill1) {
                Wallet.needRefill1 = false;
                setGamePosition((byte) 24);
                return;
            }

            Intro.getInstance().refreshPlayer1(true);
            Intro.getInstance().setPlayer1Enabled(true);

            gamePosition = pos;
            return;
        } else if (pos == 19) {
            lastPosition = pos;
            // Mirror of position 17 with player1First inverted, so exactly one of 17 and 19 counts
            // a turn for a given flag value.
            if (!OptionsScreen.player1First) {
                GameLogic.turnCount++;
                if (checkWin())
                    return;
            }

            // The player 2 list is consulted only while MainMenuCanvas.twoPlayers is set; otherwise
            // player 2's script is chosen below from the Intro selection.
            if (MainMenuCanvas.twoPlayers) {
                Intro.getInstance().setPlayer2Enabled(false);

                if (Intro.getPlayer2Count() <= 1) {
                    Wallet.needRefill2 = true;
                }
            }
            if (!OptionsScreen.player1First && Wallet.needRefill2) {
                Wallet.needRefill2 = false;
                setGamePosition((byte) 17);
                return;
            }
            if (OptionsScreen.player1First && Wallet.needRefill2) {
                Wallet.needRefill2 = false;
                setGamePosition((byte) 23);
                return;
            }
            if (MainMenuCanvas.twoPlayers) {
                Intro.getInstance().refreshPlayer2(true);
                Intro.getInstance().setPlayer2Enabled(true);
                gamePosition = pos;
                return;
            } else {
                // Uses a non-short-circuit & so both bounds are evaluated, but the array is
                // indexed only inside the block, after both checks pass; an out-of-range index
                // falls through to position 22.
                GameLogic.selectedScript = Intro.pickNextScript();
                if (GameLogic.selectedScript >= 0 & GameLogic.selectedScript < Wallet.scriptTypes.length) {
                    // Script type 0 (army) goes to slot selection at position 20; any other type
                    // goes straight to adding the script at position 22.
                    if (Wallet.scriptTypes[GameLogic.selectedScript] == 0) {
                        setGamePosition((byte) 20);
                        return;
                    } else {
                        setGamePosition((byte) 22);
                        return;
                    }
                }
            }
            setGamePosition((byte) 22);
            return;
        } else if (pos == 21) {
            gamePosition = pos;
            GameLogic.getInstance().addScriptToPlayer1(GameLogic.selectedScript);
            return;
        } else if (pos == 22) {
            gamePosition = pos;
            // Failures while adding the script are only printed; gamePosition is already 22, so
            // the loop keeps running.
            try {
                System.out.println("start MyFight.getInstance().addScriptToPlayer2(MyFight.selectedScript);");
                GameLogic.getInstance().addScriptToPlayer2(GameLogic.selectedScript);
                System.out.println("end MyFight.getInstance().addScriptToPlayer2(MyFight.selectedScript);");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else if (pos == 23) {
            gamePosition = pos;
            GameLogic.getInstance().resetPlayer1Slot((byte) -1);
            return;
        } else if (pos == 24) {
            gamePosition = pos;
            GameLogic.getInstance().resetPlayer2Slot((byte) -1);
            return;
        } else if (pos == 18) {
            // findFreeSlotPlayer1 returns -1 when several slots are free, which lets the player
            // pick a slot; -2 means none is free; any other value is the only free slot index.
            if (findFreeSlotPlayer1() == -1) {
                GameLogic.getInstance().player1Slot = GameLogic.getInstance().pickSlotPlayer1((byte) -1);
                gamePosition = pos;
                return;
            } else if (findFreeSlotPlayer1() == -2) {
                // With no room, the turn is redirected as in the refill case: 19 when player1First
                // is set, 24 otherwise.
                System.out.println("can`t add script: there is no place for it");
                if (OptionsScreen.player1First)
                    setGamePosition((byte) 19);
                else
                    setGamePosition((byte) 24);
                return;
            }
            // The search runs a second time here, but the slots are not changed between the two
            // calls, so the result matches the earlier checks.
            GameLogic.getInstance().player1Slot = findFreeSlotPlayer1();
            setGamePosition((byte) 21);
            return;
        } else if (pos == 20) {
            if (MainMenuCanvas.twoPlayers) {
                if (findFreeSlotPlayer2() == -1) {
                    GameLogic.getInstance().player2Slot = GameLogic.getInstance().pickSlotPlayer2((byte) -1);
                    gamePosition = pos;
                    return;
                } else if (findFreeSlotPlayer2() == -2) {
                    System.out.println("can`t add script: there is no place for it");
                    if (OptionsScreen.player1First)
                        setGamePosition((byte) 23);
                    else
                        setGamePosition((byte) 17);
                    return;
                }
                GameLogic.getInstance().player2Slot = findFreeSlotPlayer2();
                setGamePosition((byte) 22);
                return;
            } else {
                // Outside a two-player match the slot is chosen by the stage table; Player2.stage
                // must be a valid index into Wallet.stageTable.
                GameLogic.getInstance().player2Slot = GameLogic.getInstance().pickSlotForStage((byte) -1, Wallet.stageTable[Player2.stage]);
                setGamePosition((byte) 22);
                return;
            }
        } else if (pos == 26) {
            // Returns to the position stored in GameLogic.restartPosition and sets the restart
            // flag, so the logic thread can stop its current run.
            gamePosition = GameLogic.restartPosition;
            GameLogic.isRunning = false;
            GameLogic.isRestarting = true;
            return;
        } else if (pos == 5) {
            // cleanup after a round
            GameLogic.getInstance().resetRound();
            Intro.getInstance().resetSelection();
            if (!MainMenuCanvas.twoPlayers) {
                // Uses & so both flags are read; a draw sets both, which neither advances the
                // stage nor plays lose music.
                if (heroWon & !enemyWon) {
                    // The stage is capped at 13, the last index of the 14-entry per-stage save
                    // arrays in MusicManager.
                    if (Player2.stage < 13)
                        Player2.stage++;
                    Player2.level = Player2.stage;
                    Player2.opponent++;
                    if (MusicManager.maxStage < Player2.stage) {
                        // Store the max unlocked stage in MusicManager
                        MusicManager.maxStage = Player2.stage;
                    }
                    // Play win music for stage win
                    MusicManager.getInstance().playWinMusic();
                }
                if (!heroWon & enemyWon) {
                    MusicManager.getInstance().playLoseMusic();
                }
            } else {
                roundCount++;
                if (heroWon)
                    heroWins++;
                if (enemyWon)
                    enemyWins++;
                // A match is two wins; for example, heroWins going 1 to 2 plays the win music,
                // even on a round that was a draw.
                if (heroWins == 2 | enemyWins == 2) {
                    MusicManager.getInstance().playWinMusic();
                }
            }
            // Apply bank interest, then go forward
            BankMenu.accrueInterest();
            setGamePosition((byte) 30);
            return;
        } else if (pos == 27) {
            // Dialog screen variants
            if (!MainMenuCanvas.twoPlayers) {
                // Outside a two-player match the opponent name comes from the stage index, so
                // Player2.stage must be below characterNames.length.
                GameText.secondPlayerName = GameText.characterNames[Player2.stage];
                GameText.buildFirstMoveMessage();
            } else {
                GameText.buildRoundMessage();
            }
            new HelpScreen(HelpScreen.inputBuffer, true).init();
            gamePosition = pos;
            return;
        } else if (pos == 30) {
            GameText.buildWinMessage();
            new HelpScreen(HelpScreen.inputBuffer, true).init();
            gamePosition = pos;
            return;
        } else if (pos == 28) {
            // Prepare for battle
            gamePosition = pos;
            // In a two-player match position 28 only waits; otherwise it moves straight into the
            // battle scene at 9.
            if (!MainMenuCanvas.twoPlayers) {
                setGamePosition((byte) 9);
            }
            return;
        } else if (pos == 33) {
            restartGame();
            return;
        } else if (pos == 29) {
            restartGame();
            return;
        } else if (pos == 31) {
            new OptionsScreen();
            gamePosition = pos;
            return;
        }

        System.out.println("game pos = " + pos);
        gamePosition = pos;
    }

    // ==========================================================
    // Игровая логика
    // ==========================================================

    private static boolean hasLivingUnits() {
        // A slot value above -1 means a unit is on the field; -1 marks an empty slot.
        for (byte i = 0; i < Wallet.slots1.length; i++) {
            if (Wallet.slots1[i] > -1) {
                return true;
            }
        }
        for (byte i = 0; i < Wallet.slots2.length; i++) {
            if (Wallet.slots2[i] > -1) {
                return true;
            }
        }

        // The game also continues while either side still holds a unit it can afford; the loop
        // indexes energyCosts and player2Scripts by the length of player1Scripts.
        for (byte i = 0; i < Wallet.player1Scripts.length; i++) {
            if (((Wallet.player1Scripts[i] > 0) & (Wallet.energyCosts[i] <= Wallet.player1Units))
                    | ((Wallet.player2Scripts[i] > 0) & (Wallet.energyCosts[i] <= Wallet.player2Units))) {
                return true;
            }
        }

        return false;
    }

    public static final boolean checkWin() {
        // Both flags are cleared first, so a result from an earlier round cannot leak into this
        // one.
        heroWon = false;
        enemyWon = false;
        // Check for victory or draw conditions
        if (!hasLivingUnits()) {
            System.out.println("toContinue() = false");
            // With no units left, the fuller battery wins, then the larger energy; a full tie sets
            // both flags, which counts as a draw.
            if (Wallet.player1Battery > Wallet.player2Battery) {
                heroWon = true;
            } else if (Wallet.player1Battery < Wallet.player2Battery) {
                enemyWon = true;
            } else if (Wallet.player1Units > Wallet.player2Units) {
                heroWon = true;
            } else if (Wallet.player1Units < Wallet.player2Units) {
                enemyWon = true;
            } else {
                System.out.println("nichiya");
                enemyWon = true;
                heroWon = true;
            }
            setGamePosition((byte) 5);
            return true;
        } else {
            System.out.println("toContinue() = true");
            // When both batteries are empty the energy breaks the tie, and an equal energy goes
            // to the hero, unlike the no-units draw above.
            if (Wallet.player1Battery <= 0 & Wallet.player2Battery <= 0) {
                System.out.println("nichiya");
                if (Wallet.player1Units < Wallet.player2Units) {
                    enemyWon = true;
                } else {
                    heroWon = true;
                }
                setGamePosition((byte) 5);
                return true;
            } else if (Wallet.player2Battery <= 0) {
                System.out.println("hero win");
                heroWon = true;
                setGamePosition((byte) 5);
                return true;
            } else if (Wallet.player1Battery <= 0) {
                System.out.println("enemy win");
                enemyWon = true;
                setGamePosition((byte) 5);
                return true;
            }
        }
        System.out.println("end in checkWin");
        return false;
    }

    // ==========================================================
    // Технические методы
    // ==========================================================
 /**
 * Creates and starts the worker thread for the game loop.
 */
    public GameLoop2() {
        worker.start();
        frameCounter = 0;
    }

    /**
     * Restarts the game.
     */
    public static final void restartGame() {
        // Runs position 25 through the generic assignment, then 7, so lastPosition becomes 25.
        setGamePosition((byte) 25);
        setGamePosition((byte) 7);
    }

    /**
     * Main worker thread loop. Triggers repaints and timing based on game position.
     */
    public final void run() {
        while (true) {
            try {
                // Each splash stage shows for 10 frames of 300 ms, about 3 seconds, and ends early
                // if something else changes gamePosition.
                frameCounter = 0;
                if (gamePosition == -2) {
                    while (frameCounter < 10 & gamePosition == -2) {
                        SceneManager.getInstance().repaint();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }
                        frameCounter++;
                    }
                    GameLoop2.setGamePosition((byte) 1);
                } else if (gamePosition == 1) {
                    while (frameCounter < 10 & gamePosition == 1) {
                        SceneManager.getInstance().repaint();
                        try {
                            Thread.sleep(300);
                        } catch (Exception ex) {
                        }
                        frameCounter++;
                    }
                    GameLoop2.setGamePosition((byte) 2);
                } else if (gamePosition == 2) {
                    while (frameCounter < 10 & gamePosition == 2) {
                        SceneManager.getInstance().repaint();
                        try {
                            Thread.sleep(300);
                        } catch (Exception ex) {
                        }
                        frameCounter++;
                    }
                    // This check stops a key press that already left the intro from being
                    // overridden; 34 passes through the generic assignment, so position 7 records
                    // it as lastPosition.
                    if (gamePosition == 2) {
                        SplashRenderer.clearImage();
                        GameLoop2.setGamePosition((byte) 34);
                        GameLoop2.setGamePosition((byte) 7);
                    }
                } else if (gamePosition == 5) {
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(450);
                    } catch (Exception ex) {
                    }
                } else if (gamePosition == 6) {
                    // -100 means no key is pending; any other value is passed to the help screen
                    // on every 500 ms tick until HelpScreen clears it.
                    if (HelpScreen.lastKey != -100) {
                        HelpScreen.getInstance().handleKey(HelpScreen.lastKey);
                    }
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(500);
                    } catch (Exception ex) {
                    }
                } else if (gamePosition == 11 | gamePosition == 12 | gamePosition == 13) {
                    NameEntryScreen.getInstance().changeLetter(NameEntryScreen.getInstance().lastKeyCode);
                    SceneManager.getInstance().repaint();

                    try {
                        Thread.sleep(150);
                    } catch (Exception ex) {
                    }
                } else if (gamePosition == 7) {
                    // Moves the progress halfway toward its target on each 100 ms tick; for
                    // example 0 and 10 give 5, then 7, then 8. Integer division stops the gap
                    // closing below 2.
                    GameLoop.setProgress((GameLoop.getProgressTarget() - GameLoop.getProgress()) / 2 + GameLoop.getProgress(), GameLoop.getProgressTarget());
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                } else if (gamePosition == 27 | gamePosition == 30) {
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                } else if (gamePosition == 23 | gamePosition == 24) {
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                } else {
                    SceneManager.getInstance().repaint();
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the only free slot of player 1, -1 if several slots are free, -2 if none is.
     */
    private static byte findFreeSlotPlayer1() {
        // freeCount counts the free slots; only the first 3 entries are examined. The final return
        // 0 cannot be reached.
        byte freeCount = 0;
        for (byte i = 0; i < 3; i++) {
            if (Wallet.slots1[i] == -1) freeCount++;
        }
        if (freeCount > 1) return -1;
        if (freeCount == 1) {
            for (byte i = 0; i < 3; i++) {
                if (Wallet.slots1[i] == -1) return i;
            }
        }
        if (freeCount == 0) return -2;
        return 0;
    }

    /**
     * Returns the only free slot of player 2, -1 if several slots are free, -2 if none is.
     */
    private static byte findFreeSlotPlayer2() {
        byte freeCount = 0;
        for (byte i = 0; i < 3; i++) {
            if (Wallet.slots2[i] == -1) freeCount++;
        }
        if (freeCount > 1) return -1;
        if (freeCount == 1) {
            for (byte i = 0; i < 3; i++) {
                if (Wallet.slots2[i] == -1) return i;
            }
        }
        if (freeCount == 0) return -2;
        return 0;
    }
}
