/*
 * Lists the videos of a channel's upload playlist from the local database as a staggered grid,
 * with a single retry row when none are stored. loadVideos asks the database for rows already
 * ordered by the saved preference. checkForUpdates starts a VideoSyncTask, and onTaskFinished
 * reloads from the database when the task reports a change. The loading flag is set in
 * onTaskStarted and cleared in onTaskFinished or onDetach, so checks do not overlap. The host
 * drives the fragment as tab 1 through the tab methods and its videosPage field, and onCreateView
 * must run before any reload.
 */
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
import app.adapter.VideoAdapter3;
import app.callback.FavoriteListener;
import app.callback.GroupListener;
import app.callback.MediaActionListener;
import app.callback.TitleListener;
import app.callback.VideoSelectListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.sync.VideoSyncTask;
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
 * Serves as the listener for the adapters it builds and as the callback target of the sync task.
 */
public class ChannelVideosFragment extends Fragment implements FavoriteListener,
        TitleListener,
        VideoSelectListener,
        GroupListener{

    /**
     * loading blocks overlapping checks. When paused is true, onTaskFinished returns before any
     * UI update.
     */
    private boolean paused, loading;
    /**
     * Taken from the arguments in onCreateView; its upload playlist selects the videos, and its
     * key is sent along with the update request.
     */
    private ChannelInfo channelModel;

    /**
     * Null until the first load in onCreateView, then replaced by each load.
     */
    private ArrayList<LiveBroadcast> videos;

    private RecyclerView recyclerView;
    /**
     * Null whenever the list holds no grid, which tells loadVideos to build one.
     */
    private VideoAdapter3 adapter;

    /**
     * Kept so onDetach can cancel a running check.
     */
    private VideoSyncTask updateTask;

    /**
     * The host activity between onAttach and onDetach; calls on it are skipped while it is null.
     */
    private MediaActionListener listener;

    /**
     * Shows a single "Try again?" row. The fragment's onActionClick handles it by starting an update
     * check.
     */
    private void showEmptyState() {

        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(1, "Not synced yet!",
                "Try again?", R.mipmap.ic_crop_din_black_48dp));

        Context context = getActivity();
        Objects.requireNonNull(context);

        NoDataAdapter adapter = new NoDataAdapter(context, this, items);

        // A vertical list replaces the grid to hold the single retry row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list now shows the retry row, so the next load builds the grid again.
        this.adapter = null;

    }

    /**
     * Only sizes above one get the plural, so 0 gives "0 video" and 2 gives "2 videos".
     */
    private String getCountLabel() {

        int size = videos.size();
        String str = size + " video";

        if (size > 1) {
            str += "s";
        }

        return str;

    }

    private void notifyItemClick(View v, LiveBroadcast video) {
        if (listener != null) {
            listener.onVideoClick(v, video);
        }
    }

    /**
     * Sorting is done by the database query using the stored preference. The third argument is
     * passed as 0. An empty result shows the empty state. Otherwise the adapter is built when the
     * list shows none and then only given new lists.
     */
    private void loadVideos() {

        // Defaults to name A to Z; the string is passed unchanged to the database query.
        String sort = PrefsHelper.getString(getActivity(),
                "pref_video_sort", "By name: A to Z");

        videos = AppDatabase.getPlaylistVideos(channelModel.getUploadPlaylist(), sort, 0);

        if (videos.isEmpty()) {
            showEmptyState();
        } else {
            if (adapter == null) {
                setupAdapter();
            } else {
                adapter.setVideos(videos);
            }
        }

    }

    @Override
    public void onItemSelected(View v, LiveBroadcast video) {
        notifyItemClick(v, video);
    }

    /**
     * Messages are tagged for tab 1 and dropped while detached.
     */
    private void showStatus(String message) {
        if (listener != null) {
            listener.onTabMessage(message, 1);
        }
    }

    /**
     * Skips the call while a check runs and reports when there is no network. Otherwise it marks
     * tab 1 as updating, builds the playlist-items URL from the decoded text and the playlist key,
     * and starts the task.
     */
    private void checkForUpdates() {

        if (loading) {
            return;
        }

        Activity activity = getActivity();
        Objects.requireNonNull(activity);

        if (NetworkUtils.isNetworkAvailable(activity, false, false)) {

            loading = false;
            paused = false;

            if (listener != null) {
                listener.onTabUpdating(true, 1);
            }

            String decoded = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
            String playlistKey = channelModel.getUploadPlaylist();

            String url = YoutubeUrls.buildPlaylistItemsUrl(decoded, playlistKey, "");
            // Page tokens are kept per playlist under "item_" plus its key, so a playlist "xyz"
            // resumes from "item_xyz".
            String nextPageToken = AppDatabase.getTokenByKey(
                    "item_" + playlistKey).getValue();

            String channelKey = channelModel.getKey();

            showStatus("Checking for updates");

            // The task gets both the channel key and the playlist key, and the fragment as its
            // callback target.
            updateTask = new VideoSyncTask(getContext(), this, decoded, channelKey, playlistKey, nextPageToken, url);
            updateTask.execute();

        } else {
            showStatus("No Internet Connection!");
        }

    }

    /**
     * The tab argument is ignored.
     */
    @Override
    public boolean isUpdating(int tab) {
        return loading;
    }

    /**
     * Reloads from the database for tab 1 only, with no network access.
     */
    @Override
    public void reloadTab(int tab) {
        if (tab == 1) {
            loadVideos();
        }
    }

    /**
     * Starts a network check for tab 1 only.
     */
    @Override
    public void updateTab(int tab) {
        if (tab == 1) {
            checkForUpdates();
        }
    }

    /**
     * Returns the video count label for tab 1 and an empty string otherwise.
     */
    @Override
    public String getTabSubtitle(int tab) {
        return tab == 1 ? getCountLabel() : "";
    }

    /**
     * The retry row starts a check whichever item was tapped.
     */
    @Override
    public void onActionClick(View v, IconItem item) {
        checkForUpdates();
    }

    /**
     * loading is cleared first, so a skipped UI update still leaves room for a later check. The
     * list and subtitle refresh only when the task neither failed nor found nothing new, and the
     * message is shown whenever the fragment is not paused.
     */
    @Override
    public void onTaskFinished(String msg, boolean updated, boolean failed, int tab) {

        loading = false;

        if (paused) {
            return;
        }

        if (listener != null) {
            listener.onTabUpdating(false, 1);
        }

        if (!failed && updated) {
            loadVideos();
            if (listener != null) {
                listener.onTabSubtitle(getCountLabel(), 1);
            }
        }

        showStatus(msg);

    }

    /**
     * Builds the grid adapter over the current list and lays it out as a vertical staggered grid.
     */
    private void setupAdapter() {

        Context context = getActivity();
        Objects.requireNonNull(context);

        adapter = new VideoAdapter3(context, this, videos);

        int columnCount = ThumbnailUtils.videoColumnCount(getActivity());

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Marks a check as running until onTaskFinished or onDetach resets it.
     */
    @Override
    public void onTaskStarted(String message) {
        loading = true;
    }

    /**
     * Progress messages are ignored.
     */
    @Override
    public void onTaskProgress(String message) {
    }

    /**
     * The host must be a MediaActionListener and a ChannelDetailActivity. Its videosPage field
     * points here until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MediaActionListener) context;
            ((ChannelDetailActivity) context).videosPage = this;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ChannelDetailFragmentCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A recreated view gets a new list, so the adapter is built again for it.
        adapter = null;
        recyclerView.setHasFixedSize(true);

        Bundle args = getArguments();

        // The arguments must carry a ChannelHolder under this key, or this line throws.
        channelModel = ((ChannelHolder) args.getSerializable("arg_tab_channel_model")).getChannelModel();

        loadVideos();

        // videosChecked is static, so only the first view created while it is false checks
        // automatically; later checks come from updateTab or the retry row.
        if (!AppConstants.videosChecked) {
            AppConstants.videosChecked = true;
            checkForUpdates();
        }

        return rootView;
    }

    /**
     * Cancels a running task and resets loading, then unlinks the host in both directions.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (loading) {
            if (updateTask != null && !updateTask.isCancelled()) {
                updateTask.cancel(true);
            }
            loading = false;
        }

        listener = null;

        Activity activity = getActivity();
        Objects.requireNonNull(activity);

        ((ChannelDetailActivity) activity).videosPage = null;

    }

}
