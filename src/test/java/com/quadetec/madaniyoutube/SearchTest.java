/*
 * Exercises SearchActivity, which matches typed text against the stored records of one kind
 * (Videos, Playlists or Channels) and lists the matches in one RecyclerView. The kind is chosen
 * through a filter dialog. setUp seeds the database with a playlist, two videos on different
 * channels and a Recitation tag for each video, then opens the screen empty on Videos. Results
 * appear only after the main looper runs its pending work, so every read of the list idles it
 * first. The start intent can preset both the text and the kind, and back stores the kind in
 * preferences.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.model.ItemRecord;
import app.model.LiveBroadcast;
import app.model.PlaylistSummary;

import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.activities.SearchActivity;
import com.quadetec.madaniyoutube.activities.VideoDetailActivity;
import com.quadetec.madaniyoutube.components.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The search screen over the stored channels, playlists and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class SearchTest {

    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
        AppDatabase.insertPlaylist(new PlaylistSummary(0, "Famous Surahs", "", "PLquranSurahs01", "quran", 1000,
                "", "public", 3, ChannelTest.QURAN));
        AppDatabase.insertVideo(new LiveBroadcast(0, "Surah Yaseen full recitation", "Surah Yaseen in a calm recitation.",
                "Qr4gH5iJ6kL", "Quran, Yaseen", 1000, "", "public", ChannelTest.QURAN, "broadcast_recorded", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        AppDatabase.insertVideo(new LiveBroadcast(0, "Kindness to parents", "A lecture on the rights of parents.",
                "Lc4gH5iJ6kL", "Lecture", 1000, "", "public", "UCm7Kd2pVx9sAe4gHt6wZr1b", "broadcast_recorded", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Both videos get the same tag text, yet the tag rows under the results show Recitation
        // only once.
        for (String video : new String[]{"Qr4gH5iJ6kL", "Lc4gH5iJ6kL"}) {
            AppDatabase.insertTag(new ItemRecord(0, video, "Recitation", "Videos"));
        }
        search = open("", "Videos");
    }

    /**
     * Builds the screen with arg_search_text and arg_filter_type. An empty text shows the No
     * input! row.
     */
    private static SearchActivity open(String text, String filter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("arg_search_text", text);
        intent.putExtra("arg_filter_type", filter);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private List<String> results() {
        // Runs queued main-thread work first, so the list reflects the latest text or kind.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Each row adds its texts in order, so a video row gives its title and then its
        // description.
        return TestSupport.texts(list);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.editTextSearchToolbarSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWordListsTheMatchingItemsOfTheCurrentKind() {
        // This title matches surah, but the video is private and the expected list leaves it out.
        // Famous Surahs also matches, but it is a playlist, not a video.
        AppDatabase.insertVideo(new LiveBroadcast(0, "Surah Mulk private copy", "", "Qr0private1", "", 1000, "",
                "private", ChannelTest.QURAN, "broadcast_recorded", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        type("surah");
        // Matching ignores case, so surah finds Surah Yaseen, while the Kindness video does not
        // match.
        assertEquals(List.of("Surah Yaseen full recitation", "Surah Yaseen in a calm recitation."), results());
    }

    @Test
    public void anEmptyFieldShowsNoInputWithTheTagsAndATagSearchesIt() {
        // With nothing typed, the list is the No input! row followed by the tag rows.
        assertEquals(List.of("No input!", "Recitation"), results());

        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Child 1 is the first tag row; tapping it copies the tag text into the search field.
        list.getChildAt(1).findViewById(R.id.linearLayoutTag).performClick();
        assertEquals("Recitation", ((EditText) search.findViewById(R.id.editTextSearchToolbarSearch)).getText().toString());
    }

    @Test
    public void aWordWithNoMatchShowsFoundNoData() {
        type("zzz");
        // A word with no match still keeps the tag rows under the message.
        assertEquals(List.of("Found no data!", "Recitation"), results());
    }

    @Test
    public void theFilterDialogSwitchesTheKindAndTheListFollows() {
        type("qu");
        search.findViewById(R.id.viewClickSearchToolbarFilter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 from Videos and applying switches to playlists. A playlist row shows its
        // title and then the channel name.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Famous Surahs", "Quran Recitation"), results());

        // Apply without a new pick keeps the kind the dialog showed, also after a pick was cancelled.
        search = open("qu", "Channels");
        search.findViewById(R.id.viewClickSearchToolbarFilter).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        // Negative discards the pick, so applying the next dialog unchanged keeps Channels. A
        // channel row then shows its title and description.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        search.findViewById(R.id.viewClickSearchToolbarFilter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type("quran");
        assertEquals(List.of("Quran Recitation", "Recitations of the Holy Quran with translation."), results());

        // Opened with no kind, the dialog offers the first.
        search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        search.findViewById(R.id.viewClickSearchToolbarFilter).performClick();
        // The intent carries no arg_filter_type extra, yet the dialog still checks position 0.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void theMicrophoneStartsVoiceInputWhenARecognizerExists() {
        // With the field empty, this button starts voice input. No activity resolves the speech
        // action yet, so a dialog explains that the recognizer is missing.
        search.findViewById(R.id.viewClickSearchToolbarClear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Could not find Google Voice Search"));

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.speech";
        recognizer.activityInfo.name = "org.example.speech.Recognizer";
        // Registering a resolver for ACTION_RECOGNIZE_SPEECH lets the same click start voice input
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        search.findViewById(R.id.viewClickSearchToolbarClear).performClick();
        Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());

        ArrayList<String> heard = new ArrayList<>(List.of("kindness"));
        // Delivering the recognizer result with kindness as the heard text runs a video search for
        // that word.
        shadowOf(search).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals(List.of("Kindness to parents", "A lecture on the rights of parents."), results());
    }

    @Test
    public void aResultOpensItsScreen() throws Exception {
        type("yaseen");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Child 0 is the only match for yaseen; its click opens the video screen with the video
        // key.
        list.getChildAt(0).findViewById(R.id.viewClickItem).performClick();
        Intent next = TestSupport.nextStarted(search, 2000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Qr4gH5iJ6kL", next.getStringExtra("arg_video_key"));

        search = open("famous", "Playlists");
        // A screen opened with preset text needs the looper run before its rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.viewClickItem).performClick();
        next = TestSupport.nextStarted(search, 2000);
        assertEquals(PlaylistDetailActivity.class.getName(), next.getComponent().getClassName());

        search = open("naat", "Channels");
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.viewClickItem).performClick();
        next = TestSupport.nextStarted(search, 2000);
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        // The channel screen gets the stored row id, not the channel key.
        assertEquals(AppDatabase.getChannelByKey("UCz5Nb8rLc3uYf6eQj0kWs4c").getId(), next.getIntExtra("arg_channel_id", 0));
    }

    @Test
    public void backSavesTheFilterForTheNextVisit() {
        search = open("", "Playlists");
        // Back stores the current kind under pref_search_filter for the next visit.
        search.onBackPressed();
        assertEquals("Playlists", PrefsHelper.getString(search, "pref_search_filter", ""));
    }
}
