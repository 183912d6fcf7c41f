/*
 * Builds the Home tab (position 0) of the playlist detail screen as a vertical list. The list
 * starts with the playlist, followed by a feed of the playlist's stored videos, or by a retry item
 * when none are stored. onCreateView reads the playlist from the fragment arguments and calls
 * loadVideos, which builds the first adapter. Later reloads, from the host activity's tab calls or
 * from the retry item, reuse that adapter through updateItems. Video taps and messages go to the
 * host activity through the listener captured in onAttach.
 */
package app.playlist.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeAdapter;
import app.callback.DownloadListener;
import app.callback.FavoriteListener;
import app.callback.MediaSelectionListener;
import app.callback.TabListener;
import app.database.AppDatabase;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastFeed;
import app.model.PlaylistHolder;
import app.model.PlaylistSummary;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Answers tab calls only for position 0; any other position gets an empty subtitle and is ignored
 * by reloadTab and updateTab.
 */
public class PlaylistHomeFragment extends Fragment
        implements FavoriteListener, DownloadListener, TabListener {
    /**
     * Host activity as listener, set in onAttach and cleared in onDetach, so every use checks it
     * for null first.
     */
    private MediaSelectionListener callbacks;
    /**
     * Read from the arguments in onCreateView; loadVideos needs it non-null because it uses its
     * key and puts it first in the list.
     */
    private PlaylistSummary playlistModel;
    /**
     * Null until the first loadVideos of a view builds it; non-null means later loads reuse it
     * through updateItems.
     */
    private HomeAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must be both a MediaSelectionListener and a PlaylistDetailActivity, and
            // either failed cast ends in the rethrown exception; the fragment then registers
            // itself as the activity's homeTab so the activity can call it.
            callbacks = (MediaSelectionListener) activity;
            ((PlaylistDetailActivity) activity).homeTab = this;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement PlaylistDetailFragmentCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // A recreated view gets a new list, so the adapter is built again for it.
        adapter = null;
        recyclerView.setHasFixedSize(true);

        Bundle args = getArguments();
        // The arguments must carry a PlaylistHolder under this key; a missing bundle or entry
        // fails here.
        PlaylistHolder data = (PlaylistHolder) args.getSerializable("arg_tab_playlist_model");
        playlistModel = data.getPlaylistModel();

        loadVideos();

        return rootView;
    }

    private void setupAdapter(ArrayList<Object> items) {
        adapter = new HomeAdapter(Objects.requireNonNull(getActivity()), this, items);

        Context context = recyclerView.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears both links set in onAttach, so the activity no longer calls this tab and no
        // callback reaches a detached host.
        callbacks = null;
        ((PlaylistDetailActivity) Objects.requireNonNull(getActivity())).homeTab = null;
    }

    private void loadVideos() {
        ArrayList<Object> items = new ArrayList<>();
        // The playlist is always item 0, so a list of size 1 means nothing else was added.
        items.add(playlistModel);

        String strSort = "By date: new to old";
        // Fallback used only when the fragment has no activity; otherwise the screen's thumbnail
        // column count is passed to the query, where the Videos tab passes 0.
        int noOfColumns = 5;
        if (getActivity() != null) {
            noOfColumns = ThumbnailUtils.mainColumnCount(getActivity());
        }
        ArrayList<LiveBroadcast> liveVideos = AppDatabase.getPlaylistVideos(playlistModel.getKey(), strSort, noOfColumns);

        if (!liveVideos.isEmpty()) {
            LiveBroadcastFeed liveVideoFeed = new LiveBroadcastFeed(1,
                    "Videos: Recent",
                    " View More ",
                    liveVideos);
            items.add(liveVideoFeed);
        }

        // only the playlist header is present, so show the retry item
        if (items.size() <= 1) {
            // Example: with no stored videos the list is [playlist, retry item]; with three videos
            // it is [playlist, feed of three] and no retry item.
            IconItem arrowItem = new IconItem(1,
                    "Not synced yet!",
                    "Try again?",
                    R.mipmap.ic_crop_din_black_48dp);
            items.add(arrowItem);
        }

        // setupAdapter also attaches the layout manager, so it runs once per view; later calls
        // only swap the items.
        if (adapter == null) {
            setupAdapter(items);
        } else {
            adapter.updateItems(items);
        }
    }

    private void notifyVideoClick(View view, LiveBroadcast video) {
        if (callbacks != null) {
            callbacks.onMediaSelected(view, video);
        }
    }

    @Override
    public void onVideoOpen(View view, LiveBroadcast video) {
        notifyVideoClick(view, video);
    }

    private void showMessage(String message) {
        if (callbacks != null) {
            // Messages from this tab carry position 0.
            callbacks.onTabMessage(message, 0);
        }
    }

    private void checkNetworkAndLoad() {
        // The reload runs only when a network is reachable, though loadVideos itself reads the
        // videos from AppDatabase.
        if (NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()), false, false)) {
            loadVideos();
        } else {
            showMessage("No Internet Connection!");
        }
    }

    @Override
    public boolean isUpdating(int tabPosition) {
        // The Home tab runs no background update, so it always reports none in progress.
        return false;
    }

    @Override
    public String getTabSubtitle(int tabPosition) {
        switch (tabPosition) {
            case 0:
                return getHomeTitle();
            default:
                return "";
        }
    }

    @Override
    public void onActionClick(View v, IconItem info) {
        // Fires from the retry item shown when no videos are stored.
        checkNetworkAndLoad();
    }

    @Override
    public void reloadTab(int tabPosition) {
        switch (tabPosition) {
            case 0:
                // Rebuilds from stored data with no network check, unlike updateTab.
                loadVideos();
                break;
            default:
        }
    }

    @Override
    public void updateTab(int tabPosition) {
        switch (tabPosition) {
            case 0:
                checkNetworkAndLoad();
                break;
            default:
        }
    }

    private String getHomeTitle() {
        return "Home";
    }
}
