package app.res.ids;

/**
 * Layout resource value.
 */
public final class LayoutIdHolder {

    /**
     * This is a compile-time constant, so callers keep the old value until they are rebuilt.
     */
    public static final int layout = 2131623937;
}
