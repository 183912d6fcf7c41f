package app.callback;

import android.view.View;

import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.PlaylistSummary;

/**
 * Home screen callbacks: selecting a video, channel or playlist, and the "See all" of the channels,
 * videos and playlists sections, which carries the section title.
 */
public interface ContentListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onContentSelected(View view, LiveBroadcast video);
    void onChannelSelected(View view, ChannelInfo channel);
    void onSeeAllChannels(View view, String title);

    void onSeeAllVideos(View view, String title);
    void onSeeAllPlaylists(View view, String title);
    void onPlaylistSelected(View view, PlaylistSummary summary);
}
