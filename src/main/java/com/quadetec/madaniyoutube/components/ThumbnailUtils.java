/*
 * Works out grid column counts from the screen width and starts thumbnail loads through a
 * cache-first chain. The three width-based counts convert the display width and an item-width
 * dimension to dp, divide them, and raise the result to a minimum; the main count clamps a
 * dimension resource to the range five through ten. Both loaders point Picasso at a file path from
 * ThumbnailCache, so the local copy is tried first and the callback downloads and saves the image
 * when that fails.
 */
package com.quadetec.madaniyoutube.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quadetec.madaniyoutube.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ThumbnailUtils {


    /**
     * Fits as many channel items as the screen width allows, never fewer than two columns. Both
     * widths are compared in dp.
     */
    public static int channelColumnCount(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dpWidth = pxToDp(displayMetrics.widthPixels);
        int width = pxToDp((int) activity.getResources().getDimension(R.dimen.channel_item_width));
        // Integer division drops the remainder: a 1080 px screen at density 3 is 360 dp, and a 150
        // dp item gives 360 / 150 = 2 columns, not 2.4.
        int columnCount = dpWidth / width;

        if (columnCount < 2) {
            columnCount = 2;
        }
        return columnCount;

    }

    public static int playlistColumnCount(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dpWidth = pxToDp(displayMetrics.widthPixels);
        int width = pxToDp((int) activity.getResources().getDimension(R.dimen.playlist_item_width));
        int columnCount = dpWidth / width;
        // Unlike the channel grid, playlists and videos may drop to a single column.
        if (columnCount < 1) {
            columnCount = 1;
        }
        return columnCount;

    }

    public static int videoColumnCount(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dpWidth = pxToDp(displayMetrics.widthPixels);
        int width = pxToDp((int) activity.getResources().getDimension(R.dimen.video_item_width));
        int columnCount = dpWidth / width;
        if (columnCount < 1) {
            columnCount = 1;
        }
        return columnCount;

    }

    public static int mainColumnCount(Activity activity) {
        // getDimension returns the resource in pixels as a float and the cast truncates it; a
        // value of 12 becomes 10 and a value of 3 becomes 5.
        int columnCount = (int) activity.getResources().getDimension(R.dimen.main_no_of_column);
        if (columnCount < 5) {
            columnCount = 5;
        } else if (columnCount > 10) {
            columnCount = 10;
        }
        return columnCount;

    }

    public static void loadThumbnail(
            final Context context,
            final ImageView view,
            final ProgressBar progressBar,
            final String fileName,
            final String url,
            final int placeholderRes) {
        final String path = ThumbnailCache.getThumbnailPath(context, fileName);
        final File file = new File(path);
        // A missing or unreadable file makes this load fail, and that failure is what sends
        // ThumbnailFileCallback to the URL.
        Picasso.get()
                .load(file)
                .into(view, new ThumbnailFileCallback(progressBar, url, context, view, file, placeholderRes));

    }

    public static void loadChannelThumbnail(
            final Context context,
            final ImageView view,
            final ProgressBar progressBar,
            final String fileName,
            final String url,
            final int placeholderRes) {
        final String path = ThumbnailCache.getChannelThumbnailPath(context, fileName);
        final File file = new File(path);
        // Channel thumbnails use their own cache path and the Image callback chain, whose steps
        // match the Thumbnail chain.
        Picasso.get()
                .load(file)
                .into(view, new ImageFileCallback(progressBar, url, context, view, file, placeholderRes));

    }

    public static int pxToDp(final int px) {
        // Uses the system display density, not the activity's, and rounds to the nearest integer:
        // 100 px at density 1.5 is 66.7 + 0.5 = 67.2, giving 67 dp.
        return (int) ((px / Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }
}
