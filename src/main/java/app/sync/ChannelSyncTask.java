/*
 * Brings locally stored YouTube channels up to date from a channels-list API response on a
 * background thread, and reports the outcome to an optional listener. doInBackground fetches the
 * starting URL. parseChannelPage checks each item and passes it to updateChannel, which writes
 * changes only for channels already in AppDatabase; a page with no results instead marks the
 * single synced channel obsolete. parseChannelPage follows nextPageToken by building, fetching and
 * parsing the next page itself, so every page is handled inside one doInBackground call. Published
 * progress is -1 for an error and 0 for success; onPostExecute combines the resulting
 * connectionFailed flag with the change counters to pick the final message.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.ItemRecord;
import app.model.LiveBroadcast;
import app.model.SettingRecord;
import app.util.YoutubeUrls;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no parameters and returns no result; the Integer progress values carry only the error (-1)
 * or success (0) signal.
 */
public class ChannelSyncTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Used only to clear ThumbnailCache entries when a channel's thumbnail or banner URL changes.
     */
    private Context context;
    /**
     * May be null: every callback is guarded, and with no listener connectionFailed is never set,
     * because only onProgressUpdate writes it.
     */
    private TitleListener listener;
    /**
     * channelKey is either one channel's key or "all_channels_key". The latter builds follow-up
     * URLs from every stored channel and disables both obsoleting and token saving. pageToken is
     * the token this run started from, compared with each page's next token; url is the first
     * request.
     */
    private String apiKey, channelKey, pageToken, url;
    /**
     * Reset in onPreExecute and raised during parsing; any nonzero counter makes onPostExecute
     * report "Updated Successfully."
     */
    private int channelsAdded, channelsUpdated, channelsObsoleted;
    /**
     * -1 means no page limit. A positive value is decremented once per page, and 0 stops further
     * page requests.
     */
    private int pagesLeft;
    /**
     * Holds the meaning of the most recently delivered progress value, not of every value
     * published.
     */
    private boolean connectionFailed;
    public ChannelSyncTask(Context context, TitleListener listener, String apiKey,
                           String channelKey, String pageToken, String url) {
        this.context = context;
        this.listener = listener;
        this.apiKey = apiKey;
        this.channelKey = channelKey;
        this.pageToken = pageToken;
        this.url = url;
        // Starting at -1 lets parseChannelPage follow every next-page token until one is empty or
        // matches pageToken.
        this.pagesLeft = -1;
        this.connectionFailed = false;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Zeroed here on the UI thread before doInBackground runs, so the totals read in
        // onPostExecute cover only this execution.
        this.channelsAdded = 0;
        this.channelsUpdated = 0;
        this.channelsObsoleted = 0;
        if (this.listener != null) {
            String message = "Loading data, please wait...";
            this.listener.onTaskStarted(message);
        }
    }
    @Override
    protected Void doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        // A null or empty URL publishes only -1, so the run ends as a connection failure without
        // any request.
        if (this.url == null || this.url.length() < 1) {
            publishProgress(-1);
        } else {
            if (!isCancelled()) {
                try {
                    String content = fetchContent(this.url);
                    JSONObject requestResult = new JSONObject(content);
                    // Returning here skips the final publishProgress(0), so -1 stays the last
                    // value and onPostExecute reports the failure.
                    if (requestResult.length() < 1) {
                        publishProgress(-1);
                        return null;
                    } else {
                        // optString gives "" when the key is absent, so on a last page nothing is
                        // saved. The save runs only after parseChannelPage has fetched all later
                        // pages, and stores this first page's next token.
                        String nextPageToken = requestResult.optString("nextPageToken");
                        parseChannelPage(requestResult, nextPageToken);
                        if (!TextUtils.isEmpty(nextPageToken)) {
                            savePageToken(nextPageToken);
                        }
                    }
                } catch (Exception ex) {
                    // A failed fetch or parse reports the connection error.
                    publishProgress(-1);
                    return null;
                }
                // Because onProgressUpdate sets connectionFailed from the latest value, it clears
                // any earlier -1 before onPostExecute reads the flag.
                publishProgress(0);
            }
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            if (connectionFailed) {
                String message = "Could not connect to server.";
                this.listener.onTaskFinished(message, false, true, 4);
            } else {
                // channelsObsoleted counts as a change, so a channel marked obsolete also produces
                // the success message.
                if (channelsAdded > 0 || channelsUpdated > 0 || channelsObsoleted > 0) {
                    String message = "Updated Successfully.";
                    this.listener.onTaskFinished(message, true, false, 4);
                } else {
                    String message = "No updates at this time.";
                    this.listener.onTaskFinished(message, false, false, 4);
                }
            }
        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (this.listener != null) {
            String message;
            // Only -1 and 0 are ever published; any negative value sets the failure flag, and any
            // other value clears it.
            if (values[0] < 0) {
                connectionFailed = true;
                message = "Could not connect to server.";
            } else {
                connectionFailed = false;
                message = "Checking for updates...";
            }
            this.listener.onTaskProgress(message);
        }
    }
    private String fetchContent(String url) throws IOException {
        // Lines are joined without their line breaks. For JSON this is harmless, because raw
        // newlines can only appear as whitespace between tokens.
        String content = "";
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.connect();
        // getInputStream throws IOException for HTTP error statuses (400 and up), which
        // doInBackground turns into a connection failure. The reader decodes with the platform
        // default charset.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String line;
            while ((line = br.readLine()) != null)
                content += line;
        }
        return content;
    }
    private void parseChannelPage(JSONObject requestResult, String nextPageToken)
            throws JSONException, IOException {
        // getString throws when "kind" is missing. Any other kind publishes -1 and skips the page,
        // including its pagination.
        String kind = requestResult.getString("kind");
        if (TextUtils.equals(kind, "youtube#channelListResponse")) {
            JSONObject pageInfo = requestResult.getJSONObject("pageInfo");
            if (pageInfo.length() < 1) {
                publishProgress(-1);
            } else {
                // Each count falls back to 0 when it is missing or not an int; only both being
                // below 1 is treated as an empty result.
                int totalResults = 0;
                try {
                    totalResults = pageInfo.getInt("totalResults");
                } catch (JSONException ex) {
                }
                int resultsPerPage = 0;
                try {
                    resultsPerPage = pageInfo.getInt("resultsPerPage");
                } catch (JSONException ex) {
                }
                // A page reporting totalResults 0 and resultsPerPage 0 is taken to mean the
                // channel no longer exists, so its local data is removed and -1 is published. No
                // further pages are requested from here.
                if (totalResults < 1 && resultsPerPage < 1) {
                    markChannelObsolete();
                    publishProgress(-1);
                } else {
                    // getJSONArray throws when "items" is absent. An empty array publishes -1, and
                    // since pagination sits in the else branch, it also stops paging.
                    JSONArray items = requestResult.getJSONArray("items");
                    if (items.length() < 1) {
                        publishProgress(-1);
                    } else {
                        for (int i = 0; i < items.length(); i++) {
                            // A missing required field makes get* throw JSONException, and a
                            // non-object item throws ClassCastException. Either one abandons the
                            // rest of this page and all later pages, and doInBackground
                            // reports it as a connection error.
                            JSONObject currentItem = (JSONObject) items.get(i);
                            // Empty item objects are skipped without publishing anything.
                            if (currentItem != null && currentItem.length() > 0) {
                                String channelKey = currentItem.getString("id");
                                JSONObject snippet = currentItem.getJSONObject("snippet");
                                JSONObject contentDetails = currentItem.getJSONObject("contentDetails");
                                JSONObject statistics = currentItem.getJSONObject("statistics");
                                JSONObject status = currentItem.getJSONObject("status");
                                JSONObject brandingSettings = currentItem.getJSONObject("brandingSettings");
                                // An item with an empty section publishes -1 but the loop goes on
                                // to the next item. A later publishProgress(0) from doInBackground
                                // still overrides it.
                                if (snippet.length() < 1 || contentDetails.length() < 1
                                        || statistics.length() < 1 || status.length() < 1
                                        || brandingSettings.length() < 1) {
                                    publishProgress(-1);
                                } else {
                                    String title = snippet.getString("title");
                                    // A missing key throws and ends the whole run. Empty values
                                    // are different: an empty title, publishedAt, privacyStatus,
                                    // thumbnail URL or uploads playlist, or an empty thumbnails,
                                    // high, relatedPlaylists, channel or image object, makes the
                                    // item be skipped silently.
                                    if (!TextUtils.isEmpty(title)) {
                                        String description = snippet.getString("description");
                                        String publishedAt = snippet.getString("publishedAt");
                                        String privacyStatus = status.getString("privacyStatus");
                                        JSONObject thumbs = snippet.getJSONObject("thumbnails");
                                        if (!TextUtils.isEmpty(publishedAt)
                                                && !TextUtils.isEmpty(privacyStatus)
                                                && thumbs.length() >= 1) {
                                            JSONObject high = thumbs.getJSONObject("high");
                                            if (high.length() > 0) {
                                                String thumbnailUrl = high.getString("url");
                                                if (!TextUtils.isEmpty(thumbnailUrl)) {
                                                    JSONObject relatedPlaylists = contentDetails
                                                            .getJSONObject("relatedPlaylists");
                                                    if (relatedPlaylists.length() >= 1) {
                                                        String uploadPlaylist = relatedPlaylists
                                                                .getString("uploads");
                                                        if (!TextUtils.isEmpty(uploadPlaylist)) {
                                                            // Each statistic is read as a string and parsed, and
                                                            // independently stays 0 when it is missing or not a
                                                            // number. updateChannel keeps the larger stored
                                                            // count, so a 0 here never lowers a saved value.
                                                            long viewCount = 0;
                                                            try {
                                                                String viewCountStr = statistics.getString("viewCount");
                                                                viewCount = Long.parseLong(viewCountStr);
                                                            } catch (JSONException | NumberFormatException ex) {
                                                            }
                                                            long commentCount = 0;
                                                            try {
                                                                String commentCountStr = statistics.getString("commentCount");
                                                                commentCount = Long.parseLong(commentCountStr);
                                                            } catch (JSONException | NumberFormatException ex) {
                                                            }
                                                            long subscriberCount = 0;
                                                            try {
                                                                String subscriberCountStr = statistics.getString("subscriberCount");
                                                                subscriberCount = Long.parseLong(subscriberCountStr);
                                                            } catch (JSONException | NumberFormatException ex) {
                                                            }
                                                            long videoCount = 0;
                                                            try {
                                                                String videoCountStr = statistics.getString("videoCount");
                                                                videoCount = Long.parseLong(videoCountStr);
                                                            } catch (JSONException | NumberFormatException ex) {
                                                            }
                                                            JSONObject channel = brandingSettings.getJSONObject("channel");
                                                            if (channel.length() >= 1) {
                                                                String keywords = "";
                                                                try {
                                                                    keywords = channel.getString("keywords");
                                                                } catch (JSONException ex) {
                                                                }
                                                                // With no keywords, tags come from the non-empty
                                                                // title.
                                                                if (TextUtils.isEmpty(keywords)) {
                                                                    keywords = title;
                                                                }
                                                                ArrayList<String> tagList = new ArrayList<>();
                                                                if (!keywords.isEmpty()) {
                                                                    // Every non-letter becomes a separator, so only runs
                                                                    // of ASCII letters survive. Example: "cooking
                                                                    // recipes home-chef 2020" gives tokens cooking,
                                                                    // recipes, home, chef. The 5-to-15 length filter
                                                                    // keeps only cooking and recipes, which become
                                                                    // ["Cooking", "Recipes"].
                                                                    keywords = keywords.replaceAll("[^a-zA-Z]", ",");
                                                                    StringTokenizer stringTokenizer = new StringTokenizer(keywords, ",");
                                                                    while (stringTokenizer.hasMoreTokens()) {
                                                                        String currentTag = stringTokenizer.nextToken();
                                                                        if (currentTag.length() >= 5 && currentTag.length() <= 15) {
                                                                            String firstLetter = currentTag.substring(0, 1).toUpperCase();
                                                                            String otherLetters = currentTag.substring(1);
                                                                            currentTag = (firstLetter + otherLetters).trim();
                                                                            // Duplicates are checked after capitalising, so
                                                                            // "cooking" and "Cooking" collapse into one tag
                                                                            // while "COOKING" stays separate.
                                                                            if (!tagList.contains(currentTag)) {
                                                                                tagList.add(currentTag);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                JSONObject image = brandingSettings.getJSONObject("image");
                                                                if (image.length() >= 1) {
                                                                    // An empty banner URL here makes updateChannel keep
                                                                    // the stored banner.
                                                                    String bannerUrl = image.optString("bannerExternalUrl");
                                                                    if (TextUtils.isEmpty(bannerUrl)) {
                                                                        bannerUrl = "";
                                                                    }
                                                                    // URLDecoder turns %XX escapes into characters and
                                                                    // '+' into spaces. A malformed % escape throws
                                                                    // IllegalArgumentException, which decodeUrl does not
                                                                    // catch, so it ends the run through doInBackground's
                                                                    // catch.
                                                                    thumbnailUrl = decodeUrl(thumbnailUrl);
                                                                    bannerUrl = decodeUrl(bannerUrl);
                                                                    // A date that fails to parse becomes 0, which
                                                                    // updateChannel treats as a change unless the stored
                                                                    // date is also 0.
                                                                    long publishIntegerDate = parsePublishedDate(publishedAt);
                                                                    // Channels not yet stored are never inserted; only a
                                                                    // stored channel, recognised by a positive id, is
                                                                    // updated.
                                                                    ChannelInfo existingChannel = AppDatabase.getChannelByKey(channelKey);
                                                                    if (existingChannel.getId() > 0) {
                                                                        updateChannel(existingChannel, title, description, tagList,
                                                                                publishIntegerDate, thumbnailUrl, privacyStatus,
                                                                                bannerUrl, uploadPlaylist, subscriberCount, videoCount,
                                                                                viewCount, commentCount);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stops paging when the next token equals the token this run started from,
                        // so that starting page is never requested again.
                        if (TextUtils.equals(this.pageToken, nextPageToken)) {
                            this.pagesLeft = 0;
                        }
                        if (this.pagesLeft > 0) {
                            this.pagesLeft--;
                        }
                        // Example: starting from token A, page A returns next token B, B is
                        // fetched and returns "", and the recursion ends there.
                        if (nextPageToken != null && nextPageToken.length() > 0) {
                            if (this.pagesLeft == -1 || this.pagesLeft > 0) {
                                String channelsCallUrl;
                                // For all channels, the request URL is rebuilt on every page from
                                // the full stored list sorted by name.
                                if (TextUtils.equals(this.channelKey, "all_channels_key")) {
                                    ArrayList<ChannelInfo> channelList = AppDatabase.getChannelList("By name: A to Z", 0);
                                    channelsCallUrl = YoutubeUrls.buildChannelsUrl(this.apiKey, channelList, nextPageToken);
                                } else {
                                    channelsCallUrl = YoutubeUrls.buildChannelUrl(this.apiKey, this.channelKey, nextPageToken);
                                }
                                // Each further page adds a nested parseChannelPage call. Any
                                // exception on a later page unwinds through every earlier one to
                                // doInBackground's catch.
                                String channelsJsonResponse = fetchContent(channelsCallUrl);
                                JSONObject channelsCallResult = new JSONObject(channelsJsonResponse);
                                if (channelsCallResult.length() < 1) {
                                    publishProgress(-1);
                                } else {
                                    String newPageToken = channelsCallResult.optString("nextPageToken");
                                    // this.pageToken is left unchanged, so the stop check on every
                                    // page still compares against the starting token.
                                    parseChannelPage(channelsCallResult, newPageToken);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A response of any other kind is reported as a connection error.
            publishProgress(-1);
        }
    }
    private String decodeUrl(String url) {
        try {
            // "UTF-8" is a charset every Java platform must support, so the catch only logs and
            // returns the input unchanged.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e("Error while decoding", ex.toString());
        }
        return url;
    }
    /**
     * "2012-03-04T05:06:07.000Z" becomes "2012-03-04 05:06:07", parsed as UTC, the zone the API
     * gives. Any failure, including a missing "T" part, returns 0.
     */
    private long parsePublishedDate(String publishedDate) {
        // The result is milliseconds since the epoch, and stays 0 whenever any step below throws.
        long dateValue = 0;
        try {
            StringTokenizer tokenizer = new StringTokenizer(publishedDate, "T");
            String firstToken = tokenizer.nextToken();
            String secondToken = tokenizer.nextToken();
            tokenizer = new StringTokenizer(secondToken, ".");
            secondToken = tokenizer.nextToken();
            String fullDateText = firstToken + " " + secondToken;
            // Locale.US keeps the pattern's digits and separators from depending on the device
            // locale.
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateTimeFormatter.parse(fullDateText);
            dateValue = date.getTime();
        } catch (Exception ex) {
        }
        return dateValue;
    }
    private void markChannelObsolete() {
        // Only a single-channel sync can obsolete; an empty all-channels page never deletes
        // anything.
        if (!TextUtils.equals(this.channelKey, "all_channels_key")) {
            ChannelInfo existingChannel = AppDatabase.getChannelByKey(this.channelKey);
            if (existingChannel.getId() > 0) {
                // Each video's playlist links are deleted before the video itself, then the
                // channel's playlists, token record and tags. This cleanup repeats on every empty
                // result, even for a channel already marked obsolete.
                ArrayList<LiveBroadcast> videoList = AppDatabase.getChannelVideos(this.channelKey, false);
                for (int i = 0; i < videoList.size(); i++) {
                    LiveBroadcast currentBroadcast = videoList.get(i);
                    AppDatabase.deletePlaylistVideosByVideoKey(currentBroadcast.getKey());
                    AppDatabase.deleteVideo(currentBroadcast);
                }
                AppDatabase.deletePlaylistsByChannelKey(this.channelKey);
                AppDatabase.deleteTokenByKey(this.channelKey);
                AppDatabase.deleteTagsByKey(this.channelKey);
                String currentStatus = existingChannel.getStatus();
                // Guards the status write, the shared counter and channelsObsoleted, so repeated
                // empty results for the same channel don't count again.
                if (!TextUtils.equals(currentStatus, "obsoleted")) {
                    existingChannel.setStatus("obsoleted");
                    AppDatabase.updateChannel(existingChannel);
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    // A Firebase transaction increments obsoletedChannels/<key>/valueCount
                    // atomically. doTransaction may be rerun with the current server value, and it
                    // writes 1 when the node is absent. Firebase returns whole numbers as Long,
                    // hence the cast.
                    firebaseDatabase.getReference().child("obsoletedChannels")
                            .child(this.channelKey).child("valueCount")
                            .runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    Object value = mutableData.getValue();
                                    if (value == null) {
                                        mutableData.setValue(1);
                                    } else {
                                        long count = (Long) value;
                                        mutableData.setValue(count + 1);
                                    }
                                    return Transaction.success(mutableData);
                                }
                                @Override
                                public void onComplete(DatabaseError databaseError, boolean committed,
                                                       DataSnapshot dataSnapshot) {
                                }
                            });
                    channelsObsoleted++;
                }
            }
        }
    }
    private void savePageToken(String nextPageToken) {
        if (!TextUtils.equals(this.channelKey, "all_channels_key")) {
            // The token is stored under "channel_" plus the key, one record per channel; for all
            // channels nothing is saved.
            String settingName = "channel_" + this.channelKey;
            SettingRecord currentSetting = AppDatabase.getTokenByKey(settingName);
            if (currentSetting.getId() > 0) {
                currentSetting.setValue(nextPageToken);
                AppDatabase.updateToken(currentSetting);
            } else {
                // No record exists yet, so a new one is inserted, with 1 as its first constructor
                // argument.
                currentSetting = new SettingRecord(1, settingName, nextPageToken);
                AppDatabase.insertToken(currentSetting);
            }
        }
    }
    private void updateChannelTags(String channelKey, ArrayList<String> tagValuesList) {
        // Diffs the stored tags against the new list. Example: stored [Cooking, Travel] and new
        // [Cooking, Recipes] removes Cooking from the list, deletes the Travel row, and then
        // inserts only Recipes. If a value is stored twice, the first copy is kept and the second
        // is deleted.
        ArrayList<ItemRecord> tagRecords = AppDatabase.getTagsByKey(channelKey);
        for (int i = 0; i < tagRecords.size(); i++) {
            ItemRecord currentTag = tagRecords.get(i);
            String tagValue = currentTag.getValue();
            // This removes entries from the caller's list, so after the call it holds only the
            // tags that were inserted.
            if (tagValuesList.contains(tagValue)) {
                tagValuesList.remove(tagValue);
            } else {
                AppDatabase.deleteTag(currentTag.getId());
            }
        }
        saveChannelTags(channelKey, tagValuesList);
    }
    private void saveChannelTags(String channelKey, ArrayList<String> tagValuesList) {
        for (int i = 0; i < tagValuesList.size(); i++) {
            String currentTag = tagValuesList.get(i);
            // The loop index is passed as the record's first argument, so it restarts at 0 on each
            // call.
            ItemRecord tagRecord = new ItemRecord(i, channelKey, currentTag, "Channels");
            AppDatabase.insertTag(tagRecord);
        }
    }
    private void updateChannel(ChannelInfo existingChannel, String title, String description,
                               ArrayList<String> tagValuesList, long publishedAtDate,
                               String thumbnailUrl, String status, String bannerUrl,
                               String uploadPlaylist, long subscriberCount,
                               long videoCount, long viewCount, long commentCount) {
        StringBuilder tagsStringBuilder = new StringBuilder();
        // ArrayList.toString joins with ", " inside brackets, so ["Cooking", "Recipes"] becomes
        // "Cooking, Recipes" and an empty list becomes "". Tags contain only letters, so only the
        // outer brackets are removed.
        tagsStringBuilder.append(tagValuesList.toString());
        String tags = tagsStringBuilder.toString();
        tags = tags.replace("[", "");
        tags = tags.replace("]", "");
        String channelKey = existingChannel.getKey();
        String currentTitle = existingChannel.getTitle();
        String currentDescription = existingChannel.getDetail();
        String currentTags = existingChannel.getTags();
        long currentPublishedAt = existingChannel.getPublishedAt();
        String currentThumbnailUrl = existingChannel.getThumbnailUrl();
        String currentStatus = existingChannel.getStatus();
        String currentBannerUrl = existingChannel.getBannerUrl();
        String currentUploadPlaylist = existingChannel.getUploadPlaylist();
        long currentSubscriberCount = existingChannel.getSubscriberCount();
        long currentVideoCount = existingChannel.getVideoCount();
        long currentViewCount = existingChannel.getViewCount();
        long currentCommentCount = existingChannel.getCommentCount();
        // An empty new description or banner keeps the stored one and so never counts as a change
        // on its own.
        if (TextUtils.isEmpty(description)) {
            description = currentDescription;
        }
        if (TextUtils.isEmpty(bannerUrl)) {
            bannerUrl = currentBannerUrl;
        }
        // Counts never decrease. Example: stored 1200 subscribers and a missing API value of 0
        // keep 1200, so only increases count as changes.
        if (subscriberCount < currentSubscriberCount) {
            subscriberCount = currentSubscriberCount;
        }
        if (videoCount < currentVideoCount) {
            videoCount = currentVideoCount;
        }
        if (viewCount < currentViewCount) {
            viewCount = currentViewCount;
        }
        if (commentCount < currentCommentCount) {
            commentCount = currentCommentCount;
        }
        // && binds tighter than ||, so a status difference counts only when the stored status is
        // neither "deleted" nor "obsoleted". If any other field differs, setStatus below still
        // overwrites such a status with the API's privacyStatus.
        if (!TextUtils.equals(currentTitle, title) || !TextUtils.equals(currentDescription, description) ||
                !TextUtils.equals(currentTags, tags) || currentPublishedAt != publishedAtDate ||
                !TextUtils.equals(currentThumbnailUrl, thumbnailUrl) || !TextUtils.equals(currentStatus, status)
                 && !TextUtils.equals(currentStatus, "deleted") && !TextUtils.equals(currentStatus, "obsoleted") ||
                !TextUtils.equals(currentBannerUrl, bannerUrl) || !TextUtils.equals(currentUploadPlaylist, uploadPlaylist)
                || currentSubscriberCount != subscriberCount || currentVideoCount != videoCount ||
                currentViewCount != viewCount || currentCommentCount != commentCount) {
            existingChannel.setTitle(title);
            existingChannel.setDetail(description);
            existingChannel.setTags(tags);
            existingChannel.setPublishedAt(publishedAtDate);
            existingChannel.setThumbnailUrl(thumbnailUrl);
            existingChannel.setStatus(status);
            existingChannel.setBannerUrl(bannerUrl);
            existingChannel.setUploadPlaylist(uploadPlaylist);
            existingChannel.setSubscriberCount(subscriberCount);
            existingChannel.setVideoCount(videoCount);
            existingChannel.setViewCount(viewCount);
            existingChannel.setCommentCount(commentCount);
            AppDatabase.updateChannel(existingChannel);
            // Cache entries are cleared by comparing against the URLs read before the update, and
            // only for the images that changed.
            if (!TextUtils.equals(currentThumbnailUrl, thumbnailUrl)) {
                ThumbnailCache.clearThumbnail(this.context, channelKey);
            }
            if (!TextUtils.equals(currentBannerUrl, bannerUrl)) {
                ThumbnailCache.clearBanner(this.context, channelKey);
            }
            if (!TextUtils.equals(currentTags, tags)) {
                // Tag rows are resynchronised only when the joined tag string differs from the
                // stored one.
                updateChannelTags(channelKey, tagValuesList);
            }
            // Counts each changed channel once, whatever fields changed, and makes onPostExecute
            // report success.
            this.channelsUpdated++;
        }
    }
}
