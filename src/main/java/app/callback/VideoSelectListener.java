/*
 * VideoAdapter3 calls this when a row's click area is tapped, passing that View and the row's
 * LiveBroadcast.
 */
package app.callback;

import android.view.View;

import app.model.LiveBroadcast;

public interface VideoSelectListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onItemSelected(View view, LiveBroadcast video);
}
