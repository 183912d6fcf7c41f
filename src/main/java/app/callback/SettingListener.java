/*
 * One-method callback receiving the tapped View and the ProductItem tied to it; implementers
 * decide what follows.
 */
package app.callback;

import android.view.View;

import app.model.ProductItem;

public interface SettingListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onSettingClick(View view, ProductItem product);
}
