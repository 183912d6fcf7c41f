/*
 * Manages the Videos tab: it fills the list from the playlist's stored videos and can run a
 * VideoSyncTask that fetches the playlist's items and reports back through onTaskStarted and
 * onTaskFinished. onCreateView loads the stored videos, then starts one update check while the
 * shared AppConstants.videosChecked flag is unset. loadVideos chooses between a staggered video
 * grid and a one-item retry list; showNotSyncedMessage clears videoAdapter so the grid is later
 * built anew. The loading flag ties the task's lifetime to checkForUpdates, isUpdating and
 * onDetach, and results reach the host through the listener from onAttach, tagged with tab
 * position 1.
 */
package app.playlist.ui;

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
import app.adapter.VideoAdapter3;
import app.callback.FavoriteListener;
import app.callback.GroupListener;
import app.callback.MediaSelectionListener;
import app.callback.TitleListener;
import app.callback.VideoSelectListener;
import app.database.AppDatabase;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.model.PlaylistHolder;
import app.model.PlaylistSummary;
import app.sync.VideoSyncTask;
import app.util.AppConstants;
import app.util.YoutubeUrls;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.PrefsHelper;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Videos tab, tab position 1. Lists the playlist's stored videos in a staggered grid and can start
 * a VideoSyncTask; the task's result comes back through onTaskFinished.
 */
public class PlaylistVideosFragment extends Fragment
        implements FavoriteListener, TitleListener, VideoSelectListener, GroupListener {
    /**
     * Host activity as listener; null after onDetach, so every call through it is guarded.
     */
    private MediaSelectionListener callbacks;
    /**
     * Last task started, kept so onDetach can cancel it.
     */
    private VideoSyncTask updateTask;
    private VideoAdapter3 videoAdapter;
    private RecyclerView recyclerView;
    private PlaylistSummary playlistModel;
    /**
     * Last list read by loadVideos, empty or not; getVideoCountText reads its size, so it holds a
     * list only after onCreateView has run.
     */
    private ArrayList<LiveBroadcast> videos;
    /**
     * True from onTaskStarted until onTaskFinished or onDetach; it blocks a second check and is
     * what isUpdating reports.
     */
    private boolean loading;
    /**
     * onTaskFinished applies a result only while this is false; checkForUpdates resets it before
     * each new task.
     */
    private boolean cancelled;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callbacks = (MediaSelectionListener) activity;
            ((PlaylistDetailActivity) activity).videosTab = this;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement PlaylistDetailFragmentCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // A recreated view gets a new list, so the adapter is built again for it.
        videoAdapter = null;
        recyclerView.setHasFixedSize(true);

        Bundle args = getArguments();
        // The arguments must carry a PlaylistHolder under this key; a missing bundle or entry
        // fails here.
        PlaylistHolder data = (PlaylistHolder) args.getSerializable("arg_tab_playlist_model");
        playlistModel = data.getPlaylistModel();

        loadVideos();
        // run the update check only while the shared flag is unset
        if (!AppConstants.videosChecked) {
            // Set before the check runs, and read through the class, so later views and other
            // instances skip the automatic check whatever its result.
            AppConstants.videosChecked = true;
            checkForUpdates();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A running task is cancelled so it does not report into a detached fragment, and loading
        // is cleared so isUpdating returns false.
        if (loading) {
            if (updateTask != null && !updateTask.isCancelled()) {
                updateTask.cancel(true);
            }
            loading = false;
        }
        callbacks = null;
        ((PlaylistDetailActivity) Objects.requireNonNull(getActivity())).videosTab = null;
    }

    private void setupVideoAdapter() {
        videoAdapter = new VideoAdapter3(Objects.requireNonNull(getActivity()), this, videos);

        // Column count comes from ThumbnailUtils for the current screen; the grid scrolls
        // vertically.
        int colCount = ThumbnailUtils.videoColumnCount(getActivity());
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(colCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);

        recyclerView.setAdapter(videoAdapter);
    }

    private void loadVideos() {
        // Sort order comes from the saved preference, defaulting to name order; the third argument
        // is 0 here, while the Home tab passes a column count.
        String strSort = PrefsHelper.getString(getActivity(), "pref_video_sort", "By name: A to Z");
        ArrayList<LiveBroadcast> broadcasts = AppDatabase.getPlaylistVideos(playlistModel.getKey(),
                strSort, 0);
        videos = broadcasts;
        // An empty result shows the retry item instead of an empty grid, yet videos still holds
        // the empty list, so the count text reads 0 video.
        if (broadcasts.isEmpty()) {
            showNotSyncedMessage();
        } else {
            // Null after showNotSyncedMessage or on a new view, so the grid and its layout manager
            // are rebuilt; otherwise only the data is swapped.
            if (videoAdapter == null) {
                setupVideoAdapter();
            } else {
                videoAdapter.setVideos(videos);
            }
        }
    }

    private void showMessage(String message) {
        if (callbacks != null) {
            callbacks.onTabMessage(message, 1);
        }
    }

    private void checkForUpdates() {
        // While loading is true a task is already running, so the call does nothing.
        if (!loading) {
            if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()), false, false)) {
                loading = false;
                cancelled = false;

                if (callbacks != null) {
                    // Tells the host that tab 1 is updating before the task is created.
                    callbacks.onTabUpdating(true, 1);
                }
                // Decodes a built-in Base64 constant with flag 0, Base64.DEFAULT, into text passed
                // to both the URL builder and the task.
                String decodedValue = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), 0));

                String itemKey = playlistModel.getKey();
                // An empty page token requests the first page of playlist items.
                String nextPageToken = "";
                String apiUrl = YoutubeUrls.buildPlaylistItemsUrl(decodedValue, itemKey, nextPageToken);

                // The stored etag sits under the playlist key with an item_ prefix; getTokenByKey
                // must return an object here, since its value is read unchecked.
                String etag = AppDatabase.getTokenByKey("item_" + itemKey).getValue();

                String channelKey = playlistModel.getChannelKey();
                String message = "Checking for updates";
                showMessage(message);

                // The fragment is the task's listener, so its start and result arrive in
                // onTaskStarted and onTaskFinished.
                updateTask = new VideoSyncTask(getContext(),
                        this,
                        decodedValue,
                        channelKey,
                        itemKey,
                        etag,
                        apiUrl);
                updateTask.execute();
            } else {
                showMessage("No Internet Connection!");
            }
        }
    }

    private void notifyVideoClick(View view, LiveBroadcast video) {
        if (callbacks != null) {
            callbacks.onMediaSelected(view, video);
        }
    }

    private void showNotSyncedMessage() {
        ArrayList<IconItem> arrowFeeds = new ArrayList<>();
        IconItem arrowItem = new IconItem(1,
                "Not synced yet!", "Try again?", R.mipmap.ic_crop_din_black_48dp);
        arrowFeeds.add(arrowItem);

        // A click on the retry item comes back through onActionClick, which starts an update
        // check.
        NoDataAdapter adapter = new NoDataAdapter(Objects.requireNonNull(getActivity()), this, arrowFeeds);

        Context context = recyclerView.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The list now shows the retry item, so the next videos load builds the grid again.
        videoAdapter = null;
    }

    @Override
    public void onTaskStarted(String message) {
        // Set when the task starts, so a second check cannot start and onDetach cancels it.
        loading = true;
    }

    @Override
    public void onTaskProgress(String message) {

    }

    @Override
    public void onItemSelected(View view, LiveBroadcast video) {
        notifyVideoClick(view, video);
    }

    @Override
    public boolean isUpdating(int tabPosition) {
        // Reports the loading flag, cleared in onTaskFinished and onDetach.
        return loading;
    }

    @Override
    public String getTabSubtitle(int tabPosition) {
        switch (tabPosition) {
            case 1:
                return getVideoCountText();
            default:
                return "";
        }
    }

    @Override
    public void onActionClick(View v, IconItem info) {
        checkForUpdates();
    }

    @Override
    public void reloadTab(int tabPosition) {
        switch (tabPosition) {
            case 1:
                // Reads the database again without fetching; updateTab runs a network check
                // instead.
                loadVideos();
                break;
            default:
        }
    }

    @Override
    public void updateTab(int tabPosition) {
        switch (tabPosition) {
            case 1:
                checkForUpdates();
                break;
            default:
        }
    }

    private String getVideoCountText() {
        String unit = "video";
        int noOfItems = videos.size();
        // Example: 0 gives 0 video, 1 gives 1 video, 2 gives 2 videos.
        if (noOfItems > 1) {
            unit += "s";
        }
        return noOfItems + " " + unit;
    }

    @Override
    public void onTaskFinished(String message, boolean updated, boolean failed, int position) {
        // Cleared first, so a new check may start even when this result is dropped.
        loading = false;
        if (!this.cancelled) {
            if (callbacks != null) {
                callbacks.onTabUpdating(false, 1);
            }
            // Only a run that succeeded and changed data reloads the list and pushes the new count
            // as the tab subtitle; the message is shown for every outcome.
            if (!failed && updated) {
                loadVideos();
                if (callbacks != null) {
                    String title = getVideoCountText();
                    callbacks.onTabSubtitle(title, 1);
                }
            }
            showMessage(message);
        }
    }
}
