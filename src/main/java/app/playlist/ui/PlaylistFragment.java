package app.playlist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.NoDataAdapter;
import app.adapter.PlaylistAdapter2;
import app.callback.FavoriteListener;
import app.callback.MediaActionListener;
import app.callback.PlaylistListener;
import app.callback.SortListener;
import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.model.IconItem;
import app.model.PlaylistInfo;
import app.sync.PlaylistSyncTask;
import app.util.AppConstants;
import app.util.YoutubeUrls;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.PrefsHelper;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Playlists tab of a channel
 */
public class PlaylistFragment extends Fragment implements FavoriteListener, TitleListener, PlaylistListener, SortListener {

    /*********************************** VARIABLES ****************************************/

    private MediaActionListener callbacks;

    /**
     * When true, onTaskFinished skips the progress, reload and status steps; this page only ever
     * sets it to false.
     */
    private boolean suppressMessages;
    /**
     * Set true only by onTaskStarted; checkForUpdates uses it so only one sync runs at a time.
     */
    private boolean updating;

    private PlaylistSyncTask updateTask;
    /**
     * Null until loadPlaylists first runs; getPlaylistCountText needs it set.
     */
    private ArrayList<PlaylistInfo> playlists;
    private ChannelInfo channel;

    private RecyclerView recyclerView;
    private PlaylistAdapter2 adapter;


    /*********************************** PRIVATE ****************************************/

    /**
     * Shows a single empty-state item in a vertical list
     */
    private void showEmptyState() {

        //add empty status card
        ArrayList<IconItem> emptyItems = new ArrayList<>();
        // Tapping this item calls onActionClick, which starts checkForUpdates.
        IconItem empty = new IconItem(1, "Not synced yet!",
                "Try again?", R.mipmap.ic_crop_din_black_48dp); //empty
        emptyItems.add(empty);

        Context context = getActivity();
        // Throws NullPointerException if getActivity() returns null.
        Objects.requireNonNull(context);
        NoDataAdapter emptyAdapter = new NoDataAdapter(context, this, emptyItems);
        //recycler settings
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter and layout manager are set on every empty load; the adapter field is
        // cleared, so the next playlists load builds the grid again.
        recyclerView.setAdapter(emptyAdapter);
        adapter = null;
    }

    /**
     * @return generates a tab title based on  total number of playlists
     */
    private String getPlaylistCountText(){
        // 0 gives "0 playlist", 1 gives "1 playlist" and 3 gives "3 playlists"; only counts above
        // 1 add the "s".
        int totalPlaylists = playlists.size();
        String playlistText = totalPlaylists + " playlist";
        if(totalPlaylists > 1){
            playlistText += "s";
        }
        return playlistText;
    }

    /**
     * Notifies the parent activity that the user has clicked on this item
     * @param view The view that was clicked
     * @param what The playlist associated with the clicked view
     */
    private void dispatchPlaylistClick(View view, PlaylistInfo what){
        if(callbacks != null) {
            callbacks.onPlaylistClick(view, what);
        }
    }

    /**
     * Loads the saved playlists in the preferred order and displays them, or an empty state if none
     */
    private void loadPlaylists() {

        //load sort setting
        Context c = getActivity();
        // Sort order is read from preferences, with "By name: A to Z" passed as the default.
        String sortKey = "pref_playlist_sort";
        playlists = AppDatabase.getPlaylistSummaries(channel.getId(),
                PrefsHelper.getString(c, sortKey, "By name: A to Z"), 0);

        //mainAdapter adapter fields previously initialised in setup method
        if (playlists.isEmpty() ) {
            //nothing saved yet
            showEmptyState();
        } else if(adapter == null) {
            //mainAdapter adapter not already set
            setupAdapter();
        } else {
            //update already configured mainAdapter adapter
            adapter.updateItems(playlists);
        }
    }

    /**
     * Shows a message in the status bar
     * @param status text to display if status bar is visible
     */
    private void showStatus(String status) {
        if (callbacks != null) {
            callbacks.onTabMessage(status, 2);
        }
    }

    /**
     * Configures the fragment views and sets up the mainAdapter to the recycler view
     */
    private void setupAdapter() {

        //mainAdapter adapter
        Activity activity= getActivity();
        Objects.requireNonNull(activity);
        // The adapter is always built with the detailed view set to false.
        boolean detailedViewSetting = false;
        adapter = new PlaylistAdapter2(activity, this, playlists, detailedViewSetting);

        //recycler settings
        int spanCount = ThumbnailUtils.playlistColumnCount(getActivity());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter); //update view with new mainAdapter
    }

    /**
     * Starts a task to update the saved playlists of this channel, unless one is already running
     */
    private void checkForUpdates() {

        //only allow one update at a time while another is in progress
        if (!updating) {

            Activity activity = getActivity();
            Objects.requireNonNull(activity);
            if (NetworkUtils.isNetworkAvailable(activity, false, false)) {
                updating = false;
                suppressMessages = false;
                //show progress
                if(callbacks != null) {
                    // Shows progress for page 2; onTaskFinished hides it unless messages are
                    // suppressed.
                    callbacks.onTabUpdating(true, 2);
                }

                //get meta before using the values
                String apiKey = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
                String channelKey = channel.getKey();

                //checks for updates
                String url = YoutubeUrls.buildChannelPlaylistsUrl(apiKey, channelKey, "");
                // The page token is stored under "playlist_" plus the channel key; for key "abc"
                // that is "playlist_abc".
                String pageToken = AppDatabase.getTokenByKey("playlist_"+channelKey).getValue();
                showStatus("Checking for updates");
                // The updating flag is not set here; it becomes true only when onTaskStarted is
                // called.
                updateTask = new PlaylistSyncTask(getContext(), this, apiKey,
                        channelKey, pageToken, url);
                updateTask.execute();
            } else {
                //inform user no connection found
                showStatus("No Internet Connection!");
            }
        }
    }


    /*********************************** OVERRIDDEN *************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //check that this fragment has been added to an activity that implements
        //the following listeners
        try {
            //extra registration added to activity via this fragment
            callbacks = (MediaActionListener)context;
            ((ChannelDetailActivity)context).playlistsPage = this;

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ChannelDetailFragmentCallbacks.");
        }
    }

    /**
     * Called when a user clicks a playlist item
     * @param view view that was clicked
     * @param what playlist associated with clicked view
     */
    @Override
    public void onPlaylistSelected(View view, PlaylistInfo what) {
        dispatchPlaylistClick(view, what);
    }

    /**
     * Creates the view that represents this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_simple, container, false);

        //get list
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A recreated view gets a new list, so the adapter is built again for it.
        adapter = null;
        // Declares that the list's own size does not change with its content.
        recyclerView.setHasFixedSize(true);

        //get fragment arguments
        channel = ((ChannelHolder) getArguments()
                .getSerializable("arg_tab_channel_model")).getChannelModel();

        //only check for updates the first time a playlists page is created
        loadPlaylists();
        // Saved playlists are shown before the check, and only the first Playlists page created
        // triggers an automatic update; this class never clears the flag.
        if(!AppConstants.playlistsChecked){
            AppConstants.playlistsChecked = true;
            checkForUpdates();
        }

        return view;
    }

    /**
     * Stops any running update and unregisters this fragment from the parent activity
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(updating) {
            //stop updating
            if (updateTask != null && !updateTask.isCancelled()) {
                // Only a task not already cancelled is cancelled.
                updateTask.cancel(true);
            }
            updating = false;
        }
        // Cleared so a late task finish reaches no null-checked callback into the activity.
        callbacks = null;
        //extra de-registration removed from activity via this fragment
        Activity activity = getActivity();
        // Throws NullPointerException if getActivity() returns null, before the playlistsPage reference is
        // cleared.
        Objects.requireNonNull(activity);
        ((ChannelDetailActivity)activity).playlistsPage = null;
    }

    /**
     * Called when the update task starts
     * @param message message from the update task
     */
    @Override
    public void onTaskStarted(String message) {
        updating = true;
    }

    /**
     * Not used by this page
     * @param message message from the update task
     */
    @Override
    public void onTaskProgress(String message) {
        //ignore
    }

    /**
     * @param itemIndex position of item in the fragment
     * @return true while an update is running
     */
    @Override
    public boolean isUpdating(int itemIndex) {
        // Reports busy for any index while a sync runs.
        return updating;
    }

    /**
     * Reloads the playlists if the index is this page's
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void reloadTab(int itemIndex) {
        if (itemIndex == 2) {
            // Reloads from the database only.
            loadPlaylists();
        }
    }

    /**
     * Checks for updates if the index is this page's
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void updateTab(int itemIndex) {
        if(itemIndex == 2) {
            // Starts a network sync, subject to the one-at-a-time guard.
            checkForUpdates();
        }
    }

    /**
     * @param itemIndex index of item to label
     * @return label of item at given position
     */
    @Override
    public String getTabSubtitle(int itemIndex){
        String label = "";
        if(itemIndex == 2){
            // The label is the playlist count, e.g. "3 playlists", not a fixed title.
            label = getPlaylistCountText();
        }
        return label;
    }

    /**
     * Called when the user clicks on the action button,
     * @param view view that was clicked
     * @param what last item this holder was bound to
     */
    @Override
    public void onActionClick(View view, IconItem what) {
        checkForUpdates();
    }

    /**
     * Called when the update task has finished
     * @param message message to show in the status bar
     * @param updated true if the task changed stored data
     * @param failed true if the task could not connect
     * @param position tab position the task was started for
     */
    @Override
    public void onTaskFinished(String message, boolean updated, boolean failed, int position) {

        // Cleared first and unconditionally, so a later sync can start even when messages are
        // suppressed.
        updating = false;

        if(!suppressMessages) {

            //remove progress
            if(callbacks != null) {
                callbacks.onTabUpdating(false, 2);
            }

            //display new playlists if the update succeeded
            if (!failed) {
                // Only a finished, successful sync reloads the list; a stopped or failed one still
                // shows its message.
                if (updated) {
                    //display updated list of playlists
                    loadPlaylists();

                    if (callbacks != null) {
                        // Sends the new count text so the parent can relabel page 2.
                        callbacks.onTabSubtitle(getPlaylistCountText(), 2);
                    }
                }
            }
            //show last notice
            showStatus(message);
        }
    }
}
