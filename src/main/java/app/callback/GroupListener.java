package app.callback;

/**
 * Same position-indexed shape: enabled flag, label, selection and dismissal for each position.
 */
public interface GroupListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    boolean isEnabledAt(int position);
    String getLabel(int position);
    void onSelected(int position);
    void onDismissed(int position);
}
