/*
 * Receives the bitmap from the second URL request and hands it to an ImageBitmapWriter; the
 * load-start and failure callbacks do nothing, so a failed fetch leaves no file behind.
 */
package com.quadetec.madaniyoutube.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageSaveTarget implements Target {

    final ImageRetryCallback retryCallback;

    ImageSaveTarget(ImageRetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // not implemented
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // A new thread per bitmap keeps JPEG compression and file writing off the main thread,
        // where Picasso delivers target callbacks.
        new Thread(new ImageBitmapWriter(this, bitmap)).start();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // not implemented
    }
}
