package app.callback;

/**
 * Same position-indexed contract as PageListener: update state, subtitle, reload and update.
 */
public interface TabListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isUpdating(int position);
    String getTabSubtitle(int position);
    void reloadTab(int position);
    void updateTab(int position);
}
