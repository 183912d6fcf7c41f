/*
 * Static helpers shared by the Robolectric tests. setUp and seed reset the app's static database
 * and thumbnail cache before each test. startStandIn and serve point the app at a local server by
 * setting the youtube.api.base system property, which stays set for the whole JVM until it is
 * overwritten. waitFor and nextStarted run the main looper against real time, so results that
 * worker threads post can arrive. texts and page read back what a screen shows.
 */
package com.quadetec.madaniyoutube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.database.AppDatabase;
import app.util.AppUtils;

import com.quadetec.madaniyoutube.components.ThumbnailCache;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.YoutubeStandIn;

/**
 * Helpers for the tests: a fresh database per test, waiting on the app's worker threads while the
 * main looper runs, and reading what a screen shows.
 */
public final class TestSupport {

    /**
     * Holds only static helpers, so no instance is made.
     */
    private TestSupport() {
    }

    /**
     * A fresh start for each test: Picasso's provider, which the host creates on a device, the
     * thumbnail cache, whose folder the whole run shares, and the database. AppDatabase keeps its
     * helper in a static field; each test gets its own files, so the helper of an earlier test is
     * dropped.
     */
    public static void setUp() throws Exception {
        // The authority is the app id followed by ".com.squareup.picasso", as Picasso's manifest
        // entry declares it; without the provider, Picasso has no context to start from.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quadetec.madaniyoutube.com.squareup.picasso");
        ThumbnailCache.clearCache(RuntimeEnvironment.getApplication());
        // The old helper is closed before its static field is nulled through reflection. Nulling
        // it alone would leave its connection open. The field name must match AppDatabase's field,
        // or getDeclaredField throws NoSuchFieldException.
        AppDatabase.close();
        Field helper = AppDatabase.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** A fresh start with the default content seeded, as after the first splash. */
    public static void seed() throws Exception {
        setUp();
        // init has to come first, because the default content is written through the helper it
        // creates.
        AppDatabase.init(RuntimeEnvironment.getApplication());
        AppUtils.createDefaultContent(RuntimeEnvironment.getApplication());
    }

    /** Starts the YouTube stand-in and points the app at it. */
    public static YoutubeStandIn startStandIn() throws Exception {
        // Sets a JVM-wide property, so every later request in the run goes to this server until
        // another call changes it.
        YoutubeStandIn standIn = new YoutubeStandIn(0);
        System.setProperty("youtube.api.base", standIn.apiBase());
        return standIn;
    }

    /** A server on this machine that answers every request with the body, and the app pointed at it. */
    public static HttpServer serve(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the property is set; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The same body comes back for every path and method, with status 200 and its exact
            // length in bytes.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // No executor is set, so requests are handled on the server's own thread, apart from the
        // test thread and the app's threads.
        server.start();
        System.setProperty("youtube.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Runs the main looper, moving the device clock on with the real one, until the condition
     * holds or the time is up.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline follows the real clock, because the app's worker threads run in real time
        // while the device clock only moves when the looper is told to.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Moves the device clock on by 20 ms and runs the tasks that fall due. The 20 ms sleep
            // below then gives background threads real time; with 3000 ms this allows at most
            // about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last drain and check, so a result posted during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        final Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // one-slot array keeps it for the caller. A second call would give the next intent or
        // null.
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return found[0];
    }

    /** Starts the activity the intent names, through its whole start. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded and built with the same intent, so
        // the activity reads its extras. setup runs create, start and resume.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts on a pager's page, from the fragment FragmentPagerAdapter put there. */
    public static List<String> page(FragmentActivity activity, int pagerId, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position. An empty list comes back when that page's fragment or
        // its view does not exist yet.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return fragment == null || fragment.getView() == null ? new ArrayList<>() : texts(fragment.getView());
    }

    /** Every text shown in the view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree, so children of a
        // hidden parent are never collected either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected as well; empty texts are left out,
        // and the order follows a depth-first walk.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
