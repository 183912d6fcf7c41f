package com.quadetec.madaniyoutube.components;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

class ThumbnailBitmapWriter implements Runnable {
    final Bitmap bitmap;
    final ThumbnailSaveTarget saveTarget;

    ThumbnailBitmapWriter(ThumbnailSaveTarget saveTarget, Bitmap bitmap) {
        this.saveTarget = saveTarget;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // createNewFile returns false when the file already exists, and the stream below then
            // overwrites it. The image is saved as JPEG at quality 100, whatever the file name.
            saveTarget.retryCallback.fileCallback.file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(saveTarget.retryCallback.fileCallback.file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            // Failures are logged and a partial file removed, so the next load downloads again; no
            // step before this one is told about them.
            e.printStackTrace();
            saveTarget.retryCallback.fileCallback.file.delete();
        }
    }
}
