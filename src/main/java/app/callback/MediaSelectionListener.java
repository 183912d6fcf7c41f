package app.callback;

import android.view.View;

import app.model.LiveBroadcast;

/**
 * Callbacks from a playlist's tabs: a video tap with its view, and a tab's update state, subtitle
 * and status message, each with the tab position it comes from.
 */
public interface MediaSelectionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onMediaSelected(View view, LiveBroadcast media);
    void onTabUpdating(boolean updating, int position);
    void onTabSubtitle(String subtitle, int position);
    void onTabMessage(String message, int position);
}
