package app.sync;

import android.text.TextUtils;

import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.LiveBroadcast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Static helpers that store channel records and remove them with their dependent rows. Return
 * codes: 0 nothing written, 1 inserted, 2 status updated or record deleted.
 */
public class VideoRepository {
    private static String decodeUrl(String url) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch keeps the raw
            // value only in theory.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the undecoded value
        }
        return url;
    }

    public static int saveVideo(ChannelInfo videoModel) {
        int recordAffected = 0;
        if (videoModel != null) {
            int id = videoModel.getId();
            String key = videoModel.getKey();
            String title = videoModel.getTitle();
            String description = videoModel.getDetail();
            long publishedAt = videoModel.getPublishedAt();
            String playlistModelKey = videoModel.getUploadPlaylist();
            String smallImage = videoModel.getThumbnailUrl();
            String largeImage = videoModel.getBannerUrl();
            String status = videoModel.getStatus();

            // Every field must be set and non-empty, and both id and publishedAt must be at least
            // 1. Otherwise nothing is written and 0 is returned.
            if (id >= 1 &&
                    publishedAt >= 1 &&
                    key != null && !TextUtils.isEmpty(key) &&
                    title != null && !TextUtils.isEmpty(title) &&
                    description != null && !TextUtils.isEmpty(description) &&
                    playlistModelKey != null && !TextUtils.isEmpty(playlistModelKey) &&
                    smallImage != null && !TextUtils.isEmpty(smallImage) &&
                    largeImage != null && !TextUtils.isEmpty(largeImage) &&
                    status != null && !TextUtils.isEmpty(status)) {
                ChannelInfo dbVideo = AppDatabase.getChannelByKey(key);
                smallImage = decodeUrl(smallImage);
                largeImage = decodeUrl(largeImage);
                // An id above 0 means the key is already stored. Only its status is then updated,
                // and the other incoming fields, including the decoded image URLs, are ignored.
                if (dbVideo.getId() > 0) {
                    recordAffected = updateStatus(dbVideo, status);
                } else {
                    recordAffected = insertVideo(id,
                            key,
                            title,
                            description,
                            publishedAt,
                            playlistModelKey,
                            smallImage,
                            largeImage,
                            status);
                }
            }
        }
        return recordAffected;
    }

    private static int insertVideo(int id,
                                   String key,
                                   String title,
                                   String description,
                                   long publishedAt,
                                   String playlistModelKey,
                                   String smallImage,
                                   String largeImage,
                                   String status) {
        ChannelInfo playlistModel = new ChannelInfo();
        playlistModel.setId(id);
        playlistModel.setTitle(title);
        playlistModel.setDetail(description);
        playlistModel.setKey(key);
        // Tags start out as the title.
        playlistModel.setTags(title);
        playlistModel.setPublishedAt(publishedAt);
        playlistModel.setThumbnailUrl(smallImage);
        playlistModel.setBannerUrl(largeImage);
        playlistModel.setUploadPlaylist(playlistModelKey);
        playlistModel.setSubscriberCount(0);
        playlistModel.setVideoCount(0);
        playlistModel.setViewCount(0);
        playlistModel.setCommentCount(0);
        playlistModel.setStatus(status);
        long recordId = AppDatabase.insertChannel(playlistModel);
        int recordAffected = 0;
        // A record id of -1 or lower counts as a failed insert and yields 0.
        if (recordId > -1) {
            recordAffected = 1;
        }

        return recordAffected;
    }

    private static int updateStatus(ChannelInfo dbVideo, String status) {
        int recordAffected = 0;
        String oldStatus = dbVideo.getStatus();
        // "obsoleted" is final: once stored, no later status replaces it. An unchanged status also
        // returns 0.
        if (!TextUtils.equals(oldStatus, status) && !TextUtils.equals(oldStatus, "obsoleted")) {
            dbVideo.setStatus(status);
            // On "deleted" or "obsoleted" the channel's videos, playlists, token and tags are
            // cleared, but the channel row is kept with its new status.
            if (TextUtils.equals(status, "deleted") ||
                    TextUtils.equals(status, "obsoleted")) {
                clearPlaylistVideos(dbVideo.getKey());
            }

            AppDatabase.updateChannel(dbVideo);
            recordAffected = 2;
        }
        return recordAffected;
    }

    public static int deleteVideo(ChannelInfo playlistModel) {
        int recordAffected = 0;
        if (playlistModel != null) {
            String key = playlistModel.getKey();
            ChannelInfo dbVideo = AppDatabase.getChannelByKey(key);
            if (dbVideo.getId() > 0) {
                // Dependent rows go before the channel row. The result is 2 only if deleteChannel
                // reports more than 0 rows.
                clearPlaylistVideos(key);
                long recordId = AppDatabase.deleteChannel(dbVideo);
                if (recordId > 0) {
                    recordAffected = 2;
                }
            }
        }
        return recordAffected;
    }

    private static void clearPlaylistVideos(String playlistModelKey) {
        ArrayList<LiveBroadcast> videos = AppDatabase.getChannelVideos(playlistModelKey, false);
        // Each video's playlist links are deleted before the video itself, then the rows keyed by
        // the channel key.
        for (int i = 0; i < videos.size(); i++) {
            LiveBroadcast video = videos.get(i);
            AppDatabase.deletePlaylistVideosByVideoKey(video.getKey());
            AppDatabase.deleteVideo(video);
        }
        AppDatabase.deletePlaylistsByChannelKey(playlistModelKey);
        AppDatabase.deleteTokenByKey(playlistModelKey);
        AppDatabase.deleteTagsByKey(playlistModelKey);
    }
}
