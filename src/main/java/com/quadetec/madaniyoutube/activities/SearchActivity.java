/*
 * Searches the app's local database as the user types and shows the matches, optionally limited to
 * channels, playlists or videos. Every text change copies the input into query and rebuilds the
 * list in updateResults. When the input is empty or nothing matches, the list shows a message plus
 * the saved search tags for the current filter. The filter dialog changes filterType and reloads
 * those tags, the toolbar icon button switches between voice search and clear, and tapping a
 * result opens a detail screen. On exit the filter is saved to preferences, and the result tells
 * the caller whether any detail screen returned RESULT_OK.
 */
package com.quadetec.madaniyoutube.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchAdapter;
import app.callback.QueryListener;
import app.database.AppDatabase;
import app.model.IconItem;
import app.model.ResourceItem;
import app.model.TagList;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;
import com.quadetec.madaniyoutube.components.PrefsHelper;
import com.quadetec.madaniyoutube.components.VoiceSearchUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends AppCompatActivity implements QueryListener {

    private View clearButton;
    private View backButton;
    private View filterButton;

    private ImageView searchIcon;
    private EditText searchInput;
    private RecyclerView recyclerView;

    /**
     * Tags for the current filter, kept sorted; reloaded whenever the filter changes and shown
     * only when there is no query or no match.
     */
    ArrayList<String> searchHistory;
    /**
     * Null when the starting intent carries no filter; updateResults then passes an empty string
     * instead.
     */
    private String filterType;
    private String query;

    /**
     * Choice made in the open filter dialog, held apart from filterType until Apply; an empty
     * string means nothing was picked.
     */
    private String pendingFilter;
    /**
     * Set when any detail screen returns RESULT_OK, and sent back as this activity's own result in
     * onBackPressed.
     */
    private boolean hasChanges;
    /**
     * Records what updateResults last saw, so the toolbar icon button knows whether to start voice
     * search or clear the input.
     */
    private boolean isQueryEmpty;

    /**
     * Picks the detail screen from the item's type. Channels and Playlists pass the item id, and
     * any other type is treated as a video and passes its key with playlist id 0. Each screen has
     * its own request code, which onActivityResult checks to set hasChanges.
     */
    private void openResult(View view, ResourceItem item) {
        Intent intent;
        int requestCode;

        String type = item.getType();
        if (TextUtils.equals(type, "Channels")) {
            intent = new Intent(this, ChannelDetailActivity.class);
            intent.putExtra("arg_channel_id", item.getId());
            requestCode = 1103;

        } else if (TextUtils.equals(type, "Playlists")) {
            intent = new Intent(this, PlaylistDetailActivity.class);
            intent.putExtra("arg_playlist_id", item.getId());
            requestCode = 1105;

        } else {
            intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("arg_type_parent", "arg_type_simple");
            intent.putExtra("arg_playlist_id", 0);
            intent.putExtra("arg_video_key", item.getKey());
            requestCode = 1107;
        }

        // open the activity
        ActivityLauncher.launchForResult(this, intent, requestCode, view);
    }

    /**
     * Called through QueryListener. Setting the text also fires the watcher added in onCreate,
     * which re-reads query and rebuilds the list; the explicit call below then rebuilds once more
     * with the same query.
     */
    private void setQuery(String newQuery) {

        // text has changed
        query = newQuery;

        searchInput.setText(query);
        updateResults();
    }

    /**
     * onActivityResult reads recognised speech under request code 1101 and writes the first match
     * into the input.
     */
    private void startVoiceSearch() {
        // Voice Search
        if (VoiceSearchUtils.isAvailable(this)) {
            VoiceSearchUtils.startVoiceRecognition(this);
        } else {
            showInfoDialog("Voice Search!", "Could not find Google Voice Search");
        }
    }

    private void showFilterDialog() {
        // A choice left by an earlier cancelled dialog is not applied.
        pendingFilter = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter the Search!");
        builder.setCancelable(true);

        // add a list
        ArrayList<String> items = new ArrayList<>();
        items.add("Channels");
        items.add("Playlists");
        items.add("Videos");
        // Preselects the current filter; a null or unknown filterType leaves the first entry,
        // Channels, shown as chosen. For example, filterType Playlists gives position 1.
        int position = 0;

        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            if (TextUtils.equals(this.filterType, item)) {
                position = i;
                break;
            }
        }

        final String[] filterNames = new String[items.size()];
        items.toArray(filterNames);

        builder.setSingleChoiceItems(filterNames, position, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A tap only records the choice; filterType and the list stay unchanged until
                // Apply is pressed.
                pendingFilter = filterNames[whichButton];
            }
        });

        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Nothing picked keeps the filter the dialog showed as chosen.
                if (!pendingFilter.equals("") && !TextUtils.equals(filterType, pendingFilter)) {

                    filterType = pendingFilter;

                    // History is stored per filter, so the tags are reloaded before the list is
                    // rebuilt under the new filter.
                    loadSearchHistory();
                    updateResults();
                }
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showInfoDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Builds a fresh adapter on every call. An empty query shows a no-input row with the history
     * tags and sets the mic icon. Otherwise the database is searched for at most 100 items under
     * the current filter and the icon becomes clear; no match gives a not-found row plus the tags.
     */
    private void updateResults() {
        ArrayList<Object> items = new ArrayList<>();
        TagList tagListItem = new TagList(1, searchHistory);

        // query must be non-null here, since equals is called on it.
        if (this.query.equals("")) {
            items.add(new IconItem(1, "No input!", "", R.mipmap.ic_crop_din_black_48dp));
            items.add(tagListItem);

            searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mic_white_48dp));

            isQueryEmpty = true;

        } else {
            String filter = TextUtils.isEmpty(this.filterType) ? "" : this.filterType;
            ArrayList<ResourceItem> results = AppDatabase.searchItems(this.query, filter, 100);

            searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_clear_white_48dp));

            isQueryEmpty = false;
            if (results.isEmpty()) {
                items.add(new IconItem(1, "Found no data!", "", R.mipmap.ic_crop_din_black_48dp));
                items.add(tagListItem);

            } else {

                items.addAll(results);
            }
        }

        SearchAdapter searchAdapter = new SearchAdapter(this, this, items);

        LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(searchAdapter);
    }

    /**
     * Loads up to 50 stored tags for the current filter and sorts them in natural String order,
     * where upper case comes first, so B sorts before a.
     */
    private void loadSearchHistory() {

        searchHistory = AppDatabase.getTagValues(this.filterType, 50);
        if (!searchHistory.isEmpty()) {
            Collections.sort(searchHistory);
        }
    }

    @Override
    public void onQueryChanged(String newText) {
        setQuery(newText);
    }

    public void applyKeepScreenAwake() {
        if (AppDatabase.getSettings().getAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Codes 1103, 1105 and 1107 are the detail screens opened by openResult, and any of them
     * returning RESULT_OK marks the search as changed. Code 1101 carries recognised speech; its
     * first match goes into the input, which fires the watcher and runs a new search. Other codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != 1101) {

            // result from the results
            if (requestCode == 1103 || requestCode == 1105 ||
                    requestCode == 1107) {

                if (resultCode == RESULT_OK) {
                    this.hasChanges = true;
                }

            }

        } else {

            if (resultCode == RESULT_OK) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (matches.size() > 0) {
                    searchInput.setText(matches.get(0));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // save the latest search filter
        PrefsHelper.putString(this, "pref_search_filter", this.filterType);

        Intent returnIntent = new Intent();
        setResult(this.hasChanges ? RESULT_OK : RESULT_CANCELED, returnIntent);
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        backButton = findViewById(R.id.viewClickSearchToolbarBack);
        clearButton = findViewById(R.id.viewClickSearchToolbarClear);
        filterButton = findViewById(R.id.viewClickSearchToolbarFilter);

        searchIcon = (ImageView) findViewById(R.id.imageViewSearchToolbarSearch);
        searchInput = (EditText) findViewById(R.id.editTextSearchToolbarSearch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same button starts voice search while the input is empty and clears it
                // otherwise. Clearing goes through setText, so the watcher resets query to empty
                // before the list is rebuilt.
                if (isQueryEmpty) {
                    startVoiceSearch();
                } else {
                    searchInput.setText("");
                    updateResults();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole field rather than the changed range, so query always equals the
                // current input.
                query = searchInput.getText().toString();
                updateResults();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (!AppDatabase.isInitialized()) {
            AppDatabase.init(this);
        }

        this.hasChanges = false;
        // Empty, not null, so the Apply handler in the filter dialog can call equals on it.
        this.pendingFilter = "";

        // retrieve search query
        Intent intent = getIntent();
        query = intent.getStringExtra("arg_search_text");
        filterType = intent.getStringExtra("arg_filter_type");

        // Fires the watcher attached above, which copies the text into query and runs a first
        // search before the history is loaded; the two calls below then rebuild the list with the
        // tags in place.
        searchInput.setText(query);

        // update results
        loadSearchHistory();
        updateResults();

        searchInput.requestFocus();

        applyKeepScreenAwake();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResultClick(View view, ResourceItem item) {
        openResult(view, item);
    }
}
