/*
 * Each test seeds the database, builds LoginActivity or MainActivity with Robolectric and works
 * through the views. It checks the intent started next, from TestSupport.nextStarted, against what
 * AppDatabase holds. setUp starts no server, so home shows only stored rows, and the thumbnail
 * test writes its cache file directly through ThumbnailCache.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.PlaylistSummary;

import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.activities.LoginActivity;
import com.quadetec.madaniyoutube.activities.MainActivity;
import com.quadetec.madaniyoutube.activities.SearchActivity;
import com.quadetec.madaniyoutube.components.ThumbnailCache;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.List;

/** Sign-in, the home screen and its cached thumbnails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
    }

    /**
     * Fills both fields before tapping, so a test can pass an empty string for either one.
     */
    static void signIn(LoginActivity login, String name, String email) {
        ((EditText) login.findViewById(R.id.editTextLoginName)).setText(name);
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void signingInStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "Amina", "amina@example.org");

        // Waits up to two seconds for the next screen the login screen starts.
        Intent next = TestSupport.nextStarted(login, 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String userKey = AppDatabase.getSettings().getUser();
        // "user_empty" is the stored user before anyone signs in, as the refusal test shows.
        assertNotEquals("user_empty", userKey);
        assertEquals("Amina", AppDatabase.getUserByKey(userKey).getName());
        assertEquals("amina@example.org", AppDatabase.getUserByKey(userKey).getEmail());
        // After starting home, the login screen closes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInRefusesAnEmptyField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "Amina", "");

        // Null means no screen was started within 300 ms.
        assertNull(TestSupport.nextStarted(login, 300));
        assertEquals("user_empty", AppDatabase.getSettings().getUser());
        assertEquals(0, AppDatabase.countUsers());
        assertTrue(TestSupport.texts(login.getWindow().getDecorView()).contains("Please enter your name and email!"));
    }

    @Test
    public void homeShowsTheStoredSectionsAndACardOpensItsScreen() throws Exception {
        // One playlist and one recorded broadcast stored as a video give the Playlists and Videos
        // sections a card each, next to the seeded channels.
        AppDatabase.insertPlaylist(new PlaylistSummary(0, "Famous Surahs", "", "PLquranSurahs01", "", 1000,
                "", "public", 3, "UCq3Xf1cQhW5bLr0yJm8tN2a"));
        AppDatabase.insertVideo(new LiveBroadcast(0, "Surah Yaseen", "", "Qr4gH5iJ6kL", "", 1000, "", "public",
                "UCq3Xf1cQhW5bLr0yJm8tN2a", "broadcast_recorded", 27, 60, 0, 0, 5, 1, 0, 0, 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> texts = TestSupport.texts(home.findViewById(R.id.recyclerView));
        // Each section shows its title, then "See all", then its cards in order.
        assertEquals(List.of("Channels", "See all", "Islamic Lectures", "Naat Collection", "Quran Recitation",
                "Playlists", "See all", "Famous Surahs", "Videos", "See all", "Surah Yaseen"), texts);

        RecyclerView sections = home.findViewById(R.id.recyclerView);
        // The first section's inner list holds the channel cards, and child 2 is the third one,
        // Quran Recitation.
        RecyclerView channels = sections.getChildAt(0).findViewById(R.id.recyclerViewChild);
        channels.getChildAt(2).findViewById(R.id.viewClickMainChannel).performClick();
        Intent next = TestSupport.nextStarted(home, 2000);
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        ChannelInfo quran = AppDatabase.getChannelByKey("UCq3Xf1cQhW5bLr0yJm8tN2a");
        assertEquals(quran.getId(), next.getIntExtra("arg_channel_id", 0));

        // Child 2 of the outer list is the Videos section, whose header opens search filtered to
        // videos.
        sections.getChildAt(2).findViewById(R.id.viewClickMainChannelTop).performClick();
        next = TestSupport.nextStarted(home, 2000);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Videos", next.getStringExtra("arg_filter_type"));
    }

    @Test
    @Config(qualifiers = "w411dp-h1200dp-xxhdpi")
    public void channelsHeaderListsEveryChannelAndBackReturnsToTheSections() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.viewClickMainChannelTop).performClick();
        // The header swaps the sections for a grid of all three channels. 411 / 104 is about 3.95,
        // so the grid has 3 columns even at xxhdpi.
        TestSupport.waitFor(() -> list.getChildCount() == 3, 1000);
        // As many 104dp columns as 411dp hold, at any density.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        assertEquals(List.of("Islamic Lectures", "Naat Collection", "Quran Recitation"), TestSupport.texts(list));
        // Child 1 is Naat Collection, and its database id must be passed.
        list.getChildAt(1).findViewById(R.id.viewClickChannelItem).performClick();
        Intent next = TestSupport.nextStarted(home, 2000);
        assertEquals(AppDatabase.getChannelByKey("UCz5Nb8rLc3uYf6eQj0kWs4c").getId(), next.getIntExtra("arg_channel_id", 0));

        // Back returns from the grid to the sections rather than leaving the screen, so the first
        // section's header shows again.
        home.onBackPressed();
        TestSupport.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.viewClickMainChannelTop).getVisibility());
    }

    @Test
    public void aThumbnailWithACacheFileLoadsFromIt() throws Exception {
        // Writes a 7 by 5 PNG where the cache keeps the file for key "PLcached01".
        try (FileOutputStream out = new FileOutputStream(ThumbnailCache.getThumbnailPath(RuntimeEnvironment.getApplication(), "PLcached01"))) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        ProgressBar progressBar = new ProgressBar(context);

        // With no URL, only the cache file can supply the image; header_01 is the fallback
        // drawable.
        ThumbnailUtils.loadThumbnail(context, view, progressBar, "PLcached01", null, R.drawable.header_01);

        assertTrue(TestSupport.waitFor(() -> progressBar.getVisibility() == View.GONE, 3000));
        // A width of 7 can only come from the cached bitmap, not from the fallback drawable.
        assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
