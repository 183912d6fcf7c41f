package app.callback;

/**
 * Callbacks indexed by position, giving an enabled state and label and reporting selection or
 * dismissal.
 */
public interface FilterListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isEnabledAt(int position);
    String getLabel(int position);
    void onSelected(int position);
    void onDismissed(int position);
}
