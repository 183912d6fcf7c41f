package app.util;

import android.content.Context;

import app.database.AppDatabase;
import app.model.AppSession;

import com.quadetec.madaniyoutube.R;

import java.util.ArrayList;
import java.util.Random;

public class AppUtils {

    /**
     * Inserts a settings row with id 1 every time it is called.
     */
    public static void initUser(Context context) {
        AppSession pref1 = new AppSession(1, "user_empty", "awake_yes", "2.9");
        AppDatabase.insertSettings(pref1);
    }

    public static String getMadaniAim() {
        return "Madani Aim: I must strive to reform myself and the people of the entire world.' \u0627\u0650\u0646\u0652 \u0634\u064e\u0640\u0640\u0622\u0621\u064e\u0627\u0644\u0640\u0644\u0651\u0670\u0640\u0647 \u0639\u064e\u0632\u064e\u0651\u0648\u064e\u062c\u064e\u0644\u064e\u0651";
    }

    /**
     * Fixed defaults: every getter here returns 0 except getDefaultLanguage, which returns 1.
     */
    public static int getDefaultPageSize() {
        return 0;
    }

    public static int getDefaultRetryCount() {
        return 0;
    }

    public static int getDefaultTimeout() {
        return 0;
    }

    public static int getDefaultQuality() {
        return 0;
    }

    public static int getDefaultLanguage() {
        return 1;
    }

    public static int getDefaultTheme() {
        return 0;
    }

    public static int getDefaultLimit() {
        return 0;
    }

    public static int getDefaultPlayback() {
        return 0;
    }

    public static int getDefaultSortOrder() {
        return 0;
    }

    /**
     * Picks one of five header drawables uniformly; nextInt(5) gives 0 to 4, so every index is in
     * range.
     */
    public static int randomHeaderImage() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.header_01);
        list.add(R.drawable.header_02);
        list.add(R.drawable.header_03);
        list.add(R.drawable.header_04);
        list.add(R.drawable.header_05);
        // A new Random is created on each call, so the choice cannot be reproduced between calls.
        Random rand = new Random();
        return list.get(rand.nextInt(list.size()));
    }
}
