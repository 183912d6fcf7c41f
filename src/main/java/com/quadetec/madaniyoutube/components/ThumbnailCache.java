/*
 * Builds every path by joining a subfolder of AppConstants.galleryFolder with the key as file
 * name. The delete and size helpers walk that same tree. clearCache removes the whole tree, and
 * the next path lookup creates the needed subfolder again.
 */
package com.quadetec.madaniyoutube.components;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

import app.util.AppConstants;

/**
 * The files that ThumbnailUtils caches images into, under the app's gallery folder: video and
 * playlist thumbnails and channel banners in one folder, channel thumbnails in another, each file
 * named by its key.
 */
public class ThumbnailCache {

    /**
     * Runs on every path lookup, so a folder removed by clearCache comes back the next time a path
     * is asked for; mkdirs does nothing when the folder already exists.
     */
    private static String folder(String name) {
        File dir = new File(AppConstants.galleryFolder, name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getThumbnailPath(Context context, String fileName) {
        return folder("Thumbnails") + "/" + fileName;
    }

    public static String getChannelThumbnailPath(Context context, String fileName) {
        return folder("Channels") + "/" + fileName;
    }

    /**
     * Removes the key's file from both folders, since the same key may have a file in each.
     */
    public static void deleteThumbnail(Context context, String key) {
        clearBanner(context, key);
        clearThumbnail(context, key);
    }

    /**
     * Deletes the key's file in the Channels folder. A missing file is no error, because
     * File.delete just returns false.
     */
    public static void clearThumbnail(Context context, String channelKey) {
        new File(getChannelThumbnailPath(context, channelKey)).delete();
    }

    /**
     * Deletes the key's file in the Thumbnails folder, which also holds banners.
     */
    public static void clearBanner(Context context, String channelKey) {
        new File(getThumbnailPath(context, channelKey)).delete();
    }

    public static void clearCache(Context context) {
        deleteFolder(AppConstants.galleryFolder);
    }

    public static String getCacheSize(Context context) {
        return Formatter.formatShortFileSize(context, size(new File(AppConstants.galleryFolder)));
    }

    /**
     * listFiles returns null for a plain file or a missing path, which ends the recursion: a file
     * adds its length and a missing path adds 0.
     */
    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * Deletes the folder and all it holds; true when nothing of it is left.
     */
    public static boolean deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a folder that still holds anything.
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        // A path that never existed also reports true.
        return file.delete() || !file.exists();
    }
}
