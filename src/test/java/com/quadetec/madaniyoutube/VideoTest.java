/*
 * Tests for VideoDetailActivity against the YoutubeStandIn server, and for the splash's handling
 * of video links. setUp seeds the database, starts the server, signs in "user_42" and stores one
 * video with every count at zero. The screen therefore has to fetch its counts and details from
 * the API. open builds the screen's intent with the extras it reads and drives the screen to
 * resumed; tearDown stops the server.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import app.database.AppDatabase;
import app.model.AppSession;
import app.model.LiveBroadcast;

import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.quadetec.madaniyoutube.activities.SplashScreenActivity;
import com.quadetec.madaniyoutube.activities.VideoDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.YoutubeStandIn;

/** The video screen, and the deep link that opens it from the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class VideoTest {

    /**
     * A new server for each test; it is stopped in tearDown so its port is freed.
     */
    private YoutubeStandIn standIn;

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
        standIn = TestSupport.startStandIn();
        // Favorites are stored under the session user, so the favorite test can look them up by
        // "user_42".
        AppSession session = AppDatabase.getSettings();
        session.setUser("user_42");
        AppDatabase.updateSettings(session);
        // As the channel's Videos tab stores it: no counts or duration yet.
        AppDatabase.insertVideo(new LiveBroadcast(0, "Surah Yaseen full recitation", "", "Qr4gH5iJ6kL", "", 1689321600000L,
                "", "public", ChannelTest.QURAN, "broadcast_recorded", 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test's server is freed before the next one
        // starts.
        standIn.stop();
    }

    private static ActivityController<VideoDetailActivity> open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        // Opens the plain kind of screen with playlist 0, the video picked by its key.
        intent.putExtra("arg_type_parent", "arg_type_simple");
        intent.putExtra("arg_playlist_id", 0);
        intent.putExtra("arg_video_key", key);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVideoAndRefreshesItsCountsFromTheApi() throws Exception {
        VideoDetailActivity video = open("Qr4gH5iJ6kL").get();
        assertEquals("Surah Yaseen full recitation", text(video, R.id.textViewVideoTitle));
        assertEquals("Quran Recitation", text(video, R.id.textViewVideoChannel));

        // Polls until the counts line starts with the duration the API returns. The line reads
        // duration, views, likes and comments, separated by two spaces, a bar and two spaces, with
        // large numbers shortened, as in "98.2K".
        assertTrue(TestSupport.waitFor(() -> text(video, R.id.textViewVideoCounts).startsWith("18:05"), 5000));
        assertEquals("18:05  |  98.2K views  |  6.4K likes  |  180 comments", text(video, R.id.textViewVideoCounts));
        assertEquals("Surah Yaseen in a calm recitation.", text(video, R.id.textViewVideoDetail));
    }

    @Test
    public void anEmptyAnswerFromTheApiSaysItCouldNotConnect() throws Exception {
        // "{}" is valid JSON with no video in it, and the screen treats that like a failed
        // connection.
        HttpServer empty = TestSupport.serve("{}");
        try {
            SubtitleCollapsingToolbarLayout bar = open("Qr4gH5iJ6kL").get().findViewById(R.id.collapsing_toolbar);
            assertTrue(TestSupport.waitFor(() -> "Could not connect to server.".equals(String.valueOf(bar.getSubtitle())), 5000));
        } finally {
            // Stopping the server at once leaves youtube.api.base pointing at its closed port, and
            // the second half of the test relies on that.
            empty.stop(0);
        }
        // So does a screen whose request nothing answers.
        SubtitleCollapsingToolbarLayout bar = open("Qr4gH5iJ6kL").get().findViewById(R.id.collapsing_toolbar);
        assertTrue(TestSupport.waitFor(() -> "Could not connect to server.".equals(String.valueOf(bar.getSubtitle())), 5000));
    }

    @Test
    public void favoriteButtonAddsAndRemovesTheVideoForTheUser() throws Exception {
        ActivityController<VideoDetailActivity> controller = open("Qr4gH5iJ6kL");
        Button favorite = controller.get().findViewById(R.id.buttonVideoFavorite);
        // The click writes the favorite at once, under the session's user.
        favorite.performClick();
        assertEquals("user_42", AppDatabase.getFavoriteByVideoKey("Qr4gH5iJ6kL").getUserKey());
        // Leaving after the favorite changed reports RESULT_OK, so the caller knows to refresh.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Ends the first screen's lifecycle before a second one opens on the same key.
        controller.pause().stop().destroy();

        VideoDetailActivity again = open("Qr4gH5iJ6kL").get();
        Button favoriteAgain = again.findViewById(R.id.buttonVideoFavorite);
        // A new screen reads the saved favorite and labels its button "Remove favorite". A click
        // deletes the favorite and flips the label back in place.
        assertEquals("Remove favorite", favoriteAgain.getText().toString());
        favoriteAgain.performClick();
        assertEquals(0, AppDatabase.countFavoritesByUser("user_42"));
        assertEquals("Add favorite", favoriteAgain.getText().toString());
    }

    @Test
    public void playHandsTheWatchUrlToTheSystem() throws Exception {
        VideoDetailActivity video = open("Qr4gH5iJ6kL").get();
        video.findViewById(R.id.buttonVideoPlay).performClick();

        // Play starts an ACTION_VIEW intent for the watch URL built from the key, leaving the
        // choice of player to the system.
        Intent watch = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=Qr4gH5iJ6kL", watch.getDataString());
    }

    private static Intent startWithLink(String link) throws InterruptedException {
        // The link goes in as the launch intent's data, as when the app is opened from a link; the
        // test waits up to 15000 ms for the screen the splash opens.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        return TestSupport.nextStarted(splash, 15000);
    }

    @Test
    public void aDynamicLinkToAVideoOpensItAfterTheSplash() throws Exception {
        // The video URL sits URL-encoded in the link parameter. The splash decodes it, takes the v
        // value and opens the video as a deep link.
        Intent next = startWithLink("https://videos.page.link/?link=https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3DQr4gH5iJ6kL");
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("arg_type_deep_link", next.getStringExtra("arg_type_parent"));
        assertEquals("Qr4gH5iJ6kL", next.getStringExtra("arg_video_key"));

        // For a youtu.be link the id is the path, and the "?t=42" query is dropped.
        next = startWithLink("https://youtu.be/Nt4gH5iJ6kL?t=42");
        assertEquals("Nt4gH5iJ6kL", next.getStringExtra("arg_video_key"));
    }

    @Test
    public void aLinkWithoutAVideoIdOpensTheScreenWithAnEmptyKey() throws Exception {
        // The inner link has no video id, so the key is empty; the screen still opens and shows an
        // empty title instead of failing.
        Intent next = startWithLink("https://videos.page.link/?link=https%3A%2F%2Fwww.example.org%2Fabout");
        assertEquals("", next.getStringExtra("arg_video_key"));

        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertEquals("", text(video, R.id.textViewVideoTitle));
    }

    @Test
    public void youtuBeIdsOfAnyLengthLoseTheirQuery() {
        // A watch URL's v value ends at "&"; a youtu.be id of any length ends at "?"; an empty
        // link gives an empty id.
        assertEquals("Qr4gH5iJ6kL", SplashScreenActivity.extractYoutubeId("https://www.youtube.com/watch?v=Qr4gH5iJ6kL&t=1"));
        assertEquals("short1", SplashScreenActivity.extractYoutubeId("https://youtu.be/short1?si=abc"));
        assertEquals("", SplashScreenActivity.extractYoutubeId(""));
    }
}
