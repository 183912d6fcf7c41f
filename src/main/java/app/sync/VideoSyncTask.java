/*
 * Downloads one page of a playlist's item list from the YouTube Data API on a background thread
 * and merges each listed video into the local database. doInBackground fetches startUrl and passes
 * the JSON to parseVideoPage, which filters out unusable entries, picks a thumbnail and calls
 * saveVideo for each remaining one. saveVideo inserts or updates the video row and adds a
 * playlist-to-video link when none exists, counting each kind of change. The page's nextPageToken
 * is then saved for this playlist. Published -1 and 0 values set hasError on the UI thread, and
 * onPostExecute combines it with the three counters to choose the listener's message.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.LiveBroadcast;
import app.model.PlaylistEntry;
import app.model.SettingRecord;
import app.util.YoutubeUrls;

import com.quadetec.madaniyoutube.components.ThumbnailCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSyncTask extends AsyncTask<Void, Integer, Void> {
    /**
     * playlistId is the playlist whose following page is requested and whose token is saved; each
     * link uses the playlistId read from its own item instead.
     */
    private String apiKey, channelId, playlistId, savedPageToken, startUrl;
    private Context context;
    private TitleListener listener;
    private boolean hasError;
    /**
     * videosAdded, videosUpdated and linksAdded are raised only in saveVideo; pagesLeft is the
     * paging budget, where -1 would mean no limit.
     */
    private int videosAdded, videosUpdated, linksAdded, pagesLeft;

    public VideoSyncTask(Context context, TitleListener listener, String apiKey, String channelId, String playlistId, String savedPageToken, String startUrl) {
        this.context = context;
        this.listener = listener;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.playlistId = playlistId;
        this.savedPageToken = savedPageToken;
        this.startUrl = startUrl;
        // At 1, the decrement after the first page leaves 0, so only the first page is parsed.
        pagesLeft = 1;
        hasError = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String responseText;
        if (!isCancelled()) {
            // A null or empty start URL counts as a failure, and no request is made.
            if (startUrl == null || startUrl.length() < 1) {
                publishProgress(-1);
            } else if (!isCancelled()) {
                try {
                    // An HTTP error status makes getInputStream throw, which the catch below turns
                    // into -1.
                    responseText = fetchBody(startUrl);
                    JSONObject jsonData = new JSONObject(responseText);
                    if (jsonData.length() < 1) {
                        publishProgress(-1);
                        return null;
                    } else {
                        // An absent token comes back as "", which marks the last page and skips
                        // the save below.
                        String pageToken = jsonData.optString("nextPageToken");
                        parseVideoPage(jsonData, pageToken);
                        if (!TextUtils.isEmpty(pageToken)) {
                            // Only the first page's next token is saved, even if later pages were
                            // parsed.
                            savePageToken(pageToken);
                        }
                    }
                } catch (Exception ignored) {
                    // A failed fetch or parse reports the connection error.
                    publishProgress(-1);
                    return null;
                }
                // Delivered last, this 0 clears hasError set by earlier -1 values, so only the
                // early returns keep the run marked as failed.
                publishProgress(0);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // linksAdded is reset with the other counters because onPostExecute counts new links as
        // updates too.
        videosAdded = 0;
        videosUpdated = 0;
        linksAdded = 0;
        if (listener != null) {
            listener.onTaskStarted("Loading data, please wait...");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // hasError changes only while a listener is attached, and follows the last value
            // delivered.
            if (values[0] < 0) {
                hasError = true;
                listener.onTaskProgress("Could not connect to server.");
            } else {
                hasError = false;
                listener.onTaskProgress("Checking for updates...");
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            if (hasError) {
                listener.onTaskFinished("Could not connect to server.", false, true, 1);
            } else {
                // A run that only linked existing videos to the playlist, with no video row
                // changed, still reports success.
                if (videosAdded <= 0 && videosUpdated <= 0 && linksAdded <= 0) {
                    listener.onTaskFinished("No updates at this time.", false, false, 1);
                } else {
                    listener.onTaskFinished("Updated Successfully.", true, false, 1);
                }
            }
        }
    }

    /**
     * Validates one playlist item page, stores each usable video and its link, then may recurse
     * into the next page. Unlike a bad page, most rejected entries here are skipped without
     * publishing -1. A missing required key throws JSONException and ends the whole parse in
     * doInBackground's catch.
     */
    private void parseVideoPage(JSONObject jsonData, String pageToken) throws JSONException, IOException {
        String channelKey, videoKey, itemPlaylistId, title, detail, published, thumb, status, broadcast;
        String resultKind = jsonData.getString("kind");
        if (!TextUtils.equals(resultKind, "youtube#playlistItemListResponse")) {
            publishProgress(-1);
        } else {
            JSONObject pageInfo = jsonData.getJSONObject("pageInfo");
            if (pageInfo.length() < 1) {
                publishProgress(-1);
            } else {
                int totalRes = 0;
                int perPageRes = 0;
                try {
                    totalRes = pageInfo.getInt("totalResults");
                } catch (JSONException ignored) {
                }
                try {
                    perPageRes = pageInfo.getInt("resultsPerPage");
                } catch (JSONException ignored) {
                }
                // A count stays 0 when its key is missing, so the page fails only if neither count
                // is at least 1.
                if (totalRes < 1 && perPageRes < 1) {
                    publishProgress(-1);
                } else {
                    JSONArray jsonItems = jsonData.getJSONArray("items");
                    if (jsonItems.length() < 1) {
                        publishProgress(-1);
                    } else {
                        for (int i = 0; i < jsonItems.length(); i++) {
                            // A non-object element makes the cast throw ClassCastException, which
                            // doInBackground reports as a failure.
                            JSONObject videoData = (JSONObject) jsonItems.get(i);
                            if (videoData != null && videoData.length() > 0) {
                                JSONObject jsonSnippet = videoData.getJSONObject("snippet");
                                JSONObject jsonStatus = videoData.getJSONObject("status");
                                if (jsonSnippet.length() > 0 && jsonStatus.length() > 0) {
                                    title = jsonSnippet.getString("title");
                                    // Placeholder entries titled "Deleted video" or "Private
                                    // video", and empty titles, are skipped silently.
                                    if (!TextUtils.isEmpty(title) &&
                                            !TextUtils.equals(title, "Deleted video") &&
                                            !TextUtils.equals(title, "Private video")) {
                                        published = jsonSnippet.getString("publishedAt");
                                        channelKey = jsonSnippet.getString("channelId");
                                        detail = jsonSnippet.getString("description");
                                        itemPlaylistId = jsonSnippet.getString("playlistId");
                                        status = jsonStatus.getString("privacyStatus");
                                        // Both objects must be present, or getJSONObject throws
                                        // and the whole parse ends.
                                        JSONObject jsonThumbs = jsonSnippet.getJSONObject("thumbnails");
                                        JSONObject jsonIds = jsonSnippet.getJSONObject("resourceId");
                                        if (jsonThumbs.length() > 0 && jsonIds.length() > 0) {
                                            // Each missing size yields "", so the lookup falls
                                            // from maxres down to default; with none found the
                                            // video is skipped.
                                            thumb = pickThumbnail(jsonThumbs, "maxres");
                                            if (TextUtils.isEmpty(thumb)) {
                                                thumb = pickThumbnail(jsonThumbs, "standard");
                                                if (TextUtils.isEmpty(thumb)) {
                                                    thumb = pickThumbnail(jsonThumbs, "high");
                                                    if (TextUtils.isEmpty(thumb)) {
                                                        thumb = pickThumbnail(jsonThumbs, "medium");
                                                        if (TextUtils.isEmpty(thumb)) {
                                                            thumb = pickThumbnail(jsonThumbs, "default");
                                                        }
                                                    }
                                                }
                                            }
                                            if (!TextUtils.isEmpty(thumb)) {
                                                videoKey = jsonIds.getString("videoId");
                                                // Videos from another channel, or lacking a date,
                                                // ids or a status, are dropped here with no -1
                                                // published.
                                                if (!TextUtils.isEmpty(published) &&
                                                        !TextUtils.isEmpty(channelKey) &&
                                                        TextUtils.equals(channelKey, channelId) &&
                                                        !TextUtils.isEmpty(itemPlaylistId) &&
                                                        !TextUtils.isEmpty(videoKey) &&
                                                        !TextUtils.isEmpty(status)) {
                                                    long milliTime = parseIsoDate(published);
                                                    thumb = urlDecode(thumb);
                                                    // Every stored video gets this fixed value, so
                                                    // saveVideo treats a stored row with any other
                                                    // broadcast value as changed and overwrites it.
                                                    broadcast = "broadcast_recorded";
                                                    // i + 1 is the 1-based position within this page and
                                                    // becomes the id for a new video row and for a new
                                                    // link.
                                                    saveVideo(
                                                            i + 1,
                                                            videoKey,
                                                            channelKey,
                                                            itemPlaylistId,
                                                            title,
                                                            detail,
                                                            milliTime,
                                                            thumb,
                                                            status,
                                                            broadcast
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stop paging once the previously saved page token is reached
                    if (TextUtils.equals(savedPageToken, pageToken)) {
                        pagesLeft = 0;
                    }
                    // With the starting budget of 1 this reaches 0; a page whose next token
                    // matches savedPageToken is already 0 and stays there.
                    if (pagesLeft > 0) {
                        pagesLeft--;
                    }
                    // This block sits outside the empty-items check, so paging is attempted even
                    // when the current page listed no items.
                    if (pageToken != null && pageToken.length() > 0 && (pagesLeft == -1 || pagesLeft > 0)) {
                        // The next URL is built from this task's playlistId, not the id read from
                        // the items.
                        String nextPageUrl = YoutubeUrls.buildPlaylistItemsUrl(apiKey, playlistId, pageToken);
                        String jsonText = fetchBody(nextPageUrl);
                        JSONObject nextJsonData = new JSONObject(jsonText);
                        if (nextJsonData.length() < 1) {
                            publishProgress(-1);
                        } else {
                            String nextPageToken = nextJsonData.optString("nextPageToken");
                            parseVideoPage(nextJsonData, nextPageToken);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the video row when any compared field differs, or inserts it, and then makes sure a
     * link from the item's playlist to the video exists. Returns the row id, or 0 after a failed
     * insert; the caller ignores it.
     */
    private int saveVideo(int pos, String videoKey, String channelKey, String itemPlaylistId, String title,
                          String detail, long milliTime, String thumbUrl, String status, String broadcast) {
        LiveBroadcast videoEntry = AppDatabase.getVideoByKey(videoKey);
        int videoId = videoEntry.getId();
        if (videoId > 0) {
            String oldChannelKey = videoEntry.getChannelKey();
            String oldTitle = videoEntry.getTitle();
            String oldDetail = videoEntry.getDetail();
            long oldPublishedAt = videoEntry.getPublishedAt();
            String oldThumbUrl = videoEntry.getThumbnailUrl();
            String oldStatus = videoEntry.getStatus();
            String oldBroadcast = videoEntry.getBroadcast();
            // && binds tighter than ||, so a status change counts only when the stored status is
            // neither "deleted" nor "obsoleted"; a broadcast change or any other field change
            // still triggers the update.
            if (!TextUtils.equals(oldChannelKey, channelKey) ||
                    !TextUtils.equals(oldTitle, title) ||
                    !TextUtils.equals(oldDetail, detail) ||
                    oldPublishedAt != milliTime ||
                    !TextUtils.equals(oldThumbUrl, thumbUrl) ||
                    !TextUtils.equals(oldStatus, status) &&
                            !TextUtils.equals(oldStatus, "deleted") &&
                            !TextUtils.equals(oldStatus, "obsoleted") ||
                    !TextUtils.equals(oldBroadcast, broadcast)) {
                videoEntry.setChannelKey(channelKey);
                videoEntry.setTitle(title);
                videoEntry.setDetail(detail);
                videoEntry.setPublishedAt(milliTime);
                videoEntry.setThumbnailUrl(thumbUrl);
                videoEntry.setStatus(status);
                videoEntry.setBroadcast(broadcast);
                AppDatabase.updateVideo(videoEntry);
                // The cached image is stored under the video key and dropped only when the URL
                // changed.
                if (!TextUtils.equals(oldThumbUrl, thumbUrl)) {
                    ThumbnailCache.deleteThumbnail(context, videoKey);
                }
                videosUpdated++;
            }
        } else {
            videoEntry = new LiveBroadcast();
            // The page position is set as the id, so the stored id is read back by key after the
            // insert.
            videoEntry.setId(pos);
            videoEntry.setKey(videoKey);
            videoEntry.setChannelKey(channelKey);
            videoEntry.setTitle(title);
            videoEntry.setDetail(detail);
            videoEntry.setPublishedAt(milliTime);
            videoEntry.setThumbnailUrl(thumbUrl);
            videoEntry.setStatus(status);
            // Fields the playlist item does not carry start empty or zero, from tags through the
            // comment count.
            videoEntry.setTags("");
            videoEntry.setBroadcast(broadcast);
            videoEntry.setCategoryId(0);
            videoEntry.setDuration(0L);
            videoEntry.setStartTime(0L);
            videoEntry.setConcurrentViewers(0L);
            videoEntry.setViewCount(0L);
            videoEntry.setLikeCount(0L);
            videoEntry.setDislikeCount(0L);
            videoEntry.setFavoriteCount(0L);
            videoEntry.setCommentCount(0L);
            // An insert result above -1 counts as success.
            if (AppDatabase.insertVideo(videoEntry) > -1) {
                videosAdded++;
                videoId = AppDatabase.getVideoByKey(videoKey).getId();
            } else {
                videoId = 0;
            }
        }
        // Link the video to its playlist when no link exists yet
        if (AppDatabase.getPlaylistVideo(itemPlaylistId, videoKey).getId() < 1
                && AppDatabase.insertPlaylistVideo(new PlaylistEntry(pos, itemPlaylistId, videoKey)) > -1) {
            // Reached only when no link with an id of at least 1 existed and the insert returned
            // above -1. This runs whether or not the video insert succeeded.
            linksAdded++;
            AppDatabase.getPlaylistVideo(itemPlaylistId, videoKey);
        }
        return videoId;
    }

    /**
     * Performs a GET and joins the lines without separators, which leaves JSON intact. An error
     * status throws from getInputStream, so an error body is never returned.
     */
    private String fetchBody(String url) throws IOException {
        String text = "";
        URL target = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text += line;
            }
        }
        return text;
    }

    /**
     * Date is the text before "T", time the text after it up to the first "."; the zone suffix is
     * dropped and the time read as UTC, the zone the API gives. Any failure returns 0.
     */
    private long parseIsoDate(String date) {
        long milliseconds = 0;
        try {
            StringTokenizer tokens = new StringTokenizer(date, "T");
            String firstPart = tokens.nextToken();
            // For text shaped "yyyy-MM-ddTHH:mm:ss.fffZ", this token is "HH:mm:ss"; a missing "T"
            // makes the second nextToken throw.
            String secondPart = new StringTokenizer(tokens.nextToken(), ".").nextToken();
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = parser.parse(firstPart + " " + secondPart);
            milliseconds = parsedDate.getTime();
        } catch (Exception ignored) {
        }
        return milliseconds;
    }

    /**
     * The input is returned as is only if UTF-8 were unsupported. A malformed percent sequence
     * throws IllegalArgumentException, which escapes to doInBackground's catch.
     */
    private String urlDecode(String text) {
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return text;
    }

    /**
     * Yields the url of the given size, or "" when that size is missing, empty or lacks a url, so
     * the caller can try the next size.
     */
    private String pickThumbnail(JSONObject list, String size) {
        String url = "";
        try {
            JSONObject item = list.getJSONObject(size);
            if (item.length() > 0) {
                url = item.getString("url");
            }
        } catch (JSONException ignored) {
        }
        return url;
    }

    /**
     * Stored under "item_" plus playlistId, where the videos tabs read it, updating the existing
     * row when one is found; an unchanged token causes no write.
     */
    private void savePageToken(String pageToken) {
        if (!TextUtils.equals(savedPageToken, pageToken)) {
            String key = "item_" + playlistId;
            // The lookup result is used directly; an id above 0 means a row for this key already
            // exists and is updated in place.
            SettingRecord item = AppDatabase.getTokenByKey(key);
            if (item.getId() > 0) {
                item.setValue(pageToken);
                AppDatabase.updateToken(item);
            } else {
                AppDatabase.insertToken(new SettingRecord(1, key, pageToken));
            }
        }
    }
}
