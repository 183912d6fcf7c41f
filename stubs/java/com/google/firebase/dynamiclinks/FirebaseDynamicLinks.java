/*
 * Stand-in for Firebase Dynamic Links (not served here). No link service is asked: the link is resolved
 * from the launch intent's data, the "link" parameter of a dynamic link's long form or else the data
 * itself. An intent without data has no pending link (a null result).
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    /**
     * Needs no initialized FirebaseApp here, unlike the library, which throws when the default app
     * is missing.
     */
    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
