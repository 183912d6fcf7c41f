/*
 * Holds three integer ids as public constants.
 */
package app.res.ids2;

public final class StringIds {
    // strings id..
    public static final int ID_7F1101A8 = 2131820968;
    public static final int ID_7F1101A9 = 2131820969;
    public static final int ID_7F110292 = 2131821202;
}
