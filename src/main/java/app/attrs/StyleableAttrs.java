/*
 * Holds seven integer ids as one public array in a fixed order.
 */
package app.attrs;

public final class StyleableAttrs {

    public static final int[] attrIds = new int[] {
            2130903384,
            2130903385,
            2130903386,
            2130903387,
            2130903795,
            2130903801,
            2130903802
    };
}
