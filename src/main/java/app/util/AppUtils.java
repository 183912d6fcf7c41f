/*
 * Static helpers for first-run setup and small app-wide values. createDefaultContent calls
 * initUser to store the settings session, then saves each channel object from a bundled JSON
 * resource through VideoRepository. The getDefault*Count methods return fixed minimum row counts.
 * randomHeaderImage picks one of five header drawables, which VideoAdapter3 passes along when
 * loading thumbnails.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import app.database.AppDatabase;
import app.model.AppSession;
import app.model.ChannelInfo;
import app.sync.VideoRepository;

import com.quadetec.madaniyoutube.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class AppUtils {

    public static void initUser(Context context) {
        // Builds a single AppSession with id 1 and fixed string values; getDefaultSettingsCount's
        // 1 matches this one session.
        AppSession session = new AppSession(1, "user_empty", "awake_yes", "2.9");
        AppDatabase.saveSettings(session);
    }

    /**
     * Seeds an empty database: the settings row, then the default channels from
     * res/raw/default_channels.json.
     */
    public static void createDefaultContent(Context context) {
        initUser(context);
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string. An empty resource falls back to "[]", which saves no channels.
        try (InputStream in = context.getResources().openRawResource(R.raw.default_channels);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray channels = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
            for (int i = 0; i < channels.length(); i++) {
                // All nine fields are required, and a missing key throws JSONException, which ends
                // the loop. If the third object lacks bannerUrl, the first two channels stay
                // saved, the rest are skipped, and the settings row from initUser remains.
                JSONObject item = channels.getJSONObject(i);
                ChannelInfo channel = new ChannelInfo();
                channel.setId(item.getInt("id"));
                channel.setKey(item.getString("key"));
                channel.setTitle(item.getString("title"));
                channel.setDetail(item.getString("detail"));
                channel.setPublishedAt(item.getLong("publishedAt"));
                channel.setUploadPlaylist(item.getString("uploadPlaylist"));
                channel.setThumbnailUrl(item.getString("thumbnailUrl"));
                channel.setBannerUrl(item.getString("bannerUrl"));
                channel.setStatus(item.getString("status"));
                VideoRepository.saveChannel(channel);
            }
        } catch (IOException | JSONException e) {
            // Failures are logged, not rethrown; try-with-resources has already closed the scanner
            // and the stream by this point.
            Log.e("AppUtils", "createDefaultContent > " + e);
        }
    }

    public static String getMadaniAim() {
        return "Madani Aim: I must strive to reform myself and the people of the entire world.' \u0627\u0650\u0646\u0652 \u0634\u064e\u0640\u0640\u0622\u0621\u064e\u0627\u0644\u0640\u0644\u0651\u0670\u0640\u0647 \u0639\u064e\u0632\u064e\u0651\u0648\u064e\u062c\u064e\u0644\u064e\u0651";
    }

    /**
     * Fixed defaults: the minimum row count of each table that SplashScreenActivity checks: one settings row, 0 of the others.
     */
    public static int getDefaultChannelCount() {
        return 0;
    }

    public static int getDefaultPlaylistCount() {
        return 0;
    }

    public static int getDefaultVideoCount() {
        return 0;
    }

    public static int getDefaultPlaylistVideoCount() {
        return 0;
    }

    /**
     * One, to match the single session that initUser saves.
     */
    public static int getDefaultSettingsCount() {
        return 1;
    }

    public static int getDefaultTokenCount() {
        return 0;
    }

    public static int getDefaultTagCount() {
        return 0;
    }

    public static int getDefaultFavoriteCount() {
        return 0;
    }

    public static int getDefaultUserCount() {
        return 0;
    }

    public static int randomHeaderImage() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.header_01);
        list.add(R.drawable.header_02);
        list.add(R.drawable.header_03);
        list.add(R.drawable.header_04);
        list.add(R.drawable.header_05);
        // nextInt(5) returns 0 to 4, so a draw of 2 yields header_03. The list and the Random are
        // built fresh on every call.
        Random rand = new Random();
        return list.get(rand.nextInt(list.size()));
    }
}
