/*
 * Each test seeds the database and starts standIn. It then opens ChannelDetailActivity by the
 * channel's database id and drives the pager's tabs, the toolbar menu and the refresh button.
 * Through TestSupport it waits until the shown texts or the stored rows match what a sync from
 * standIn should give. The tests use pager positions 0 for Home, 1 for Videos, 2 for Playlists, 3
 * for Live and 4 for About. Some tests start a local HttpServer through TestSupport.serve that
 * answers with a fixed body, and stop it in finally so later tests see standIn again.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.PlaylistSummary;

import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.activities.VideoDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import standin.YoutubeStandIn;

/** The channel screen and its five tabs, synced from the YouTube stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ChannelTest {

    /**
     * Key of the seeded channel that most tests open; open() needs it in the database to find the
     * id.
     */
    static final String QURAN = "UCq3Xf1cQhW5bLr0yJm8tN2a";
    /**
     * Id of the pager holding the channel's tabs; page() and the fragment tags both depend on it.
     */
    static final int PAGER = R.id.view_pager_bottom_navigation;
    /**
     * The channel's three public videos in A to Z order, which is how the Videos tab lists them
     * after its first sync.
     */
    private static final List<String> VIDEOS_A_TO_Z = List.of("Surah Al-Fatiha with translation",
            "Surah Rahman beautiful recitation", "Surah Yaseen full recitation");

    /**
     * Stopped in tearDown, and earlier by tests that need nothing answering.
     */
    private YoutubeStandIn standIn;
    private ChannelDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
        // Seeding comes first, so the channel rows exist before any screen asks standIn for
        // updates.
        standIn = TestSupport.startStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * The screen takes the channel's database id, not its key, so the key is looked up first.
     * setup() takes the activity through create, start and resume before returning it.
     */
    private void open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class);
        intent.putExtra("arg_channel_id", AppDatabase.getChannelByKey(key).getId());
        screen = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
    }

    private List<String> page(int position) {
        return TestSupport.page(screen, PAGER, position);
    }

    private CharSequence subtitle() {
        return ((SubtitleCollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getSubtitle();
    }

    /**
     * Switches without smooth scrolling so the page changes at once, then waits up to five seconds
     * for the text. A tab's first visit starts its sync, so this also waits for that sync to land.
     */
    private void showTab(int position, String expected) throws InterruptedException {
        ((ViewPager) screen.findViewById(PAGER)).setCurrentItem(position, false);
        assertTrue(expected, TestSupport.waitFor(() -> page(position).contains(expected), 5000));
    }

    private List<String> screenTexts() {
        return TestSupport.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void openingAChannelShowsItAndSyncsItsVideos() throws Exception {
        // The default zone is moved away from UTC during the first sync, so a parser that used the
        // device zone would store a different time. The old zone is restored even when the wait
        // fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        try {
            open(QURAN);
            assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The API's times are UTC: 2023-05-02T08:00:00Z.
        assertEquals(1683014400000L, AppDatabase.getVideoByKey("Qr1aB2cD3eF").getPublishedAt());

        // Title, backdrop and subtitle come from the channel row and the stored videos once the
        // Videos tab has synced.
        SubtitleCollapsingToolbarLayout bar = screen.findViewById(R.id.collapsing_toolbar);
        assertEquals("Quran Recitation", bar.getTitle().toString());
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.backdrop)).getDrawable());
        assertEquals("3 videos", subtitle().toString());
        // The private video the stand-in lists is skipped.
        assertEquals(3, AppDatabase.getChannelVideos(QURAN, false).size());
    }

    @Test
    public void eachTabSyncsOnItsFirstVisit() throws Exception {
        // The private playlist is stored before opening. The "2 playlists" subtitle then shows
        // that the tab hides private rows, not just that a sync skipped them.
        AppDatabase.insertPlaylist(new PlaylistSummary(0, "Hidden list", "", "PLquranHidden01", "", 1000,
                "", "private", 1, QURAN));
        open(QURAN);
        showTab(2, "Famous Surahs");
        assertTrue(page(2).contains("Short recitations"));
        // The private playlist is not listed.
        assertEquals("2 playlists", subtitle().toString());

        showTab(3, "Live: Night recitation");
        assertEquals("1 stream", subtitle().toString());

        // About shows counts in compact form, such as 152K and 9.8M, next to the plain 310.
        showTab(4, "152K");
        assertTrue(page(4).containsAll(List.of("Recitations of the Holy Quran with translation.", "9.8M", "310")));
        // The About sync stores a count of 4, one more than the three videos the Videos tab lists.
        assertEquals(4, AppDatabase.getChannelByKey(QURAN).getVideoCount());

        // Back from About, the Playlists tab's new view shows its list again.
        showTab(2, "Famous Surahs");
    }

    @Test
    public void sortMenuReordersTheVideosPlaylistsAndLiveLists() throws Exception {
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));

        // Z to A reverses the default list, so Yaseen comes first and Al-Fatiha last.
        shadowOf(screen).clickMenuItem(R.id.action_sort_alpha_z);
        // A condition that never holds turns waitFor into a fixed pause, giving the re-sort time
        // before the list is read.
        TestSupport.waitFor(() -> false, 200);
        assertEquals(List.of(VIDEOS_A_TO_Z.get(2), VIDEOS_A_TO_Z.get(1), VIDEOS_A_TO_Z.get(0)), page(1));

        shadowOf(screen).clickMenuItem(R.id.action_sort_new_to_old);
        TestSupport.waitFor(() -> false, 200);
        // Newest first gives a different order from both alphabetical ones, so this shows the sort
        // really follows the publish time.
        assertEquals(List.of("Surah Yaseen full recitation", "Surah Al-Fatiha with translation",
                "Surah Rahman beautiful recitation"), page(1));

        showTab(2, "Famous Surahs");
        // Before sorting, "Famous Surahs" is first; Z to A must put "Short recitations" first,
        // since S comes after F.
        assertEquals(0, page(2).indexOf("Famous Surahs"));
        shadowOf(screen).clickMenuItem(R.id.action_sort_alpha_z);
        assertTrue(TestSupport.waitFor(() -> page(2).indexOf("Short recitations") == 0, 2000));
    }

    @Test
    public void playlistsGoneFromTheListComeBackWithTheNextSync() throws Exception {
        open(QURAN);
        showTab(2, "Famous Surahs");
        // Deleting every playlist and reloading redraws the tab from the now empty table, which
        // shows its empty-state text. updateTab then syncs from standIn and fills it again.
        AppDatabase.deletePlaylists();
        screen.playlistsPage.reloadTab(2);
        assertTrue(TestSupport.waitFor(() -> page(2).contains("Not synced yet!"), 2000));

        screen.playlistsPage.updateTab(2);
        assertTrue(TestSupport.waitFor(() -> page(2).contains("Famous Surahs"), 5000));
    }

    @Test
    public void theSortButtonShowsOnTheVideosTabTheScreenOpensOnAndNotOnHome() throws Exception {
        open(QURAN);
        // The screen opens on the Videos tab, where sorting applies, so the sort item starts
        // visible.
        TestSupport.waitFor(() -> false, 100);
        MenuItem sort = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sort);
        assertTrue(sort.isVisible());

        ((ViewPager) screen.findViewById(PAGER)).setCurrentItem(0, false);
        // The same MenuItem object is read again, so switching to Home must hide it without the
        // menu being rebuilt.
        assertFalse(sort.isVisible());
    }

    @Test
    public void refreshButtonSyncsTheCurrentTabAgain() throws Exception {
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));
        // One video is removed locally, and the refresh must bring it back, giving the full A to Z
        // list again.
        AppDatabase.deleteVideo(AppDatabase.getVideoByKey("Qr7mN8oP9qR"));

        screen.findViewById(R.id.fab).performClick();
        // Runs the main looper's posted work for half a second so the sync started by the click
        // gets under way.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(TestSupport.waitFor(() -> screenTexts().contains("Updated Successfully."), 5000));
        assertEquals(VIDEOS_A_TO_Z, page(1));
    }

    @Test
    public void tappingAVideoOrAPlaylistOpensItsScreen() throws Exception {
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how the Videos tab's list is reached here.
        RecyclerView videos = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + PAGER + ":1")
                .getView().findViewById(R.id.recyclerView);
        // Child 1 is the second video in A to Z order, and its key must arrive in the started
        // intent.
        videos.getChildAt(1).findViewById(R.id.viewClickVideoItem).performClick();
        Intent next = TestSupport.nextStarted(screen, 2000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Qr7mN8oP9qR", next.getStringExtra("arg_video_key"));

        showTab(2, "Famous Surahs");
        RecyclerView playlists = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + PAGER + ":2")
                .getView().findViewById(R.id.recyclerView);
        // "Famous Surahs" is first in the default order, so child 0 opens that playlist and its
        // database id must be passed.
        playlists.getChildAt(0).findViewById(R.id.viewClickPlaylist).performClick();
        next = TestSupport.nextStarted(screen, 2000);
        assertEquals(PlaylistDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppDatabase.getPlaylistByKey("PLquranSurahs01").getId(), next.getIntExtra("arg_playlist_id", 0));
    }

    @Test
    public void withTheStandInStoppedASyncSaysItCouldNotConnectAndKeepsTheList() throws Exception {
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));
        // With standIn down, the refresh gets no connection, and the list already shown must stay
        // as it was.
        standIn.stop();

        screen.findViewById(R.id.fab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(TestSupport.waitFor(() -> screenTexts().contains("Could not connect to server."), 5000));
        assertEquals(VIDEOS_A_TO_Z, page(1));
    }

    /** Refreshes each tab in turn and waits for its connection error to come and go. */
    private void refreshSaysItCouldNotConnect(int... tabs) throws InterruptedException {
        for (int tab : tabs) {
            ((ViewPager) screen.findViewById(PAGER)).setCurrentItem(tab, false);
            screen.findViewById(R.id.fab).performClick();
            assertTrue("tab " + tab, TestSupport.waitFor(() -> screenTexts().contains("Could not connect to server."), 5000));
            assertTrue(TestSupport.waitFor(() -> !screenTexts().contains("Could not connect to server."), 5000));
        }
    }

    @Test
    public void anEmptyAnswerFromTheApiSaysItCouldNotConnect() throws Exception {
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).equals(VIDEOS_A_TO_Z), 5000));
        // A body of "{}" holds no items, and every tab's refresh must treat that as a failed
        // connection.
        HttpServer empty = TestSupport.serve("{}");
        try {
            refreshSaysItCouldNotConnect(1, 2, 3, 4);
        } finally {
            // Stopping with delay 0 closes the server at once, so the calls that follow find
            // nothing answering.
            empty.stop(0);
        }
        // With nothing answering, the Playlists, Live and About tabs say so too.
        refreshSaysItCouldNotConnect(2, 3, 4);
    }

    @Test
    public void aChannelWithoutABannerStillUpdates() throws Exception {
        // One channel item with QURAN's key and a new title; its image links point at the local
        // host, where nothing serves them.
        String item = "{\"id\":\"" + QURAN + "\",\"snippet\":{\"title\":\"Quran Recitation HD\",\"description\":\"New.\","
                + "\"publishedAt\":\"2020-01-01T00:00:00Z\",\"thumbnails\":{\"high\":{\"url\":\"http://127.0.0.1/t.png\"}}},"
                + "\"contentDetails\":{\"relatedPlaylists\":{\"uploads\":\"UUq3Xf1cQhW5bLr0yJm8tN2a\"}},\"statistics\":{\"viewCount\":\"1\"},"
                + "\"status\":{\"privacyStatus\":\"public\"},\"brandingSettings\":{\"channel\":{\"keywords\":\"quran\"},"
                + "\"image\":{\"bannerMobileImageUrl\":\"http://127.0.0.1/b.png\"}}}";
        // Wraps the item as a channel list answer holding exactly one result.
        HttpServer api = TestSupport.serve("{\"kind\":\"youtube#channelListResponse\","
                + "\"pageInfo\":{\"totalResults\":1,\"resultsPerPage\":1},\"items\":[" + item + "]}");
        try {
            open(QURAN);
            showTab(4, "Quran Recitation HD");
            // Checking the stored title too shows that the update was saved, not only shown on the
            // About tab.
            assertEquals("Quran Recitation HD", AppDatabase.getChannelByKey(QURAN).getTitle());
        } finally {
            api.stop(0);
        }
    }

    @Test
    public void oneSyncReadsOnePageAndKeepsTheNextPageToken() throws Exception {
        // With two items a page, one sync must stop after the first page.
        standIn.pageSize = 2;
        open(QURAN);
        assertTrue(TestSupport.waitFor(() -> page(1).size() == 2, 5000));

        assertEquals(List.of("Surah Al-Fatiha with translation", "Surah Yaseen full recitation"), page(1));
        // The token row's key is "item_" plus the channel's uploads list id, and it holds "PT2" so
        // a later sync can go on from the second page.
        assertEquals("PT2", AppDatabase.getTokenByKey("item_UUq3Xf1cQhW5bLr0yJm8tN2a").getValue());
    }

    @Test
    public void aChannelTheApiNoLongerListsIsMarkedObsoleted() throws Exception {
        // A channel that standIn does not list; syncing About must mark it rather than update it.
        ChannelInfo gone = new ChannelInfo(0, "Gone channel", "Removed.", "UCgoneChannel000000000000", "", 1000,
                "https://example.org/t.png", "public", "https://example.org/b.png", "UUgoneChannel000000000000", 0, 0, 0, 0);
        AppDatabase.insertChannel(gone);
        open("UCgoneChannel000000000000");

        showTab(4, "Gone channel");
        assertTrue(TestSupport.waitFor(() -> "obsoleted".equals(AppDatabase.getChannelByKey("UCgoneChannel000000000000").getStatus()), 5000));
        // A one-element array lets the anonymous listener hand its value to the lambda, since both
        // can only use effectively final locals.
        final Object[] counter = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("obsoletedChannels").child("UCgoneChannel000000000000")
                .child("valueCount").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        counter[0] = dataSnapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // A count of 1 means this single sync recorded the channel once in Firebase under
        // obsoletedChannels.
        assertTrue(TestSupport.waitFor(() -> Long.valueOf(1).equals(counter[0]), 1000));
    }
}
