package app.callback;

/**
 * Same position-indexed contract as PageListener: enabled state, label, selection and dismissal.
 */
public interface TabListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isEnabledAt(int position);
    String getLabel(int position);
    void onSelected(int position);
    void onDismissed(int position);
}
