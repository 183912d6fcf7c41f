package app.callback;

import android.view.View;

import app.model.IconItem;
import app.model.LiveBroadcast;

/**
 * Download requests for a LiveBroadcast, plus a menu tap identified by an IconItem.
 */
public interface DownloadListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onDownloadRequested(View view, LiveBroadcast video);
    void onVideoMenu(View view, IconItem icon);
}
