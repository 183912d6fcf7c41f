/*
 * Holds one integer id as a public constant.
 */
package app.res.ids2;

public final class DimenIds {
    public static final int ID_7F0802DD = 2131231453;
}
