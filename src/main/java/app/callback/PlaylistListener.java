/*
 * One-method callback handing the receiver the tapped View and its PlaylistInfo; the implementer
 * chooses the response.
 */
package app.callback;

import android.view.View;

import app.model.PlaylistInfo;

public interface PlaylistListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onPlaylistSelected(View view, PlaylistInfo playlist);
}
