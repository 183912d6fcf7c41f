package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.LiveBroadcast;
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

/**
 * This fetches one channel's YouTube search results, inserts or updates a video row per item and
 * reports progress and the outcome through TitleListener.
 */
public class SearchSyncTask extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = SearchSyncTask.class.getSimpleName();

    private Context context;
    private TitleListener listener;
    private String apiKey;
    private String channelId;
    private String lastPageToken;
    private String initialUrl;
    private int insertedCount;
    private int updatedCount;
    private int deletedCount;

    private int pagesLeft;
    private boolean connectionFailed;

    public SearchSyncTask(Context context, TitleListener listener, String apiKey,
                          String channelId,  String lastPageToken, String initialUrl) {
        this.context = context;
        this.listener = listener;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.lastPageToken = lastPageToken;
        this.initialUrl = initialUrl;

        // Starting at 1, the first parsed page drops this to 0, so no next page is fetched. With
        // -1 it never reaches 0, and paging goes on until the token runs out or matches
        // lastPageToken.
        pagesLeft = 1; //-1 for unlimited
        connectionFailed = false;
    }

    private int saveVideo(int videoId, String videoKey, String channelKey, String title,
                          String detail, long publishedAt, String thumbnailUrl, String broadcast,
                          String status) {

        // The result is used without a null check, so an id of 0 or less is read as "not stored
        // yet".
        LiveBroadcast liveBroadcast = AppDatabase.getVideoByKey(videoKey);
        int id = liveBroadcast.getId();

        if (id > 0) {
            //Video already exists
            String oldChannelKey = liveBroadcast.getChannelKey();
            String oldTitle = liveBroadcast.getTitle();
            String oldDetail = liveBroadcast.getDetail();
            long oldPublishedAt = liveBroadcast.getPublishedAt();
            String oldThumbnailUrl = liveBroadcast.getThumbnailUrl();
            String oldStatus = liveBroadcast.getStatus();
            String oldBroadcast = liveBroadcast.getBroadcast();

            //Check if there was an update in necessary properties
            boolean hasChanged = !TextUtils.equals(oldChannelKey, channelKey)
                    || !TextUtils.equals(oldTitle, title)
                    || !TextUtils.equals(oldDetail, detail)
                    || (oldPublishedAt != publishedAt)
                    || !TextUtils.equals(oldThumbnailUrl, thumbnailUrl)
                    || (!TextUtils.equals(oldStatus, status)
                    && !TextUtils.equals(oldStatus, "deleted")
                    && !TextUtils.equals(oldStatus, "obsoleted"))
                    || !TextUtils.equals(oldBroadcast, broadcast);

            if (hasChanged) {
                liveBroadcast.setChannelKey(channelKey);
                liveBroadcast.setTitle(title);
                liveBroadcast.setDetail(detail);
                liveBroadcast.setPublishedAt(publishedAt);
                liveBroadcast.setThumbnailUrl(thumbnailUrl);
                liveBroadcast.setStatus(status);
                liveBroadcast.setBroadcast(broadcast);
                //Save to DB
                AppDatabase.updateVideo(liveBroadcast);

                // This runs after the DB update, so a stale cached thumbnail is dropped only when
                // its URL actually changed.
                if (!TextUtils.equals(oldThumbnailUrl, thumbnailUrl)) {
                    //Delete thumbnail if it was also changed
                    ThumbnailCache.deleteThumbnail(context, videoKey);
                }
                //One update regardless of number of columns changed
                updatedCount += 1;
            }
        } else {
            //Inserted, increment
            insertedCount += 1;
            liveBroadcast = new LiveBroadcast();
            liveBroadcast.setId(videoId);//Id is given manually
            liveBroadcast.setKey(videoKey);
            liveBroadcast.setChannelKey(channelKey);
            liveBroadcast.setTitle(title);
            liveBroadcast.setDetail(detail);
            liveBroadcast.setPublishedAt(publishedAt);
            liveBroadcast.setThumbnailUrl(thumbnailUrl);
            liveBroadcast.setStatus(status);
            liveBroadcast.setTags("");
            liveBroadcast.setBroadcast(broadcast);
            liveBroadcast.setCategoryId(0);
            liveBroadcast.setDuration(0L);
            liveBroadcast.setStartTime(0L);
            liveBroadcast.setConcurrentViewers(0L);
            liveBroadcast.setViewCount(0L);
            liveBroadcast.setLikeCount(0L);
            liveBroadcast.setDislikeCount(0L);
            liveBroadcast.setFavoriteCount(0L);
            liveBroadcast.setCommentCount(0L);
            //Save to db
            long result = AppDatabase.insertVideo(liveBroadcast);
            if (result > -1) {
                //Attach id if insert is successful
                liveBroadcast = AppDatabase.getVideoByKey(videoKey);
                id = liveBroadcast.getId();
            } else {
                id = 0;
            }
        }
        //Return id of video
        return id;
    }

    private String decodeUrl(String encodedStr) {
        String decodedStr = encodedStr;
        try {
            // If decoding fails, the input is returned unchanged.
            decodedStr = URLDecoder.decode(encodedStr, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e("Error while decoding", ex.toString());
        }

        return decodedStr;
    }

    private void parseSearchPage(JSONObject searchObj, String pageToken) throws JSONException, IOException {

        //Kind should be "youtube#searchListResponse"
        String kind = searchObj.getString("kind");
        // A missing "kind" throws instead of reaching this check.
        if (!TextUtils.equals(kind, "youtube#searchListResponse")) {
            publishProgress(-1);
            return;//Invalid kind
        }

        JSONObject pageInfoObj = searchObj.getJSONObject("pageInfo");
        if (pageInfoObj.length() < 1) {
            publishProgress(-1);
            return;//There is no page data
        }
        //Read results per page and total results
        int resultsPerPage = 0, totalResults = 0;
        try {
            totalResults = pageInfoObj.getInt("totalResults");
        } catch (JSONException ex) {
            //Go on
        }
        try {
            resultsPerPage = pageInfoObj.getInt("resultsPerPage");
        } catch (JSONException ex) {
            //Go on
        }

        // One positive count is enough to go on. For example, totalResults 0 with resultsPerPage
        // 50 still reads the items.
        if (totalResults < 1 && resultsPerPage < 1) {
            publishProgress(-1);
            return;//There is no page data
        }

        //Read items array
        JSONArray itemsArray = searchObj.getJSONArray("items");
        //There must be at least 1 item
        if (itemsArray.length() < 1) {
            publishProgress(-1);
            return;//There is no items
        }

        int i;
        JSONObject itemObj, idObj, snippetObj, thumbnailsObj;
        String videoId, title, channelId, thumbnailUrl, description, publishedAtStr, broadcastContent;
        long publishedAt;

        for (i = 0; i < itemsArray.length(); i++) {

            //Get object and validate
            itemObj = (JSONObject)itemsArray.get(i);
            if (itemObj == null || itemObj.length() < 1) {
                continue;
            }
            //Read id and snippet
            idObj = itemObj.getJSONObject("id");
            snippetObj = itemObj.getJSONObject("snippet");

            if (idObj.length() < 1 || snippetObj.length() < 1) {
                continue;//Invalid item
            }
            //Get videoId
            videoId = idObj.optString("videoId");
            if (TextUtils.isEmpty(videoId)) {
                // This marks a failure but keeps processing the remaining items.
                publishProgress(-1);
                continue;//Missing data
            }

            //Read title
            title = snippetObj.getString("title");
            //Skip videos without title and deleted or private videos
            if (TextUtils.isEmpty(title) || TextUtils.equals(title, "Deleted video")
                    || TextUtils.equals(title, "Private video")) {
                continue;
            }
            //Read and validate channelId
            channelId = snippetObj.getString("channelId");
            // This compares against the field, since the local channelId shadows it.
            if (TextUtils.isEmpty(channelId) || !TextUtils.equals(channelId, this.channelId)) {
                continue;//Channel id is missing or different from current channel id
            }

            //Read all thumbnails
            thumbnailsObj = snippetObj.getJSONObject("thumbnails");
            if (thumbnailsObj.length() < 1) {
                continue;//Invalid thumbnail object
            }

            //Thumbnails are read in order max>standard>high>medium>default if they exists
            thumbnailUrl = readThumbnailUrl(thumbnailsObj, "maxres");

            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = readThumbnailUrl(thumbnailsObj, "standard");

                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = readThumbnailUrl(thumbnailsObj, "high");

                    if (TextUtils.isEmpty(thumbnailUrl)) {
                        thumbnailUrl = readThumbnailUrl(thumbnailsObj, "medium");

                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            thumbnailUrl = readThumbnailUrl(thumbnailsObj, "default");
                        }
                    }
                }
            }

            publishedAtStr = snippetObj.getString("publishedAt");
            //Get description
            description = snippetObj.getString("description");
            //Read broadcast content and convert to local broadcast code
            broadcastContent = snippetObj.getString("liveBroadcastContent");
            //Validate thumbnailUrl, publishedAt, broadcastContent before insert
            if (TextUtils.isEmpty(thumbnailUrl) || TextUtils.isEmpty(publishedAtStr)
                    || TextUtils.isEmpty(broadcastContent)) {
                continue;
            }
            //Convert broadcastContent to local broadcast constants
            if (TextUtils.equals(broadcastContent, "live")) {
                broadcastContent = "broadcast_live";
            } else {
                broadcastContent = "broadcast_recorded";
            }
            //Get published date and convert to long
            publishedAt = parsePublishedAt(publishedAtStr);
            //Decode url properly
            thumbnailUrl = decodeUrl(thumbnailUrl);
            //Insert or update video
            saveVideo(i + 1, videoId, channelId, title, description, publishedAt,
                    thumbnailUrl, broadcastContent, "public");
        }

        //Previously saved page token was reached
        if (TextUtils.equals(lastPageToken, pageToken)) {
            pagesLeft = 0;
        }

        if (pagesLeft > 0) {
            pagesLeft--;
        }

        //Fetch the next page if more token exists and unlimited pages is requested or pages left is at least 1
        if (pageToken != null && pageToken.length() > 0 && (pagesLeft == -1 || pagesLeft > 0)) {
            String nextPageUrl = YoutubeUrls.buildPlaylistItemsUrl(apiKey, this.channelId, pageToken);
            //Send request and get json text
            String finalStr = fetchJSONContents(nextPageUrl);//This is json data text
            JSONObject nextSearchObj = new JSONObject(finalStr);//Initialize with json data text
            if (nextSearchObj.length() < 1) {
                publishProgress(-1);
                return;
            }
            parseSearchPage(nextSearchObj, nextSearchObj.optString("nextPageToken"));
        }
    }

    private String fetchJSONContents(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
        httpcon.setRequestMethod("GET");//GET str
        httpcon.connect();//Connect to url first
        // HttpURLConnection throws IOException on error status codes, so server errors end up in
        // doInBackground's catch.
        String finalStr = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpcon.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) finalStr += line;
        }
        return finalStr;
    }

    /**
     * Worked example: "2017-05-17T06:31:10.000Z" becomes "2017-05-17 " plus "06:31:10". The
     * trailing Z is dropped, and the time is read as UTC, the zone the API gives. Any failure,
     * such as a missing "T", returns 0.
     */
    private long parsePublishedAt(String publishedAt) {
        long publishedAtLong = 0;
        try {
            //Assume date is in format 2017-05-17T06:31:10.000Z
            StringTokenizer st = new StringTokenizer(publishedAt, "T");
            //Parse datetime
            String dateText = st.nextToken() + ' ';
            String timeText = st.nextToken();
            //Drop fractional seconds (.000Z)
            timeText = new StringTokenizer(timeText, ".").nextToken();
            //Parse date and time
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date datetime = sdf.parse(dateText + timeText);
            //Now get long data
            publishedAtLong = datetime.getTime();
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.toString());
        }
        return publishedAtLong;
    }

    private String readThumbnailUrl(JSONObject thumbnailsObj, String key) {
        //Key can be any of this: maxres, standard, high, medium, default
        String thumbnailUrl = "";
        try {
            JSONObject thumbObj = thumbnailsObj.getJSONObject(key);
            if (thumbObj.length() > 0) {
                thumbnailUrl = thumbObj.getString("url");
            }
        } catch (JSONException ex) {
            //Thumbnail size is missing
        }
        return thumbnailUrl;
    }

    private void saveStreamToken(String streamToken) {
        // This writes only when the token differs from the one this task started with, under the
        // per-channel key "stream_" plus channelId.
        if (!TextUtils.equals(lastPageToken, streamToken)) {
            //Token has changed, so we save it for next time
            String tokenKey = "stream_" + channelId;
            SettingRecord token = AppDatabase.getTokenByKey(tokenKey);
            if (token.getId() > 0) {
                //Token updated
                token.setValue(streamToken);
                AppDatabase.updateToken(token);
            } else {
                //Token inserted
                token = new SettingRecord(1, tokenKey, streamToken);
                AppDatabase.insertToken(token);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Cancellation is checked only before the first request; paging and DB writes run to the
        // end once started.
        if (isCancelled()) {
            return null;
        }

        if (initialUrl == null || initialUrl.length() < 1) {
            publishProgress(-1);
            return null;//Invalid initial url
        }

        if (isCancelled()) {
            return null;
        }

        try {
            String finalStr = fetchJSONContents(initialUrl);
            JSONObject searchObj = new JSONObject(finalStr);
            if (searchObj.length() < 1) {
                publishProgress(-1);
                return null;
            } else {
                // optString gives "" when the key is absent, so the last page has an empty token
                // and paging stops.
                String pageToken = searchObj.optString("nextPageToken");
                parseSearchPage(searchObj, pageToken);
                //Save token for next start
                if (!TextUtils.isEmpty(pageToken)) {
                    saveStreamToken(pageToken);
                }
            }
        } catch (Exception ex) {
            // A failed fetch or parse reports the connection error.
            publishProgress(-1);
            return null;
        }

        // onProgressUpdate keeps only the last value, so that last value decides what
        // onPostExecute reports.
        publishProgress(0);//Zero indicates success
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Counters are reset on the UI thread before doInBackground starts, so a reused listener
        // sees fresh totals.
        insertedCount = 0;
        updatedCount = 0;
        deletedCount = 0;

        if (listener != null) {
            listener.onTaskStarted("Loading data, please wait...");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (listener != null) {
            //Negative progress means failure
            if (progress[0] < 0) {
                connectionFailed = true;
                listener.onTaskProgress("Could not connect to server.");
            } else {
                connectionFailed = false;
                listener.onTaskProgress("Checking for updates...");
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        if (listener != null) {
            if (connectionFailed) {
                listener.onTaskFinished("Could not connect to server.", false, true, 3);
            } else {
                if (insertedCount > 0 || updatedCount > 0 || deletedCount > 0) {
                    listener.onTaskFinished("Updated Successfully.", true, false, 3);
                } else {
                    listener.onTaskFinished("No updates at this time.", false, false, 3);
                }
            }
        }
    }
}
