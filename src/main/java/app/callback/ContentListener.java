package app.callback;

import android.view.View;

import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.PlaylistSummary;

/**
 * Content callbacks: selecting a video or channel, opening a channel URL, and sharing, copying a
 * link or adding to a playlist from a view.
 */
public interface ContentListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onContentSelected(View view, LiveBroadcast video);
    void onChannelSelected(View view, ChannelInfo channel);
    void onOpenChannel(View view, String url);

    void onShare(View view, String url);
    void onCopyLink(View view, String id);
    void onAddToPlaylist(View view, PlaylistSummary summary);
}
