package app.callback;

import android.view.View;

import app.model.IconItem;

/**
 * Single action-row callback that carries the tapped view and its IconItem.
 */
public interface FavoriteListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onActionClick(View view, IconItem icon);
}
