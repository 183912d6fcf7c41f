package app.callback;

import android.view.View;

import app.model.LiveBroadcast;

/**
 * Media callbacks: selection with its view, toggles that carry the new selected position, and
 * value-based actions and removals by position.
 */
public interface MediaSelectionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onMediaSelected(View view, LiveBroadcast media);
    void onMediaToggle(boolean fromNewAdapter, int newSelectPosition);
    void onMediaAction(String value, int position);
    void onMediaRemoved(String value, int position);
}
