package app.callback;

/**
 * Callbacks indexed by position, giving the update state and subtitle and asking for a reload from
 * the database or an update from the server.
 */
public interface FilterListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isUpdating(int position);
    String getTabSubtitle(int position);
    void reloadTab(int position);
    void updateTab(int position);
}
