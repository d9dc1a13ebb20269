/**
 * Base type of the game's screens. SceneManager is the one Canvas; the screens are plain objects
 * that it paints and passes keys to, so nothing is called through this type.
 */
public abstract class Screen {
}
