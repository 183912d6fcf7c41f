package app.callback;

import android.view.View;

import app.model.IconItem;
import app.model.LiveBroadcast;

/**
 * Callbacks for opening a LiveBroadcast and for a tap on an action row identified by an IconItem.
 */
public interface VideoActionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onVideoOpen(View view, LiveBroadcast video);
    void onActionClick(View view, IconItem icon);
}
