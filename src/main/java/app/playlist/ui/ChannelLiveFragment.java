/*
 * Shows one channel's stored live broadcasts as a staggered grid, or a single retry row when the
 * database has none. loadStreams reads the broadcasts, sorts them by a saved preference and hands
 * them to the grid. checkForUpdates starts a SearchSyncTask, and a finished task that reports a
 * change makes onTaskFinished reload from the database. The loading flag is set by onTaskStarted
 * and cleared by onTaskFinished or onDetach, so checks do not overlap. The host reaches this
 * fragment as tab 3 through the tab methods and its livePage field; onCreateView must run before
 * any reload, since it sets the list view and the channel.
 */
package app.playlist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.callback.FilterListener;
import app.callback.MediaActionListener;
import app.callback.TitleListener;
import app.callback.VideoSelectListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.sync.SearchSyncTask;
import app.util.AppConstants;
import app.util.YoutubeUrls;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.PrefsHelper;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * The fragment is the listener for both adapters it builds and the callback target of the task it
 * starts, so item taps, retry taps and task results all arrive here.
 */
public class ChannelLiveFragment extends Fragment implements FavoriteListener,
        TitleListener,
        VideoSelectListener,
        FilterListener{

    /**
     * loading stops a second check from starting while one runs. When paused is true,
     * onTaskFinished skips every UI update.
     */
    private boolean paused, loading;
    /**
     * Read from the arguments in onCreateView; its key selects the broadcasts in the database and
     * the channel in the update request.
     */
    private ChannelInfo channelModel;

    /**
     * Replaced, not cleared, by each load, so the count label always reflects the latest load.
     */
    private ArrayList<LiveBroadcast> streams;

    private RecyclerView recyclerView;
    /**
     * Null whenever the list shows no grid; loadStreams uses this to choose between building a
     * grid and passing the new list to the existing adapter.
     */
    private VideoAdapter3 adapter;

    /**
     * Kept so onDetach can cancel a check that is still running.
     */
    private SearchSyncTask updateTask;

    /**
     * The host activity, set in onAttach and cleared in onDetach; every call on it is
     * null-checked, so calls made after detach are skipped.
     */
    private MediaActionListener listener;

    /**
     * Replaces the grid with a single "Try again?" row. The fragment is that adapter's listener,
     * and its onActionClick starts an update check.
     */
    private void showEmptyState() {

        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(1, "Found no data!",
                "Try again?", R.mipmap.ic_crop_din_black_48dp));

        Context context = getActivity();
        Objects.requireNonNull(context);

        NoDataAdapter adapter = new NoDataAdapter(context, this, items);

        // A plain vertical list replaces the staggered grid because the retry row is a single
        // item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list now shows the retry row, so the next load builds the grid again.
        this.adapter = null;

    }

    /**
     * Adds the plural "s" only above one, so 0 gives "0 stream", 1 gives "1 stream" and 3 gives "3
     * streams".
     */
    private String getCountLabel() {

        int size = streams.size();
        String str = size + " stream";

        if (size > 1) {
            str += "s";
        }

        return str;

    }

    /**
     * Passes a tapped broadcast to the host; the tap is dropped while detached.
     */
    private void notifyItemClick(View v, LiveBroadcast video) {
        if (listener != null) {
            listener.onVideoClick(v, video);
        }
    }

    /**
     * Each call replaces the list with a fresh query and sorts it in memory. A non-empty load builds
     * the grid when the list shows none. Later loads pass the new list to the existing adapter.
     */
    private void loadStreams() {

        // Falls back to name A to Z when nothing is saved; sortStreams treats any value other than
        // the three it names as newest first.
        String sort = PrefsHelper.getString(getActivity(),
                "pref_live_sort", "By name: A to Z");

        // Queries again on every call, so a reload after a sync sees the rows the task stored.
        streams = AppDatabase.getChannelVideos(channelModel.getKey(), true);
        sortStreams(sort);

        if (streams.isEmpty()) {
            showEmptyState();
        } else {
            if (adapter == null) {
                setupAdapter();
            } else {
                adapter.setVideos(streams);
            }
        }

    }

    /**
     * Grid selections reach the host through notifyItemClick.
     */
    @Override
    public void onItemSelected(View v, LiveBroadcast video) {
        notifyItemClick(v, video);
    }

    /**
     * Status text is tagged for tab 3; nothing is shown while detached.
     */
    private void showStatus(String message) {
        if (listener != null) {
            listener.onTabMessage(message, 3);
        }
    }

    /**
     * Returns at once while a check runs, and without a network it only reports that. Otherwise it
     * marks tab 3 as updating, builds the search URL and starts the task; loading becomes true
     * only when the task calls onTaskStarted.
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
                listener.onTabUpdating(true, 3);
            }

            // The decoded text is passed both into the URL and to the task.
            String decoded = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
            String channelKey = channelModel.getKey();

            String url = YoutubeUrls.buildLiveSearchUrl(decoded, channelKey, "");
            // The token is stored under "stream_" plus the channel key, so each channel keeps its
            // own paging position; a channel with key "abc" reads "stream_abc".
            String nextPageToken = AppDatabase.getTokenByKey(
                    "stream_" + channelKey).getValue();

            showStatus("Checking for updates");

            // The fragment is passed as the task's callback target.
            updateTask = new SearchSyncTask(getContext(), this, decoded, channelKey, nextPageToken, url);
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
     * Reads the database again with no network check; calls for other tabs are ignored.
     */
    @Override
    public void reloadTab(int tab) {
        if (tab == 3) {
            loadStreams();
        }
    }

    @Override
    public void updateTab(int tab) {
        if (tab == 3) {
            checkForUpdates();
        }
    }

    /**
     * Returns the count label for tab 3 and an empty string for any other tab.
     */
    @Override
    public String getTabSubtitle(int tab) {
        return tab == 3 ? getCountLabel() : "";
    }

    /**
     * Tapping the retry row starts a check; the tapped item itself is not used.
     */
    @Override
    public void onActionClick(View v, IconItem item) {
        checkForUpdates();
    }

    /**
     * Clears loading before the paused test, so a later check can still start when the UI update
     * is skipped. The list and subtitle refresh only when the task neither failed nor reported no
     * change; the message is shown in every case that is not paused.
     */
    @Override
    public void onTaskFinished(String msg, boolean updated, boolean failed, int tab) {

        loading = false;

        if (paused) {
            return;
        }

        if (listener != null) {
            listener.onTabUpdating(false, 3);
        }

        if (!failed && updated) {
            loadStreams();
            if (listener != null) {
                listener.onTabSubtitle(getCountLabel(), 3);
            }
        }

        showStatus(msg);

    }

    /**
     * The chosen order is tested inside compare on each comparison. Titles compare with
     * String.compareTo, so the order is case-sensitive by character code, and dates compare as
     * longs. Any other value, null included, falls through to newest first.
     */
    private void sortStreams(final String sort) {
        Collections.sort(streams, new Comparator<LiveBroadcast>() {
            @Override
            public int compare(LiveBroadcast o1, LiveBroadcast o2) {

                if (TextUtils.equals(sort, "By name: A to Z")) {
                    return o1.getTitle().compareTo(o2.getTitle());
                } else if (TextUtils.equals(sort, "By name: Z to A")) {
                    return o2.getTitle().compareTo(o1.getTitle());
                } else if (TextUtils.equals(sort, "By date: old to new")) {
                    return Long.compare(o1.getPublishedAt(), o2.getPublishedAt());
                }

                return Long.compare(o2.getPublishedAt(), o1.getPublishedAt());

            }
        });
    }

    private void setupAdapter() {

        Context context = getActivity();
        Objects.requireNonNull(context);

        adapter = new VideoAdapter3(context, this, streams);

        // ThumbnailUtils derives the column count from the activity.
        int columnCount = ThumbnailUtils.videoColumnCount(getActivity());

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Keeps isUpdating true and makes checkForUpdates return early until onTaskFinished or onDetach
     * clears it.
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
     * A host that is not both a MediaActionListener and a ChannelDetailActivity fails with a
     * ClassCastException carrying this fragment's own message. On success, the host's livePage
     * field points here until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MediaActionListener) context;
            ((ChannelDetailActivity) context).livePage = this;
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

        streams = new ArrayList<>();

        Bundle args = getArguments();

        // The arguments must hold a ChannelHolder under this key; otherwise this line throws.
        channelModel = ((ChannelHolder) args.getSerializable("arg_tab_channel_model")).getChannelModel();

        loadStreams();

        // liveChecked is a static flag, so once it is set, a recreated view skips the automatic
        // check; after that a check starts only from updateTab or the retry row.
        if (!AppConstants.liveChecked) {
            AppConstants.liveChecked = true;
            checkForUpdates();
        }

        return rootView;
    }

    /**
     * Cancels a running task and clears loading so a later attach can check again, then removes
     * the link to the host in both directions.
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

        ((ChannelDetailActivity) activity).livePage = null;

    }

}
