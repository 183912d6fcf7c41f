/*
 * Handles the result of loading the URL into the view. On success it hides the progress bar and
 * requests the same URL again into a ThumbnailSaveTarget, so the bitmap can be stored in the
 * cached file. On failure it hides the progress bar and shows the placeholder.
 */
package com.quadetec.madaniyoutube.components;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

class ThumbnailRetryCallback implements Callback {
    final ThumbnailFileCallback fileCallback;

    ThumbnailRetryCallback(ThumbnailFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }

    @Override
    public void onSuccess() {

        fileCallback.progressBar.setVisibility(View.GONE);
        // The image is already on screen; this request is made only to receive it as a Bitmap for
        // saving.
        RequestCreator requestCreator = Picasso.get().load(fileCallback.url);
        requestCreator.noFade();
        // Picasso holds a target only weakly, so the view keeps this one until the file is written.
        ThumbnailSaveTarget saveTarget = new ThumbnailSaveTarget(this);
        fileCallback.view.setTag(saveTarget);
        requestCreator.into(saveTarget);
    }

    @Override
    public void onError(Exception e) {

        fileCallback.progressBar.setVisibility(View.GONE);
        fileCallback.view.setImageDrawable(fileCallback.context.getResources().getDrawable(fileCallback.placeholderRes));
    }

}
