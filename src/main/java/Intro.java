import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Intro extends Screen 
{	
	public static Image background;
	public static Image highlight;
	public static Image footer;
	public static Image tile;
	public static Image scriptSheet;
	public static Image scriptImage;
	private static Intro instance;
	private volatile boolean inGame = false;
	// 4 Scripts shown on screen at once
	private static byte[]    scriptsOnScreen    = new byte[4];	
	// Player Script Select Lists contain each script card
	public static byte[]    player1Scripts 	= new byte[6];
	// each player's list for script select
	public static byte[]    player2Scripts 	= new byte[6];
	// temporary array for Player Scripts
	private static byte[]    scriptBuffer       = new byte[6];
	
	// script selected
	public static volatile byte selectedIndex      = 0;	
	// paints left before the game view is hidden again
	public static byte	fadeTicks = 0;
	// script select used for scrolling
	private byte	scrollOffset = 0;
	private static byte candidateCount;
	private static byte randomPick;
	private static Random random = new Random();
	
	//Standard constructor -- initalize instance variable after construction
	public Intro(){
		Intro.instance = this;
	}
	
	public static final Intro getInstance(){
		return Intro.instance;
	}//getInstance	
		
	/** Run garbage collection, then sleep */
	private void sleepAfterGc(int ms) {
		try {
			System.gc();
			Thread.sleep(ms);
		} catch (Exception e) {}
	}//gc.sleep
      
	/** Load the script select images and build the script sheet */
	public final void loadImages() 
	{
		try {
			Intro.background = Image.createImage("/r.png");
			Intro.highlight = Image.createImage("/r2.png");
			Intro.footer = Image.createImage("/r3.png");
			Intro.tile = Image.createImage("/s.png");
			// The 21x450 sheet holds three 150 px strips stacked at y 0, 150 and 300. At 30 px per
			// script that is 15 scripts. Anchor 20 is TOP|LEFT.
			Intro.scriptSheet = Image.createImage(21, 450);
			Intro.scriptImage = Image.createImage("/scriptsA.png");
			Intro.scriptSheet.getGraphics().drawImage(scriptImage, 0, 0, 20);
			// Dropping each strip before loading the next keeps only one source image referenced
			// at a time.
			Intro.scriptImage = null;
			Intro.scriptImage = Image.createImage("/scriptsB.png");
			Intro.scriptSheet.getGraphics().drawImage(scriptImage, 0, 150, 20);
			Intro.scriptImage = null;
			Intro.scriptImage = Image.createImage("/scriptsC.png");
			Intro.scriptSheet.getGraphics().drawImage(scriptImage, 0, 300, 20);
			Intro.scriptImage = null;
			// Any load failure is swallowed and leaves the remaining images null. It then shows up
			// as an exception caught in paint.
			sleepAfterGc(200);
		} catch (Exception e) {}	    
	}//load
	
	//InitScreen for both players
	public final void init()
	{		
		loadImages();
		resetLists();
	}//initScreen
	
	/** false: player 1's list is rebuilt before it shows; true: it shows, its images back */
	public final void setPlayer1Enabled(final boolean enabled)
	{
		if (enabled) loadImages();
		else refreshPlayer1(false);
	}

	/** The same for player 2's list */
	public final void setPlayer2Enabled(final boolean enabled)
	{
		if (enabled) loadImages();
		else refreshPlayer2(false);
	}

	/** After a battle: empty lists, the cursor back at the top */
	public final void resetSelection()
	{
		resetLists();
		Intro.selectedIndex = 0;
		scrollOffset = 0;
	}
	
	/** Reset the list of player scripts */
	public final void resetLists()
	{
		// Slots hold script indexes. -1 marks an empty slot, and the counts stop at the first one.
		for(byte b=0; b < player1Scripts.length; b++)
		{
			player1Scripts[b] = -1;
		}
		for(byte c=0; c<player2Scripts.length; c++){
			player2Scripts[c] = -1;
		}
	}
	
	/** Draw the script icons and names of the visible slots */
	private void drawScripts(final Graphics g, final short x, final short y) 
	{
		for (byte n = 0; n < Intro.scriptsOnScreen.length; ++n) 
		{		
		    // Scripts whose scriptTypes entry is 0 come from the script sheet on a 32 px row pitch.
		    // The others use an 18 px sprite icon on a 30 px pitch, shifted down 8.
		    if (Intro.scriptsOnScreen[n] >= 0 
		    		&& Intro.scriptsOnScreen[n] < Wallet.scriptTypes.length 
		    		&& Wallet.scriptTypes[Intro.scriptsOnScreen[n]] == 0)
		    {
		    	drawSlot(scriptsOnScreen[n], g, x, y + n * 32);
		    }			
		    
		    if (Intro.scriptsOnScreen[n] >= 0 
		    		&& Intro.scriptsOnScreen[n] < Wallet.scriptTypes.length 
		    		&& Wallet.scriptTypes[Intro.scriptsOnScreen[n]] != 0)
		    {
		    	drawSlot(Intro.scriptsOnScreen[n], g, x, y + n * 30 + 6 + 2);
		    }			
		    if (Intro.scriptsOnScreen[n] >= 0 
		    		&& Intro.scriptsOnScreen[n] < GameText.cardNames.length)
		    {		    	
		    	// Script name
				TextDrawer.drawText(new StringBuffer().append("l").append(GameText.cardNames[Intro.scriptsOnScreen[n]]).toString(), g, x + 18 + 1, y + n * 32 + 10);
		    }			
		    // 100 is the skip entry and gets only its label.
		    if (Intro.scriptsOnScreen[n] == 100) {
				TextDrawer.drawText("lSKIP", g, x + 18 + 1, y + n * 32 + 10);
			}
		}
	}//drawScripts
	
	/** Draws the icon of a script */
	private void drawSlot(final byte script, final Graphics g, final int x, final int y) 
	{
		if (script >= 0 && script < Wallet.scriptTypes.length && Wallet.scriptTypes[script] == 0) 
		{
		    // A 21x30 clip shows exactly one 30 px script of the sheet.
		    g.setClip(x, y, 21, 30);
		    drawScriptSprite(g, script, x, y);
		} 
		else
		{
		    g.setClip(x, y, 18, 18);
		    // Icons start at script 15, eight per row, with columns 18 px apart and rows 54 px
		    // apart. For example, script 25 is offset 10, which is column 2 and row 1, so the
		    // sheet is drawn at x-36, y-54.
		    g.drawImage(GameLogic.spriteSheet, x - (script - 15) % 8 * 18, y - (script - 15) / 8 * 3 * 18, 20);
		}
	}//drawSlot
	
	/** Draw a script from the script sheet */
	private void drawScriptSprite(final Graphics g, final byte script, final int x, final int y) {
	    // Shifting the sheet up by script*30 puts that script's strip at y. Script 3 is drawn at
	    // y-90.
	    g.drawImage(Intro.scriptSheet, x, y - script * 30, 20);
	}
	
	/** Script description drawn as glyphs and icon tiles */	
	private void drawLabel(final Graphics graphics, final byte script, final int x, final int y) 
	{
		byte pos = 0;
		final String text = GameText.layoutText(new StringBuffer().append(GameText.cardMessage(script)).append("r").toString());
		// The hashCode of a one-character String is that character's code. Codes below 121 are
		// text glyphs; the rest are 18 px icons that take two cells. Cells are 9 px wide, 17 per
		// line and 11 px high, so cell 20 is at x+29 on line 1.
		for (byte i = 0; i < text.length(); ++i) {
			if ((byte)text.substring(i, i + 1).hashCode() < 121) {
				TextDrawer.drawChar(graphics, (byte)text.substring(i, i + 1).hashCode(), x + 2 + pos % 17 * 9, y + 5 + pos / 17 * 11);
			}
			else {
				graphics.setClip(x + 2 + pos % 17 * 9, y + pos / 17 * 11, 18, 18);
				graphics.drawImage(GameLogic.spriteSheet, x + 2 + pos % 17 * 9 - (122 - text.substring(i, i + 1).hashCode()) * 18 - 90, y + pos / 17 * 11 - 126, 20);
				++pos;
			}
			++pos;
		}
	}
	
	/** Release the script select images */
	public final void releaseImages() 
{
		Intro.background = null;
		footer = null;
		highlight = null;
		Intro.tile = null;
		Intro.scriptSheet = null;
		sleepAfterGc(500);
	}//release images
	
	/** Paints the script select screen, or the game view while it is shown */
	public final void paint(final Graphics graphics) 
	{
		try 
		{
			// While inGame, the game view is painted instead. fadeTicks counts paints down and
			// returns to the select screen at 0.
			if (inGame) 
			{
			    GameLogic.screenActive = true;
			    GameLogic.getInstance().drawCurrent(graphics);
			    if (fadeTicks > 0) 
			    {
			    	--fadeTicks;		    	
			        if (fadeTicks == 0) {
			            inGame = false;
			        }
			    }
			}
			else{
				// The screen size is fixed at 176x220.
				final int width = 176;
				final int height = 220;
				SplashRenderer.clearScreen(graphics);
				drawHud(graphics);
				drawScripts(graphics, (short) 40, (short) 10);
				
				// Rows holding -1 get no label.
				if(	Intro.scriptsOnScreen[Intro.selectedIndex] >= 0 
						&& Intro.scriptsOnScreen[Intro.selectedIndex] < Wallet.scriptTypes.length)
				{					
					drawLabel(graphics, scriptsOnScreen[selectedIndex], 8, 155);
				}
				// Draw the highlight of script tiles
				graphics.setClip(0, 0, width, height);
				// The highlight sits on the selected row: 32 px per row, starting 4 px above the
				// row's y of 10.
				graphics.drawImage(Intro.highlight, 8, 10 + Intro.selectedIndex * 32 - 4, 20);
				graphics.drawImage(Intro.footer, 16, 142, 20);				
				// Tiles are drawn last in two clipped bands, one above the highlight and one from
				// below it to the label area, so the highlighted row and the label stay uncovered.
				// The 6x8 tiles of 30 px cover 180x240, more than the screen. With selectedIndex 1
				// the upper band is 38 px high.
				graphics.setClip(16, 0, width, 10 + Intro.selectedIndex * 32 - 4);
				for (byte col = 0; col < 6; ++col) {
					for (byte row = 0; row < 8; ++row) {
						graphics.drawImage(Intro.tile, 30 * col, 30 * row, 20);
					}
				}
				// With index 0 and a 40 px highlight, the lower band starts at 46 and is 155-50-9
				// = 96 px high.
				graphics.setClip(16, 10 + Intro.selectedIndex * 32 - 4 + Intro.highlight.getHeight(), width, 155 - (10 + Intro.selectedIndex * 32 + Intro.highlight.getHeight()) - 9);
				for (byte col = 0; col < 6; ++col) {
					for (byte row = 0; row < 8; ++row) {
						graphics.drawImage(Intro.tile, 30 * col, 30 * row, 20);
					}
				}
			}
		}//try
		catch (Exception ex) 
		{
			ex.printStackTrace();
        }
	}//paint
	
	/** Draw HUD */
	private void drawHud(final Graphics g2) 
	{
	    final int width = 176;
	    final int height = 220;
		g2.setColor(0, 255, 0);
		g2.setClip(0, 0, width, height);
	    g2.setClip(0, 0, width, height);
	    try
	    {
		    // Position 17 is player 1's select and 19 is player 2's, matching the lists used
		    // elsewhere.
		    if (GameLoop2.gamePosition == 17) {
		    	TextDrawer.drawCentered(GameText.firstPlayerName, g2, 142);
		    }// gamePosition==17
		    else if (GameLoop2.gamePosition == 19) {
		    	TextDrawer.drawCentered(GameText.secondPlayerName, g2, 142);
		    }// gamePosition==19
		}//try
		catch(Exception ex){}
	    g2.setClip(0, 0, width, height);
	    g2.drawImage(Intro.background, 0, 0, 20);
	}//drawHud
	
	/** Return size of player 1's list of scripts */
	public static final byte getPlayer1Count(){
		// Lists are kept compacted, so the index of the first -1 is the count. A full list returns
		// 6.
		for(byte b=0; b<Intro.player1Scripts.length; b++){
			if(Intro.player1Scripts[b]==-1)return b;			
		}			
		return (byte)Intro.player1Scripts.length;
	}//getPlayer1lengthcount
	
	/** Return size of player 2's list of scripts */
	public static final byte getPlayer2Count(){
		for(byte b=0; b<Intro.player2Scripts.length; b++){
			if(Intro.player2Scripts[b]==-1)return b;			
		}			
		return (byte)Intro.player2Scripts.length;
	}//getPlayer2lengthCount
	
	/** KeyPressed */
	public final void onKeyPressed(final int key) 
	{
		// 42 is KEY_STAR.
		if (key==42|| key == -6) 
		{
		    MainMenuCanvas.compactMenu = true;
		    GameLogic.previousPosition = GameLoop2.gamePosition;
		    GameLoop2.setGamePosition((byte)3);
		    return;
		}
		// 48 is KEY_NUM0. Images are freed while the game view shows and reloaded on release. A
		// running fade is cut short to end at the next paint.
		if (key == 48) // show the game view while held
		{
		    inGame = true;
		    releaseImages();
		    GameLogic.resetState();
		    if (fadeTicks > 0) 
		    {
		        fadeTicks = 1;
		        return;
		    }
		}
		else if (key == 53 || key == -5) 
		{
		// 53 is KEY_NUM5. Images are freed before the choice is committed. On 17, a script of
		// type 0 goes to 18 and any other to 21; on 19 they go to 20 and 22.
		try {
		    getInstance().releaseImages();
		    GameLogic.getInstance().commit();
		    //script select
		    GameLogic.selectedScript = Intro.scriptsOnScreen[Intro.selectedIndex];
		    if (GameLoop2.gamePosition == 17) 
		    {
		        Wallet.lastPlayed = -1;
		        if (GameLogic.selectedScript >= 0 
		        		&& GameLogic.selectedScript < Wallet.scriptTypes.length 
		        		&& Wallet.scriptTypes[GameLogic.selectedScript] == 0) 
		        {
		            GameLoop2.setGamePosition((byte)18);
		        }
		        else 
		        {
		            GameLoop2.setGamePosition((byte)21);
		        }
		    }
		    else
		    {
		        if (GameLoop2.gamePosition == 19) {
		            if (GameLogic.selectedScript >= 0 && GameLogic.selectedScript < Wallet.scriptTypes.length && Wallet.scriptTypes[GameLogic.selectedScript] == 0) {
		                GameLoop2.setGamePosition((byte)20);
		                return;
		            }
		            GameLoop2.setGamePosition((byte)22);
		            return;
		        }
		    }
		}
		catch (Exception ex2) {}
		}
		
		// 50 is KEY_NUM2. At the top row the list scrolls back only when it fills all four rows.
		if (key==50 || key == -1) 
		{
			//scroll logic
			if (Intro.selectedIndex > 0) 
			{
			    --Intro.selectedIndex;
			}
			else
			{
			    if (GameLoop2.gamePosition == 17 && getPlayer1Count() >= Intro.scriptsOnScreen.length 
			    		|| GameLoop2.gamePosition == 19 && getPlayer2Count() >= Intro.scriptsOnScreen.length) {
			        scroll(false);
			    }
			}//scroll else
			GameLogic.selectedScript = Intro.scriptsOnScreen[Intro.selectedIndex];
		}//key==50
		//end if keyup
		
		if (key == 56 || key == -2) 
		{
			//else if key down
			if (Intro.selectedIndex < Intro.scriptsOnScreen.length - 1) {
			    // Moves down only while the next row holds a listed script.
			    if (GameLoop2.gamePosition == 17 && getPlayer1Count() > Intro.selectedIndex + 1 || GameLoop2.gamePosition == 19 && getPlayer2Count() > Intro.selectedIndex + 1) {
			        ++Intro.selectedIndex;
			    }
			}
			else {
			    // At the bottom row. scroll returns early for lists shorter than four.
			    scroll(true);
			}
			GameLogic.selectedScript = Intro.scriptsOnScreen[Intro.selectedIndex];
		}//kd
	}//onKeyPressed		
	
	/** KeyReleased */
	public final void onKeyReleased(final int key) 
	{
	    if (key == 48) 
	    {
	        inGame = false;
	        GameLogic.getInstance().clearSelection();
	        loadImages();
	    }
	}//onKeyReleased
	
	/** Fill Slots with Player's Scripts */
	public final void initScripts() 
	{
	    System.out.println(new StringBuffer().append("initScreenScripts() GameManager.lastPosition==").append(GameLoop2.lastPosition).toString());
	    // Keyed on lastPosition, not gamePosition.
	    if (GameLoop2.lastPosition == 17) 
	    {
	        System.out.println(new StringBuffer().append("initScreenScripts inPlayer1SelectScript getTotalScriptListLengthPlayer1() = ").append(getPlayer1Count()).toString());
	        for (byte b = 0; b < Intro.scriptsOnScreen.length; ++b) 
	        {
	        	// Rows past the count are -1. The row equal to the count copies the list's own -1.
	        	if(b>getPlayer1Count())Intro.scriptsOnScreen[b]=-1;
	        	else
	        	{
	        		Intro.scriptsOnScreen[b] = Intro.player1Scripts[b];
	        	}
				System.out.println(new StringBuffer().append("scriptsOnScreen[i] = ").append(Intro.scriptsOnScreen[b]).toString());
	        }//for
	    }//1
	    else 
	    {
	        if (GameLoop2.lastPosition == 19) 
	        {
	            System.out.println(new StringBuffer().append("initScreenScripts inPlayer2SelectScript getTotalScriptListLengthPlayer2() = ").append(getPlayer2Count()).toString());
	            for (byte n2 = 0; n2 < Intro.scriptsOnScreen.length; ++n2) 
	            {
		        	if(n2>getPlayer2Count())Intro.scriptsOnScreen[n2]=-1;
		        	else
		        	{
		        		Intro.scriptsOnScreen[n2] = Intro.player2Scripts[n2];
		        	}
	            }//for
	        }//2
	    }//else
	    // Selection and scroll offset restart at the top.
	    Intro.selectedIndex = 0;
	    GameLogic.selectedScript = Intro.scriptsOnScreen[Intro.selectedIndex];
	    scrollOffset = 0;
	}//initScreenScripts
	
	/** Scroll Logic */
	public final void scroll(final boolean forward) 
	{
	    // Lists that fit in four rows never scroll. This also keeps the count at 4 or more, so the
	    // modulo below never divides by zero. For any other lastPosition the rows are cleared and
	    // left empty.
	    if ((GameLoop2.lastPosition == 17) && (getPlayer1Count() < Intro.scriptsOnScreen.length)  
	    		|| (GameLoop2.lastPosition == 19) && (getPlayer2Count() < Intro.scriptsOnScreen.length) ) 
	    {
	    	return;
	    }
	    for (byte i = 0; i < Intro.scriptsOnScreen.length; ++i) 
	    {	
	    	Intro.scriptsOnScreen[i] = -1;
	    }
	    
	    if (GameLoop2.lastPosition == 17) 
	    {		
	        if (forward) {
	            scrollOffset = (byte)((scrollOffset + 1) % getPlayer1Count());
	        }//true
	        else
	        {
	            // Java's % keeps the sign, so going back from 0 with 5 scripts gives -1. Adding
	            // the count in the index restores it: (-1 + 0 + 5) % 5 = 4.
	            scrollOffset = (byte)((scrollOffset - 1) % getPlayer1Count());
	        }//false        
	        
	        for (byte i = 0; i < Intro.scriptsOnScreen.length; ++i) 
	        {
	        	if(i>getPlayer1Count())Intro.scriptsOnScreen[i]=-1;
	        	else
	        	{
    	        	// Row i shows entry offset+i, wrapping around. With offset 3 and 5 scripts,
    	        	// the rows show entries 3, 4, 0, 1.
    	        	Intro.scriptsOnScreen[i] = Intro.player1Scripts[(scrollOffset + i + getPlayer1Count()) % getPlayer1Count()];
	        	}
    	    }//for
	        
	    }//17
	    else 
	    {
	        if (GameLoop2.lastPosition == 19) 
	        {
	            if (forward) 
	            {
	                scrollOffset = (byte)((scrollOffset + 1) % getPlayer2Count());
	            }
	            else
	            {
	                scrollOffset = (byte)((scrollOffset - 1) % getPlayer2Count());
	            }
	            
	            for (byte i = 0; i < Intro.scriptsOnScreen.length; ++i) {
		        	if(i>getPlayer2Count())Intro.scriptsOnScreen[i]=-1;
		        	else
		        	{
		        		Intro.scriptsOnScreen[i] = Intro.player2Scripts[(scrollOffset + i + getPlayer2Count()) % getPlayer2Count()];
		        	}
	            }//for
	        }//19
	    }//else
	}//scroll

	/** Remove scripts from Player 1's list that are skipped, used up, blocked or above its energy */
	private void pruneInvalidPlayer1()
    {
        // Drops the skip entry and any script with no copies left, a blocked type or an unlock
        // energy cost above the player's units. fillPlayer1 adds the skip entry back.
        for(byte i=0;i<Intro.player1Scripts.length;i++)
        {
            if(Intro.player1Scripts[i]>=0 &&
            		(Intro.player1Scripts[i]==100
                    ||Wallet.player1Scripts[Intro.player1Scripts[i]]<=0
                    ||GameLogic.getInstance().isBlocked(Wallet.scriptTypes[Intro.player1Scripts[i]])
                    ||Wallet.player1Units<Wallet.energyCosts[Intro.player1Scripts[i]]))
            {
            	Intro.player1Scripts[i] = -1;
            }
        }                 
    }
	/** Compact void script slots after removal */
	private void compactPlayer1()
    {
        // Compaction keeps the order and moves the -1 slots to the end, which the counts rely on.
        for(byte i=0;i<Intro.player1Scripts.length;i++){	
        	scriptBuffer[i]=-1;
		}
        byte count=0;                
        for(byte i=0;i< Intro.player1Scripts.length;i++)
        {
            if(player1Scripts[i]>=0)
            {
                scriptBuffer[count]=Intro.player1Scripts[i];
                count++;
            }
        }
        for(byte i=0;i<Intro.player1Scripts.length;i++)Intro.player1Scripts[i]=scriptBuffer[i];
    	}
	/** Fill blank slots in Player 1's list of Scripts */
	private void fillPlayer1(boolean recalc)
    {
        // Fills every slot but the last, which gets the skip entry 100 afterwards. Candidates need
        // copies, an unblocked type, enough energy and no duplicate. Duplicates are only checked
        // when lastPosition is 17.
        for(byte i=0;i<Intro.player1Scripts.length-1;i++)
        {
            if(Intro.player1Scripts[i]==-1)
            {
                candidateCount=0;
                for(byte m=0;m<Wallet.player1Scripts.length;m++)
                {
                    if(Wallet.player1Scripts[m]>0&&!GameLogic.getInstance().isBlocked(Wallet.scriptTypes[m])&&Wallet.player1Units>=Wallet.energyCosts[m]&&!containsScript(m))
                    {
                    	candidateCount++;
                    }
                }                
                // With no candidates, the skip entry goes into the first empty slot and the method
                // returns early, so the list ends there.
                if(candidateCount==0)
                {
                    for(byte i2=0;i2<Intro.player1Scripts.length;i2++)
                    {
                        if(Intro.player1Scripts[i2]==-1){ Intro.player1Scripts[i2]=100; break; }
                    }
                    if(recalc)initScripts();
                    return;
                }                
                // Two passes: count the candidates, then take the pick-th one in index order. For
                // example, 3 candidates and a pick of 2 take the third match.
                Intro.randomPick=(byte)(Math.abs(random.nextInt())%candidateCount);
                candidateCount=0;
                for(byte m2=0;m2<Wallet.player1Scripts.length;m2++)
                {
                    if( Wallet.player1Scripts[m2]>0
                    		&& !GameLogic.getInstance().isBlocked(Wallet.scriptTypes[m2])
                    		&& Wallet.player1Units>=Wallet.energyCosts[m2]
                    		&&!containsScript(m2))                                                    
                    {
                        if(candidateCount==Intro.randomPick){ Intro.player1Scripts[i]=m2; break; }                                                                                                            
                        candidateCount++;
                    }
                }
            }
        }        
        Intro.player1Scripts[Intro.player1Scripts.length-1]=100;
        if(recalc)initScripts();
    }//fillPlayer1
	
	/** Create list for Player 1's script select */ 
    public final void refreshPlayer1(boolean recalc)
    {        
        // Order matters: pruning leaves holes, compaction closes them, and filling tops up the
        // tail.
        pruneInvalidPlayer1();
        compactPlayer1();
        fillPlayer1(recalc);
    }
		
	/** Create list for Player 2's script select */
	public final void refreshPlayer2(boolean recalc) {
	    // Like player 1's list: prune, compact, then fill the empty slots. Player 1's list is
	    // left as it stands.
	    
	    for (byte b = 0; b < Intro.player2Scripts.length; ++b) 
	    {
	        // Player 2 uses isTypeCompleted where player 1 uses isBlocked.
	        if (Intro.player2Scripts[b] >= 0 && (Intro.player2Scripts[b] == 100 || Wallet.player2Scripts[Intro.player2Scripts[b]] <= 0 || isTypeCompleted(Wallet.scriptTypes[Intro.player2Scripts[b]]) || Wallet.player2Units < Wallet.energyCosts[Intro.player2Scripts[b]])) {
	        	Intro.player2Scripts[b] = -1;
	        }
	    }
	    for (byte n = 0; n < Intro.player2Scripts.length; ++n) 
	    {
	    	scriptBuffer[n] = -1;
	    }
	    byte count = 0;
		for (byte b2 = 0; b2 < Intro.player2Scripts.length; ++b2) 
		{
		    if (Intro.player2Scripts[b2] >= 0) 
		    {
		    	scriptBuffer[count] = Intro.player2Scripts[b2];
		        ++count;
		    }
		}
	    for (byte b3 = 0; b3 < Intro.player2Scripts.length; ++b3) 
	    {
	    	Intro.player2Scripts[b3] = scriptBuffer[b3];
	    }
	    for (byte i = 0; i < Intro.player2Scripts.length - 1; ++i) 
	    {
	        if (Intro.player2Scripts[i] == -1) 
	        {
	            candidateCount = 0;
	            randomPick = 0;
	            for (byte n2 = 0; n2 < Wallet.player2Scripts.length; ++n2) 
	            {
	                if (Wallet.player2Scripts[n2] > 0 
	                		&& !isTypeCompleted(Wallet.scriptTypes[n2])
	                		&&  Wallet.player2Units >= Wallet.energyCosts[n2] 
	                		&& !containsScript(n2)) 
	                {
	                	++candidateCount;
	                }
		            	}
	            if (candidateCount == 0) 
	            {	            	
	                // Without candidates, the skip entry goes into the first empty slot.
	                if (i + 1 < Intro.player2Scripts.length) 
	                {	                
	                    Intro.player2Scripts[i] = 100;
	                }
		                else 
		                {
		                    Intro.player2Scripts[Intro.player2Scripts.length - 1] = 100;
		                }
	                if (recalc) {
	                    initScripts();
	                }
	                return;
	            }
	            randomPick = (byte)(Math.abs(random.nextInt()) % candidateCount);
	            candidateCount = 0;
	            for (byte n3 = 0; n3 < Wallet.player2Scripts.length; ++n3) 
	            {
		                if (Wallet.player2Scripts[n3] > 0 
		                		&& !isTypeCompleted(Wallet.scriptTypes[n3]) 
		                		&& Wallet.player2Units >= Wallet.energyCosts[n3] 
		                		&& !containsScript(n3)) 
		                {
		                    // There is no break: the scan runs on but assigns only the pick-th
		                    // candidate.
		                    if (candidateCount == randomPick) 
		                    {
		                        Intro.player2Scripts[i] = n3;
		                    }
		                    ++candidateCount;
		                }
		            }
		        }
	    }
	    Intro.player2Scripts[Intro.player2Scripts.length - 1] = 100;
	    if (recalc) {
	        initScripts();
	    }
	}//refreshPlayer2
	
	/** Is script already found in list of Player Scripts */
	private boolean containsScript(final byte script) 
	{
	    if (GameLoop2.lastPosition == 17) 
	    {
	        for (byte i = 0; i < getPlayer1Count(); ++i) {
	            if (Intro.player1Scripts[i] == script) {
	                return true;
	            }
	        }
	    }
	    else {
	        if (GameLoop2.lastPosition == 19) {
	            for (byte i = 0; i < getPlayer2Count(); ++i) {
	                if (Intro.player2Scripts[i] == script) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}//containsScript
	
	/** For a script type, check whether every slot it fills is already taken */
	public static final boolean isTypeCompleted(final byte type) {
	    boolean missing = false;
	    if (type == 0) 
	    {
	        for (byte i = 0; i < 3; ++i) 
	        {
	            missing = (missing || Wallet.slots2[i] == -1);
	        }
	        if (!missing) 
	        {
	            return true;
	        }
	    }
	    else if (type == 1) 
	    {
	        for (byte i = 3; i < 6; ++i) {
	            missing = (missing || Wallet.slots2[i] == -1);
	        }
	        if (!missing) 
	        {
	            return true;
	        }
	    }
	    else if (type == 2) 
	    {	    	
	        if (Wallet.slots2[6] != -1) 
	        {
	            return true;
	        }
	    }
		else if (type == 3) 
		{	            
			if (Wallet.defence2 == 20) 
			{
				return true;
		    }	    	
		}
	    return false;
	}//isTypeCompleted
	
	/** Randomly choose an available Player 2 script of the given type and use it up */
	private static byte pickScript(final byte type) {
	    System.out.println(new StringBuffer().append("getScript type = ").append(type).toString());
	    if (isTypeCompleted(type)) 
	    {
	        return -1;
	    }
	    System.out.println("getScript1");
	    boolean matches = false;
	    byte count = 0;
	    if (type >= 0) {
	        for (byte i = 0; i < Wallet.player2Scripts.length; ++i) {
	            matches = (Wallet.scriptTypes[i] == type && Wallet.player2Scripts[i] > 0 && Wallet.energyCosts[i] <= Wallet.player2Units);
	            if (matches) {
	                ++count;
	            }
	        }
	        if (count == 0) 
	        {
	        	return -1;
	        }
	        final byte pick = (byte)(Math.abs(random.nextInt()) % count);
	        count = 0;
	        for (byte i = 0; i < Wallet.player2Scripts.length; ++i) 
	        {
	            matches = (Wallet.scriptTypes[i] == type
		                && Wallet.player2Scripts[i] > 0 
		                && Wallet.energyCosts[i] <= Wallet.player2Units);
	            if (matches) 
	            {
		                if (count == pick) 
		                {
			                    --Wallet.player2Scripts[i];
			                    System.out.println(new StringBuffer().append("getScript count = ").append(count).toString());
			                    return i;
			                }
		                ++count;
		            }
		        }
	    }
	    return -1;
	}//pickScript
	
	
	/** Pick the next script for Player 2 according to its player type */
	public static final byte pickNextScript() 
	{
	    byte script = -1;
	    // A local Random is used; the roll runs from 0 to 9.
	    final byte roll = (byte)(Math.abs(new Random().nextInt()) % 10);
	    // Player Strategy
	    if (Wallet.stageTable[Player2.type] == 0) 
	    {
		    // Type 0: rolls up to 5, or cash below a third of maxCash, try type 3 first. Rolls 6-7
		    // try type 0, 8 tries type 2, and 9 goes straight to the fallback.
		    if (roll <= 5 || Wallet.player2Battery < Wallet.maxCash / 3) {
		    	script = pickScript((byte)3);
	    }
		    if (script == -1 && roll <= 7 & roll > 5) {
		    	script = pickScript((byte)0);
		}
		    if (script == -1 && roll <= 8 & roll > 7) {
		    	script = pickScript((byte)2);
		}
	}
	    else if (Wallet.stageTable[Player2.type] == 1) 
	    {
		    // Type 1 tries type 3 only when the roll is at most 5 and cash is low. Rolls 1 to 7
		    // then try type 0.
		    if (roll <= 5 & Wallet.player2Battery < Wallet.maxCash / 3) {
		    	script = pickScript((byte)3);
		    }
		
		    if (script == -1 & roll <= 7 & roll > 0) {
		    	script = pickScript((byte)0);
		}
		    if (script == -1 & roll <= 8 & roll > 7) {
		    	script = pickScript((byte)2);
		}
	}
	    else if (Wallet.stageTable[Player2.type] == 2) 
	    {
		    // Type 2 tries type 1 on rolls up to 5 and type 0 on rolls 6 to 8.
		    if (roll <= 5) {
		    	script = pickScript((byte)1);
		    }		
		    if (script == -1 & roll <= 8 & roll > 5) {
		    	script = pickScript((byte)0);
		    }
		}
	    else if (Wallet.stageTable[Player2.type] == 3) 
	    {	        
		    // Type 3 tries type 3 when cash is low, otherwise the type of player 1's last played
		    // script.
		    if (Wallet.player2Battery < Wallet.maxCash / 3) {
		    	script = pickScript((byte)3);
		    }
		
		    if (script == -1 & Wallet.lastPlayed >= 0 & Wallet.lastPlayed < Wallet.scriptTypes.length) {
		    	script = pickScript(Wallet.scriptTypes[Wallet.lastPlayed]);
		    }
		 }
	    // The fallback tries types 0 to 3 in turn. -1 is returned only when none has a script
	    // left.
	    if (script == -1) {
	    	script = pickScript((byte)0);
	    }
	    if (script == -1) {
	    	script = pickScript((byte)1);
	    }
	    if (script == -1) {
	    	script = pickScript((byte)2);	    	
	    }
	    if (script == -1) {
	    	script = pickScript((byte)3);
	    }
	    return script;
	}
}//Intro
