/*
 * Shows a fixed list of eight settings rows and sends each row's switch event, by the row's
 * numeric id, to an action. The actions toggle the keep-screen-on flag, show or clear the
 * thumbnail cache, back up, restore or delete the user's favorites, or open the intro screen or a
 * system settings page. Local state lives in AppDatabase's settings record and favorites table.
 * Backups live in Firebase Realtime Database under usersBackup/<user key>. Actions that change
 * local data set settingsChanged, which onBackPressed turns into RESULT_OK for the caller.
 */
package com.quadetec.madaniyoutube.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingsAdapter;
import app.callback.SettingSwitchListener;
import app.database.AppDatabase;
import app.model.AppSession;
import app.model.LiveBroadcast;
import app.model.SelectableItem;
import app.model.TimedValue;
import app.model.UserVideo;
import app.util.AppConstants;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailCache;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Implements SettingSwitchListener so the SettingsAdapter built in populateSettings can report row
 * switch events back through onSwitchToggled.
 */
public class SettingsActivity extends AppCompatActivity
        implements SettingSwitchListener
{
    /**
     * Becomes true once an action on this screen has altered local data or the cache. Only
     * onBackPressed reads it, to choose the result code.
     */
    private boolean                               settingsChanged;

    private CoordinatorLayout                     rootLayout;
    private SubtitleCollapsingToolbarLayout       collapsingToolbar;
    private RecyclerView                          recyclerView;

    /**
     * Backing list for the adapter, cleared and refilled by populateSettings. The ids given to its
     * rows there are the ones handleItemAction switches on.
     */
    private ArrayList<SelectableItem> settingItems;
    /**
     * One non-cancelable dialog covers the asynchronous Firebase backup and restore. Each path
     * that shows it dismisses it inside that operation's callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        collapsingToolbar = (SubtitleCollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing, please wait....");
        progressDialog.setCancelable(false);

        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        if (backdrop != null)
        {
            Glide.with(this).load(AppUtils.randomHeaderImage()).into(backdrop);
        }

        // The database is initialized here only if nothing has done it yet, because
        // populateSettings and applyKeepAwake below both read the settings record.
        if(!AppDatabase.isInitialized())
        {
            AppDatabase.init(this);
        }

        settingsChanged = false;

        if(collapsingToolbar != null)
        {
            collapsingToolbar.setTitle("Settings");
            collapsingToolbar.setSubtitle("");
        }
        else
        {
            setTitle("Settings");
        }

        // The list must exist before populateSettings runs, since that method clears and fills it.
        settingItems = new ArrayList<SelectableItem>();

        populateSettings();

        // Applies the stored keep-awake choice to this window as soon as the screen opens.
        applyKeepAwake();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1108 with RESULT_OK means a launched screen reported changes. The rows are
        // rebuilt from fresh stored values, and the change is passed on to this activity's own
        // caller.
        if(requestCode == 1108 && resultCode == Activity.RESULT_OK)
        {
            settingsChanged = true;

            populateSettings();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        Intent resultData = new Intent();
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // gets the default cancelled result.
        setResult( (settingsChanged) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultData);
        super.onBackPressed();

        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the menu is allowed but empty. The Up arrow
        // enabled in onCreate is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The Up arrow takes the same path as Back, so the result code is set the same way.
        if(itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSwitchToggled(SelectableItem item,
                                Switch settingSwitch) {
        handleItemAction(item,
                settingSwitch);
    }

    /**
     * Flips the switch away from the state it reports now and stores the matching flag. Checked
     * becomes unchecked with "awake_no"; unchecked becomes checked with "awake_yes". The flag is
     * written to the settings record before applyKeepAwake reads it back.
     */
    private void toggleKeepAwake(Switch settingSwitch)
    {
        AppSession session = AppDatabase.getSettings();
        String keepAwake = "";
        if(settingSwitch.isChecked())
        {
            settingSwitch.setChecked(false);
            keepAwake = "awake_no";
        }
        else
        {
            settingSwitch.setChecked(true);
            keepAwake = "awake_yes";
        }
        session.setAwake(keepAwake);
        AppDatabase.updateSettings(session);

        settingsChanged = true;

        applyKeepAwake();
    }

    /**
     * Reads the flag from the database, not from the switch, so the window follows what was
     * stored. Only the exact string "awake_yes" keeps the screen on; any other value clears the
     * flag.
     */
    private void applyKeepAwake()
    {
        String keepAwake = AppDatabase.getSettings().getAwake();
        if(keepAwake.equals("awake_yes"))
        {
            //Prevent Phone going to sleep
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reports the thumbnail cache size in an info dialog whose CLEAR button empties that cache.
     */
    private void showCacheUsage()
    {
        String size = ThumbnailCache.getCacheSize(this);

        String message = "Size: " + size;
        showInfoDialog("Cache Usage!", message);
    }

    /**
     * Uploads the current user's favorites as one comma-joined key string stamped with the current
     * time, replacing the node at usersBackup/<user key>. With no favorites, or no network,
     * nothing is sent and only a snackbar is shown.
     */
    private void backupFavorites()
    {
        String message = "";

        String userKey = AppDatabase.getSettings().getUser();
        // The sort order only sets the order of keys in the backup string; restore does not depend
        // on that order.
        String sortOrder = "By name: A to Z";
        ArrayList<LiveBroadcast> favoriteList = AppDatabase.getFavoriteVideos(userKey, sortOrder, 0);
        int totalItem = favoriteList.size();
        if(totalItem > 0)
        {
            if(NetworkUtils.isNetworkAvailable(this,
                    false, false))
            {
                StringBuilder builder = new StringBuilder();
                // Every key is followed by a comma, so keys a and b give "a,b,". Restore splits
                // with StringTokenizer, which yields no empty token after the last comma.
                for(int j = 0; j < totalItem; j++)
                {
                    String videoKey = favoriteList.get(j).getKey();

                    builder.append(videoKey);
                    builder.append(",");
                }
                String value = builder.toString();

                long timeInterval = System.currentTimeMillis();
                TimedValue timedValue = new TimedValue(timeInterval, value);

                // Shown before the write starts and dismissed only in the completion listener,
                // whether the write succeeded or failed.
                progressDialog.show();

                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference firebaseDatabaseReference = firebaseDatabase.getReference().child("usersBackup").child(userKey);
                firebaseDatabaseReference.setValue(timedValue,
                        new DatabaseReference.CompletionListener()
                        {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference)
                            {
                                String message = "";
                                // A null error means the server accepted the write. Any error, not
                                // only a network failure, gets the connection message.
                                if(databaseError == null)
                                {
                                    message = "Backup created successfully!";
                                }
                                else
                                {
                                    message = "Could not connect to server, please try again later!";
                                }

                                showSnackbar(message);
                                progressDialog.dismiss();
                            }
                        });
            }
            else
            {
                message = "No Internet Connection!";

                showSnackbar(message);
            }
        }
        else
        {
            message = "Found no favorite video!";

            showSnackbar(message);
        }
    }

    /**
     * Reads the current user's backup node once and inserts each listed video key that is not
     * already stored as this user's favorite. Existing favorites are left in place, so a restore
     * only adds rows.
     */
    private void restoreFavorites()
    {
        if(NetworkUtils.isNetworkAvailable(this,
                false, false))
        {
            progressDialog.show();

            // Declared final so the listener can still read it after this method has returned.
            final String userKey = AppDatabase.getSettings().getUser();
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference firebaseDatabaseReference = firebaseDatabase.getReference().child("usersBackup").child(userKey);
            firebaseDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener()
            {
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    // Runs when the read is refused or cancelled. The dialog must be dismissed
                    // here as well, because the user cannot cancel it.
                    String message = "Could not connect to server, please try again later!";
                    showSnackbar(message);
                    progressDialog.dismiss();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // A missing node deserializes to null, which is reported as no backup.
                    TimedValue timedValue = dataSnapshot.getValue(TimedValue.class);
                    if(timedValue != null)
                    {
                        String videoKeysList = timedValue.getValue();
                        StringTokenizer stringTokenizer = new StringTokenizer(videoKeysList, ",");
                        boolean changed = false;
                        while(stringTokenizer.hasMoreTokens())
                        {
                            String videoKey = stringTokenizer.nextToken();
                            UserVideo userVideo = AppDatabase.getFavoriteByVideoKey(videoKey);
                            // A key counts as present only when the lookup returned a stored row
                            // (id above zero) owned by this same user. Otherwise the returned
                            // object is reused as the new row after its user and video keys are
                            // overwritten.
                            if(userVideo.getId() > 0 &&
                               TextUtils.equals(userVideo.getUserKey(), userKey))
                            {
                                /* Favorite already exists! */
                            }
                            else
                            {
                                userVideo.setUserKey(userKey);
                                userVideo.setVideoKey(videoKey);

                                AppDatabase.insertFavorite(userVideo);
                                changed = true;
                            }
                        }

                        String message = "";
                        // settingsChanged is set only when at least one favorite was inserted. A
                        // restore that finds everything present does not by itself change the
                        // result code.
                        if(changed)
                        {
                            message = "Restored successfully!";
                            settingsChanged = true;
                        }
                        else
                        {
                            message = "Found no change!";
                        }

                        showSnackbar(message);
                    }
                    else
                    {
                        String message = "Found no backup!";
                        showSnackbar(message);
                    }

                    progressDialog.dismiss();
                }
            });
        }
        else
        {
            String message = "No Internet Connection!";
            showSnackbar(message);
        }
    }

    /**
     * Only counts favorites here. The deletion happens in the confirm dialog's Delete button,
     * after the user agrees.
     */
    private void deleteFavorites()
    {
        String message = "";

        String userKey = AppDatabase.getSettings().getUser();
        int totalFavorite = AppDatabase.countFavoritesByUser(userKey);
        if(totalFavorite > 0)
        {
            message = "All favorite videos will be removed.";
            // Passing true picks the favorites branch of showConfirmDialog rather than the
            // video-folder branch.
            showConfirmDialog("Delete Favorites!", message, true);
        }
        else
        {
            message = "Found no favorite video!";
            showSnackbar(message);
        }
    }

    /**
     * Launches the intro screen for a result with request code 0. onActivityResult reacts only to
     * 1108, so the rows are not rebuilt when the intro screen returns.
     */
    private void startProductTour()
    {
        Intent intent = new Intent(this, IntroActivity.class);
        ActivityLauncher.launchForResult(this, intent,
                0 , rootLayout);
    }

    /**
     * Opens the system app-details page for this package, addressed by a package: URI. The flags
     * start it in a new task, without history and excluded from recents.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String packageName = getPackageName();
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void openSoundSettings() {
        startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

    /**
     * The ids here must match the ones given to the rows in populateSettings; an unknown id is
     * ignored. Only id 1 uses the switch argument.
     */
    private void handleItemAction(SelectableItem item,
                                  Switch settingSwitch)
    {
        int id = item.getId();
        switch (id) {
            case 1: /* Keep Awake */
                toggleKeepAwake(settingSwitch);
                break;

            case 2: /* Cache Usage */
                showCacheUsage();
                break;

            case 3: /* Backup Favorites */
                backupFavorites();
                break;

            case 4: /* Restore Favorites */
                restoreFavorites();
                break;

            case 5: /* Delete Favorites */
                deleteFavorites();
                break;

            case 6: /* Product Tour */
                startProductTour();
                break;

            case 7: /* Audio Settings */
                openSoundSettings();
                break;

            case 8: /* System Settings */
                openAppSettings();
                break;

            default:
                break;
        }
    }

    /**
     * OK just closes the dialog. CLEAR empties the thumbnail cache and marks the screen as
     * changed.
     */
    private void showInfoDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("CLEAR", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ThumbnailCache.clearCache(SettingsActivity.this);

                showSnackbar("Cleared Successfully!");
                settingsChanged = true;

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * deleteAll true removes all of the current user's favorites; false deletes the video folder
     * instead. The success snackbar depends on the status returned, and the favorites branch sets
     * it to true. settingsChanged is set whichever branch ran.
     */
    private void showConfirmDialog(String title, String message, final boolean deleteAll)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                boolean status = false;
                if(deleteAll)
                {
                    String userKey = AppDatabase.getSettings().getUser();
                    AppDatabase.deleteFavoritesByUser(userKey);
                    status = true;
                }
                else
                {
                    status = ThumbnailCache.deleteFolder(AppConstants.videoFolder);
                }

                if(status)
                {
                    showSnackbar("Removed successfully!");
                }
                settingsChanged = true;

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Every message on this screen goes through here, shown for the long duration and anchored on
     * rootLayout.
     */
    private void showSnackbar(String str)
    {
        Snackbar snackbar = Snackbar .make(rootLayout, str, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    /**
     * Each call rebuilds all eight rows plus a new adapter and layout manager, so the Keep Awake
     * switch reflects the stored flag. Only that row carries a real checked state; the others pass
     * false.
     */
    private void populateSettings()
    {
        /* Find the Keep Awake */
        boolean isAwake = false;
        String keepAwake = AppDatabase.getSettings().getAwake();
        if(keepAwake.equals("awake_yes"))
        {
            isAwake = true;
        }

        // Cleared first, so repeat calls from onActivityResult do not append duplicate rows.
        settingItems.clear();

        settingItems.add(new SelectableItem(1, "Keep Awake",
                "Prevent Phone/Tablet from sleeping.", isAwake));
        settingItems.add(new SelectableItem(2, "Cache Usage",
                "Check for locally cached content size.", false));
        settingItems.add(new SelectableItem(3, "Backup",
                "Create a backup of all favorites videos on Server.", false));
        settingItems.add(new SelectableItem(4, "Restore",
                "Restore favorites videos from backup created on Server.", false));
        settingItems.add(new SelectableItem(5, "Delete Favorites",
                "Delete all favorite videos.", false));
        settingItems.add(new SelectableItem(6, "Product Tour",
                "Here\'s a little introduction to help you get familiar with navigation and other basics of the app.", false));

        settingItems.add(new SelectableItem(7, "Audio Settings",
                "View Audio Settings of your Android device.", false));

        settingItems.add(new SelectableItem(8, "System Settings",
                "View system settings of "+getString(R.string.app_name)+" app.", false));

        // The activity is both the context and the switch listener for the adapter.
        SettingsAdapter adapter = new SettingsAdapter(this,
                this,
                settingItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
