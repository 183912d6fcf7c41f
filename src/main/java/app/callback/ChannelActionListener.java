/*
 * One-method callback that hands the receiver the tapped View together with the ChannelInfo behind
 * it.
 */
package app.callback;

import android.view.View;

import app.model.ChannelInfo;

public interface ChannelActionListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onChannelOpen(View view, ChannelInfo channel);
}
