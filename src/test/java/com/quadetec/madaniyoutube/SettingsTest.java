/*
 * Drives SettingsActivity, a RecyclerView of rows tapped by position: 0 keep awake, 1 thumbnail
 * cache, 2 backup, 3 restore, 4 delete favorites, 5 product tour, 6 sound settings and 7 app
 * settings. setUp stores a unique user on the session and adds two videos, so favorites added
 * later by key point at stored videos. The backup lands under usersBackup/<user> in the Firebase
 * Realtime Database and never meets data from other tests. Backups are read back with a
 * single-value listener. Clicks, dialogs and database callbacks finish only once the main looper
 * is idled.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.model.AppSession;
import app.model.LiveBroadcast;
import app.model.UserVideo;
import app.util.AppConstants;
import app.util.AppUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quadetec.madaniyoutube.activities.IntroActivity;
import com.quadetec.madaniyoutube.activities.LoginActivity;
import com.quadetec.madaniyoutube.activities.SettingsActivity;
import com.quadetec.madaniyoutube.components.ThumbnailCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.model.TimedValue;

/** The settings screen, its backup through the Realtime Database stand-in, and the product tour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class SettingsTest {

    private SettingsActivity settings;
    private String user;

    @Before
    public void setUp() throws Exception {
        TestSupport.seed();
        // nanoTime makes the user, and with it the backup path, different for each test.
        user = "user_" + System.nanoTime();
        AppSession session = AppDatabase.getSettings();
        session.setUser(user);
        AppDatabase.updateSettings(session);
        for (String key : new String[]{"Qr4gH5iJ6kL", "Nt1aB2cD3eF"}) {
            AppDatabase.insertVideo(new LiveBroadcast(0, "Video " + key, "", key, "", 1000, "", "public",
                    ChannelTest.QURAN, "broadcast_recorded", 0, 0, 0, 0, 0, 0, 0, 0, 0));
        }
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Idles before the click so the rows are laid out, and after it so the click's posted work,
     * including dialogs and messages, has run.
     */
    private void tapRow(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        rows.getChildAt(position).findViewById(R.id.viewClickItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches every text under the activity's decor view, which is where the tests expect status
     * messages.
     */
    private boolean shows(String text) {
        return TestSupport.texts(settings.getWindow().getDecorView()).contains(text);
    }

    private void addFavorites(String... keys) {
        for (String key : keys) {
            AppDatabase.insertFavorite(new UserVideo(0, user, key));
        }
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static boolean keepsScreenOn(Activity activity) {
        // Masks the keep-screen-on bit out of the window flags; a non-zero result means the screen
        // stays on.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepAwakeRowFlipsTheSwitchAndStoresTheSetting() {
        // Keep awake starts on, so the first tap turns it off, stores awake_no and clears the flag
        // at once. The second tap restores all three.
        assertTrue(keepsScreenOn(settings));
        tapRow(0);
        Switch toggle = ((RecyclerView) settings.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.switchSettingItem);
        assertFalse(toggle.isChecked());
        assertEquals("awake_no", AppDatabase.getSettings().getAwake());
        assertFalse(keepsScreenOn(settings));

        tapRow(0);
        assertTrue(toggle.isChecked());
        assertEquals("awake_yes", AppDatabase.getSettings().getAwake());
        assertTrue(keepsScreenOn(settings));

        settings.onBackPressed();
        // Leaving settings returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void cacheDialogShowsTheSizeAndClearEmptiesIt() throws Exception {
        // Thumbnail loads that earlier tests left in flight may still write into the shared cache.
        TestSupport.waitFor(() -> false, 1000);
        // Starts from an empty cache, so the size checked below comes only from the file written
        // here.
        ThumbnailCache.clearCache(settings);
        File cached = new File(ThumbnailCache.getThumbnailPath(settings, "Qr4gH5iJ6kL"));
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2048 zero bytes, which the dialog reports as 2.0 kB.
            out.write(new byte[2048]);
        }
        tapRow(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Size: 2.0 kB"));

        // The neutral button clears the cache; idling lets the deletion and its message finish.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertTrue(ThumbnailCache.getCacheSize(settings).startsWith("0"));
        assertTrue(shows("Cleared Successfully!"));
    }

    /**
     * Reads usersBackup/<user> once as a TimedValue. The one-element array lets the anonymous
     * listener pass its result out, and idling the main looper delivers the callback before the
     * return. The result is null when nothing is stored there or the read is cancelled.
     */
    private TimedValue readBackup() throws InterruptedException {
        final TimedValue[] backup = new TimedValue[1];
        FirebaseDatabase.getInstance().getReference().child("usersBackup").child(user)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        backup[0] = dataSnapshot.getValue(TimedValue.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return backup[0];
    }

    @Test
    public void backupWritesTheFavoritesWithTheTime() throws Exception {
        // Backing up with no favorites only reports that there are none.
        tapRow(2);
        assertTrue(shows("Found no favorite video!"));

        addFavorites("Qr4gH5iJ6kL", "Nt1aB2cD3eF");
        // Taken before the tap, so the stored creation time must not be earlier than this.
        long before = System.currentTimeMillis();
        tapRow(2);
        TimedValue backup = readBackup();
        // Each key is followed by a comma, and the keys are not in the order they were added.
        assertEquals("Nt1aB2cD3eF,Qr4gH5iJ6kL,", backup.getValue());
        assertTrue(backup.getCreatedOn() >= before);
        assertTrue(shows("Backup created successfully!"));

        // Without a network, the backup only reports the missing connection.
        offline();
        tapRow(2);
        assertTrue(shows("No Internet Connection!"));
    }

    @Test
    public void restoreBringsTheBackedUpFavoritesBackWithoutDuplicates() throws Exception {
        addFavorites("Qr4gH5iJ6kL", "Nt1aB2cD3eF");
        tapRow(2);
        // Leaves just one of the two backed-up favorites locally before restoring.
        AppDatabase.deleteFavoritesByUser(user);
        addFavorites("Qr4gH5iJ6kL");

        tapRow(3);
        // Restore adds only the missing key, so the count is 2, not 3. A second restore changes
        // nothing.
        assertEquals(2, AppDatabase.countFavoritesByUser(user));
        assertTrue(shows("Restored successfully!"));

        tapRow(3);
        assertEquals(2, AppDatabase.countFavoritesByUser(user));
    }

    /** Signs in through the sign-in screen and opens settings as that user. */
    private void signInAndOpenSettings(String email) {
        // Sign-in sets the session's user, which is read back so favorites and backups use it.
        HomeTest.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Amina", email);
        user = AppDatabase.getSettings().getUser();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void aBackupIsRestoredOnANewInstallBySigningInWithTheSameEmail() throws Exception {
        String email = "amina" + System.nanoTime() + "@example.org";
        signInAndOpenSettings(email);
        addFavorites("Qr4gH5iJ6kL", "Nt1aB2cD3eF");
        tapRow(2);

        // A new install, as the splash's reset leaves it.
        AppDatabase.deleteSettings();
        AppDatabase.deleteFavorites();
        AppDatabase.deleteUsers();
        AppUtils.createDefaultContent(RuntimeEnvironment.getApplication());
        // The same address with added spaces and capitals reaches the same user, so the earlier
        // backup restores both favorites.
        signInAndOpenSettings(" " + email.toUpperCase() + " ");
        tapRow(3);
        assertEquals(2, AppDatabase.countFavoritesByUser(user));

        // A different address gives a user who has no backup.
        signInAndOpenSettings("other" + email);
        tapRow(3);
        assertTrue(shows("Found no backup!"));
    }

    @Test
    public void deleteFavoritesAsksThenRemovesThem() {
        addFavorites("Qr4gH5iJ6kL");
        tapRow(4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed while the confirm dialog is still open.
        assertEquals(1, AppDatabase.countFavoritesByUser(user));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppDatabase.countFavoritesByUser(user));
    }

    @Test
    public void productTourOpensPagesThroughItsItemsAndFollowsKeepAwake() throws Exception {
        tapRow(5);
        // The tour row starts IntroActivity; its intent is reused below to build the tour.
        Intent tour = TestSupport.nextStarted(settings, 2000);
        assertEquals(IntroActivity.class.getName(), tour.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tour).setup().get();
        Button next = intro.findViewById(R.id.buttonIntroNext);
        String[] titles = {"Home", "Channels", "Search", "Settings"};
        // Each page must show its title, and Next moves on; after the fourth page, Next finishes
        // the tour.
        for (int page = 0; page < titles.length; page++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(titles[page], TestSupport.page(intro, R.id.viewPagerIntro, page).contains(titles[page]));
            next.performClick();
        }
        assertTrue(intro.isFinishing());
        // The tour keeps the screen on because keep awake is still on.
        assertTrue(keepsScreenOn(intro));

        tapRow(0);
        // After keep awake is switched off, a newly built tour leaves the flag clear, so the tour
        // reads the setting when it is created.
        assertFalse(keepsScreenOn(Robolectric.buildActivity(IntroActivity.class, tour).setup().get()));
    }

    @Test
    public void soundAndAppSettingsOpenTheSystemScreens() {
        tapRow(6);
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        tapRow(7);
        Intent app = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        // The app-details screen opens for this app's own package URI.
        assertEquals("package:com.quadetec.madaniyoutube", app.getDataString());
    }
}
