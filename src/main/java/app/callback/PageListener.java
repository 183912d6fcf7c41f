package app.callback;

/**
 * Callbacks indexed by position: an enabled flag and a label for each position, plus selection and
 * dismissal events.
 */
public interface PageListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isEnabledAt(int position);
    String getLabel(int position);
    void onSelected(int position);
    void onDismissed(int position);
}
