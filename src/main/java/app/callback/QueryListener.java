package app.callback;

import android.view.View;

import app.model.ResourceItem;

/**
 * Reports changes to the query text and menu taps tied to a ResourceItem.
 */
public interface QueryListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onQueryChanged(String video);
    void onMenuClick(View view, ResourceItem resource);
}
