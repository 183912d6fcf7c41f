package app.callback;

import android.view.View;

import app.model.ResourceItem;

/**
 * Reports a new query text, such as a tapped history tag, and taps on a ResourceItem result.
 */
public interface QueryListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onQueryChanged(String query);
    void onResultClick(View view, ResourceItem resource);
}
