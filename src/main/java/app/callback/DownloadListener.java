package app.callback;

import android.view.View;

import app.model.IconItem;
import app.model.LiveBroadcast;

/**
 * Open requests for a LiveBroadcast, plus a tap on an action row identified by an IconItem.
 */
public interface DownloadListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onVideoOpen(View view, LiveBroadcast video);
    void onActionClick(View view, IconItem icon);
}
