/*
 * Walks the app one activity at a time, starting from the launcher intent of its own package. Each
 * screen is built with TestSupport.launch, drawn into a PNG under target/screens, and its texts
 * are printed. The next activity it starts within a wait becomes the next screen. The splash
 * screen gets 20 s and every other screen 3 s, and the walk ends when a screen starts nothing in
 * time. Native graphics mode makes the drawing produce real pixels. The YoutubeStandIn runs for
 * the whole walk and stops in finally, even when a screen throws.
 */
package com.quadetec.madaniyoutube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quadetec.madaniyoutube.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.YoutubeStandIn;

/**
 * The README's start command: runs the app under Robolectric from the manifest's launcher
 * activity, with the YouTube stand-in, follows each screen to the next one it opens, saves a
 * screenshot of each under target/screens and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        YoutubeStandIn standIn = TestSupport.startStandIn();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = TestSupport.launch(intent);
            for (int n = 1; screen != null; n++) {
                show(screen, n);
                Intent next = TestSupport.nextStarted(screen, screen instanceof SplashScreenActivity ? 20000 : 3000);
                screen = next == null ? null : TestSupport.launch(next);
            }
        } finally {
            standIn.stop();
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in visit order, so the third screen, if it is a LoginActivity, is
        // saved as 03-LoginActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        for (String text : TestSupport.texts(root)) {
            System.out.println("   " + text);
        }
    }
}
