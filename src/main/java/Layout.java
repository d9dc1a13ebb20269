/**
 * Menu layout and spacing constants.
 */
public final class Layout {

    /** Y positions of the rows on the bank status screen. */
    public static final short[] rowOffsets = { 49, 49 + 20, 86, 103, 121, 136, 148, 148 + 15 };

    /**
     * Eight wide: seven characters plus one, times 10, gives 80.
     */
    public static final short headerSpacing = (short) (("BrArNrK".length() + 1) * 10);

    /** Vertical spacing between bank menu items. */
    public static final byte itemSpacing = (byte) (129 / (GameText.accountMenuItems.length + 1));
}
