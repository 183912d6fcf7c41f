/*
 * Opens PlaylistDetailActivity for one playlist stored in setUp and checks its three pager tabs: 0
 * home, 1 videos and 2 about. The tabs sync through the YoutubeStandIn server, which setUp starts
 * and tearDown stops, and then draw from the database. For that reason each test first waits, with
 * TestSupport.waitFor, until the videos page shows the synced titles. The tabs are reached as
 * homeTab and videosTab. reloadTab redraws a tab from the stored rows, and updateTab syncs first.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.AppDatabase;
import app.model.PlaylistSummary;

import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.activities.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.YoutubeStandIn;

/** The playlist screen and its Home, Videos and About tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class PlaylistTest {

    /**
     * ViewPager holding the three tabs; its id is also part of the fragment tags used to reach a
     * page's views.
     */
    private static final int PAGER = R.id.view_pager_bottom_navigation;
    /**
     * The playlist's three video titles in A to Z order. This is the videos tab's order until the
     * sort menu changes it.
     */
    private static final List<String> SURAHS_A_TO_Z = List.of("Surah Al-Fatiha with translation",
            "Surah Rahman beautiful recitation", "Surah Yaseen full recitation");

    private YoutubeStandIn standIn;
    private PlaylistDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
        standIn = TestSupport.startStandIn();
        // The id passed to the activity is read back by the playlist key rather than taken from
        // this object.
        AppDatabase.insertPlaylist(new PlaylistSummary(0, "Famous Surahs", "Well known surahs in one list.",
                "PLquranSurahs01", "", 1690884000000L, "", "public", 0, ChannelTest.QURAN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class);
        intent.putExtra("arg_playlist_id", AppDatabase.getPlaylistByKey("PLquranSurahs01").getId());
        // setup() takes the activity through create, start and resume, so the tabs exist before a
        // test touches them.
        screen = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private List<String> page(int position) {
        return TestSupport.page(screen, PAGER, position);
    }

    /**
     * Passing false switches pages without the scroll animation.
     */
    private void showTab(int position) {
        ((ViewPager) screen.findViewById(PAGER)).setCurrentItem(position, false);
    }

    @Test
    public void homeShowsTheHeaderAndTheRecentVideos() throws Exception {
        // Waits until the videos tab has synced, then reloads home so it draws from the stored
        // videos. Home's first two texts are the playlist title and the channel line.
        assertTrue(TestSupport.waitFor(() -> page(1).equals(SURAHS_A_TO_Z), 5000));
        screen.homeTab.reloadTab(0);

        assertTrue(TestSupport.waitFor(() -> page(0).size() > 2, 2000));
        List<String> home = page(0);
        assertEquals(List.of("Famous Surahs", "From Quran Recitation"), home.subList(0, 2));
        assertTrue(home.containsAll(SURAHS_A_TO_Z));
    }

    @Test
    public void videosTabSyncsThePlaylistAndFollowsTheSortMenu() throws Exception {
        showTab(1);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(SURAHS_A_TO_Z), 5000));
        // Busy from the start of a sync, so the refresh button spins and no second sync starts.
        screen.videosTab.updateTab(1);
        // updateTab marks tab 1 busy before it returns, so this check needs no wait.
        assertTrue(screen.videosTab.isUpdating(1));
        assertTrue(TestSupport.waitFor(() -> !screen.videosTab.isUpdating(1), 5000));

        // Old to new orders by publish time, which puts Rahman first even though Al-Fatiha leads
        // alphabetically.
        shadowOf(screen).clickMenuItem(R.id.action_sort_old_to_new);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(List.of("Surah Rahman beautiful recitation",
                "Surah Al-Fatiha with translation", "Surah Yaseen full recitation")), 2000));
    }

    @Test
    public void videosGoneFromTheListComeBackWithTheNextSync() throws Exception {
        showTab(1);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(SURAHS_A_TO_Z), 5000));
        // Removing the stored videos and redrawing without a sync leaves only the not-synced
        // message.
        AppDatabase.deletePlaylistVideos();
        screen.videosTab.reloadTab(1);
        assertTrue(TestSupport.waitFor(() -> page(1).contains("Not synced yet!"), 2000));

        screen.videosTab.updateTab(1);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(SURAHS_A_TO_Z), 5000));
    }

    @Test
    public void aboutTabSyncsThePlaylistDetails() throws Exception {
        showTab(2);
        // The about page shows the formatted publish time and the item count. The sync also stores
        // that count of 3 on the playlist row.
        assertTrue(TestSupport.waitFor(() -> page(2).contains("Aug 01, 2023") && page(2).contains("3"), 5000));
        assertTrue(page(2).contains("Quran Recitation"));
        assertEquals(3, AppDatabase.getPlaylistByKey("PLquranSurahs01").getItemCount());

        // Back from About, the home tab's new view shows its list again.
        showTab(0);
        assertTrue(TestSupport.waitFor(() -> page(0).contains("Famous Surahs"), 2000));
    }

    @Test
    public void aVideoTapOpensTheVideoAndBackReturnsAResult() throws Exception {
        showTab(1);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(SURAHS_A_TO_Z), 5000));
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the videos page's list.
        RecyclerView videos = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + PAGER + ":1")
                .getView().findViewById(R.id.recyclerView);
        // Child 2 is the third title in A to Z order, Yaseen, and the started intent must carry
        // that video's key.
        videos.getChildAt(2).findViewById(R.id.viewClickVideoItem).performClick();
        Intent next = TestSupport.nextStarted(screen, 2000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Qr4gH5iJ6kL", next.getStringExtra("arg_video_key"));

        // Back finishes the screen and hands RESULT_OK to whatever started it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
