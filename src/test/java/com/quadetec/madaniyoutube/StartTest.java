/*
 * Robolectric tests that start SplashScreenActivity and check which screen it opens next and what
 * the database holds afterwards. Each test starts from an empty database after TestSupport.setUp.
 * Some tests first save settings rows through AppDatabase.init and saveSettings, so the splash
 * finds them. startSplash drives the splash to resumed, then waits up to 15000 ms of real time for
 * the intent it starts.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.database.AppDatabase;
import app.model.AppSession;
import app.model.ChannelInfo;

import com.quadetec.madaniyoutube.activities.LoginActivity;
import com.quadetec.madaniyoutube.activities.MainActivity;
import com.quadetec.madaniyoutube.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Drops the static database helper, so each test sees only the rows it writes itself.
        TestSupport.setUp();
    }

    private Intent startSplash() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Gives null if nothing started within 15000 ms, so the callers' assertions then fail on a
        // null intent.
        return TestSupport.nextStarted(splash, 15000);
    }

    @Test
    public void firstRunSeedsTheDatabaseAndOpensSignIn() throws Exception {
        Intent next = startSplash();

        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // On a first run the splash leaves exactly one settings row, whose user "user_empty" sends
        // it to LoginActivity, and it seeds three channels; sorted by name from A to Z, "Islamic
        // Lectures" comes first.
        assertEquals(1, AppDatabase.countSettings());
        assertEquals("user_empty", AppDatabase.getSettings().getUser());
        ArrayList<ChannelInfo> channels = AppDatabase.getChannelList("By name: A to Z", 0);
        assertEquals(3, channels.size());
        assertEquals("Islamic Lectures", channels.get(0).getTitle());

        // Left before its link is read, the splash still opens the next screen.
        SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume().pause().stop().get();
        assertNotNull(TestSupport.nextStarted(left, 15000));
    }

    @Test
    public void signedInUserGoesStraightHome() throws Exception {
        // One settings row with a signed-in user: the splash goes to MainActivity and seeds
        // nothing, so the channel count stays 0.
        AppDatabase.init(RuntimeEnvironment.getApplication());
        AppDatabase.saveSettings(new AppSession(1, "user_42", "awake_yes", "2.9"));

        Intent next = startSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user_42", AppDatabase.getSettings().getUser());
        assertEquals(0, AppDatabase.countChannels());
    }

    @Test
    public void settingsThatDoNotMatchTheDefaultsAreResetAndSeeded() throws Exception {
        AppDatabase.init(RuntimeEnvironment.getApplication());
        // Two settings rows: the splash does not accept them as they stand. It resets them to a
        // single row, seeds at least three channels and sends the user to sign in, although
        // "user_42" had been stored.
        AppDatabase.saveSettings(new AppSession(1, "user_42", "awake_yes", "2.9"));
        AppDatabase.saveSettings(new AppSession(2, "user_43", "awake_no", "2.9"));

        Intent next = startSplash();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, AppDatabase.countSettings());
        assertTrue(AppDatabase.countChannels() >= 3);
    }
}
