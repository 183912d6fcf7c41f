/*
 * isAvailable asks the package manager whether any activity handles the speech-recognition intent.
 * Check it before startVoiceRecognition, because starting an intent that nothing handles throws
 * ActivityNotFoundException.
 */
package com.quadetec.madaniyoutube.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Voice input through the system's speech recognizer; the result comes back to the activity
 * under request 1101.
 */
public class VoiceSearchUtils {

    public static boolean isAvailable(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void startVoiceRecognition(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits open search phrases rather than short commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        activity.startActivityForResult(intent, 1101);
    }
}
