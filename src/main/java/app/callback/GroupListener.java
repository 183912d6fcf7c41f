package app.callback;

/**
 * Same position-indexed shape: update state, subtitle, reload and update for each position.
 */
public interface GroupListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isUpdating(int position);
    String getTabSubtitle(int position);
    void reloadTab(int position);
    void updateTab(int position);
}
