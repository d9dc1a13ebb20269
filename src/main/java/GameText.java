/*
 * Holds the game's display text and builds screen messages from shared game state. Its strings use
 * only letters: the letter 'r' separates words, and numbers are written with one letter per
 * decimal digit, 0 to 9 becoming 'a' to 'j' through digitToLetter and digitsToLetters. The build
 * methods clear HelpScreen.inputBuffer, fill it with one message, and most then call
 * HelpScreen.setNextScreen with the screen to show next. They read BankMenu, Wallet, GameLoop2,
 * Player2 and MainMenuCanvas, and some write OptionsScreen.player1First and
 * MainMenuCanvas.compactMenu. The turn order in a two-player match is drawn at random in round one
 * by buildRoundMessage and then set by buildWinMessage after each round that does not end the
 * match. cardMessage returns a card description directly, and layoutText pads a message with
 * separators so that no word crosses the edge of a 17-character line.
 */
import java.util.Random;

/**
 * Declared abstract, so the class itself cannot be instantiated; every member is static and
 * shared.
 */
public abstract class GameText {

    // Card names;
    public final static String[] cardNames = new String[]{
            "EGG", // 0
            "HACKER", // 1
            "ELECTRO",
            "DIAMOND",
            "BUG", // 4
            "MONSTER", // 5
            "YING-YANG",
            "TEETH",
            "SPIDER", // 8
            "PLASMA DOG", // 9
            "PARASITE", // 10
            "MIRAGE",
            "FLIER",
            "EVIL EYE",
            "CLAW",
            "DEMOLITION", // 15
            "SPAM",
            "BATTERY",
            "SPAM",
            "EXCHANGE",
            "POWER", // 20
            "THIEF",
            "FIRST-AID",
            "TRASH",
            "QWERTY",
            "HOLE", // 25
            "DELETION",
            "CHRONOS",
            "MANTISSA",
            "EXPLOIT",
            "BOOST", // 30
            "BARRIER",
            "DISCHARGE",
            "BLASTER",
            "LASER",
            "INTEGRAL", // 35
            "SHIELDrb",
            "SHIELDrc",
            "SHIELDrd"};// 38

    /**
     * Not final, unlike the text arrays. buildFirstMoveMessage, buildRoundMessage and
     * buildWinMessage read it each time they run and put it into the message, so it must hold the
     * current name before any of them is called.
     */
    public static String firstPlayerName = "r";
    /**
     * Also mutable and read at build time in the same three methods. In their messages it stands
     * for the second side, the opponent of firstPlayerName.
     */
    public static String secondPlayerName = "r";
    
    // AI names;
    public final static String[] aiNames = new String[]{
            "SIGMUND",
            "CADAVER",
            "PROGLODITUS"};
	
    // Character names;
    public final static String[] characterNames = new String[]{
            "TITUS",
            "SULLA",
            "RAMN",
            "TARCVINIUS",
            "KWINT",
            "IBERIUS",
            "TACITUS",
            "OCTAVIUS",
            "TIBERIUS",
            "HANNIBAL",
            "CICERO",
            "SERVETUS",
            "PHOBIAS",
            "MARCELLUS"};
    
    // Account menu items;
    public final static String[] accountMenuItems = new String[]{
            "OPENrANrACCOUNT",
            "REVIEWrTHErACCOUNTS",
            "HELP"};

    // Bank account texts;
    public final static String[] bankTexts = new String[]{
            "OPENrANrACCOUNT",
            "ALL",
            "STAKE",
            "ENERGY",
            "TIME",
            "BATTLE",
            "OFrTHErBATTLE",
            "IN",
            "YOUpLL",
            "TAKE",
            "TOrTAKE",
            "CANCEL"}; 

    // Main menu items;
    public final static String[] mainMenuItems = new String[]{
            "CONTINUE",
            "NEWrGAME",
            "LOAD",
            "SETTINGS",
            "HELP",
            "ABOUTrUS",
            "EXIT"};

    // Player count items;
    public final static String[] playerCountItems = new String[]{
            "ONErPLAYER",
            "TWOrPLAYERS"};

    // Options menu items;
    public final static String[] optionItems = new String[]{
            "MUSIC",
            "SOUND",
            "ON",
            "OFF"};

    /**
     * A one-entry array, so the version string is read as versionText[0], in the same way as the
     * menu arrays.
     */
    public final static String[] versionText = new String[]{
            "VERSIONrbma"};

    /**
     * A one-entry array holding the exit confirmation prompt.
     */
    public final static String[] exitPrompt = new String[]{
            "DOrYOUrWANTrTOrEXITo"};

    /**
     * Three entries, one for each entry of aiNames. Entry k names aiNames[k] in its text, so the
     * two arrays must keep the same order.
     */
    public final static String[] introTexts = new String[]{
            "MIXTURErOFrSCRIPTSmrSIGMUNDrDOESNpTrKNOWrTHErSYSTEM",
            "CADAVERrHASrGOTrDEFENSErSCRIPTSnrMOREOVERnrHEpSrGOTrMANYrOFrTHEM",
            "PROGLODITUSrISrArTRUErCHOPPERmrNOTHINGrMOREmmm"};

    /**
     * Not final, unlike the other arrays, so this reference can be replaced at run time. It holds
     * the two choices offered by the first-move prompt.
     */
    public static String[] firstMoveOptions = new String[]{
    		"THErFIRSTrMOVE",
    		"THErDEFENSE"};

    static {
        String[] blankNames = {"", ""};
        String[] blankTitles = {"", ""};
        String[] blankLabels = {"", ""};
    }

	
    /**
     * Modifies string, applying rules of text layout.
     * The letter 'r' separates words; a line holds 17 characters.
     * 
     * @param rawMessage the text to lay out
     * @return the text padded so that words are not split between lines
     */
    public final static String layoutText(String rawMessage) {

        // The result is built here. If an exception is thrown, the catch below keeps whatever was
        // appended so far, and that partial text is what gets returned.
        StringBuffer layoutBuffer = new StringBuffer();
        
        // The look-ahead stops at the end of rawMessage, which ends the last word like an 'r'.
        try {

            // Counts every character appended, padding included, so lineLength % 17 is the column
            // reached on the current 17-character line.
            int lineLength = 0;
            short index = 0;

            while (index < rawMessage.length()) {

                // Each position is compared as a one-character substring. Only 'r' starts the fit
                // check; every other character is copied unchanged.
                if (rawMessage.substring(index, index + 1).equals("r")) {

                    layoutBuffer.append("r");
                    // The separator itself takes up a column before the check measures the next
                    // word.
                    lineLength++;

                    //Fix end of line;
                    for (byte i = 1; index + i <= rawMessage.length(); i++) {

                        // If the next word does not fit into the rest of the line, pad to the next line;
                        if (index + i == rawMessage.length() || rawMessage.substring(index + i, index + i + 1).equals("r")) {
                        	
                            // i is one past the next word's length, so the word is moved when the
                            // free columns are fewer than its length plus one. For example, at
                            // lineLength 10 there are 7 free columns: a 6-letter word gives i = 7
                            // and stays, while a 7-letter word gives i = 8 and is pushed to the
                            // next line.
                            if ((17 - lineLength % 17) < i) {
                            	
                                // Fills the rest of the line with separators. When lineLength is
                                // already a multiple of 17, the expression gives 17, a whole blank
                                // line, but only if the test above passed.
                                for (byte j = 0; j < ((byte)(17 - lineLength % 17)); j++) {
                                	
                                    layoutBuffer.append("r");
                                }   
                                // Rounds lineLength up to the next multiple of 17, for example 10
                                // + 7 = 17, so the column count starts again at zero for the moved
                                // word.
                                lineLength += 17 - lineLength % 17;
                            }
                            // Only the first boundary after this separator is examined, so each
                            // separator checks just the word that follows it.
                            break;
                        }
                    }
                    index += 1;
                } else {
                    layoutBuffer.append(rawMessage.substring(index, index + 1));
                    lineLength++;
                    index++;
                }
            }

        } catch (Exception e) {
        }

        // A null rawMessage makes rawMessage.length() throw NullPointerException inside the try.
        // The catch swallows it, so the method returns an empty string.
        return layoutBuffer.toString();
    }
    
    /**
     * Returns the description for card index 0 to 38, the same range as the 39 entries of
     * cardNames. Every branch starts with the card's cost from Wallet.energyCosts, written in
     * digit letters. Indices 0 to 14 also add values from Wallet.powers and usually Wallet.lives,
     * and from 15 on there is only the cost and fixed text. So Wallet.energyCosts needs entries up
     * to index 38, and powers and lives up to 14.
     */
    public final static String cardMessage(byte actionType) {

        if (actionType == 0) {
            // Shared shape for indices 0 to 14: cost, then POWER with its value, then LIFE with
            // its value. Indices 0 to 3, 10, 12 and 13 add fixed effect text after these, while 4
            // to 9 and 14 stop after the life value.
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("HEALSr").append("PREACTIVATED").toString();
        } else if (actionType == 1) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("STEALSrArSCRIPT").toString();
        } else if (actionType == 2) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("STRIKESr").append("NEARBYrARMY").toString();
        } else if (actionType == 3) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("BLOCKSrENEMYrSCRIPT").toString();
        } else if (actionType == 4) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 5) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 6) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 7) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 8) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 9) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 10) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("sfrFORrTHErVICTORY").toString();
        } else if (actionType == 11) {
            // Index 11 is the only one of 0 to 14 that shows no value from Wallet.lives; fixed
            // text follows the power value instead.
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIVESrFORrONErTURN").toString();
        } else if (actionType == 12) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("STRIKESr").append("THErENEMYrPASTrHISrSHIELD").toString();
        } else if (actionType == 13) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).append("nr").append("lbrLIFEr").append("FORrMOVE").toString();
        } else if (actionType == 14) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERl").append(digitsToLetters(Wallet.powers[actionType])).append("nr").
                    append("LIFEl").append(digitsToLetters(Wallet.lives[actionType])).toString();
        } else if (actionType == 15) {
            // From index 15 onward, Wallet.powers and Wallet.lives are not read. Each card shows
            // only its cost and its effect text.
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DELETESrALLrSHIELDS").toString();
        } else if (actionType == 16) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("INTERFERENCErFORrdrMOVES").toString();
        } else if (actionType == 17) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("sbaz").toString();
        } else if (actionType == 18) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("RESTARTrOFrTHErBATTLE").toString();
        } else if (actionType == 19) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("SCRIPTSrEXCHANGE").toString();
        } else if (actionType == 20) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERsfnrLIFEsf").toString();
        } else if (actionType == 21) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("STEALSrArSCRIPT").toString();
        } else if (actionType == 22) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("sdrLIVESrTOrYOURr").append("ARMY").toString();
        } else if (actionType == 23) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DELETESrARMY").toString();
        } else if (actionType == 24) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("MOVESrSCRIPTS").toString();
        } else if (actionType == 25) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("lbfrOFrTHErBATTERYrTOrBOTH").toString();
        } else if (actionType == 26) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DELETESrGREENr").append("SCRIPTS").toString();
        } else if (actionType == 27) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("sfrUNITSrTOrTHEr").append("ENEMYpSrEXPENSES").toString();
        } else if (actionType == 28) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("POWERlbnrLIFElb").toString();
        } else if (actionType == 29) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("REMOVESrTHErWALLSr").append("OFrTHErENEMY").toString();
        } else if (actionType == 30) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("ACCOUNTrREPLENISHMENT").toString();
        } else if (actionType == 31) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("THErENEMYrLOSESr").append("ArMOVE").toString();
        } else if (actionType == 32) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("lfrFROMrTHErENEMYpSr").append("TROOPS").toString();
        } else if (actionType == 33) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("INJURYlba").toString();
        } else if (actionType == 34) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("INJURYlf").toString();
        } else if (actionType == 35) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("INJURYlca").toString();
        } else if (actionType == 36) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DEFENSErsf").toString();
        } else if (actionType == 37) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DEFENSErsba").toString();
        } else if (actionType == 38) {
            return new StringBuffer().append("yl").append(digitsToLetters(Wallet.energyCosts[actionType])).append("nr").append("DEFENSErsbf").toString();
        } 
	// Any index outside 0 to 38, negative ones included, gets a single separator instead of a
	// description.
	return "r";
    }
    
    /**
     * Maps one decimal digit to a letter, with 0 becoming "a" and 9 becoming "j". For example, 3
     * gives "d".
     */
    public final static String digitToLetter(byte count) {

        if (count == 0) {
            return "a";
        } else if (count == 1) {
            return "b";
        } else if (count == 2) {
            return "c";
        } else if (count == 3) {
            return "d";
        } else if (count == 4) {
            return "e";
        } else if (count == 5) {
            return "f";
        } else if (count == 6) {
            return "g";
        } else if (count == 7) {
            return "h";
        } else if (count == 8) {
            return "i";
        } else if (count == 9) {
            return "j";
        }
        // Any value outside 0 to 9, negative or two-digit, gives an empty string, so nothing is
        // printed for it. Larger numbers must go through digitsToLetters.
        return "";
    }

    /**
     * Lists each open deposit as a sentence built from account number, term and amount. The list
     * goes into HelpScreen.inputBuffer, and screen 4 is set as the next screen.
     */
    public final static void buildAccountSummary() {

        HelpScreen.setNextScreen((byte) 4);

        // Clears the shared buffer so the summary replaces the previous message instead of adding
        // to it.
        HelpScreen.inputBuffer.setLength(0);

        for (byte i = 0; i < BankMenu.deposits.length; i++) {
            
            // Slots with a deposit of zero or less are skipped, so numbering in the output follows
            // slot positions and may skip numbers.
            if (BankMenu.deposits[i] > 0) {

                // Slot i is shown as account i + 1, so the first slot reads as account one.
                HelpScreen.inputBuffer.append(new StringBuffer().append("ACCOUNTr").append(TextDrawer.digitToLetter(i + 1)).append("r").toString());
                // The stored term is shown plus one, so a stored 0 reads as a term of one and
                // picks the singular word below.
                HelpScreen.inputBuffer.append(new StringBuffer().append("2y").append(bankTexts[7]).append("r").append(TextDrawer.digitToLetter(BankMenu.depositTerms[i] + 1)).append("r").toString());
                // Terms above one use the plural word from bankTexts[6]; a term of one uses
                // bankTexts[5].
                if ((BankMenu.depositTerms[i] + 1) > 1) {
                    HelpScreen.inputBuffer.append(new StringBuffer().append(bankTexts[6]).append("r").toString());
                } else {
                    HelpScreen.inputBuffer.append(new StringBuffer().append(bankTexts[5]).append("r").toString());
                }
                HelpScreen.inputBuffer.append(new StringBuffer().append(bankTexts[8]).append("r").append(bankTexts[9]).append("r").toString());
                // The deposit is written in full, digit by digit.
                HelpScreen.inputBuffer.append(new StringBuffer().append((digitsToLetters(BankMenu.deposits[i]))).append("r").toString());
                // Follows the amount with bankTexts[3], the word ENERGY.
                HelpScreen.inputBuffer.append(bankTexts[3]);

                // Closes each account entry, so consecutive accounts stay separate in the buffer.
                HelpScreen.inputBuffer.append("1yy");
            }
        }

        // The empty-list message depends on BankMenu.countActive rather than on the loop above,
        // and is added only when it reports zero.
        if (BankMenu.countActive() == 0) {
            HelpScreen.inputBuffer.append("YOUrHAVErNOrOPENEDrACCOUNTS");
        }

        // Every summary ends with a separator, whether it lists accounts or says that none are
        // open.
        HelpScreen.inputBuffer.append("r");
		
    }

    /**
     * Unlike the other builders, this one does not call HelpScreen.setNextScreen, so the next
     * screen stays as it was set before this call.
     */
    public final static void buildAccountLimit() {

        HelpScreen.inputBuffer.setLength(0);
        HelpScreen.inputBuffer.append("LIMITrOFrArNUMBERrOFrACCOUNTSrISrEXHAUSTEDr");
		
    }

    public final static void buildRulesText() { 

        // The rules text leads to screen 3.
        HelpScreen.setNextScreen((byte)3);

        HelpScreen.inputBuffer.setLength(0);
        
        // The literals joined with + are constants, so Java combines them into one string at
        // compile time. This builds no text at run time.
        HelpScreen.inputBuffer.append("rYOUrARErHOLDINGrINrYOURrHANDSrTHErCONTROLrTERMINALrOVERrArNETWORKrARMYmrYOUpLLrHAVErTOr" +
        		"FIGHTrDOWNrberENEMIESrWITHrTHErHELPrOFrTHISrDEVICEmrTHErTERMINALrENABLESrYOUrTOrACTIVATErSCRIPTSrlrCOMBATrCODESmr" +
        		"THEYrARErOFrerTYPESrlrREDrONESrlrTHErROBOlARMYnrTHErGREENrONESrlrPROGRAMSnrTHErBLACKrONESrlrPERSONALrWEAPONSnr" +
        		"ANDrTHErBLUErONESrlrTHErDEFENSEmrHAVINGrSTARTEDrTHErBATTLEnrYOUrCANrACTIVATErTHErSCRIPTrYOUpLLrHAVErENOUGHr" +
        		"ENERGYrFORmrTHErAIMrOFrEACHrBATTLErISrTOrDEPRIVErTHErENEMYrOFrALLrITEMSrOFrTHErBATTERYrlrLIVESrANDrSTAYrALIVErATr" +
        		"THErSAMErTIMEmrYOUrGETrSOMErNUMBERrOFrENERGYrUNITSrFORrEACHrBATTLErYOUrWINmrYOUrCANrINCREASErYOURrENERGYrAFTERWARDSrBYr" +
        		"MEANSrOFrArDIGITALrBANKmrTHERErISrArDETAILEDrDESCRIPTIONrOFrEACHrSCRIPTrBELOWrTHErLISTrOFrTHErAVAILABLErSCRIPTSrINrTHE" +
        		"rSCRIPTSrMENUrDURINGrArBATTLEmrTHErNUMBERrOFrENERGYrUNITSrLEFTrAFTERrTHErACTIVATIONrOFrArSCRIPTrHIGHLIGHTEDrWITHrTHErCURSORrISr" +
        		"SHOWNrTOrTHErRIGHTrFROMrTHErSCRIPTSrLISTmrCONTROLSrcrlrCURSORrUPnrirlrCURSORrDOWNnrf" +
        		"rlrSELECTIONnrarlrGOrTOrTHErBATTLErFIELDrFROMrTHErSCRIPTrSELECTIONrWINDOWrANDrBACKmrTHErLEFTrSOFTrKEYrlrEXITrTOrMENUnrTHErRIGHTrSOFTrKEYrlrPAUSEmy"); 
        
    }
    
    public final static void buildAccountsHelp() {

        // Uses screen 4, the same next screen as buildAccountSummary.
        HelpScreen.setNextScreen((byte)4);

        HelpScreen.inputBuffer.setLength(0);

        HelpScreen.inputBuffer.append("rYOUrCANrINCREASErTHErENERGYrBYrSELECTINGrTHErqOPENINGrOFrANrACCOUNTqrITEMrANDrLEAVINGrTHErDESIREDlAMOUNTrOFrTHErRESOURCErINrTHErBANKrFORrTHErDEFINITErTIMEmrTHERErISrArPAYABLErAMOUNTrAFTERrTHErEXPIRATIONrOFrTHISrPERIODrINrTHErSAMErWINDOWrBELOWmrENJOYkrYOUrCANrOPENrUPrTOrfrACCOUNTSrATrTHErSAMErTIMEmrYOUrCANrSEErTHErCURRENTrSTATUSrOFrALLrYOURrASSETSrANDrFINDrOUTrTHErDATErOFrTHErNEXTrPAYMENTrINrTHErqREVIEWrOFrTHErACCOUNTSqrMENUrITEMmy");        
        
    }
    
    /**
     * Chooses the first-move text by mode and sets the next screen to 31 (the OptionsScreen) for an
     * interactive choice or 29 for a fixed result.
     */
    public final static void buildFirstMoveMessage() {
    	
    	// The buffer is cleared before the mode is checked, so an unmatched mode leaves it empty.
    	HelpScreen.inputBuffer.setLength(0);
    	
        // In a two-player match the choice prompt is always shown without consulting
        // Wallet.stageTable.
        if (MainMenuCanvas.twoPlayers) {
        	
        	// This text is the same as the text for modes 2 and 3 below. Only the next screen
        	// differs.
        	HelpScreen.inputBuffer.append(new StringBuffer()
        	.append(secondPlayerName)
        	.append("rlrTHINKrTWICErIFrYOUrWILLrBErTHErFIRSTrTOrSELECTrTHErPROGA")
        	.append("rORrYOUrWILLrBUILDlUPrTHErDEFENSEmy")
        	.toString());
        	// Screen 28 for a two-player match. OptionsScreen.player1First is not touched here.
        	HelpScreen.setNextScreen((byte)28);
        	
        } else {
        	
        	// The mode is looked up by Player2.opponent, so that value must be a valid
        	// index into Wallet.stageTable. A mode outside 0..3 leaves the buffer empty and
        	// the next screen unchanged.
        	if (Wallet.stageTable[Player2.opponent] == 0) {
        		
        		HelpScreen.inputBuffer.append(new StringBuffer()
        		.append(secondPlayerName)
        		.append("rTAKESrTHErDEFENSEnr")
        		.append(firstPlayerName)
        		.append("rISrTHErFIRSTrTOrMAKErArMOVEr")
        		.toString());
        		// player1First true means player 1 moves first; mode 1 sets it false
        		// for the reverse order.
        		OptionsScreen.player1First = true;
        		// Modes 0 and 1 decide the order themselves and go to screen 29 without asking the
        		// player.
        		HelpScreen.setNextScreen((byte)29);
        		
        	} else if (Wallet.stageTable[Player2.opponent] == 1) {
        		
        		HelpScreen.inputBuffer.append(new StringBuffer()
        		.append(secondPlayerName)
        		.append("rISrTHErFIRSTrTOrMAKErArMOVEnr")
        		.append(firstPlayerName)
        		.append("rTAKESrTHErDEFENSEr")
        		.toString());
        		OptionsScreen.player1First = false;
        		// Same screen as mode 0. Only the text and player1First differ.
        		HelpScreen.setNextScreen((byte)29);
        		
        	} else if (Wallet.stageTable[Player2.opponent] == 2) {
        		
        		
				HelpScreen.inputBuffer.append(new StringBuffer()
					.append(secondPlayerName)
					.append("rlrTHINKrTWICErIFrYOUrWILLrBErTHErFIRSTrTOrSELECTrTHErPROGA")
					.append("rORrYOUrWILLrBUILDlUPrTHErDEFENSEmy")
					.toString());
        		
				// Modes 2 and 3 leave OptionsScreen.player1First as it was and go to screen 31,
				// where the player chooses.
				HelpScreen.setNextScreen((byte)31);
        		
        	} else if (Wallet.stageTable[Player2.opponent] == 3) {
        		
        		
        		HelpScreen.inputBuffer.append(new StringBuffer()
        		.append(secondPlayerName)
        		.append("rlrTHINKrTWICErIFrYOUrWILLrBErTHErFIRSTrTOrSELECTrTHErPROGA")
        		.append("rORrYOUrWILLrBUILDlUPrTHErDEFENSEmy")
        		.toString());
        		
        		// Same as mode 2: identical text and screen.
        		HelpScreen.setNextScreen((byte)31);
        	}
        }
    	 
    }

	/**
	 * Writes a whole number as one letter per decimal digit. For example, 305 becomes "d", "a",
	 * "f" joined as "daf".
	 */
	static String digitsToLetters(int counter) {

		StringBuffer digitWriter = new StringBuffer();
		
		// A negative counter gives a string starting with '-'. Integer.valueOf("-") then throws
		// NumberFormatException, which this method does not catch, so counter must be zero or
		// more.
		String count = String.valueOf(counter);
		
		for (byte i = 0; i < count.length(); i++) {
			
			// Each one-character substring is parsed back to its digit value and mapped by
			// digitToLetter.
			digitWriter.append(digitToLetter((byte)Integer.valueOf(count.substring(i, i + 1)).intValue()));
		
		}
		
		return digitWriter.toString();
	
	}
	
	public final static void buildRoundMessage() {

		// A new Random is created on each call, so the draw below is not reproducible between
		// calls.
		Random randomBuilder = new Random();
		
		HelpScreen.inputBuffer.setLength(0);
		
		// Only round 1 draws the turn order. Rounds 2 and 3 keep the OptionsScreen.player1First
		// that buildWinMessage left.
		if (GameLoop2.roundCount == 1) {
			
			HelpScreen.inputBuffer.append(new StringBuffer()
			.append("ROUNDr")
			.append(digitToLetter(GameLoop2.roundCount))
			.append("y")
			.toString());
			
			// player1First is reset before the draw so that a value from an earlier screen cannot
			// carry over.
			OptionsScreen.player1First = false;
			
			// Java's % keeps the sign of nextInt(), so the remainder is -1, 0 or 1. For example,
			// -7 gives -1 and player 1 does not start, while 4 gives 0 and player 1 starts. Only
			// an even value selects player 1.
			if ((randomBuilder.nextInt() % 2) == 0) {
				
				OptionsScreen.player1First = true;
			
			}
			
			// The text names the side chosen by the draw, so the message always matches the
			// player1First just set.
			if (OptionsScreen.player1First) {
				
				HelpScreen.inputBuffer.append(new StringBuffer()
				.append("FIRSTrMOVEr")
				.append(firstPlayerName)
				.append("nr")
				.append(secondPlayerName)
				.append("rGETrDEFENSEr")
				.toString());
			
			} else {
				
				HelpScreen.inputBuffer.append(new StringBuffer()
				.append("FIRSTrMOVEr")
				.append(secondPlayerName)
				.append("nr")
				.append(firstPlayerName)
				.append("rGETrDEFENSEr")
				.toString());
			
			}
		}
		
		// Round 2 adds only its header, with no turn-order text.
		if (GameLoop2.roundCount == 2) {
			
			HelpScreen.inputBuffer.append(new StringBuffer()
			.append("ROUNDr")
			.append(digitToLetter(GameLoop2.roundCount))
			.append("r")
			.toString());
		
		}
		
		// Round 3 adds its header followed by the final-round text.
		if (GameLoop2.roundCount == 3) {
			
			HelpScreen.inputBuffer.append(new StringBuffer()
			.append("ROUNDr")
			.append(digitToLetter(GameLoop2.roundCount))
			.append("yyyFINALrROUNDr")
			.toString());
		
		}
		
		// Screen 29 is set for every roundCount, even one outside 1 to 3 that leaves the buffer
		// empty.
		HelpScreen.setNextScreen((byte)29);
		
	}
	
	/**
	 * Builds the result text. Outside a two-player match one battle decides; in a match a side
	 * needs two round wins.
	 */
	public final static void buildWinMessage() {
		
		// Cleared first, so a battle with no winner produces only the earnings text, if any.
		HelpScreen.inputBuffer.setLength(0);
		
		if (! MainMenuCanvas.twoPlayers) {
			
			// & evaluates both flags. A winner line is added only when exactly one of heroWon and
			// enemyWon is true, so if both or neither are set, no one is named.
			if ((GameLoop2.heroWon) & (! GameLoop2.enemyWon)) {
				
				HelpScreen.inputBuffer.append(new StringBuffer()
				.append(firstPlayerName)
				.append("rWONr")
				.toString());
				
			} else if ((! GameLoop2.heroWon) & (GameLoop2.enemyWon)) {
				
				HelpScreen.inputBuffer.append(new StringBuffer()
				.append(secondPlayerName)
				.append("rWONr")
				.toString());
				
			}
			
			// Bank earnings are reported only when positive, and written in digit letters.
			if (BankMenu.visitEarnings > 0) {
				
				HelpScreen.inputBuffer.append(new StringBuffer()
				.append("rRECEIVEDr")
				.append(digitsToLetters(BankMenu.visitEarnings))
				.append("rFROMrTHErBANKr")
				.append(bankTexts[3])
				.append("r")
				.toString());
				
			}
			
            // An opponent of 14 or more leads to screen 3 with the full menu; lower values
            // go to screen 28.
            if (Player2.opponent >= 14) {
            	
            	// Before returning to screen 3, compactMenu is cleared here.
            	MainMenuCanvas.compactMenu = false;
            	
            	HelpScreen.setNextScreen(((byte) 3));
            	
            } else {
            	
            	// Lower opponent values leave MainMenuCanvas.compactMenu unchanged.
            	HelpScreen.setNextScreen((byte)28);
				
			}
			
		} else {
			
			// The match is decided once one side has won two rounds;
			
			if ((GameLoop2.heroWins == 2) || (GameLoop2.enemyWins == 2)) {
				
				// heroWon and enemyWon are tested separately, so if both were set, both result
				// lines would be appended.
				if (GameLoop2.heroWon) {
					
					HelpScreen.inputBuffer.append(new StringBuffer()
					.append(firstPlayerName)
					.append("rWONnr")
					.append(secondPlayerName)
					.append("rLOSEr")
					.toString());
					
				}
				
				if (GameLoop2.enemyWon) {
					
					HelpScreen.inputBuffer.append(new StringBuffer()
					.append(secondPlayerName)
					.append("rWONnr")
					.append(firstPlayerName)
					.append("rLOSEr")
					.toString());
					
				}
				
				// As on the single-player path for high opponents, the match end clears
				// compactMenu and returns to screen 3.
				MainMenuCanvas.compactMenu = false;
            	
            	HelpScreen.setNextScreen(((byte) 3));
				
			} else {
				
				// Otherwise the next round follows;
				
				if (GameLoop2.heroWon) {
					
					// The next-round text is added while neither side has two wins yet.
					HelpScreen.inputBuffer.append(new StringBuffer()
					.append(firstPlayerName)
					.append("rWONrwNEXTrROUNDmmmr")
					.toString());
					
					// The round winner gets player1First true or false; buildRoundMessage for later
					// rounds does not redraw it, so this carries the order into the next round.
					OptionsScreen.player1First = true;
					
				}
				
				if (GameLoop2.enemyWon) {
					
					HelpScreen.inputBuffer.append(new StringBuffer()
					.append(secondPlayerName)
					.append("rWONrwNEXTrROUNDmmmr")
					.toString());
					
					// The second side won the round, so player1First is false and it moves first
					// next round.
					OptionsScreen.player1First = false;
					
				}
				
				// Screen 27 follows an unfinished match, so play goes on to the next round.
				HelpScreen.setNextScreen((byte) 27);
				
			}
			
		}
	}

}
