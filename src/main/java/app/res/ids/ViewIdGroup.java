package app.res.ids;

/**
 * View id resource values.
 */
public final class ViewIdGroup {

    /**
     * These are compile-time constants, so callers keep copied values until they are rebuilt.
     */
    public static final int first = 2131296258;
    public static final int second = 2131296272;
}
