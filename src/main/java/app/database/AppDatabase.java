/*
 * Keeps the app's local SQLite store of settings, channels, playlists, videos, playlist-to-video
 * links, tokens, tags, users and favorites behind one static API. init must run first: it creates
 * the single SqliteHelper that every call reaches through getDatabase. Each writer passes text
 * fields through escape before storing them, and each reader passes them back through unescape, so
 * stored text always has its single quotes doubled. Row readers build model objects by column
 * index, so the index order depends on the column order in the create statements in onCreate. List
 * queries show only rows whose status is "public", add an ORDER BY chosen from a fixed set of sort
 * labels, and add a LIMIT only when the limit is positive.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.PlaylistEntry;
import app.model.PlaylistInfo;
import app.model.PlaylistSummary;
import app.model.ResourceItem;
import app.model.AppSession;
import app.model.ItemRecord;
import app.model.SettingRecord;
import app.model.User;
import app.model.UserVideo;
import app.util.AppConstants;

import java.util.ArrayList;

/**
 * Every member is static and the class holds no instance state, so the static helper field is the
 * only state shared between calls.
 */
public class AppDatabase {

    /**
     * Query strings and the create and drop statements in SqliteHelper are all built from these
     * table-name constants, so renaming one changes which physical table every method and onCreate
     * uses.
     */
    private static final String TABLE_SETTINGS = "table_settings_07";
    private static final String TABLE_CHANNELS = "table_channels_07";
    private static final String TABLE_PLAYLISTS = "table_play_lists_07";
    private static final String TABLE_VIDEOS = "table_db_videos_07";
    private static final String TABLE_DETAIL = "table_detail_07";
    private static final String TABLE_TOKENS = "table_token_07";
    private static final String TABLE_TAGS = "table_tags_07";
    private static final String TABLE_FAVORITES = "table_favorites_07";
    private static final String TABLE_USERS = "table_users_07";
    /**
     * onUpgrade drops every table listed here before calling onCreate; a table left out of this
     * array is not dropped by that loop.
     */
    private static final String[] tableNames = {TABLE_SETTINGS, TABLE_CHANNELS, TABLE_PLAYLISTS, TABLE_VIDEOS, TABLE_DETAIL, TABLE_TOKENS, TABLE_TAGS};

    /**
     * Stays null until init runs and is never reset to null, not even by close, so there is at
     * most one helper per process.
     */
    private static SqliteHelper helper;

    /**
     * Every read and write asks the helper for the writable database. Calling any data method
     * before init has set the helper throws a NullPointerException here.
     */
    private static synchronized SQLiteDatabase getDatabase() throws SQLException {
        return helper.getWritableDatabase();
    }

    /**
     * True once init has run. It stays true after close because close keeps the helper reference.
     */
    public static boolean isInitialized() {
        return helper != null;
    }

    /**
     * Closes the helper's open database but keeps the reference. A later init call therefore does
     * not build a new helper.
     */
    public static void close() {
        if (helper != null) helper.close();
    }

    /**
     * Only the first call creates the helper; later calls, even with a different Context, keep the
     * existing one.
     */
    public static void init(Context context) {

        if (helper == null)
            helper = new SqliteHelper(context);
    }

    /**
     * Counts by loading every row and reading the cursor's row count. If the cursor is null or
     * already closed, 0 is returned and nothing is closed.
     */
    public static int countSettings() {
        int count = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Always inserts a new row and never replaces one. getSettings reads only the first row the
     * query returns, so to change stored settings use updateSettings with the stored id instead of
     * calling this again.
     */
    public static void saveSettings(final AppSession recSettings) {
        SQLiteDatabase db = getDatabase();
        String user = escape(recSettings.getUser());
        String awake = escape(recSettings.getAwake());
        String version = escape(recSettings.getVersion());
        ContentValues values = new ContentValues();
        values.put("setting_user", user);
        values.put("setting_awake", awake);
        values.put("setting_version", version);
        db.insert(TABLE_SETTINGS, null, values);
    }

    /**
     * Starts from a default AppSession and replaces it only when a row exists, so the result is
     * never null. Indexes 0 to 3 are setting_id, setting_user, setting_awake and setting_version,
     * in the order onCreate defines them.
     */
    public static AppSession getSettings() {
        final String selectQuery = "SELECT * FROM " + TABLE_SETTINGS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        AppSession recSettings = new AppSession();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst()) recSettings = new AppSession(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return recSettings;
    }

    /**
     * Rewrites the three text columns of the row whose setting_id equals the session's id and
     * returns how many rows changed. The count is 0 when no row has that id, for example when the
     * session came from getSettings on an empty table.
     */
    public static int updateSettings(final AppSession recSettings) {
        SQLiteDatabase db = getDatabase();
        int id = recSettings.getId();
        String user = escape(recSettings.getUser());
        String awake = escape(recSettings.getAwake());
        String version = escape(recSettings.getVersion());
        ContentValues values = new ContentValues();
        values.put("setting_user", user);
        values.put("setting_awake", awake);
        values.put("setting_version", version);
        return db.update(TABLE_SETTINGS, values, "setting_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Passing a null where clause deletes every settings row; the return value is the number of
     * rows removed.
     */
    public static int deleteSettings() {
        return getDatabase().delete(TABLE_SETTINGS, null, null);
    }

    /**
     * Text fields are escaped before storing. Counts and the publish time are stored as plain
     * longs. The result is the new row id, or -1 when SQLiteDatabase.insert fails, for example
     * when a not-null column gets a null value.
     */
    public static long insertChannel(final ChannelInfo channel) {
        SQLiteDatabase db = getDatabase();
        String title = escape(channel.getTitle());
        String detail = escape(channel.getDetail());
        String key = escape(channel.getKey());
        String tags = escape(channel.getTags());
        long publish = channel.getPublishedAt();
        String thumbnail = escape(channel.getThumbnailUrl());
        String status = escape(channel.getStatus());
        String banner = escape(channel.getBannerUrl());
        String playlist = escape(channel.getUploadPlaylist());
        long subscribers = channel.getSubscriberCount();
        long videoCount = channel.getVideoCount();
        long views = channel.getViewCount();
        long comments = channel.getCommentCount();
        ContentValues values = new ContentValues();
        values.put("channel_title", title);
        values.put("channel_detail", detail);
        values.put("channel_key", key);
        values.put("channel_tags", tags);
        values.put("channel_published_at", publish);
        values.put("channel_thumbnail_url", thumbnail);
        values.put("channel_status", status);
        values.put("channel_banner_url", banner);
        values.put("channel_upload_playlist", playlist);
        values.put("subscriberCount", subscribers);
        values.put("videoCount", videoCount);
        values.put("viewCount", views);
        values.put("commentCount", comments);
        return db.insert(TABLE_CHANNELS, null, values);
    }

    /**
     * Builds the query in three parts: a public-status filter, an ORDER BY picked by matching the
     * exact sort label, and an optional LIMIT. For example, sort "By date: new to old" with limit
     * 10 ends in "ORDER BY channel_published_at DESC LIMIT 10". A null or unknown label sorts by
     * title A to Z, and a limit of 0 or less returns every match.
     */
    public static ArrayList<ChannelInfo> getChannelList(final String sort, int limit) {
        ArrayList<ChannelInfo> channelsList = new ArrayList<>();
        // The status is compared with LIKE on lowercased values, so stored values such as "Public"
        // or "PUBLIC" also match "public".
        String whereClause = "SELECT DISTINCT * FROM " + TABLE_CHANNELS + " " + "WHERE LOWER (channel_status) LIKE LOWER ('" + escape("public") + "')";
        String orderBy;
        String query;
        if (TextUtils.equals(sort, "Random"))
            orderBy = " ORDER BY random()";
        else if (TextUtils.equals(sort, "By name: A to Z"))
            orderBy = " ORDER BY channel_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            orderBy = " ORDER BY channel_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            orderBy = " ORDER BY channel_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            orderBy = " ORDER BY channel_published_at ASC";
        else
            orderBy = " ORDER BY channel_title ASC";
        // Order must stay where, then ORDER BY, then LIMIT, because SQLite rejects LIMIT placed
        // before ORDER BY.
        query = whereClause + orderBy;
        if (limit > 0)
            query = query + " LIMIT " + limit;
        // An empty result leaves moveToFirst false, so the loop never runs and an empty list is
        // returned.
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                // The fourteen indexes follow the channel table's column order: id, the text
                // fields, published_at as a long at index 5, more text, then the four counts at 10
                // to 13.
                channelsList.add(new ChannelInfo(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13)));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return channelsList;
    }

    /**
     * Returns public playlists, each with its channel's title and how many playlist-to-video link
     * rows point at it. A channelId above 0 keeps only that channel's playlists; 0 or below keeps
     * every channel.
     */
    public static ArrayList<PlaylistInfo> getPlaylistSummaries(final int channelId, final String sort, int limit) {
        ArrayList<PlaylistInfo> playlistsList = new ArrayList<>();
        String table = TABLE_PLAYLISTS;
        String channel = TABLE_CHANNELS;
        String detail = TABLE_DETAIL;
        String statusValue = escape("public");
        String channelStr = "";
        // The channel filter goes into the ON clause of the INNER JOIN. Because the join is inner,
        // it removes non-matching playlists just as a WHERE clause would.
        if (channelId > 0) channelStr = " AND " + channel + ".channel_id = " + channelId;
        // The INNER JOIN drops any playlist whose channel_key matches no stored channel, so
        // playlists of unknown channels never appear here.
        String join = " INNER JOIN " + channel + " ON " + table + ".channel_key = " + channel + ".channel_key" + channelStr;
        // COUNT over detail_id counts only non-null values. A playlist with no link rows gets a
        // single LEFT JOIN row with a null detail_id, so its NoVideos is 0 rather than 1.
        String fields = table + "." + "playlist_id" + ", " + table + "." + "playlist_title" + ", " + table + "." + "playlist_detail" + ", " + table + "." + "playlist_key" + ", " + table + "." + "playlist_tags" + ", " + table + "." + "playlist_published_at" + ", " + table + "." + "playlist_thumbnail_url" + ", " + table + "." + "playlist_status" + ", COUNT (" + detail + ".detail_id" + ") AS NoVideos, " + channel + ".channel_title";
        // GROUP BY playlist_id folds the LEFT JOIN's one-row-per-link back into one row per
        // playlist. For example, a playlist linked to 3 videos gives 3 joined rows, then 1 grouped
        // row with NoVideos = 3.
        String query = "SELECT " + fields + " FROM " + table + join + " LEFT JOIN " + detail + " ON " + table + ".playlist_key" + " = " + detail + ".playlist_key" + " WHERE LOWER (" + table + "." + "playlist_status" + ") LIKE LOWER ('" + statusValue + "')" + " GROUP BY " + table + "." + "playlist_id";
        // Unlike the other list methods, this one has no "Random" label, so "Random" falls through
        // to the default title A to Z order.
        if (TextUtils.equals(sort, "By name: A to Z"))
            query += " ORDER BY " + table + ".playlist_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            query += " ORDER BY " + table + ".playlist_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            query += " ORDER BY " + table + ".playlist_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            query += " ORDER BY " + table + ".playlist_published_at ASC";
        else
            query += " ORDER BY " + table + ".playlist_title ASC";
        // The LIMIT is added after ORDER BY, so it keeps the first rows of the sorted result.
        if (limit > 0)
            query = query + " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                // Index 8 is the computed NoVideos count, read as an int, and index 9 is the
                // joined channel_title. Both come from the select list built above, not from the
                // playlist table's own column order.
                playlistsList.add(new PlaylistInfo(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), cursor.getInt(8), unescape(cursor.getString(9))));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return playlistsList;
    }

    /**
     * Looks up by primary key with a bound argument. When no row matches, the default ChannelInfo
     * is returned instead of null.
     */
    public static ChannelInfo getChannelById(int id) {
        Cursor cursor = getDatabase().query(TABLE_CHANNELS, new String[]{"channel_id", "channel_title", "channel_detail", "channel_key", "channel_tags", "channel_published_at", "channel_thumbnail_url", "channel_status", "channel_banner_url", "channel_upload_playlist", "subscriberCount", "videoCount", "viewCount", "commentCount"}, "channel_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        ChannelInfo channel = new ChannelInfo();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                channel = new ChannelInfo(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return channel;
    }

    /**
     * The key is escaped before binding because stored keys were escaped on insert. A key like a'b
     * is stored as a''b, and only the escaped form matches it.
     */
    public static ChannelInfo getChannelByKey(String channel_key) {
        channel_key = escape(channel_key);
        Cursor cursor = getDatabase().query(TABLE_CHANNELS, new String[]{"channel_id", "channel_title", "channel_detail", "channel_key", "channel_tags", "channel_published_at", "channel_thumbnail_url", "channel_status", "channel_banner_url", "channel_upload_playlist", "subscriberCount", "videoCount", "viewCount", "commentCount"}, "channel_key=?", new String[]{channel_key}, null, null, null, null);
        ChannelInfo channel = new ChannelInfo();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                channel = new ChannelInfo(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getLong(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return channel;
    }

    /**
     * Overwrites every column, including channel_key, of the row whose channel_id equals the
     * object's id, and returns the number of rows changed (0 or 1 since the id is the primary
     * key).
     */
    public static int updateChannel(final ChannelInfo channel) {
        SQLiteDatabase db = getDatabase();
        int id = channel.getId();
        String title = escape(channel.getTitle());
        String detail = escape(channel.getDetail());
        String key = escape(channel.getKey());
        String tags = escape(channel.getTags());
        long publish = channel.getPublishedAt();
        String thumbnail = escape(channel.getThumbnailUrl());
        String status = escape(channel.getStatus());
        String banner = escape(channel.getBannerUrl());
        String playlist = escape(channel.getUploadPlaylist());
        long subscribers = channel.getSubscriberCount();
        long videoCount = channel.getVideoCount();
        long views = channel.getViewCount();
        long comments = channel.getCommentCount();
        ContentValues values = new ContentValues();
        values.put("channel_title", title);
        values.put("channel_detail", detail);
        values.put("channel_key", key);
        values.put("channel_tags", tags);
        values.put("channel_published_at", publish);
        values.put("channel_thumbnail_url", thumbnail);
        values.put("channel_status", status);
        values.put("channel_banner_url", banner);
        values.put("channel_upload_playlist", playlist);
        values.put("subscriberCount", subscribers);
        values.put("videoCount", videoCount);
        values.put("viewCount", views);
        values.put("commentCount", comments);
        return db.update(TABLE_CHANNELS, values, "channel_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes by primary key only; the other fields of the passed object are ignored.
     */
    public static int deleteChannel(final ChannelInfo channel) {
        return getDatabase().delete(TABLE_CHANNELS, "channel_id = ?", new String[]{String.valueOf(channel.getId())});
    }

    /**
     * Removes channels only. Playlists and videos that point at them by channel_key are left as
     * they are.
     */
    public static int deleteChannels() {
        return getDatabase().delete(TABLE_CHANNELS, null, null);
    }

    /**
     * Same full-scan count as countSettings, applied to the channel table.
     */
    public static int countChannels() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_CHANNELS;

        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor != null && !cursor.isClosed()) {

            count = cursor.getCount();

            cursor.close();

        }
        return count;
    }

    /**
     * The broadcast value is stored in the video_type column. getVideos and getChannelVideos
     * compare that column with the escaped "broadcast_live" or "broadcast_recorded", so other
     * values never show up in those lists.
     */
    public static long insertVideo(final LiveBroadcast video) {
        SQLiteDatabase db = getDatabase();
        String title = escape(video.getTitle());
        String detail = escape(video.getDetail());
        String key = escape(video.getKey());
        String tags = escape(video.getTags());
        long publish = video.getPublishedAt();
        String thumbnail = escape(video.getThumbnailUrl());
        String status = escape(video.getStatus());
        String channel = escape(video.getChannelKey());
        String broadcast = escape(video.getBroadcast());
        int category = video.getCategoryId();
        long duration = video.getDuration();
        long startTime = video.getStartTime();
        long concurrentViewers = video.getConcurrentViewers();
        long viewCount = video.getViewCount();
        long likeCount = video.getLikeCount();
        long dislikeCount = video.getDislikeCount();
        long favoriteCount = video.getFavoriteCount();
        long commentCount = video.getCommentCount();
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("video_detail", detail);
        values.put("video_key", key);
        values.put("video_tags", tags);
        values.put("video_published_at", publish);
        values.put("video_thumbnail_url", thumbnail);
        values.put("video_status", status);
        values.put("channel_key", channel);
        values.put("video_type", broadcast);
        values.put("video_category_id", category);
        values.put("video_duration", duration);
        values.put("video_start_time", startTime);
        values.put("video_concurrent_viewers", concurrentViewers);
        values.put("video_view_count", viewCount);
        values.put("video_like_count", likeCount);
        values.put("video_dislike_count", dislikeCount);
        values.put("video_favorite_count", favoriteCount);
        values.put("video_comment_count", commentCount);
        return db.insert(TABLE_VIDEOS, null, values);
    }

    /**
     * Reads the first row whose video_key matches the escaped key. The nineteen columns are listed
     * explicitly in the same order as the LiveBroadcast constructor arguments; a miss returns a
     * default LiveBroadcast.
     */
    public static LiveBroadcast getVideoByKey(String video_key) {
        video_key = escape(video_key);
        Cursor cursor = getDatabase().query(TABLE_VIDEOS, new String[]{"video_id", "video_title", "video_detail", "video_key", "video_tags", "video_published_at", "video_thumbnail_url", "video_status", "channel_key", "video_type", "video_category_id", "video_duration", "video_start_time", "video_concurrent_viewers", "video_view_count", "video_like_count", "video_dislike_count", "video_favorite_count", "video_comment_count"}, "video_key=?", new String[]{video_key}, null, null, null, null);
        LiveBroadcast video = new LiveBroadcast();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                video = new LiveBroadcast(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return video;
    }

    /**
     * Matches on video_id rather than video_key, so the object must carry the id it was read with.
     * A default-built object's id is not known to match any row.
     */
    public static int updateVideo(final LiveBroadcast video) {
        SQLiteDatabase db = getDatabase();
        int id = video.getId();
        String title = escape(video.getTitle());
        String detail = escape(video.getDetail());
        String key = escape(video.getKey());
        String tags = escape(video.getTags());
        long publish = video.getPublishedAt();
        String thumbnail = escape(video.getThumbnailUrl());
        String status = escape(video.getStatus());
        String channel = escape(video.getChannelKey());
        String broadcast = escape(video.getBroadcast());
        int category = video.getCategoryId();
        long duration = video.getDuration();
        long startTime = video.getStartTime();
        long concurrentViewers = video.getConcurrentViewers();
        long viewCount = video.getViewCount();
        long likeCount = video.getLikeCount();
        long dislikeCount = video.getDislikeCount();
        long favoriteCount = video.getFavoriteCount();
        long commentCount = video.getCommentCount();
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("video_detail", detail);
        values.put("video_key", key);
        values.put("video_tags", tags);
        values.put("video_published_at", publish);
        values.put("video_thumbnail_url", thumbnail);
        values.put("video_status", status);
        values.put("channel_key", channel);
        values.put("video_type", broadcast);
        values.put("video_category_id", category);
        values.put("video_duration", duration);
        values.put("video_start_time", startTime);
        values.put("video_concurrent_viewers", concurrentViewers);
        values.put("video_view_count", viewCount);
        values.put("video_like_count", likeCount);
        values.put("video_dislike_count", dislikeCount);
        values.put("video_favorite_count", favoriteCount);
        values.put("video_comment_count", commentCount);
        return db.update(TABLE_VIDEOS, values, "video_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Only the video row is removed. Link rows in the detail table and favorites that name its
     * video_key are kept.
     */
    public static void deleteVideo(final LiveBroadcast video) {
        getDatabase().delete(TABLE_VIDEOS, "video_id = ?", new String[]{String.valueOf(video.getId())});
    }

    /**
     * Deletes every video row and returns how many were removed.
     */
    public static int deleteVideos() {
        return getDatabase().delete(TABLE_VIDEOS, null, null);
    }

    /**
     * Full-scan row count of the video table.
     */
    public static int countVideos() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_VIDEOS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * The livestream flag picks live or recorded videos. "Most Viewed" sorts by video_view_count
     * descending. A null or unknown label falls back to newest first, unlike channels and
     * playlists, which fall back to title order.
     */
    public static ArrayList<LiveBroadcast> getVideos(final String sort, int limit, boolean livestream) {
        ArrayList<LiveBroadcast> videosList = new ArrayList<>();
        // The string ends in " AND " on purpose, so the video_type condition must be appended
        // before the ORDER BY is added.
        String whereClause = "SELECT DISTINCT * FROM " + TABLE_VIDEOS + " WHERE LOWER (video_status) LIKE LOWER ('" + escape("public") + "') AND ";
        String orderBy;
        String query;
        String type;
        if (livestream) type = escape("broadcast_live");
        else type = escape("broadcast_recorded");
        whereClause += "video_type = '" + type + "'";
        if (TextUtils.equals(sort, "Random")) orderBy = " ORDER BY random()";
        else if (TextUtils.equals(sort, "Most Viewed"))
            orderBy = " ORDER BY video_view_count DESC";
        else if (TextUtils.equals(sort, "By name: A to Z"))
            orderBy = " ORDER BY video_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            orderBy = " ORDER BY video_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            orderBy = " ORDER BY video_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            orderBy = " ORDER BY video_published_at ASC";
        else orderBy = " ORDER BY video_published_at DESC";
        // Example: sort "Most Viewed", limit 5, livestream true gives public rows with video_type
        // broadcast_live, ordered by view count descending, capped at 5 rows.
        query = whereClause + orderBy;
        if (limit > 0) query = query + " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                // SELECT * returns the video table's columns in create order, so index 10 is the
                // integer category id and 11 to 18 are the long duration, start time and counters.
                videosList.add(new LiveBroadcast(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18)));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return videosList;
    }

    /**
     * Stores the item count the caller supplies as-is. It is not kept in step with the link rows
     * that getPlaylistSummaries counts.
     */
    public static long insertPlaylist(final PlaylistSummary playlist) {
        SQLiteDatabase db = getDatabase();
        String title = escape(playlist.getTitle());
        String detail = escape(playlist.getDetail());
        String key = escape(playlist.getKey());
        String tags = escape(playlist.getTags());
        long publish = playlist.getPublishedAt();
        String thumbnail = escape(playlist.getThumbnailUrl());
        String status = escape(playlist.getStatus());
        long itemCount = playlist.getItemCount();
        String channel = escape(playlist.getChannelKey());
        ContentValues values = new ContentValues();
        values.put("playlist_title", title);
        values.put("playlist_detail", detail);
        values.put("playlist_key", key);
        values.put("playlist_tags", tags);
        values.put("playlist_published_at", publish);
        values.put("playlist_thumbnail_url", thumbnail);
        values.put("playlist_status", status);
        values.put("playlist_item_count", itemCount);
        values.put("channel_key", channel);
        return db.insert(TABLE_PLAYLISTS, null, values);
    }

    /**
     * Rewrites all columns of the row with the playlist's id and returns the number of rows
     * changed.
     */
    public static int updatePlaylist(final PlaylistSummary playlist) {
        SQLiteDatabase db = getDatabase();
        int id = playlist.getId();
        String title = escape(playlist.getTitle());
        String detail = escape(playlist.getDetail());
        String key = escape(playlist.getKey());
        String tags = escape(playlist.getTags());
        long publish = playlist.getPublishedAt();
        String thumbnail = escape(playlist.getThumbnailUrl());
        String status = escape(playlist.getStatus());
        long itemCount = playlist.getItemCount();
        String channel = escape(playlist.getChannelKey());
        ContentValues values = new ContentValues();
        values.put("playlist_title", title);
        values.put("playlist_detail", detail);
        values.put("playlist_key", key);
        values.put("playlist_tags", tags);
        values.put("playlist_published_at", publish);
        values.put("playlist_thumbnail_url", thumbnail);
        values.put("playlist_status", status);
        values.put("playlist_item_count", itemCount);
        values.put("channel_key", channel);
        return db.update(TABLE_PLAYLISTS, values, "playlist_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Clears the playlist table only. Link rows in the detail table are kept.
     */
    public static int deletePlaylists() {
        return getDatabase().delete(TABLE_PLAYLISTS, null, null);
    }

    /**
     * The key is escaped to match the escaped stored channel_key, and every playlist of that
     * channel is removed.
     */
    public static void deletePlaylistsByChannelKey(String channel_key) {
        channel_key = escape(channel_key);
        getDatabase().delete(TABLE_PLAYLISTS, "channel_key = ?", new String[]{channel_key});
    }

    /**
     * Full-scan row count of the playlist table.
     */
    public static int countPlaylists() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;

        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor != null && !cursor.isClosed()) {

            count = cursor.getCount();

            cursor.close();

        }
        return count;
    }

    /**
     * The ten columns match the PlaylistSummary constructor order. Index 8 is the stored item
     * count, read as a long. A miss returns a default object.
     */
    public static PlaylistSummary getPlaylistById(int id) {
        Cursor cursor = getDatabase().query(TABLE_PLAYLISTS, new String[]{"playlist_id", "playlist_title", "playlist_detail", "playlist_key", "playlist_tags", "playlist_published_at", "playlist_thumbnail_url", "playlist_status", "playlist_item_count", "channel_key"}, "playlist_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        PlaylistSummary playlist = new PlaylistSummary();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                playlist = new PlaylistSummary(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), cursor.getLong(8), unescape(cursor.getString(9)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return playlist;
    }

    /**
     * Same read as getPlaylistById but matched on the escaped playlist_key, taking the first
     * matching row.
     */
    public static PlaylistSummary getPlaylistByKey(String playlist_key) {
        playlist_key = escape(playlist_key);
        Cursor cursor = getDatabase().query(TABLE_PLAYLISTS, new String[]{"playlist_id", "playlist_title", "playlist_detail", "playlist_key", "playlist_tags", "playlist_published_at", "playlist_thumbnail_url", "playlist_status", "playlist_item_count", "channel_key"}, "playlist_key=?", new String[]{playlist_key}, null, null, null, null);
        PlaylistSummary playlist = new PlaylistSummary();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                playlist = new PlaylistSummary(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), cursor.getLong(8), unescape(cursor.getString(9)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return playlist;
    }

    /**
     * Reads the playlist table alone, with no channel join, so playlists whose channel is not
     * stored are still listed. Here the count at index 8 is the stored playlist_item_count, not a
     * count of link rows.
     */
    public static ArrayList<PlaylistSummary> getPlaylists(final String sort, int limit) {
        ArrayList<PlaylistSummary> playlistsList = new ArrayList<>();
        String whereClause = "SELECT DISTINCT * FROM " + TABLE_PLAYLISTS + " WHERE LOWER (playlist_status) LIKE LOWER ('" + escape("public") + "')";
        String orderBy;
        String query;
        if (TextUtils.equals(sort, "Random"))
            orderBy = " ORDER BY random()";
        else if (TextUtils.equals(sort, "By name: A to Z"))
            orderBy = " ORDER BY playlist_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            orderBy = " ORDER BY playlist_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            orderBy = " ORDER BY playlist_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            orderBy = " ORDER BY playlist_published_at ASC";
        else orderBy = " ORDER BY playlist_title ASC";
        // Same where, ORDER BY, LIMIT sequence as the other list builders; a limit of 0 or less
        // means no LIMIT.
        query = whereClause + orderBy;
        if (limit > 0) query = query + " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                playlistsList.add(new PlaylistSummary(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), cursor.getLong(8), unescape(cursor.getString(9))));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return playlistsList;
    }

    /**
     * Writes one link row per call with no duplicate check. Adding the same playlist and video
     * twice gives two rows, which getPlaylistSummaries then counts twice and getPlaylistVideos
     * returns twice.
     */
    public static long insertPlaylistVideo(final PlaylistEntry playlistVideo) {
        SQLiteDatabase db = getDatabase();
        String playlistId = escape(playlistVideo.getPlaylistKey());
        String videoId = escape(playlistVideo.getVideoKey());
        ContentValues values = new ContentValues();
        values.put("playlist_key", playlistId);
        values.put("video_key", videoId);
        return db.insert(TABLE_DETAIL, null, values);
    }

    /**
     * Deletes every playlist-to-video link and returns how many were removed.
     */
    public static int deletePlaylistVideos() {
        return getDatabase().delete(TABLE_DETAIL, null, null);
    }

    /**
     * Removes the video from every playlist that links it, since only video_key is matched.
     */
    public static void deletePlaylistVideosByVideoKey(String video_key) {
        video_key = escape(video_key);
        getDatabase().delete(TABLE_DETAIL, "video_key = ?", new String[]{video_key});
    }

    /**
     * Full-scan row count of the link table.
     */
    public static int countPlaylistVideos() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_DETAIL;

        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor != null && !cursor.isClosed()) {

            count = cursor.getCount();

            cursor.close();

        }
        return count;
    }

    /**
     * Both keys are escaped and placed inside quoted literals. A missing pair returns a default
     * PlaylistEntry; a found one is built from link id, playlist key and video key at indexes 0 to
     * 2.
     */
    public static PlaylistEntry getPlaylistVideo(String playlist_key, String video_key) {
        playlist_key = escape(playlist_key);
        video_key = escape(video_key);
        String selectQuery = "SELECT * FROM " + TABLE_DETAIL + " WHERE playlist_key = '" + playlist_key + "' AND video_key = '" + video_key + "'";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        PlaylistEntry playlistVideo = new PlaylistEntry();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                playlistVideo = new PlaylistEntry(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return playlistVideo;
    }

    /**
     * Joins videos to link rows through the WHERE clause. Because the video table comes first in
     * the FROM list, SELECT * puts its nineteen columns at indexes 0 to 18, and the link columns
     * that follow are never read.
     */
    public static ArrayList<LiveBroadcast> getPlaylistVideos(String playlist_key, final String sort, int limit) {
        ArrayList<LiveBroadcast> videosList = new ArrayList<>();
        String video = TABLE_VIDEOS;
        String detail = TABLE_DETAIL;
        playlist_key = escape(playlist_key);
        // The playlist_key filter uses the escaped key because link rows store the escaped form
        // written by insertPlaylistVideo.
        String whereClause = "SELECT * FROM " + video + ", " + detail + " WHERE LOWER (" + video + "." + "video_status" + ") LIKE LOWER ('" + escape("public") + "')" + " AND " + detail + ".playlist_key = '" + playlist_key + "' AND " + video + "." + "video_key" + " = " + detail + ".video_key";
        String orderBy;
        String query;
        if (TextUtils.equals(sort, "Random"))
            orderBy = " ORDER BY random()";
        else if (TextUtils.equals(sort, "Most Viewed"))
            orderBy = " ORDER BY video_view_count DESC";
        else if (TextUtils.equals(sort, "By name: A to Z"))
            orderBy = " ORDER BY video_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            orderBy = " ORDER BY video_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            orderBy = " ORDER BY video_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            orderBy = " ORDER BY video_published_at ASC";
        else orderBy = " ORDER BY video_published_at DESC";
        // The sort labels and the newest-first fallback are the same as in getVideos.
        query = whereClause + orderBy;
        if (limit > 0) query = query + " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                videosList.add(new LiveBroadcast(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18)));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return videosList;
    }

    /**
     * Returns public videos of one channel and one type, with no ORDER BY and no LIMIT, so the row
     * order is whatever SQLite yields.
     */
    public static ArrayList<LiveBroadcast> getChannelVideos(String channel_key, boolean livestream) {
        ArrayList<LiveBroadcast> videosList = new ArrayList<>();
        channel_key = escape(channel_key);
        String selectQuery = "SELECT * FROM " + TABLE_VIDEOS + " WHERE LOWER (video_status) LIKE LOWER ('" + escape("public") + "') AND ";
        selectQuery += "channel_key = '" + channel_key + "' AND ";
        String type;
        if (livestream) type = escape("broadcast_live");
        else type = escape("broadcast_recorded");
        // The whole condition is public status AND the escaped channel_key AND the chosen
        // video_type; all three must hold.
        selectQuery += "video_type = '" + type + "'";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                videosList.add(new LiveBroadcast(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18)));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return videosList;
    }

    /**
     * Groups tags of the given type by value and keeps only values that occur more than once, most
     * frequent first. For example, rows "news" three times and "music" once return only ["news"].
     */
    public static ArrayList<String> getTagValues(final String tag_type, int limit) {
        ArrayList<String> tagsList = new ArrayList<>();
        String tag = TABLE_TAGS;
        // The type is compared with LIKE on lowercased values, so the type match ignores case.
        String queryClause = "SELECT tag_value, COUNT(tag_value) AS Items FROM " + tag + " WHERE LOWER (tag_type) LIKE LOWER ('" + escape(tag_type) + "') GROUP BY tag_value HAVING Items > 1 ORDER BY Items DESC ";
        if (limit > 0) queryClause += " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(queryClause, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                String tag_value = unescape(cursor.getString(0));
                cursor.getInt(1);
                tagsList.add(tag_value);
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return tagsList;
    }

    /**
     * Returns every tag row of one key, ordered by value A to Z. Indexes 0 to 3 are tag_id,
     * tag_key, tag_value and tag_type as the constructor expects.
     */
    public static ArrayList<ItemRecord> getTagsByKey(String tag_key) {
        ArrayList<ItemRecord> tagsList = new ArrayList<>();
        String queryClause = "SELECT DISTINCT * FROM " + TABLE_TAGS + " " + "WHERE LOWER (tag_key) LIKE LOWER ('" + escape(tag_key) + "') ORDER BY tag_value ASC";
        Cursor cursor = getDatabase().rawQuery(queryClause, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                tagsList.add(new ItemRecord(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3))));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return tagsList;
    }

    /**
     * Escapes key, value and type and always adds a new row, so a repeated value adds to the count
     * getTagValues groups on.
     */
    public static long insertTag(final ItemRecord tag) {
        SQLiteDatabase db = getDatabase();
        String key = escape(tag.getKey());
        String value = escape(tag.getValue());
        String type = escape(tag.getType());
        ContentValues values = new ContentValues();
        values.put("tag_key", key);
        values.put("tag_value", value);
        values.put("tag_type", type);
        return db.insert(TABLE_TAGS, null, values);
    }

    /**
     * Deletes a single tag by primary key.
     */
    public static void deleteTag(int tag_id) {
        getDatabase().delete(TABLE_TAGS, "tag_id = ?", new String[]{String.valueOf(tag_id)});
    }

    /**
     * Deletes all tags and returns how many were removed.
     */
    public static int deleteTags() {
        return getDatabase().delete(TABLE_TAGS, null, null);
    }

    /**
     * Removes every tag of one escaped key, which is how all tags of one item are replaced before
     * new ones are inserted.
     */
    public static void deleteTagsByKey(String tag_key) {
        tag_key = escape(tag_key);
        getDatabase().delete(TABLE_TAGS, "tag_key = ?", new String[]{tag_key});
    }

    /**
     * Full-scan row count of the tag table.
     */
    public static int countTags() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_TAGS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Always adds a row. getTokenByKey returns only the first row for a key, so repeated inserts
     * of the same key leave duplicates that the lookup hides.
     */
    public static long insertToken(final SettingRecord token) {
        SQLiteDatabase db = getDatabase();
        String key = escape(token.getKey());
        String value = escape(token.getValue());
        ContentValues values = new ContentValues();
        values.put("token_key", key);
        values.put("token_value", value);
        return db.insert(TABLE_TOKENS, null, values);
    }

    /**
     * Returns the int update count widened to long: the number of rows whose token_id matched, 0
     * or 1.
     */
    public static long updateToken(final SettingRecord token) {
        SQLiteDatabase db = getDatabase();
        int id = token.getId();
        String key = escape(token.getKey());
        String value = escape(token.getValue());
        ContentValues values = new ContentValues();
        values.put("token_key", key);
        values.put("token_value", value);
        return db.update(TABLE_TOKENS, values, "token_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every token row and returns how many were removed.
     */
    public static int deleteTokens() {
        return getDatabase().delete(TABLE_TOKENS, null, null);
    }

    /**
     * Deletes all rows for the escaped key, duplicates included.
     */
    public static void deleteTokenByKey(String token_key) {
        token_key = escape(token_key);
        getDatabase().delete(TABLE_TOKENS, "token_key = ?", new String[]{token_key});
    }

    /**
     * Full-scan row count of the token table.
     */
    public static int countTokens() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_TOKENS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Reads the first row for the escaped key. When none exists, the default SettingRecord comes
     * back instead of null.
     */
    public static SettingRecord getTokenByKey(String token_key) {
        token_key = escape(token_key);
        Cursor cursor = getDatabase().query(TABLE_TOKENS, new String[]{"token_id", "token_key", "token_value"}, "token_key=?", new String[]{token_key}, null, null, null, null);
        SettingRecord token = new SettingRecord();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst()) token = new SettingRecord(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return token;
    }

    /**
     * Escapes all seven text fields, including the password, and inserts them as given. Null
     * fields become empty strings through escape, which keeps the not-null constraints satisfied.
     */
    public static long insertUser(final User user) {
        SQLiteDatabase db = getDatabase();
        String key = escape(user.getKey());
        String name = escape(user.getName());
        String email = escape(user.getEmail());
        String phone = escape(user.getPhone());
        String password = escape(user.getPassword());
        String photoUrl = escape(user.getPhotoUrl());
        String type = escape(user.getType());
        ContentValues values = new ContentValues();
        values.put("user_key", key);
        values.put("user_name", name);
        values.put("user_email", email);
        values.put("user_phone", phone);
        values.put("user_password", password);
        values.put("user_photo_url", photoUrl);
        values.put("user_type", type);
        return db.insert(TABLE_USERS, null, values);
    }

    /**
     * Rewrites every user column of the row with the user's id and returns the changed-row count
     * widened to long.
     */
    public static long updateUser(final User user) {
        SQLiteDatabase db = getDatabase();
        int id = user.getId();
        String key = escape(user.getKey());
        String name = escape(user.getName());
        String email = escape(user.getEmail());
        String phone = escape(user.getPhone());
        String password = escape(user.getPassword());
        String photoUrl = escape(user.getPhotoUrl());
        String type = escape(user.getType());
        ContentValues values = new ContentValues();
        values.put("user_key", key);
        values.put("user_name", name);
        values.put("user_email", email);
        values.put("user_phone", phone);
        values.put("user_password", password);
        values.put("user_photo_url", photoUrl);
        values.put("user_type", type);
        return db.update(TABLE_USERS, values, "user_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes all users and returns how many were removed. Favorites are kept.
     */
    public static int deleteUsers() {
        return getDatabase().delete(TABLE_USERS, null, null);
    }

    /**
     * Removes every user row with the escaped key.
     */
    public static void deleteUserByKey(String user_key) {
        user_key = escape(user_key);
        getDatabase().delete(TABLE_USERS, "user_key = ?", new String[]{user_key});
    }

    /**
     * Full-scan row count of the user table.
     */
    public static int countUsers() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_USERS;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Indexes 0 to 7 follow the user table's column order. A missing key yields a default User
     * rather than null.
     */
    public static User getUserByKey(String user_key) {
        user_key = escape(user_key);
        Cursor cursor = getDatabase().query(TABLE_USERS, new String[]{"user_id", "user_key", "user_name", "user_email", "user_phone", "user_password", "user_photo_url", "user_type"}, "user_key=?", new String[]{user_key}, null, null, null, null);
        User user = new User();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                user = new User(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), unescape(cursor.getString(5)), unescape(cursor.getString(6)), unescape(cursor.getString(7)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return user;
    }

    /**
     * Adds one favorite link with no duplicate check; the same user and video pair can be stored
     * more than once.
     */
    public static long insertFavorite(final UserVideo favorite) {
        SQLiteDatabase db = getDatabase();
        String user = escape(favorite.getUserKey());
        String video = escape(favorite.getVideoKey());
        ContentValues values = new ContentValues();
        values.put("user_key", user);
        values.put("video_key", video);
        return db.insert(TABLE_FAVORITES, null, values);
    }

    /**
     * Deletes a single favorite by primary key.
     */
    public static void deleteFavorite(int favorite_id) {
        getDatabase().delete(TABLE_FAVORITES, "favorite_id = ?", new String[]{String.valueOf(favorite_id)});
    }

    /**
     * Deletes all favorites and returns how many were removed.
     */
    public static int deleteFavorites() {
        return getDatabase().delete(TABLE_FAVORITES, null, null);
    }

    /**
     * Removes every favorite of one user, matched on the escaped key.
     */
    public static void deleteFavoritesByUser(String user_key) {
        user_key = escape(user_key);
        getDatabase().delete(TABLE_FAVORITES, "user_key = ?", new String[]{user_key});
    }

    /**
     * Full-scan row count of the favorites table.
     */
    public static int countFavorites() {
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_FAVORITES;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts only rows whose user_key equals the escaped key, by loading them and reading the
     * cursor count.
     */
    public static int countFavoritesByUser(String user_key) {
        int count = 0;
        user_key = escape(user_key);
        String queryClause = "SELECT * FROM " + TABLE_FAVORITES + " WHERE user_key = " + "'" + user_key + "'";
        Cursor cursor = getDatabase().rawQuery(queryClause, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Matches only on video_key, so it returns the first favorite of that video from any user. A
     * miss returns a default UserVideo.
     */
    public static UserVideo getFavoriteByVideoKey(String video_key) {
        video_key = escape(video_key);
        Cursor cursor = getDatabase().query(TABLE_FAVORITES, new String[]{"favorite_id", "user_key", "video_key"}, "video_key=?", new String[]{video_key}, null, null, null, null);
        UserVideo favorite = new UserVideo();
        if (cursor != null && !cursor.isClosed())
            if (cursor.moveToFirst())
                favorite = new UserVideo(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)));
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return favorite;
    }

    /**
     * Joins videos to favorites. The video table is first in the SELECT *, so indexes 0 to 18 are
     * video columns and the favorite columns after them are ignored. A video the user favorited
     * twice appears twice.
     */
    public static ArrayList<LiveBroadcast> getFavoriteVideos(String user_key, final String sort, int limit) {
        ArrayList<LiveBroadcast> videosList = new ArrayList<>();
        user_key = escape(user_key);
        String video = TABLE_VIDEOS;
        String favorite = TABLE_FAVORITES;
        // The user filter applies to the favorites table and the public filter to the video table,
        // so a user's favorites that are not public are left out.
        String selectQuery = "SELECT * FROM table_db_videos_07 INNER JOIN table_favorites_07" + " ON table_db_videos_07.video_key = table_favorites_07.video_key" + " WHERE " + favorite + "." + "user_key" + " = " + "'" + user_key + "'" + " AND LOWER (" + video + "." + "video_status" + ") LIKE LOWER ('" + escape("public") + "')";
        String orderBy;
        if (TextUtils.equals(sort, "Random"))
            orderBy = " ORDER BY random()";
        else if (TextUtils.equals(sort, "Most Viewed"))
            orderBy = " ORDER BY video_view_count DESC";
        else if (TextUtils.equals(sort, "By name: A to Z"))
            orderBy = " ORDER BY video_title ASC";
        else if (TextUtils.equals(sort, "By name: Z to A"))
            orderBy = " ORDER BY video_title DESC";
        else if (TextUtils.equals(sort, "By date: new to old"))
            orderBy = " ORDER BY video_published_at DESC";
        else if (TextUtils.equals(sort, "By date: old to new"))
            orderBy = " ORDER BY video_published_at ASC";
        else orderBy = " ORDER BY video_published_at DESC";
        // The sort labels and the newest-first fallback match getVideos.
        selectQuery += orderBy;
        if (limit > 0) selectQuery = selectQuery + " LIMIT " + limit;
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                videosList.add(new LiveBroadcast(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), unescape(cursor.getString(4)), cursor.getLong(5), unescape(cursor.getString(6)), unescape(cursor.getString(7)), unescape(cursor.getString(8)), unescape(cursor.getString(9)), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13), cursor.getLong(14), cursor.getLong(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18)));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return videosList;
    }

    /**
     * Searches channels, playlists or videos by a substring of title or tags, chosen by the type
     * label; any label other than "Channels" or "Playlists" searches videos. Each branch selects
     * five columns in the same order so one ResourceItem builder reads them all. The third column
     * is channel_detail, the playlist's channel_title, or video_detail.
     */
    public static ArrayList<ResourceItem> searchItems(final String key, final String type, int limit) {
        ArrayList<ResourceItem> resultsList = new ArrayList<>();
        String searchKey = escape(key);
        String searchType = escape(type);
        String selectQuery;
        String orderBy;
        String statusValue = escape("public");
        // searchType was escaped before this comparison. The labels contain no quotes, so escaping
        // leaves them unchanged and the match still works.
        if (TextUtils.equals(searchType, "Channels")) {
            // The parentheses group the two OR tests, so the public-status test applies to a title
            // match and a tag match alike.
            selectQuery = "SELECT " + "channel_id" + ", " + "channel_title" + ", " + "channel_detail" + ", " + "channel_key" + ", " + "channel_thumbnail_url" + " FROM " + TABLE_CHANNELS + " WHERE (" + "LOWER (" + "channel_title" + ") LIKE LOWER (?)" + " OR " + "LOWER (" + "channel_tags" + ") LIKE LOWER (?))" + " AND " + "LOWER (" + "channel_status" + ") LIKE LOWER ('" + statusValue + "')";
            orderBy = " ORDER BY " + "channel_title" + " ASC";
        } else if (TextUtils.equals(searchType, "Playlists")) {
            // Playlists are joined to channels so the channel title can fill the third column.
            // Playlists of channels that are not stored are therefore never found.
            selectQuery = "SELECT " + TABLE_PLAYLISTS + "." + "playlist_id" + ", " + TABLE_PLAYLISTS + "." + "playlist_title" + ", " + TABLE_CHANNELS + "." + "channel_title" + ", " + TABLE_PLAYLISTS + "." + "playlist_key" + ", " + TABLE_PLAYLISTS + "." + "playlist_thumbnail_url" + " FROM " + TABLE_PLAYLISTS + " INNER JOIN " + TABLE_CHANNELS + " ON " + TABLE_PLAYLISTS + "." + "channel_key" + " = " + TABLE_CHANNELS + "." + "channel_key" + " " + "WHERE (" + "LOWER (" + TABLE_PLAYLISTS + "." + "playlist_title" + ") LIKE LOWER (?)" + " OR " + "LOWER (" + TABLE_PLAYLISTS + "." + "playlist_tags" + ") LIKE LOWER (?))" + " AND " + "LOWER (" + TABLE_PLAYLISTS + "." + "playlist_status" + ") LIKE LOWER ('" + statusValue + "')";
            orderBy = " ORDER BY " + TABLE_PLAYLISTS + "." + "playlist_title" + " ASC";
        } else {
            selectQuery = "SELECT " + "video_id" + ", " + "video_title" + ", " + "video_detail" + ", " + "video_key" + ", " + "video_thumbnail_url" + " FROM " + TABLE_VIDEOS + " WHERE (" + "LOWER (" + "video_title" + ") LIKE LOWER (?)" + " OR " + "LOWER (" + "video_tags" + ") LIKE LOWER (?))" + " AND " + "LOWER (" + "video_status" + ") LIKE LOWER ('" + statusValue + "')";
            orderBy = " ORDER BY " + "video_title" + " ASC";
        }
        // ORDER BY goes before LIMIT, so a positive limit keeps the first results in title order.
        selectQuery += orderBy;
        if (limit > 0) selectQuery = selectQuery + " LIMIT " + limit;
        // Stored values are escaped, so the escaped key is matched as a parameter.
        String pattern = "%" + searchKey + "%";
        // Both ? placeholders get the same pattern. For example, key "cook" becomes "%cook%" and
        // matches "Cooking Basics" in a title or "home cooking" in tags, with case ignored by the
        // LOWER calls.
        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{pattern, pattern});
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
            do {
                // The escaped type label, not a database column, is stored as each result's type,
                // so every result of one search carries the same label.
                resultsList.add(new ResourceItem(cursor.getInt(0), unescape(cursor.getString(1)), unescape(cursor.getString(2)), unescape(cursor.getString(3)), searchType, unescape(cursor.getString(4))));
            }
            while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return resultsList;
    }

    // Doubles single quotes for SQL and strips the surrounding quotes added by sqlEscapeString.
    private static String escape(String string) {
        // Example: "it's" becomes "'it''s'" from sqlEscapeString, and dropping the first and last
        // character leaves "it''s". A null input returns an empty string, so stored text columns
        // never receive null.
        if (string != null) {
            String escaped = DatabaseUtils.sqlEscapeString(string);
            return escaped.substring(1, escaped.length() - 1);
        } else return "";
    }

    // Reverses escape() for values read back from the database.
    private static String unescape(String string) {
        // Example: stored "it''s" reads back as "it's". A null column value becomes an empty
        // string, so readers never pass null text into the model constructors.
        if (string != null) return string.replace("''", "'");
        else return "";
    }

    /**
     * Owns creating and upgrading the schema and hands out the database connection to getDatabase.
     */
    private static class SqliteHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes Android call onUpgrade on the next open of an existing
         * database, which drops and rebuilds the tables.
         */
        private static final int DB_VERSION = 7;
        private static final String DB_NAME = "DB_Madani_Youtube";

        /**
         * Opening happens lazily: the file is created, and onCreate or onUpgrade run, on the first
         * getWritableDatabase call, not here.
         */
        public SqliteHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, and again from onUpgrade after the
         * drops. The statements run in order and stop at the first failure, since all nine share
         * one try block.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Every data column is not null, which is why escape and unescape turn null into
                // an empty string.
                db.execSQL("create table " + TABLE_SETTINGS + "(setting_id integer primary key autoincrement" + ", " + "setting_user" + " text not null" + ", " + "setting_awake" + " text not null" + ", " + "setting_version" + " text not null" + ");");
                // Column order here fixes the cursor indexes used by every channel reader;
                // inserting a column in the middle shifts all later indexes.
                db.execSQL("create table " + TABLE_CHANNELS + "(channel_id integer primary key autoincrement" + ", " + "channel_title" + " text not null" + ", " + "channel_detail" + " text not null" + ", " + "channel_key" + " text not null" + ", " + "channel_tags" + " text not null" + ", " + "channel_published_at" + " long not null" + ", " + "channel_thumbnail_url" + " text not null" + ", " + "channel_status" + " text not null" + ", " + "channel_banner_url" + " text not null" + ", " + "channel_upload_playlist" + " text not null" + ", " + "subscriberCount" + " long not null" + ", " + "videoCount" + " long not null" + ", " + "viewCount" + " long not null" + ", " + "commentCount" + " long not null" + ");");
                db.execSQL("create table " + TABLE_PLAYLISTS + "(playlist_id integer primary key autoincrement" + ", " + "playlist_title" + " text not null" + ", " + "playlist_detail" + " text not null" + ", " + "playlist_key" + " text not null" + ", " + "playlist_tags" + " text not null" + ", " + "playlist_published_at" + " long not null" + ", " + "playlist_thumbnail_url" + " text not null" + ", " + "playlist_status" + " text not null" + ", " + "playlist_item_count" + " long not null" + ", " + "channel_key" + " text not null);");
                // The video column order here is the order the nineteen-argument LiveBroadcast
                // readers assume, including video_category_id as an integer at index 10.
                db.execSQL("create table " + TABLE_VIDEOS + "(video_id integer primary key autoincrement" + ", " + "video_title" + " text not null" + ", " + "video_detail" + " text not null" + ", " + "video_key" + " text not null" + ", " + "video_tags" + " text not null" + ", " + "video_published_at" + " long not null" + ", " + "video_thumbnail_url" + " text not null" + ", " + "video_status" + " text not null" + ", " + "channel_key" + " text not null" + ", " + "video_type" + " text not null" + ", " + "video_category_id" + " integer not null" + ", " + "video_duration" + " long not null" + ", " + "video_start_time" + " long not null" + ", " + "video_concurrent_viewers" + " long not null" + ", " + "video_view_count" + " long not null" + ", " + "video_like_count" + " long not null" + ", " + "video_dislike_count" + " long not null" + ", " + "video_favorite_count" + " long not null" + ", " + "video_comment_count" + " long not null" + ");");
                // Link table between playlist_key and video_key; it holds keys, not numeric ids,
                // so rows survive re-inserting a playlist or video under a new id.
                db.execSQL("create table " + TABLE_DETAIL + "(detail_id integer primary key autoincrement" + ", " + "playlist_key" + " text not null" + ", " + "video_key" + " text not null" + ");");
                db.execSQL("create table " + TABLE_TOKENS + "(token_id integer primary key autoincrement" + ", " + "token_key" + " text not null" + ", " + "token_value" + " text not null" + ");");
                db.execSQL("create table " + TABLE_TAGS + "(tag_id integer primary key autoincrement" + ", " + "tag_key" + " text not null" + ", " + "tag_value" + " text not null" + ", " + "tag_type" + " text not null" + ");");
                db.execSQL("create table " + TABLE_FAVORITES + "(favorite_id integer primary key autoincrement" + ", " + "user_key" + " text not null" + ", " + "video_key" + " text not null" + ");");
                db.execSQL("create table " + TABLE_USERS + "(user_id integer primary key autoincrement" + ", " + "user_key" + " text not null" + ", " + "user_name" + " text not null" + ", " + "user_email" + " text not null" + ", " + "user_phone" + " text not null" + ", " + "user_password" + " text not null" + ", " + "user_photo_url" + " text not null" + ", " + "user_type" + " text not null" + ");");
            } catch (Exception ex) {
            }
        }

        /**
         * Sets the shared upgrade flags, drops the tables named here, and rebuilds the schema, so
         * every stored row in the dropped tables is lost on a version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // These static fields let other code learn after opening that an upgrade ran and which
            // version it came from.
            AppConstants.databaseUpgraded = true;
            AppConstants.upgradedFromVersion = oldVersion;
            // Legacy table names are dropped with IF EXISTS, so each statement is a no-op when the
            // table is not present.
            db.execSQL("DROP TABLE IF EXISTS " + "table_playlists");
            db.execSQL("DROP TABLE IF EXISTS " + "table_videos");
            db.execSQL("DROP TABLE IF EXISTS " + "table_settings");
            db.execSQL("DROP TABLE IF EXISTS " + "table_channels");
            db.execSQL("DROP TABLE IF EXISTS " + "table_play_lists");
            db.execSQL("DROP TABLE IF EXISTS " + "table_db_videos");
            db.execSQL("DROP TABLE IF EXISTS " + "table_settings_06");
            db.execSQL("DROP TABLE IF EXISTS " + "table_channels_06");
            db.execSQL("DROP TABLE IF EXISTS " + "table_play_lists_06");
            db.execSQL("DROP TABLE IF EXISTS " + "table_db_videos_06");
            db.execSQL("DROP TABLE IF EXISTS " + "table_page_token");
            db.execSQL("DROP TABLE IF EXISTS " + "table_playlist_videos");
            // Drops the current tables named in tableNames so onCreate can create them again from
            // scratch.
            for (String table : tableNames) db.execSQL("DROP TABLE IF EXISTS " + table);
            // Recreates the schema in the same upgrade transaction, so the database ends at the
            // new version with empty tables.
            onCreate(db);
        }
    }

}
