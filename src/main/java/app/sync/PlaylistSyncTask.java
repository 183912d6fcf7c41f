/*
 * Downloads one page of a channel's playlist list from the YouTube Data API on a background thread
 * and merges it into the local database. doInBackground fetches startUrl and hands the JSON to
 * parsePlaylistPage. For each usable playlist, parsePlaylistPage picks a thumbnail, derives tags
 * from the title and calls savePlaylist, which inserts or updates the row and its tag rows.
 * Afterwards the page's nextPageToken is saved for the channel. Values published from the worker
 * set hasError on the UI thread: -1 means failure and 0 means success. The playlistsAdded and
 * playlistsUpdated counters, reset in onPreExecute and raised only by savePlaylist, pick the final
 * message for the listener.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ItemRecord;
import app.model.PlaylistSummary;
import app.model.SettingRecord;
import app.util.AppUtils;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single run per instance, as AsyncTask allows; the counters are written on the worker thread by
 * savePlaylist and read on the UI thread in onPostExecute, while hasError is written only by
 * onProgressUpdate.
 */
public class PlaylistSyncTask extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private TitleListener listener;
    private boolean hasError;
    /**
     * savedPageToken is the token stored by an earlier run; matching it stops paging, and
     * savePageToken skips the write when the new token equals it.
     */
    private String apiKey, channelId, savedPageToken, startUrl;
    /**
     * pagesLeft is the paging budget checked after each page; the paging test accepts -1 as no
     * limit and otherwise needs a value above 0.
     */
    private int playlistsAdded, playlistsUpdated, pagesLeft;

    public PlaylistSyncTask(Context context, TitleListener listener, String apiKey, String channelId, String savedPageToken, String startUrl) {
        this.context = context;
        this.listener = listener;
        this.apiKey = apiKey;
        this.channelId = channelId;
        this.savedPageToken = savedPageToken;
        this.startUrl = startUrl;
        hasError = false;
        // Starting at 1, the decrement after the first page brings this to 0, so with this value
        // only the first page is parsed and no next page is requested.
        pagesLeft = 1;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String jsonText, pageToken;
        if (!isCancelled()) {
            // A null or empty start URL is reported as a failure without any request being made.
            if (startUrl == null || startUrl.length() < 1) {
                publishProgress(-1);
            } else if (!isCancelled()) {
                try {
                    // Any IOException, including the one HttpURLConnection throws from
                    // getInputStream for an error HTTP status, lands in the catch below.
                    jsonText = fetchBody(startUrl);
                    JSONObject jsonData = new JSONObject(jsonText);
                    if (jsonData.length() < 1) {
                        publishProgress(-1);
                        return null;
                    } else {
                        // optString gives "" when the key is absent, so the last page of the
                        // listing yields an empty token and nothing is saved below.
                        pageToken = jsonData.optString("nextPageToken");
                        parsePlaylistPage(jsonData, pageToken);
                        if (!TextUtils.isEmpty(pageToken)) {
                            // The token saved is the one read from the first page, even if
                            // parsePlaylistPage went on to fetch later pages.
                            savePageToken(pageToken);
                        }
                    }
                } catch (Exception ignored) {
                    // A failed fetch or parse reports the connection error.
                    publishProgress(-1);
                    return null;
                }
                // This 0 is delivered after any -1 sent for skipped playlists and resets hasError
                // to false, so only the early returns above leave the run marked as failed.
                publishProgress(0);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The counters are cleared on the UI thread before doInBackground starts.
        playlistsAdded = 0;
        playlistsUpdated = 0;
        if (listener != null) {
            listener.onTaskStarted("Loading data, please wait...");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // hasError follows the last value delivered and is only updated when a listener is
            // set; onPostExecute also needs a listener, so without one nothing is reported.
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
            // A failure wins over any counts, even if some playlists were stored before the error.
            if (hasError) {
                listener.onTaskFinished("Could not connect to server.", false, true, 2);
            } else {
                // Zero added and zero updated, for example when every playlist matched its stored
                // row, gives the no-updates message with the success flag false.
                if (playlistsAdded <= 0 && playlistsUpdated <= 0) {
                    listener.onTaskFinished("No updates at this time.", false, false, 2);
                } else {
                    listener.onTaskFinished("Updated Successfully.", true, false, 2);
                }
            }
        }
    }

    /**
     * Validates one playlist list page, stores each usable entry, and may recurse into the next
     * page, so a chain of pages runs as nested calls. A rejected entry publishes -1 and the loop
     * goes on. A missing required key makes getString or getJSONObject throw JSONException, which
     * ends the whole parse in doInBackground's catch.
     */
    private void parsePlaylistPage(JSONObject jsonData, String pageToken) throws JSONException, IOException {
        JSONArray jsonItems;
        JSONObject listItem, jsonSnippets, jsonStatuses, jsonThumbs, jsonContents, pageInfo;
        String playlistId, title, detail, published, channelKey, thumb, status, jsonText;
        ArrayList<String> array;
        long milliSecs, count = 0;
        int totalRes, perPageRes;
        // A response of any other kind, such as an error object, is rejected before any item is
        // read.
        String resultKind = jsonData.getString("kind");
        if (!TextUtils.equals(resultKind, "youtube#playlistListResponse")) {
            publishProgress(-1);
        } else {
            pageInfo = jsonData.getJSONObject("pageInfo");
            if (pageInfo.length() < 1) {
                publishProgress(-1);
            } else {
                // Each count stays 0 when its key is missing, so the page is rejected only when
                // neither count is at least 1.
                totalRes = 0;
                perPageRes = 0;
                try {
                    totalRes = pageInfo.getInt("totalResults");
                } catch (JSONException ignored) {
                }
                try {
                    perPageRes = pageInfo.getInt("resultsPerPage");
                } catch (JSONException ignored) {
                }
                if (totalRes < 1 && perPageRes < 1) {
                    publishProgress(-1);
                } else {
                    jsonItems = jsonData.getJSONArray("items");
                    if (jsonItems.length() < 1) {
                        publishProgress(-1);
                    } else {
                        for (int i = 0; i < jsonItems.length(); i++) {
                            // An element that is not an object makes this cast throw
                            // ClassCastException, which doInBackground reports as a failure.
                            listItem = (JSONObject) jsonItems.get(i);
                            if (listItem != null && listItem.length() > 0) {
                                playlistId = listItem.getString("id");
                                if (TextUtils.isEmpty(playlistId)) {
                                    publishProgress(-1);
                                } else {
                                    jsonContents = listItem.getJSONObject("contentDetails");
                                    if (jsonContents.length() >= 1) {
                                        count = jsonContents.getInt("itemCount");
                                        // Playlists with no items are skipped without publishing
                                        // any error.
                                        if (count >= 1) {
                                            jsonSnippets = listItem.getJSONObject("snippet");
                                            jsonStatuses = listItem.getJSONObject("status");
                                            if (jsonSnippets.length() >= 1 && jsonStatuses.length() >= 1) {
                                                published = jsonSnippets.getString("publishedAt");
                                                channelKey = jsonSnippets.getString("channelId");
                                                title = jsonSnippets.getString("title");
                                                detail = jsonSnippets.getString("description");
                                                status = jsonStatuses.getString("privacyStatus");
                                                jsonThumbs = jsonSnippets.getJSONObject("thumbnails");
                                                // The playlist's channel must equal the channel this
                                                // task was built for; one from another channel is
                                                // reported with -1 and not stored.
                                                if (TextUtils.isEmpty(published) ||
                                                        TextUtils.isEmpty(channelKey) ||
                                                        !TextUtils.equals(channelKey, channelId) ||
                                                        TextUtils.isEmpty(title) ||
                                                        TextUtils.isEmpty(status) ||
                                                        jsonThumbs.length() < 1) {
                                                    publishProgress(-1);
                                                } else {
                                                    // pickThumbnail returns "" for a missing size, so
                                                    // the chain falls from maxres down to default; when
                                                    // all five are missing, the playlist is skipped
                                                    // without an error.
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
                                                        if (TextUtils.isEmpty(detail)) {
                                                            detail = AppUtils.getMadaniAim();
                                                        }
                                                        // Tags are the title's letter-only words of 5 to 15 characters
                                                        array = new ArrayList<>();
                                                        // For the title "Weekly Lessons: Part 12", the
                                                        // replacement gives "Weekly,Lessons,,Part,,,". Split
                                                        // drops the trailing empty pieces, and only "Weekly"
                                                        // (6 letters) and "Lessons" (7 letters) pass the
                                                        // length test; "Part" (4 letters) and the empty
                                                        // piece do not.
                                                        String[] tagBits = title.replaceAll("[^a-zA-Z]", ",").split(",");
                                                        for (String bit : tagBits) {
                                                            if (bit.length() >= 5 && bit.length() <= 15) {
                                                                // Only the first letter is raised, so "lessons" and
                                                                // "Lessons" become the same tag and the contains
                                                                // check keeps one.
                                                                bit = bit.substring(0, 1).toUpperCase() + bit.substring(1);
                                                                bit = bit.trim();
                                                                if (!array.contains(bit)) {
                                                                    array.add(bit);
                                                                }
                                                            }
                                                        }
                                                        // A publishedAt value that cannot be parsed is
                                                        // stored as 0.
                                                        milliSecs = parseIsoDate(published);
                                                        // Decoding happens before savePlaylist, so the
                                                        // decoded URL is both stored and compared with the
                                                        // stored thumbnail URL.
                                                        thumb = urlDecode(thumb);
                                                        // i + 1 is the entry's 1-based position within this
                                                        // page only, and savePlaylist sets it as the id of a
                                                        // new row.
                                                        savePlaylist(
                                                                i + 1,
                                                                playlistId,
                                                                channelKey,
                                                                title,
                                                                detail,
                                                                array,
                                                                milliSecs,
                                                                thumb,
                                                                count,
                                                                status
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
                        // With the constructor's 1, the first page decrements this to 0; a page
                        // whose next token equals savedPageToken is forced to 0 first, and 0 is
                        // never decremented.
                        if (pagesLeft > 0) {
                            pagesLeft--;
                        }
                        // An empty token marks the last page; each further page recurses with the
                        // token read from that page.
                        if (pageToken != null && pageToken.length() > 0 && (pagesLeft == -1 || pagesLeft > 0)) {
                            String nextUrl = YoutubeUrls.buildChannelPlaylistsUrl(apiKey, channelId, pageToken);
                            // A failure here propagates through every nested call to
                            // doInBackground, while rows saved from earlier pages stay written.
                            jsonText = fetchBody(nextUrl);
                            JSONObject nextJson = new JSONObject(jsonText);
                            if (nextJson.length() < 1) {
                                publishProgress(-1);
                            } else {
                                pageToken = nextJson.optString("nextPageToken");
                                parsePlaylistPage(nextJson, pageToken);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Issues a GET and joins the body lines with no separator. This keeps JSON intact, since a
     * line break in JSON can only be whitespace between tokens. An error status throws from
     * getInputStream instead of returning a body.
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
     * The text before "T" is the date and the text after it, up to the first ".", is the time. A
     * fraction and zone suffix are dropped, and the result is read as UTC, the zone the API gives.
     * A trailing "Z" without a fraction is ignored because parsing stops after the seconds.
     * Any failure returns 0.
     */
    private long parseIsoDate(String date) {
        long milliseconds = 0;
        try {
            StringTokenizer tokens = new StringTokenizer(date, "T");
            String firstPart = tokens.nextToken();
            // For text shaped "yyyy-MM-ddTHH:mm:ss.fffZ", the first token is the date and this one
            // is "HH:mm:ss"; without a "T", this second nextToken throws.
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
     * Returns the input unchanged only if UTF-8 were unsupported. A malformed percent sequence
     * makes URLDecoder throw IllegalArgumentException, which is not caught here and reaches
     * doInBackground's catch.
     */
    private String urlDecode(String text) {
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return text;
    }

    /**
     * Returns the url of the named size entry, or "" when that entry is missing, empty or has no
     * url, so callers can try the next size.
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
     * Matches by playlist id and either updates the stored row when any compared field differs or
     * inserts a new one. Returns the row id, or 0 when the insert fails; the only caller ignores
     * the result.
     */
    private int savePlaylist(int position, String playlistId, String channelKey, String title,
                             String detail, ArrayList<String> tagList, long milliTime, String thumbUrl,
                             long itemCount, String status) {
        PlaylistSummary item = AppDatabase.getPlaylistByKey(playlistId);
        // ArrayList.toString gives "[Weekly, Lessons]", so the stored string is "Weekly, Lessons";
        // this string is what the change test compares.
        String tagConcatenated = tagList.toString().replace("[", "").replace("]", "");
        int playlistRowId = item.getId();
        // getId() is called on the lookup result directly, and an id above 0 marks an existing
        // row.
        if (playlistRowId > 0) {
            String oldTitle = item.getTitle();
            String oldDetail = item.getDetail();
            String oldTags = item.getTags();
            long oldPublishedAt = item.getPublishedAt();
            String oldThumbUrl = item.getThumbnailUrl();
            long oldItemCount = item.getItemCount();
            String oldStatus = item.getStatus();
            // && binds tighter than ||, so a changed status counts only while the stored status is
            // neither "deleted" nor "obsoleted". Any other changed field still triggers the
            // update, and then status is overwritten as well.
            if (!TextUtils.equals(oldTitle, title) ||
                    !TextUtils.equals(oldDetail, detail) ||
                    !TextUtils.equals(oldTags, tagConcatenated) ||
                    oldPublishedAt != milliTime ||
                    !TextUtils.equals(oldThumbUrl, thumbUrl) ||
                    oldItemCount != itemCount ||
                    !TextUtils.equals(oldStatus, status) &&
                            !TextUtils.equals(oldStatus, "deleted") &&
                            !TextUtils.equals(oldStatus, "obsoleted")) {
                item.setTitle(title);
                item.setDetail(detail);
                item.setTags(tagConcatenated);
                item.setPublishedAt(milliTime);
                item.setThumbnailUrl(thumbUrl);
                item.setItemCount(itemCount);
                item.setStatus(status);
                AppDatabase.updatePlaylist(item);
                // The cached image is keyed by playlist id and dropped only when the URL actually
                // changed.
                if (!TextUtils.equals(oldThumbUrl, thumbUrl)) {
                    ThumbnailCache.deleteThumbnail(context, playlistId);
                }
                // Tag rows are touched only when the joined tag string differs.
                if (!TextUtils.equals(oldTags, tagConcatenated)) {
                    updateTags(playlistId, tagList);
                }
                playlistsUpdated++;
            }
        } else {
            PlaylistSummary playlist = new PlaylistSummary();
            // The page position is set as the id, so the real stored id is read back after the
            // insert.
            playlist.setId(position);
            playlist.setTitle(title);
            playlist.setDetail(detail);
            playlist.setKey(playlistId);
            playlist.setTags(tagConcatenated);
            playlist.setPublishedAt(milliTime);
            playlist.setThumbnailUrl(thumbUrl);
            playlist.setStatus(status);
            playlist.setItemCount(itemCount);
            playlist.setChannelKey(channelKey);
            long newRowId = AppDatabase.insertPlaylist(playlist);
            // A result above -1 counts as success; the row is then read back by key for its id
            // before its tags are written.
            if (newRowId > -1) {
                playlistsAdded++;
                playlistRowId = AppDatabase.getPlaylistByKey(playlistId).getId();
                saveTags(playlistId, tagList);
            } else {
                playlistRowId = 0;
            }
        }
        return playlistRowId;
    }

    /**
     * Writes one tag row per entry, passing the entry's index and the "Playlists" marker, without
     * checking for duplicates. Callers pass only tags not yet stored: a new playlist has none, and
     * updateTags removes the stored ones first.
     */
    private void saveTags(String playlistId, ArrayList<String> tagList) {
        ItemRecord tag;
        for (int i = 0; i < tagList.size(); i++) {
            String itemRecord = tagList.get(i);
            tag = new ItemRecord(i, playlistId, itemRecord, "Playlists");
            AppDatabase.insertTag(tag);
        }
    }

    /**
     * Saves the token under "playlist_" plus the channel id, updating the row when the lookup has
     * an id above 0 and inserting otherwise; a token equal to the one the task started with causes
     * no write.
     */
    private void savePageToken(String pageToken) {
        if (!TextUtils.equals(savedPageToken, pageToken)) {
            String key = "playlist_" + channelId;
            SettingRecord item = AppDatabase.getTokenByKey(key);
            if (item.getId() > 0) {
                item.setValue(pageToken);
                AppDatabase.updateToken(item);
            } else {
                AppDatabase.insertToken(new SettingRecord(1, key, pageToken));
            }
        }
    }

    /**
     * Diffs stored tags against the new list: a stored tag still present is removed from the list
     * so it is not inserted again, a stored tag no longer present is deleted, and what remains is
     * inserted. With stored [Alpha, Bravo] and new [Bravo, Delta], Alpha is deleted and Delta is
     * saved with index 0. The caller's list is changed in place.
     */
    private void updateTags(String playlistId, ArrayList<String> array) {
        ItemRecord dbItem;
        String tagText;
        ArrayList<ItemRecord> dbItems = AppDatabase.getTagsByKey(playlistId);
        for (int i = 0; i < dbItems.size(); i++) {
            dbItem = dbItems.get(i);
            tagText = dbItem.getValue();
            if (array.contains(tagText)) {
                array.remove(tagText);
            } else {
                AppDatabase.deleteTag(dbItem.getId());
            }
        }
        saveTags(playlistId, array);
    }
}
