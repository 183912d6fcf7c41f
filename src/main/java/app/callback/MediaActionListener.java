package app.callback;

import android.view.View;

import app.model.LiveBroadcast;
import app.model.PlaylistInfo;

/**
 * Callbacks for video and playlist taps, for selection and tab changes that carry the new selected
 * position, and for named playlist actions with a resource id.
 */
public interface MediaActionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onVideoClick(View view, LiveBroadcast video);
    void onMoreClick(View view, PlaylistInfo playlist);
    void onSelectionChanged(boolean fromNewAdapter, int newSelectPosition);
    void onTabChanged(String selectedTab, int newSelectPosition);
    void onPlaylistAction(String action, int resId);
}
