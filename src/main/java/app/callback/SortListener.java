package app.callback;

/**
 * Callbacks indexed by position: an enabled check and a label per position, plus selected and
 * dismissed events.
 */
public interface SortListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isEnabledAt(int position);
    String getLabel(int position);
    void onSelected(int position);
    void onDismissed(int position);
}
