package app.callback;

import android.view.View;

import app.model.IconItem;

/**
 * Single menu callback that carries the tapped view and its IconItem.
 */
public interface FavoriteListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onVideoMenu(View view, IconItem icon);
}
