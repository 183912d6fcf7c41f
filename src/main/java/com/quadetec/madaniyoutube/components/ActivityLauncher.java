/*
 * Builds the transition options inside a runnable posted to the activity's UI thread, so the
 * view's size is read there, and then hands the request code to ActivityCompat.
 */
package com.quadetec.madaniyoutube.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Starts a screen for a result, scaling it up from the view that was tapped. Safe to call from a
 * worker thread: the start is posted to the UI thread.
 */
public class ActivityLauncher {

    public static void launchForResult(final Activity activity, final Intent intent, final int requestCode, final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no view there is nothing to scale from, so plain options are used.
                // Otherwise the new screen grows from the view's top-left corner over the view's
                // full width and height.
                ActivityOptionsCompat options = view == null
                        ? ActivityOptionsCompat.makeBasic()
                        : ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
            }
        });
    }
}
