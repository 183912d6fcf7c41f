/*
 * Shows a thumbnail from a local file and, when Picasso reports that load failed, falls back to
 * the URL. Success only hides the progress bar. Failure loads the URL into the same view with a
 * ThumbnailRetryCallback when the URL is non-empty and a network is reported, and otherwise hides
 * the progress bar and shows the placeholder drawable.
 */
package com.quadetec.madaniyoutube.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

class ThumbnailFileCallback implements Callback {
    final ProgressBar progressBar;
    final String url;
    final Context context;
    final ImageView view;
    final File file;
    final int placeholderRes;

    ThumbnailFileCallback(ProgressBar progressBar, String url, Context context, ImageView view, File file, int placeholderRes) {
        this.progressBar = progressBar;
        this.url = url;
        this.context = context;
        this.view = view;
        this.file = file;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void onSuccess() {
        // file exists, return
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // file does not exist; try online
        if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkAvailable(context, false, false)) {
            // we are online, download and save to cache

            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.noFade();
            // Every field of this object is read further down the chain, from the view and
            // placeholder in the retry callback to the file the writer fills.
            requestCreator.into(view, new ThumbnailRetryCallback(this));
        } else {

            progressBar.setVisibility(View.GONE);
            view.setImageDrawable(context.getResources().getDrawable(placeholderRes));
        }
    }
}
