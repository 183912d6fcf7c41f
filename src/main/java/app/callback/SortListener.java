package app.callback;

/**
 * Callbacks indexed by position: whether a sync runs and the subtitle per position, plus a reload
 * from the database and an update from the server.
 */
public interface SortListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isUpdating(int position);
    String getTabSubtitle(int position);
    void reloadTab(int position);
    void updateTab(int position);
}
