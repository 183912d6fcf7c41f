/*
 * One-method callback passing the tapped View and its PlaylistSummary; the receiver decides what
 * happens next.
 */
package app.callback;

import android.view.View;

import app.model.PlaylistSummary;

public interface ItemClickListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onItemClick(View view, PlaylistSummary playlist);
}
