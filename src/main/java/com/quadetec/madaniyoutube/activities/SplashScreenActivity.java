/*
 * Runs the launch screen. On the main thread it starts a Firebase Dynamic Links lookup for the
 * launching intent. On a worker thread it opens AppDatabase, compares each table's row count with
 * the app's defaults, and wipes and re-seeds the database if any table falls short. The worker
 * then waits until the link lookup has finished, picks the next screen from the stored user and
 * any deep link, and finishes this activity. The two threads share deepLinkUrl and the volatile
 * isLoading flag; the worker reads deepLinkUrl only after isLoading turns false.
 */
package com.quadetec.madaniyoutube.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.database.AppDatabase;
import app.util.AppConstants;
import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashScreenActivity extends AppCompatActivity
{
    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private CoordinatorLayout rootLayout;

    /**
     * Stays empty unless the dynamic link lookup found a link; openNextScreen reads it.
     */
    private String deepLinkUrl;
    /**
     * Written by the link listeners and polled by the worker thread. It is volatile so the worker
     * sees the change.
     */
    private volatile boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        AppConstants.isFirstRun = true;

        rootLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        /* Clear */
        deepLinkUrl = "";
        // Must be true before the lookup starts, or openNextScreen could stop waiting before the
        // link arrives.
        isLoading = true;
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>()
                {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData)
                    {
                        // No pending link, or a link without a URI, leaves deepLinkUrl empty, and
                        // the app opens normally.
                        if(pendingDynamicLinkData != null)
                        {
                            Uri url = pendingDynamicLinkData.getLink();
                            if (url != null)
                            {
                                deepLinkUrl = url.toString();
                            }
                        }

                        isLoading = false;
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // A failed lookup also clears the flag, so the launch goes on without a
                        // deep link instead of waiting forever.
                        isLoading = false;
                    }
                });

        // Started right after the lookup so both run at once. The worker waits for the lookup only
        // when it reaches openNextScreen.
        initDatabase();
    }

    @Override
    public void onBackPressed()
    {
        /* Back is ignored on the splash screen */
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void initializeApp()
    {
        AppUtils.createDefaultContent(this);
    }

    /**
     * Returns the 11-character video id from a YouTube URL, or an empty string. The regex takes
     * group 7: the text after watch?, v/, embed/, /u/w/ or youtu.be/ (with an optional ?v=), up to
     * the first #, & or ?. For .../watch?v=abcdefghijk that gives abcdefghijk. If group 7 is not
     * exactly 11 characters, a youtu.be link falls back to the text after youtu.be/ cut at the
     * first ?, so youtu.be/abc?t=5 gives abc.
     */
    public static String extractYoutubeId(String url)
    {
        if(TextUtils.isEmpty(url))
        {
            return "";
        }

        String videoId = "";
        String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.matches()) {
            String videoIdMark = matcher.group(7);
            if (videoIdMark != null && videoIdMark.length() == 11)
                videoId = videoIdMark;
        }

        if (TextUtils.isEmpty(videoId))
        {
            if (url.contains("youtu.be/"))
            {
                // The limit of -1 keeps trailing empty strings, so a URL ending in youtu.be/ gives
                // index 1 as an empty string instead of a too-short array.
                videoId = url.split("youtu.be/", -1)[1];
                if (videoId.contains("?"))
                {
                    videoId = videoId.split("\\?")[0];
                }
            }
        }

        return videoId;
    }

    /**
     * Runs on a new thread because it sleeps and queries the database. The delay is 3 seconds when
     * the tables pass, and 4 seconds plus the re-seeding time when they do not.
     */
    private void initDatabase()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Context appContext = getApplicationContext();

                    AppDatabase.init(appContext);

                    int defaultSettingsCount = AppUtils.getDefaultSettingsCount();
                    int defaultChannelCount = AppUtils.getDefaultChannelCount();
                    int defaultPlaylistCount = AppUtils.getDefaultPlaylistCount();
                    int defaultVideoCount = AppUtils.getDefaultVideoCount();
                    int defaultPlaylistVideoCount = AppUtils.getDefaultPlaylistVideoCount();
                    int defaultTokenCount = AppUtils.getDefaultTokenCount();
                    int defaultTagCount = AppUtils.getDefaultTagCount();
                    int defaultFavoriteCount = AppUtils.getDefaultFavoriteCount();
                    int defaultUserCount = AppUtils.getDefaultUserCount();

                    // The settings table must match its default count exactly; every other table
                    // only needs at least its default count. Any miss sends the code into the
                    // wipe-and-reseed branch.
                    int totalSettings = AppDatabase.countSettings();
                    int totalChannels = AppDatabase.countChannels();
                    int totalPlaylists = AppDatabase.countPlaylists();
                    int totalVideos = AppDatabase.countVideos();
                    int totalPlaylistVideos = AppDatabase.countPlaylistVideos();
                    int totalTokens = AppDatabase.countTokens();
                    int totalTags = AppDatabase.countTags();
                    int totalFavorites = AppDatabase.countFavorites();
                    int totalUsers  = AppDatabase.countUsers();

                    /* Check for reset */
                    if((totalSettings != defaultSettingsCount) ||
                       (totalChannels < defaultChannelCount) ||
                       (totalPlaylists < defaultPlaylistCount) ||
                       (totalVideos < defaultVideoCount) ||
                       (totalPlaylistVideos < defaultPlaylistVideoCount) ||
                       (totalTokens < defaultTokenCount) ||
                       (totalTags < defaultTagCount) ||
                       (totalFavorites < defaultFavoriteCount) ||
                       (totalUsers < defaultUserCount) )
                    {
                        /* Clear database! */
                        AppDatabase.deleteSettings();
                        AppDatabase.deleteChannels();
                        AppDatabase.deletePlaylists();
                        AppDatabase.deleteVideos();
                        AppDatabase.deletePlaylistVideos();
                        AppDatabase.deleteTokens();
                        AppDatabase.deleteTags();
                        AppDatabase.deleteFavorites();
                        AppDatabase.deleteUsers();

                        // Pauses between wipe, re-seed and recount add 4 seconds in total to this
                        // branch.
                        Thread.sleep(1000);

                        /* Re-create default contents */
                        initializeApp();
                        Thread.sleep(1000);

                        // The tables are counted again after re-seeding. If any is still short,
                        // the app shows an error and closes instead of going on with a partial
                        // database.
                        totalSettings = AppDatabase.countSettings();
                        totalChannels = AppDatabase.countChannels();
                        totalPlaylists = AppDatabase.countPlaylists();
                        totalVideos = AppDatabase.countVideos();
                        totalPlaylistVideos = AppDatabase.countPlaylistVideos();
                        totalTokens = AppDatabase.countTokens();
                        totalTags = AppDatabase.countTags();
                        totalFavorites = AppDatabase.countFavorites();
                        totalUsers  = AppDatabase.countUsers();

                        Thread.sleep(2000);

                        if ((totalSettings == defaultSettingsCount) &&
                            (totalChannels >= defaultChannelCount) &&
                            (totalPlaylists >= defaultPlaylistCount) &&
                            (totalVideos >= defaultVideoCount) &&
                            (totalPlaylistVideos >= defaultPlaylistVideoCount) &&
                            (totalTokens >= defaultTokenCount) &&
                            (totalTags >= defaultTagCount) &&
                            (totalFavorites >= defaultFavoriteCount) &&
                            (totalUsers >= defaultUserCount) )
                        {
                            /* DB OK */
                        } else {
                            showErrorAndFinish("Error:1! Database is not available");
                            // The return skips openNextScreen, so no further screen is launched
                            // after this error.
                            return;
                        }
                    }
                    else
                    {
                        // When no reset is needed, the splash still stays up for 3 seconds.
                        Thread.sleep(3000);
                    }

                    openNextScreen();
                }
                catch (Exception exception)
                {
                    // Any exception, including an interrupted sleep, ends the launch with the
                    // error toast.
                    Log.e(TAG, "initDatabase > Exception: " + exception.toString());

                    showErrorAndFinish("Error:2! Database is not available");
                }
            }
        }.start();
    }

    /**
     * Called from the worker thread. Only the toast is posted to the UI thread; finish is called
     * directly.
     */
    private void showErrorAndFinish(String message)
    {
        showToast(message);
        finish();
    }

    /**
     * The application context is used because this activity is finished right after the toast is
     * posted.
     */
    private void showToast(final String message)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs on the worker thread. It checks once a second until the link lookup has finished, then
     * chooses the next screen. The user key "user_empty" leads to login ahead of any deep link.
     * Otherwise an empty link opens the main screen, and a link opens the video screen with the
     * extracted key, which is empty if the URL yields no id.
     */
    private void openNextScreen()
    {
        /* Wait for the dynamic link lookup to finish */
        while(isLoading)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }
        }

        Intent intent;

        /* Find the user */
        String userKey = AppDatabase.getSettings().getUser();
        if(TextUtils.equals(userKey, "user_empty"))
        {
            intent = new Intent(this, LoginActivity.class);
        }
        else
        {
            if(TextUtils.isEmpty(deepLinkUrl))
            {
                intent = new Intent(this, MainActivity.class);
            }
            else
            {
                String videoKey = extractYoutubeId(deepLinkUrl);

                intent = new Intent(this, VideoDetailActivity.class);
                intent.putExtra("arg_type_parent", "arg_type_deep_link");
                intent.putExtra("arg_playlist_id", 0);
                intent.putExtra("arg_video_key", videoKey);
            }
        }

        ActivityLauncher.launchForResult(this, intent,
                0 , rootLayout);

        // Finishing after the launch takes the splash off the back stack.
        finish();
    }
}
