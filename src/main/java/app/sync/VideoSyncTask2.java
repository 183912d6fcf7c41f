/*
 * Downloads one YouTube Data API video-list response from initialUrl on a background thread,
 * checks that it describes the video named by videoId, and writes it into the local AppDatabase.
 * parseVideoResponse reads the response and hands each accepted item to upsertVideo, which inserts
 * or updates the row and its tags. An empty result marks the stored video deleted, and a video
 * from an untracked channel is marked obsoleted; both also raise a counter in Firebase. The
 * counters reset in onPreExecute and the connectionFailed flag set by onProgressUpdate decide the
 * message onPostExecute gives the TitleListener. Each instance is built for one video and one
 * channel scope.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ItemRecord;
import app.model.LiveBroadcast;
import app.model.SettingRecord;
import app.util.YoutubeUrls;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import com.quadetec.madaniyoutube.components.ThumbnailCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask: onPreExecute and the progress and result callbacks run on the UI thread,
 * and doInBackground with every database, network and Firebase call runs on the worker thread.
 */
public class VideoSyncTask2 extends AsyncTask<Void, Integer, Void>
{
    /**
     * Used only to reach the thumbnail cache when a stored thumbnail URL changes.
     */
    private Context context;
    /**
     * Set on the UI thread by each progress value: negative sets it, zero clears it. onPostExecute
     * reads the last value set. It changes only when a callback is present.
     */
    private boolean connectionFailed;
    /**
     * Outcome counters, reset in onPreExecute; if any of the five is above zero, onPostExecute
     * reports success.
     */
    private int insertedCount;
    private int skippedCount;
    private int updatedCount;
    private int obsoleteCount;
    private int deletedCount;
    /**
     * Page budget for follow-up requests: each parsed page lowers a positive value by one, and -1
     * is accepted as unlimited when deciding whether to fetch the next page.
     */
    private int pagesRemaining;
    private String initialUrl;
    private String apiKey;
    /**
     * Either the key of the channel being synced or the sentinel "all_channels_key", which lets
     * videos of any channel stored in the database through.
     */
    private String channelId;
    /**
     * Key of the single video this task syncs. Each item's id must equal it, and it also names the
     * Firebase counter nodes and the saved page-token setting.
     */
    private String videoId;
    /**
     * Token stored by an earlier run; a response whose nextPageToken equals it is treated as the
     * last page.
     */
    private String savedPageToken;
    private TitleListener callback;

    public VideoSyncTask2(Context context, TitleListener callback, String apiKey, String channelId, String videoId, String savedPageToken, String initialUrl)
    {
        this.context = context;
        this.callback = callback;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.videoId = videoId;
        this.savedPageToken = savedPageToken;
        this.initialUrl = initialUrl;
        // Starting at 1 means the first parsed page uses up the budget, so no further page request
        // follows unless this value is changed.
        this.pagesRemaining = 1;
        this.connectionFailed = false;
    }

    /**
     * Inserts one tag row per list entry, using the entry's index as the first field and "Videos"
     * as the kind. It does not check for rows already stored, so callers pass only tags that are
     * new for the key.
     */
    private void saveVideoTags(String videoKey, ArrayList<String> tags)
    {
        // Save new records.
        for (int i = 0; i < tags.size(); i++)
        {
            String tag = tags.get(i);
            ItemRecord item = new ItemRecord(i, videoKey, tag, "Videos");
            AppDatabase.insertTag(item);
        }
    }

    /**
     * Finds the stored row by video key; an id above zero means it exists. An existing row is
     * rewritten only when a field differs, and a new one is inserted only when the channel scope
     * allows it. Returns the stored row id, 0 when the insert fails, or the lookup's id when the
     * insert is not allowed.
     */
    private int upsertVideo(int videoId, String videoTitle, String videoDetail, String videoKey, ArrayList<String> videoTags, long videoPublishedAt, String videoThumbnailUrl, String videoStatus, String videoChannelKey, String videoBroadcast, int videoCategoryId, long videoDuration, long videoStartTime, long videoConcurrentViewers, long videoViewCount, long videoLikeCount, long videoDislikeCount, long videoFavoriteCount, long videoCommentCount)
    {
        LiveBroadcast row = AppDatabase.getVideoByKey(videoKey);
        // Tags are stored as ArrayList.toString without brackets, so ["Quran", "Lecture"] becomes
        // "Quran, Lecture". The same text is compared against the stored value below.
        String videoTagsStr = videoTags.toString().replace("[", "").replace("]", "");
        int id = row.getId();
        if (id > 0)
        {
            // Compare old and new values, and update the database.
            String title = row.getTitle();
            String detail = row.getDetail();
            String tags = row.getTags();
            long publishedAt = row.getPublishedAt();
            String thumbnailUrl = row.getThumbnailUrl();
            String status = row.getStatus();
            String channelKey = row.getChannelKey();
            String broadcast = row.getBroadcast();
            int categoryId = row.getCategoryId();
            long duration = row.getDuration();
            long startTime = row.getStartTime();
            long concurrentViewers = row.getConcurrentViewers();
            long viewCount = row.getViewCount();
            long likeCount = row.getLikeCount();
            long dislikeCount = row.getDislikeCount();
            long favoriteCount = row.getFavoriteCount();
            long commentCount = row.getCommentCount();

            // If data is same, skip this.
            // Else, update all fields.
            if (!TextUtils.equals(title, videoTitle) || !TextUtils.equals(detail, videoDetail) || !TextUtils.equals(tags, videoTagsStr) || publishedAt != videoPublishedAt || !TextUtils.equals(thumbnailUrl, videoThumbnailUrl) || (!TextUtils.equals(status, videoStatus) && !TextUtils.equals(status, "deleted") && !TextUtils.equals(status, "obsoleted")) || !TextUtils.equals(channelKey, videoChannelKey) || !TextUtils.equals(broadcast, videoBroadcast) || categoryId != videoCategoryId || duration != videoDuration || startTime != videoStartTime || concurrentViewers != videoConcurrentViewers || viewCount != videoViewCount || likeCount != videoLikeCount || dislikeCount != videoDislikeCount || favoriteCount != videoFavoriteCount || commentCount != videoCommentCount)
            {
                row.setTitle(videoTitle);
                row.setDetail(videoDetail);
                row.setTags(videoTagsStr);
                row.setPublishedAt(videoPublishedAt);
                row.setThumbnailUrl(videoThumbnailUrl);
                row.setStatus(videoStatus);
                row.setChannelKey(videoChannelKey);
                row.setBroadcast(videoBroadcast);
                row.setCategoryId(videoCategoryId);
                row.setDuration(videoDuration);
                row.setStartTime(videoStartTime);
                row.setConcurrentViewers(videoConcurrentViewers);
                row.setViewCount(videoViewCount);
                row.setLikeCount(videoLikeCount);
                row.setDislikeCount(videoDislikeCount);
                row.setFavoriteCount(videoFavoriteCount);
                row.setCommentCount(videoCommentCount);

                // The row is saved before the thumbnail and tag follow-up steps. Those steps
                // compare against the values captured from the row before the setters ran.
                AppDatabase.updateVideo(row);

                if (!TextUtils.equals(thumbnailUrl, videoThumbnailUrl))
                {
                    // The cached image for this key is dropped because its URL changed.
                    ThumbnailCache.deleteThumbnail(context, videoKey);
                }

                if (!TextUtils.equals(tags, videoTagsStr))
                {
                    // updateVideoTags removes the tags already stored from videoTags, so the
                    // caller's list is changed after this call.
                    updateVideoTags(videoKey, videoTags);
                }

                updatedCount++;
            }
        }
        else
        {
            // When syncing all channels, only accept videos of known channels.
            boolean allow = true;
            // In all-channels mode a new video is inserted only if its channel already has a row
            // in the database.
            if (TextUtils.equals(channelId, "all_channels_key"))
            {
                allow = AppDatabase.getChannelByKey(videoChannelKey).getId() > 0;
            }

            if (allow)
            {
                // Insert it into the database.
                LiveBroadcast video = new LiveBroadcast();
                // The id given here is the item's position in the response, not a database id; the
                // database id is read back after the insert.
                video.setId(videoId);
                video.setTitle(videoTitle);
                video.setDetail(videoDetail);
                video.setKey(videoKey);
                video.setTags(videoTagsStr);
                video.setPublishedAt(videoPublishedAt);
                video.setThumbnailUrl(videoThumbnailUrl);
                video.setStatus(videoStatus);
                video.setChannelKey(videoChannelKey);
                video.setBroadcast(videoBroadcast);
                video.setCategoryId(videoCategoryId);
                video.setDuration(videoDuration);
                video.setStartTime(videoStartTime);
                video.setConcurrentViewers(videoConcurrentViewers);
                video.setViewCount(videoViewCount);
                video.setLikeCount(videoLikeCount);
                video.setDislikeCount(videoDislikeCount);
                video.setFavoriteCount(videoFavoriteCount);
                video.setCommentCount(videoCommentCount);

                // insertVideo returning -1 means the insert failed. On success the row is read
                // back to get its assigned id, and its tags are saved.
                if (AppDatabase.insertVideo(video) > -1)
                {
                    insertedCount++;
                    row = AppDatabase.getVideoByKey(videoKey);
                    id = row.getId();

                    saveVideoTags(videoKey, videoTags);
                }
                else
                {
                    id = 0;
                }
            }
        }

        return id;
    }

    /**
     * Percent-decodes a thumbnail URL, so "%2F" becomes "/" and "+" becomes a space. If the
     * charset is unsupported, the input is returned unchanged; UTF-8 is a charset Java requires.
     */
    private String decodeUrl(String encodedUrl)
    {
        try
        {
            encodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return encodedUrl;
    }

    /**
     * Checks the response shape step by step, and any failed check publishes -1, which the UI
     * shows as a connection error. Items that pass are upserted. Then the method may fetch the
     * page named by nextPageToken and call itself on it. JSON and IO errors propagate to
     * doInBackground.
     */
    private void parseVideoResponse(JSONObject meta, String nextPageToken) throws JSONException, IOException
    {
        boolean allow = true;
        final String KIND = "kind";
        String kind = meta.getString(KIND);
        // The kind must be the video-list kind; other responses are reported and skipped.
        if (!TextUtils.equals(kind, "youtube#videoListResponse"))
        {
            allow = false;

            publishProgress(-1);
        }

        if (allow)
        {
            final String PAGE_INFO = "pageInfo";
            JSONObject pageInfo = meta.getJSONObject(PAGE_INFO);
            allow = pageInfo.length() >= 1;
            if (!allow)
            {
                publishProgress(-1);
            }

            if (allow)
            {
                final String TOTAL_RESULTS = "totalResults";
                // Missing page counts default to 0 instead of throwing.
                int totalResults = 0;
                try
                {
                    totalResults = pageInfo.getInt(TOTAL_RESULTS);
                }
                catch (JSONException e)
                {
                }

                final String RESULTS_PER_PAGE = "resultsPerPage";
                int resultsPerPage = 0;
                try
                {
                    resultsPerPage = pageInfo.getInt(RESULTS_PER_PAGE);
                }
                catch (JSONException e)
                {
                }

                // The video counts as gone only when both counts are below 1. For example,
                // totalResults 0 and resultsPerPage 0 mark the stored video deleted and publish
                // -1.
                boolean notFound = totalResults < 1 && resultsPerPage < 1;
                if (notFound)
                {
                    markVideoDeleted(videoId);

                    publishProgress(-1);
                }
                else
                {
                    final String ITEMS = "items";
                    JSONArray items = meta.getJSONArray(ITEMS);
                    // An empty items array is reported, but the page-token steps below still run.
                    allow = items.length() >= 1;
                    if (!allow)
                    {
                        publishProgress(-1);
                    }

                    if (allow)
                    {
                        // Process the items.
                        for (int u = 0; u < items.length(); u++)
                        {
                            JSONObject item = (JSONObject) items.get(u);
                            if (item != null && item.length() > 0)
                            {
                                // Get the video's ID.
                                final String ID = "id";
                                String id = item.getString(ID);
                                // Only an item whose id equals videoId is processed; any other id
                                // is reported and skipped.
                                allow = !TextUtils.isEmpty(id) && TextUtils.equals(id, videoId);
                                if (!allow)
                                {
                                    publishProgress(-1);
                                    continue;
                                }

                                // Get the snippet, content details, and statistics.
                                final String SNIPPET = "snippet";
                                JSONObject snippet = item.getJSONObject(SNIPPET);

                                final String CONTENT_DETAILS = "contentDetails";
                                // JSONObject.get throws JSONException when the key is missing,
                                // which ends the whole parse instead of skipping the item.
                                JSONObject contentDetails = (JSONObject) item.get(CONTENT_DETAILS);

                                final String STATISTICS = "statistics";
                                JSONObject statistics = (JSONObject) item.get(STATISTICS);

                                // Get status.
                                final String STATUS = "status";
                                JSONObject statusObj = item.getJSONObject(STATUS);

                                // Items with an empty snippet, contentDetails, statistics or
                                // status object are skipped silently.
                                if (snippet.length() > 0 && contentDetails.length() > 0 && statistics.length() > 0 && statusObj.length() > 0)
                                {
                                    // Check status.
                                    final String PRIVACY_STATUS = "privacyStatus";
                                    String status = statusObj.getString(PRIVACY_STATUS);
                                    if (TextUtils.isEmpty(status))
                                    {
                                        continue;
                                    }

                                    // Get the video's title.
                                    final String TITLE = "title";
                                    String title = snippet.getString(TITLE);

                                    // Skip videos without a title and placeholder videos that YouTube creates automatically.
                                    if (TextUtils.isEmpty(title) || TextUtils.equals(title, "Deleted video") || TextUtils.equals(title, "Private video"))
                                    {
                                        continue;
                                    }

                                    // Get published at, channel ID, description,
                                    // category, and broadcast content.
                                    final String PUBLISHED_AT = "publishedAt";
                                    String publishedAt = snippet.getString(PUBLISHED_AT);

                                    final String CHANNEL_ID = "channelId";
                                    String channelId = snippet.getString(CHANNEL_ID);

                                    final String DESCRIPTION = "description";
                                    String description = snippet.getString(DESCRIPTION);

                                    final String CATEGORY_ID = "categoryId";
                                    String categoryId = snippet.getString(CATEGORY_ID);

                                    final String LIVE_BROADCAST_CONTENT = "liveBroadcastContent";
                                    String liveBroadcastContent = snippet.getString(LIVE_BROADCAST_CONTENT);

                                    // Get the thumbnails.
                                    final String THUMBNAILS = "thumbnails";
                                    JSONObject thumbnails = snippet.getJSONObject(THUMBNAILS);
                                    // Every one of these fields must be present and non-empty
                                    // before the channel check and upsert.
                                    allow = !TextUtils.isEmpty(publishedAt) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(liveBroadcastContent) && thumbnails.length() >= 1;
                                    if (!allow)
                                    {
                                        publishProgress(-1);
                                        continue;
                                    }

                                    // Skip videos of channels that are not tracked.
                                    allow = checkChannelAllowed(channelId);
                                    if (!allow)
                                    {
                                        publishProgress(-1);
                                        continue;
                                    }

                                    allow = thumbnails.length() > 0;
                                    if (allow)
                                    {
                                        // Get the thumbnail's URL, if any.
                                        String thumbnailUrl = getThumbnailUrl(thumbnails, "maxres");
                                        if (TextUtils.isEmpty(thumbnailUrl))
                                        {
                                            thumbnailUrl = getThumbnailUrl(thumbnails, "standard");
                                            if (TextUtils.isEmpty(thumbnailUrl))
                                            {
                                                thumbnailUrl = getThumbnailUrl(thumbnails, "high");
                                                if (TextUtils.isEmpty(thumbnailUrl))
                                                {
                                                    thumbnailUrl = getThumbnailUrl(thumbnails, "medium");
                                                    if (TextUtils.isEmpty(thumbnailUrl))
                                                    {
                                                        thumbnailUrl = getThumbnailUrl(thumbnails, "default");
                                                    }
                                                }
                                            }
                                        }

                                        allow = !TextUtils.isEmpty(thumbnailUrl);
                                        if (allow)
                                        {
                                            ArrayList<String> list = new ArrayList<>();
                                            String tags = "";
                                            try
                                            {
                                                // A missing "tags" array throws here and leaves tags
                                                // empty, so the title is used instead.
                                                JSONArray array = snippet.getJSONArray("tags");
                                                for (int i = 0; i < array.length(); i++)
                                                {
                                                    String tag = array.getString(i);
                                                    tag = tag.trim();
                                                    if (tag.length() > 0)
                                                    {
                                                        // This is a substring check on the comma-joined
                                                        // text, so a tag found anywhere inside an earlier
                                                        // tag is dropped as well as an exact repeat.
                                                        boolean containsAlready = tags.contains(tag);
                                                        if (!containsAlready)
                                                        {
                                                            tags += tag + ",";
                                                        }
                                                    }
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            // If tags are empty,
                                            // use video's title.
                                            if (TextUtils.isEmpty(tags))
                                            {
                                                tags = title;
                                            }

                                            if (!tags.isEmpty())
                                            {
                                                // Every character that is not an ASCII letter
                                                // becomes a comma, so tags are split into words. For
                                                // example, "Live stream,Islamic talks," gives Live,
                                                // stream, Islamic and talks. Text with no ASCII
                                                // letters gives no words at all.
                                                String str = tags.replaceAll("[^a-zA-Z]", ",");
                                                StringTokenizer st = new StringTokenizer(str, ",");
                                                while (st.hasMoreTokens())
                                                {
                                                    // Get the tag.
                                                    String tag = st.nextToken();

                                                    // Skip if the tag is too small or too large.
                                                    if (tag.length() < 5 || tag.length() > 15)
                                                    {
                                                        continue;
                                                    }

                                                    // Make the first letter capital.
                                                    String upper = tag.substring(0, 1).toUpperCase();
                                                    String capitalized = upper + tag.substring(1);
                                                    capitalized = capitalized.trim();

                                                    // Skip if it is already available.
                                                    if (list.contains(capitalized))
                                                        continue;

                                                    list.add(capitalized);
                                                }
                                            }

                                            // Get video duration, in seconds.
                                            final String DURATION = "duration";
                                            // The ISO-8601 duration text is read here but
                                            // converted only further down.
                                            String durationStr = (String) contentDetails.get(DURATION);
                                            long duration = 0;

                                            long actualStartTime = 0;
                                            long concurrentViewers = 0;
                                            try
                                            {
                                                final String LIVE_STREAMING_DETAILS = "liveStreamingDetails";
                                                // Videos that were never live have no
                                                // liveStreamingDetails, so the JSONException leaves
                                                // both values at 0. If the start time parses but the
                                                // viewer count does not, the start time is kept and
                                                // the viewer count is set to 0.
                                                JSONObject liveStreamingDetails = (JSONObject) item.get(LIVE_STREAMING_DETAILS);

                                                final String ACTUAL_START_TIME = "actualStartTime";
                                                String actualStartTimeStr = (String) liveStreamingDetails.get(ACTUAL_START_TIME);

                                                final String CONCURRENT_VIEWERS = "concurrentViewers";
                                                String concurrentViewersStr = (String) liveStreamingDetails.get(CONCURRENT_VIEWERS);

                                                actualStartTime = parseStartTime(actualStartTimeStr);
                                                concurrentViewers = Long.parseLong(concurrentViewersStr);
                                            }
                                            catch (JSONException | NumberFormatException e)
                                            {
                                                concurrentViewers = 0;
                                            }

                                            // Statistics arrive as numeric strings. A missing key
                                            // leaves the count at 0, but text that is not a number
                                            // throws NumberFormatException, which is not caught
                                            // here.
                                            final String VIEW_COUNT = "viewCount";
                                            long viewCount = 0;
                                            try
                                            {
                                                String viewCountStr = statistics.getString(VIEW_COUNT);
                                                viewCount = Long.parseLong(viewCountStr);
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            final String LIKE_COUNT = "likeCount";
                                            long likeCount = 0;
                                            try
                                            {
                                                String likeCountStr = statistics.getString(LIKE_COUNT);
                                                likeCount = Long.parseLong(likeCountStr);
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            final String DISLIKE_COUNT = "dislikeCount";
                                            long dislikeCount = 0;
                                            try
                                            {
                                                String dislikeCountStr = statistics.getString(DISLIKE_COUNT);
                                                dislikeCount = Long.parseLong(dislikeCountStr);
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            final String FAVORITE_COUNT = "favoriteCount";
                                            long favoriteCount = 0;
                                            try
                                            {
                                                String favoriteCountStr = statistics.getString(FAVORITE_COUNT);
                                                favoriteCount = Long.parseLong(favoriteCountStr);
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            final String COMMENT_COUNT = "commentCount";
                                            long commentCount = 0;
                                            try
                                            {
                                                String commentCountStr = statistics.getString(COMMENT_COUNT);
                                                commentCount = Long.parseLong(commentCountStr);
                                            }
                                            catch (JSONException e)
                                            {
                                            }

                                            // java.time.Duration needs API level 26. On older
                                            // devices the duration stays 0. For example,
                                            // "PT1H2M3S" parses to 3723 seconds.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                            {
                                                Duration theDuration = Duration.parse(durationStr);
                                                duration = theDuration.getSeconds();
                                            }

                                            int category = 0;
                                            try
                                            {
                                                // A category id that is not numeric leaves the
                                                // category at 0.
                                                category = Integer.parseInt(categoryId);
                                            }
                                            catch (NumberFormatException e)
                                            {
                                            }

                                            // Check if a broadcast is live or not.
                                            String broadcast = TextUtils.equals(liveBroadcastContent, "live") ? "broadcast_live" : "broadcast_recorded";

                                            long publishedAtInMillis = parseStartTime(publishedAt);
                                            String thumbnailUrlDecoded = decodeUrl(thumbnailUrl);
                                            // The 1-based position of the item is passed as the id
                                            // for a new insert.
                                            int itemPosition = u + 1;
                                            upsertVideo(itemPosition, title, description, id, list, publishedAtInMillis, thumbnailUrlDecoded, status, channelId, broadcast, category, duration, actualStartTime, concurrentViewers, viewCount, likeCount, dislikeCount, favoriteCount, commentCount);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reaching the token saved by an earlier run stops paging by zeroing the
                    // budget.
                    boolean lastPage = TextUtils.equals(savedPageToken, nextPageToken);
                    if (lastPage)
                    {
                        // No more pages.
                        pagesRemaining = 0;
                    }

                    // Limit the result to 1 page only.
                    if (pagesRemaining > 0)
                    {
                        // A budget of 1 drops to 0 after this page, so the check below fails. A
                        // budget of -1 is never lowered and allows every page.
                        pagesRemaining--;
                    }

                    // Use nextPageToken to recursively retrieve more data.
                    allow = nextPageToken != null && nextPageToken.length() > 0;
                    if (allow)
                    {
                        // Another page is fetched only when the token is non-empty and the budget
                        // is -1 or still positive.
                        allow = pagesRemaining == -1 || pagesRemaining > 0;
                        if (allow)
                        {
                            String url = YoutubeUrls.buildPlaylistItemsUrl(apiKey, videoId, nextPageToken);
                            String data = downloadText(url);
                            final JSONObject obj = new JSONObject(data);
                            allow = obj.length() >= 1;
                            if (!allow)
                            {
                                publishProgress(-1);
                            }

                            if (allow)
                            {
                                // optString returns "" when the key is absent, and that empty
                                // token stops the recursion one level deeper.
                                String newPageToken = obj.optString("nextPageToken");
                                parseVideoResponse(obj, newPageToken);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs a plain GET and joins the body's lines with no separators, which is harmless for
     * JSON. The reader uses the platform default charset. A non-success HTTP status makes
     * getInputStream throw IOException, which the caller handles.
     */
    private String downloadText(String urlString) throws IOException
    {
        HttpURLConnection con = null;
        String encodedData = "";

        // Retrieve the data from the server.
        URL url = new URL(urlString);
        con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.connect();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream())))
        {
            String innerData = "";
            while ((innerData = br.readLine()) != null)
            {
                encodedData += innerData;
            }
        }

        return encodedData;
    }

    /**
     * Splits the stamp at "T" into date and time and drops everything after the first "." in the
     * time. parse reads only the leading "yyyy-MM-dd HH:mm:ss" text, so any trailing zone letter
     * is ignored. The format is set to UTC, the zone the API gives. Any failure returns 0.
     */
    private long parseStartTime(String startTime)
    {
        long time = 0;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringTokenizer s = new StringTokenizer(startTime, "T");

            String date = s.nextToken();
            // A stamp without a "T" makes nextToken throw NoSuchElementException, which the catch
            // turns into 0.
            String timeText = s.nextToken();
            s = new StringTokenizer(timeText, ".");

            timeText = s.nextToken();
            String tmp = date + " " + timeText;
            Date parsed = sdf.parse(tmp);
            time = parsed.getTime();
        }
        catch (Exception e)
        {
        }

        return time;
    }

    /**
     * Returns the "url" of the given resolution object, or "" when that resolution or its url is
     * missing or empty.
     */
    private String getThumbnailUrl(JSONObject thumbnails, String resolution)
    {
        // Get the URL of the given resolution, if any.
        String url = "";
        try
        {
            JSONObject high = thumbnails.getJSONObject(resolution);
            if (high.length() > 0)
            {
                url = high.getString("url");
            }
        }
        catch (JSONException e)
        {
        }

        return url;
    }

    /**
     * A channel is allowed when it is the synced channel, when all channels are being synced, or
     * when it already has a database row. Otherwise the stored row for videoId is marked
     * obsoleted, the Firebase counter at obsoletedVideos/videoId/channelKey/valueCount is raised,
     * and obsoleteCount goes up, only once per row.
     */
    private boolean checkChannelAllowed(String channelKey)
    {
        boolean allow = TextUtils.equals(channelId, channelKey) || TextUtils.equals(channelId, "all_channels_key");
        if (!allow)
        {
            allow = AppDatabase.getChannelByKey(channelKey).getId() > 0;
            if (!allow)
            {
                // Mark the stored video as obsoleted, once.
                LiveBroadcast video = AppDatabase.getVideoByKey(videoId);
                if (video.getId() > 0 && !TextUtils.equals(video.getStatus(), "obsoleted"))
                {
                    video.setStatus("obsoleted");

                    AppDatabase.updateVideo(video);

                    FirebaseDatabase firebase = FirebaseDatabase.getInstance();
                    DatabaseReference ref = firebase.getReference();
                    // A transaction is used so concurrent clients raise the shared counter
                    // atomically. Firebase reruns doTransaction when the stored value changed
                    // meanwhile.
                    ref.child("obsoletedVideos").child(videoId).child(channelKey).child("valueCount").runTransaction(new Transaction.Handler()
                    {
                        // The outcome of the transaction, including any error, is not acted on.
                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot data)
                        {
                            // After the children have been saved.
                        }

                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData)
                        {
                            // First, check if value is null.
                            if (mutableData.getValue() == null)
                            {
                                // This is the first video.
                                mutableData.setValue(1);
                            }
                            else
                            {
                                // This is another video.
                                // Update the counter.
                                Long value = (Long) mutableData.getValue();
                                // Firebase returns whole numbers as Long, so the stored count is
                                // read as Long and raised by one.
                                mutableData.setValue(value + 1);
                            }

                            // Set the updated or original value.
                            return Transaction.success(mutableData);
                        }
                    });

                    obsoleteCount++;
                }
            }
        }

        return allow;
    }

    /**
     * Marks the stored video deleted only if the key is non-empty, a row exists and it is not
     * already deleted. The Firebase path uses the videoId and channelId fields, not the argument,
     * so it matches only when the caller passes videoId, as parseVideoResponse does.
     */
    private void markVideoDeleted(String videoKey)
    {
        boolean allow = !TextUtils.isEmpty(videoKey);
        if (allow)
        {
            LiveBroadcast video = AppDatabase.getVideoByKey(videoKey);
            allow = video.getId() > 0;
            if (allow)
            {
                allow = !TextUtils.equals(video.getStatus(), "deleted");
                if (allow)
                {
                    video.setStatus("deleted");

                    AppDatabase.updateVideo(video);

                    FirebaseDatabase firebase = FirebaseDatabase.getInstance();
                    DatabaseReference ref = firebase.getReference();
                    // Same atomic counter pattern as the obsoleted count, under deletedVideos.
                    ref.child("deletedVideos").child(videoId).child(channelId).child("valueCount").runTransaction(new Transaction.Handler()
                    {
                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot data)
                        {
                            // After the children have been saved.
                        }

                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData)
                        {
                            // First, check if value is null.
                            if (mutableData.getValue() == null)
                            {
                                // This is the first video.
                                mutableData.setValue(1);
                            }
                            else
                            {
                                // This is another video.
                                // Update the counter.
                                Long value = (Long) mutableData.getValue();
                                mutableData.setValue(value + 1);
                            }

                            // Set the updated or original value.
                            return Transaction.success(mutableData);
                        }
                    });

                    // deletedCount lets onPostExecute report success even when no row was inserted
                    // or updated.
                    deletedCount++;
                }
            }
        }
    }

    /**
     * Stores the page token under the setting key "video_" plus videoId, so videoId "abc" uses
     * "video_abc". Nothing is written when the token equals the one this task started with.
     * Otherwise the existing setting row is updated, or a new one is inserted.
     */
    private void saveNextPageToken(String nextPageToken)
    {
        String key = "video_" + videoId;

        // Check if previous nextPageToken is available.
        // Do nothing if it has not changed.
        boolean allow = !TextUtils.equals(savedPageToken, nextPageToken);
        if (allow)
        {
            SettingRecord token = AppDatabase.getTokenByKey(key);
            allow = token.getId() > 0;

            if (allow)
            {
                token.setValue(nextPageToken);

                AppDatabase.updateToken(token);
            }
            else
            {
                token = new SettingRecord(1, key, nextPageToken);

                AppDatabase.insertToken(token);
            }
        }
    }

    /**
     * Diffs stored tags against the fetched ones. Stored tags that are gone are deleted. Those
     * still present are removed from videoTags, so saveVideoTags inserts only the new ones. The
     * caller's list is changed in place.
     */
    private void updateVideoTags(String videoKey, ArrayList<String> videoTags)
    {
        // Get video tags from the database.
        ArrayList<ItemRecord> storedTags = AppDatabase.getTagsByKey(videoKey);
        for (int i = 0; i < storedTags.size(); i++)
        {
            ItemRecord item = storedTags.get(i);
            String tag = item.getValue();

            // If tag still exists, remove it from videoTags.
            // Else, remove it from the db.
            if (videoTags.contains(tag))
            {
                videoTags.remove(tag);
            }
            else
            {
                // Stored tags no longer present are deleted by their row id.
                AppDatabase.deleteTag(item.getId());
            }
        }

        // Save the video tags.
        saveVideoTags(videoKey, videoTags);
    }

    /**
     * Cancellation is checked before the URL is validated and again before the download. An
     * exception from the download or parsing is reported as a connection error.
     */
    @Override
    protected Void doInBackground(Void... voids)
    {
        boolean allow = !isCancelled();
        if (allow)
        {
            allow = initialUrl != null && initialUrl.length() >= 1;
            if (!allow)
            {
                publishProgress(-1);
            }
            else
            {
                allow = !isCancelled();
                if (allow)
                {
                    try
                    {
                        String data = downloadText(initialUrl);
                        final JSONObject obj = new JSONObject(data);
                        // An empty JSON object is reported as a failure and ends the task without
                        // parsing.
                        allow = obj.length() >= 1;
                        if (!allow)
                        {
                            publishProgress(-1);
                            return null;
                        }

                        if (allow)
                        {
                            final String NEXT_PAGE_TOKEN = "nextPageToken";
                            // An absent token gives "", which saveNextPageToken never receives.
                            String nextPageToken = obj.optString(NEXT_PAGE_TOKEN);

                            parseVideoResponse(obj, nextPageToken);

                            allow = !TextUtils.isEmpty(nextPageToken);
                            if (allow)
                            {
                                // The token is saved only after the whole parse, including any
                                // follow-up pages, finished without throwing.
                                saveNextPageToken(nextPageToken);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed download or parse reports the connection error.
                        publishProgress(-1);
                        // Returning here skips the final progress 0, so connectionFailed stays set
                        // and onPostExecute reports the connection error.
                        return null;
                    }

                    // Progress values reach onProgressUpdate in order, so this 0 clears any
                    // connectionFailed set by -1 values published during parsing. onPostExecute
                    // then reports from the counters instead.
                    publishProgress(0);
                }
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. It picks one of three messages: connection
     * failure first, then success if any counter is above zero, otherwise no updates.
     */
    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        if (callback != null)
        {
            if (connectionFailed)
            {
                callback.onTaskFinished("Could not connect to server.", false, true, 1);
            }
            else
            {
                boolean allow = insertedCount > 0 || updatedCount > 0 || skippedCount > 0 || obsoleteCount > 0 || deletedCount > 0;
                if (allow)
                {
                    callback.onTaskFinished("Updated Successfully.", true, false, 1);
                }
                else
                {
                    callback.onTaskFinished("No updates at this time.", false, false, 1);
                }
            }
        }
    }

    /**
     * Any negative value means failure and zero means progress. The flag is updated only when a
     * callback is present.
     */
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

        if (callback != null)
        {
            if (values[0] < 0)
            {
                connectionFailed = true;
                callback.onTaskProgress("Could not connect to server.");
            }
            else
            {
                connectionFailed = false;
                callback.onTaskProgress("Checking for updates...");
            }
        }
    }

    /**
     * Counters are reset here on the UI thread before doInBackground starts, so a run's totals
     * begin at zero.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        insertedCount = 0;
        skippedCount = 0;
        updatedCount = 0;
        obsoleteCount = 0;
        deletedCount = 0;
        if (callback != null)
        {
            callback.onTaskStarted("Loading data, please wait...");
        }
    }
}
