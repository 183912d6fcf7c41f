/*
 * Builds YouTube Data API v3 request URLs as strings. Each builder starts from base() and adds an
 * endpoint with its part list (commas encoded as %2C), the API key and an id or channel filter. It
 * appends pageToken only when a token is given, and always ends with maxResults=50. buildWatchUrl
 * alone uses the fixed watch address instead of base().
 */
package app.util;

import android.text.TextUtils;

import app.model.ChannelInfo;

import java.util.ArrayList;

public class YoutubeUrls {

    /**
     * Every API URL starts here. The system property "youtube.api.base" points the app at another
     * server, such as a stand-in on this machine.
     */
    private static String base() {
        // The property is read on every call, so changing it affects all URLs built afterwards.
        return System.getProperty("youtube.api.base", "https://www.googleapis.com/youtube/v3");
    }

    public static String buildChannelsUrl(String apiKey, ArrayList<ChannelInfo> items, String nextPageToken) {
        String url = base() + "/channels?part=snippet%2CcontentDetails%2Cstatistics%2Cstatus%2CbrandingSettings&key=" + apiKey + "&id=";
        for (int i = 0; i < items.size(); i++) {
            // Joins keys with commas and no trailing comma: keys A, B and C give id=A,B,C. An
            // empty list leaves id= with nothing after it.
            String split = i < items.size() - 1 ? "," : "";
            url += items.get(i).getKey() + split;
        }

        // TextUtils.isEmpty is true for both null and "", so a first-page request carries no
        // pageToken.
        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildChannelUrl(String apiKey, String channelId, String nextPageToken) {
        String url = base() + "/channels?part=snippet%2CcontentDetails%2Cstatistics%2Cstatus%2CbrandingSettings&key=" + apiKey + "&id=" + channelId;

        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildLiveSearchUrl(String apiKey, String id, String mNextPageToken) {
        // Limits the search to live events of type video on the given channel; the token check
        // works the same as in the other builders.
        String url = base() + "/search?part=snippet&channelId=" + id + "&eventType=live&type=video&key=" + apiKey;

        if (!TextUtils.isEmpty(mNextPageToken)) {
            url += "&pageToken=" + mNextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildPlaylistItemsUrl(String apiKey, String id, String nextPageToken) {
        String url = base() + "/playlistItems?part=snippet%2Cstatus&key=" + apiKey + "&playlistId=" + id;
        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildChannelPlaylistsUrl(String apiKey, String id, String nextPageToken) {
        // Filters playlists by channelId, unlike buildPlaylistUrl, which fetches playlists by
        // their own id.
        String url = base() + "/playlists?part=contentDetails%2Csnippet%2Cstatus&key=" + apiKey + "&channelId=" + id;

        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildPlaylistUrl(String apiKey, String id, String nextPageToken) {
        String url = base() + "/playlists?part=contentDetails%2Csnippet%2Cstatus&key=" + apiKey + "&id=" + id;

        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildVideosUrl(String apiKey, String id, String nextPageToken) {
        // Adds liveStreamingDetails to the requested parts, so the response includes that section
        // for each video.
        String url = base() + "/videos?part=snippet%2CcontentDetails%2Cstatistics%2Cstatus%2CliveStreamingDetails&key=" + apiKey + "&id=" + id;

        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }

        url += "&maxResults=50";
        return url;
    }

    public static String buildWatchUrl(String key) {
        return "https://www.youtube.com/watch?v=" + key;
    }
}
