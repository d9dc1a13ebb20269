import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NetWars extends MIDlet {

    private static NetWars instance;
    private boolean started;
    
    /** The constructor simply sets the instance variable to the newly
     * created object. */
    public NetWars() {
        // getInstance returns null until the platform has constructed the MIDlet.
        instance = this;
    }
    /** Returns the running instance, so it can be reached from a static context */
    public static final NetWars getInstance() {
        return instance;
    }
    // Create the managers and show the first screen; a resume after pauseApp goes on where it stood
    public final void startApp() 
    {
        if (started) {
            GameLogic.paused = false;
            return;
        }
        started = true;
        MainMenuCanvas.compactMenu = false;
        new GameLoop();
        new MusicManager();
        new SceneManager();
        new GameLoop2();
        TextDrawer.getInstance();
        GameLoop2.setGamePosition((byte)-2);
        MusicManager.loadGame();
        SceneManager.getInstance().show();
    }
    //Destroy and pause
    public final void pauseApp() {
        // Pausing only raises the flag; nothing is saved here.
        GameLogic.paused = true;
    }
    public final void destroyApp(boolean unconditional) 
    throws MIDletStateChangeException {
        // Saves the game. exitGame calls this itself because notifyDestroyed does not invoke
        // destroyApp.
        MusicManager.saveGame();        
    }
    public final void exitGame() 
    throws MIDletStateChangeException {
        destroyApp(true);
        notifyDestroyed();
    }
}
