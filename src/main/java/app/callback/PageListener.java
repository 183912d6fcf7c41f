package app.callback;

/**
 * Callbacks indexed by position: an update flag and a subtitle for each position, plus a reload
 * from the database and an update from the server.
 */
public interface PageListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isUpdating(int position);
    String getTabSubtitle(int position);
    void reloadTab(int position);
    void updateTab(int position);
}
