package app.callback;

import android.view.View;

import app.model.LiveBroadcast;
import app.model.PlaylistInfo;

/**
 * Callbacks from a channel's tabs: video and playlist taps, and a tab's update state, subtitle and
 * status message, each with the tab position it comes from.
 */
public interface MediaActionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onVideoClick(View view, LiveBroadcast video);
    void onPlaylistClick(View view, PlaylistInfo playlist);
    void onTabUpdating(boolean updating, int position);
    void onTabMessage(String message, int position);
    void onTabSubtitle(String subtitle, int position);
}
