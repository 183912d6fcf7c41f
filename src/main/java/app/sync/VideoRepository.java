/*
 * Writes channel records from fetched ChannelInfo objects into AppDatabase and removes a channel
 * with all its stored content. saveChannel validates every field, then either inserts a new row
 * or, for a channel already stored, changes only its status. A move to deleted or obsoleted also
 * clears the channel's videos, playlist links, playlists, token and tags through
 * clearChannelContent, which deleteChannel uses as well. The public methods return 0 for no
 * change, 1 for an insert and 2 for a status update or delete.
 */
package app.sync;

import android.text.TextUtils;

import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.LiveBroadcast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class VideoRepository {
    /**
     * Percent-decodes as UTF-8, so %2F becomes / and + becomes a space; the input comes back
     * unchanged if the charset is refused.
     */
    private static String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the undecoded value
        }
        return url;
    }

    public static int saveChannel(ChannelInfo channel) {
        int recordAffected = 0;
        if (channel != null) {
            int id = channel.getId();
            String key = channel.getKey();
            String title = channel.getTitle();
            String description = channel.getDetail();
            long publishedAt = channel.getPublishedAt();
            String uploadPlaylist = channel.getUploadPlaylist();
            String thumbnailUrl = channel.getThumbnailUrl();
            String bannerUrl = channel.getBannerUrl();
            String status = channel.getStatus();

            // Every field must be present: id and publishedAt at least 1 and each string
            // non-empty; any miss returns 0 with no database access.
            if (id >= 1 &&
                    publishedAt >= 1 &&
                    key != null && !TextUtils.isEmpty(key) &&
                    title != null && !TextUtils.isEmpty(title) &&
                    description != null && !TextUtils.isEmpty(description) &&
                    uploadPlaylist != null && !TextUtils.isEmpty(uploadPlaylist) &&
                    thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl) &&
                    bannerUrl != null && !TextUtils.isEmpty(bannerUrl) &&
                    status != null && !TextUtils.isEmpty(status)) {
                // A stored channel is recognised by an id above 0 on the returned object, which is
                // read without a null check.
                ChannelInfo storedChannel = AppDatabase.getChannelByKey(key);
                // Decoded before the branch, but only the insert path stores these values.
                thumbnailUrl = decodeUrl(thumbnailUrl);
                bannerUrl = decodeUrl(bannerUrl);
                if (storedChannel.getId() > 0) {
                    // An existing channel keeps its stored fields; only its status may change.
                    recordAffected = updateStatus(storedChannel, status);
                } else {
                    recordAffected = insertChannel(id,
                            key,
                            title,
                            description,
                            publishedAt,
                            uploadPlaylist,
                            thumbnailUrl,
                            bannerUrl,
                            status);
                }
            }
        }
        return recordAffected;
    }

    private static int insertChannel(int id,
                                   String key,
                                   String title,
                                   String description,
                                   long publishedAt,
                                   String uploadPlaylist,
                                   String thumbnailUrl,
                                   String bannerUrl,
                                   String status) {
        ChannelInfo channel = new ChannelInfo();
        channel.setId(id);
        channel.setTitle(title);
        channel.setDetail(description);
        channel.setKey(key);
        // Tags start as the title, and all counts start at 0.
        channel.setTags(title);
        channel.setPublishedAt(publishedAt);
        channel.setThumbnailUrl(thumbnailUrl);
        channel.setBannerUrl(bannerUrl);
        channel.setUploadPlaylist(uploadPlaylist);
        channel.setSubscriberCount(0);
        channel.setVideoCount(0);
        channel.setViewCount(0);
        channel.setCommentCount(0);
        channel.setStatus(status);
        long recordId = AppDatabase.insertChannel(channel);
        int recordAffected = 0;
        // An insert id of -1 counts as failure and reports 0.
        if (recordId > -1) {
            recordAffected = 1;
        }

        return recordAffected;
    }

    private static int updateStatus(ChannelInfo storedChannel, String status) {
        int recordAffected = 0;
        String oldStatus = storedChannel.getStatus();
        // obsoleted is final and an unchanged status is no update; example: stored deleted, new
        // obsoleted clears content, saves and returns 2, then any later status returns 0.
        if (!TextUtils.equals(oldStatus, status) && !TextUtils.equals(oldStatus, "obsoleted")) {
            storedChannel.setStatus(status);
            if (TextUtils.equals(status, "deleted") ||
                    TextUtils.equals(status, "obsoleted")) {
                clearChannelContent(storedChannel.getKey());
            }

            AppDatabase.updateChannel(storedChannel);
            recordAffected = 2;
        }
        return recordAffected;
    }

    public static int deleteChannel(ChannelInfo channel) {
        int recordAffected = 0;
        if (channel != null) {
            String key = channel.getKey();
            ChannelInfo storedChannel = AppDatabase.getChannelByKey(key);
            // Only a stored channel is removed: its content goes first, then its row, and 2 is
            // reported only when deleteChannel returns above 0.
            if (storedChannel.getId() > 0) {
                clearChannelContent(key);
                long recordId = AppDatabase.deleteChannel(storedChannel);
                if (recordId > 0) {
                    recordAffected = 2;
                }
            }
        }
        return recordAffected;
    }

    private static void clearChannelContent(String channelKey) {
        ArrayList<LiveBroadcast> videos = AppDatabase.getChannelVideos(channelKey, false);
        // Each video's playlist links are removed before the video itself, so none points at a
        // deleted video.
        for (int i = 0; i < videos.size(); i++) {
            LiveBroadcast video = videos.get(i);
            AppDatabase.deletePlaylistVideosByVideoKey(video.getKey());
            AppDatabase.deleteVideo(video);
        }
        // Rows keyed by the channel go after its videos: playlists, then the token and tags stored
        // under the channel key.
        AppDatabase.deletePlaylistsByChannelKey(channelKey);
        AppDatabase.deleteTokenByKey(channelKey);
        AppDatabase.deleteTagsByKey(channelKey);
    }
}
