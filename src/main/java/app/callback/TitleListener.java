package app.callback;

/**
 * Reports a sync task's start, its progress messages, and its end with a message, whether stored
 * data changed, whether the connection failed, and the tab position it was started for.
 */
public interface TitleListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onTaskStarted(String message);
    void onTaskProgress(String message);
    void onTaskFinished(String message, boolean updated, boolean failed, int position);
}
