package app.playlist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChannelListAdapter;
import app.callback.FavoriteListener;
import app.callback.MediaActionListener;
import app.callback.TabListener;
import app.callback.VideoActionListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastPage;

import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Home tab of a channel: the channel followed by its recent videos in a vertical list
 */
public class HomeFragment extends Fragment implements FavoriteListener, VideoActionListener, TabListener {

    /*********************************** VARIABLES ****************************************/

    private RecyclerView recyclerView;
    /**
     * Created once by setupAdapter; later loads only replace its items.
     */
    private ChannelListAdapter adapter;

    private MediaActionListener callbacks;

    /**
     * Set from the fragment arguments in onCreateView; loadVideos needs it non-null.
     */
    private ChannelInfo channel;


    /*********************************** PRIVATE ****************************************/

    /**
     * @return title displayed by this tab in the tabhost
     */
    private String getTabTitle(){
        return "Home";
    }

    /**
     * Calls media action interface of parent with clicked video.
     * @param view view that was clicked
     * @param what video associated with clicked view
     */
    private void dispatchVideoClick(View view, LiveBroadcast what){
        // Clicks are dropped once onDetach has cleared callbacks.
        if (callbacks != null) {
            callbacks.onVideoClick(view, what);
        }
    }

    /**
     * Fetches the channel's recent videos from the database and passes them with the channel to
     * the recycler view adapter for display
     */
    private void loadVideos() {

        //limit the number of items displayed in the tab
        int max = (getActivity() != null) ? ThumbnailUtils.mainColumnCount(getActivity()) : 5;

        // Mixed item types; index 0 is always the channel. max falls back to 5 when getActivity() is null.
        ArrayList<Object> sections = new ArrayList<>(); //holds items to show (channel, videos etc)
        int channelId = channel.getId();

        //add channel to list
        sections.add(channel);

        LiveBroadcastPage videoPage;

        //videos list
        String videoSection = "Videos: Recent";
        String videoMore = " View More ";
        int videoOrder = 1;
        // Passed as the sort option, so it must match a value the database accepts.
        String videoOption = "By date: new to old"; //sort order of the videos
        String playlistId = channel.getUploadPlaylist();
        ArrayList<LiveBroadcast> broadcastVideos = AppDatabase.getPlaylistVideos(playlistId,
                videoOption, max);
        // An empty result adds no video section, leaving only the channel.
        if (!broadcastVideos.isEmpty()) {
            videoPage = new LiveBroadcastPage(videoOrder, videoSection, videoMore, broadcastVideos);
            sections.add(videoPage); //add to list
        }

        //set empty state
        if(sections.size() <= 1){
            // Reached when only the channel is in the list; tapping this item calls onActionClick,
            // which runs checkConnection.
            IconItem empty = new IconItem(1, "Not synced yet!",
                    "Try again?", R.mipmap.ic_crop_din_black_48dp); //empty
            sections.add(empty);
        }

        //mainAdapter adapter fields previously initialised in setup method
        if (adapter == null) {
            //mainAdapter adapter not already set
            setupAdapter(sections);
        } else {
            //update already configured mainAdapter adapter
            adapter.setItems(sections);
        }
    }

    /**
     * Shows a message in the status bar
     * @param status text to display if status bar is visible
     */
    private void showStatus(String status) {
        // 0 is this tab's index, and must match reloadTab, updateTab and getTabSubtitle.
        if (callbacks != null) {
            callbacks.onTabMessage(status, 0);
        }
    }

    /**
     * Reloads the videos if an internet connection is available
     */
    private void checkConnection() {
        //Internet connection check
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        // The connection only gates the reload; loadVideos reads from the database, not the
        // network.
        if (NetworkUtils.isNetworkAvailable(activity, false, false)) {
            loadVideos();
        } else {
            showStatus("No Internet Connection!");
        }
    }

    /**
     * Configures the fragment views and sets up the mainAdapter to the recycler view
     * @param homeItems items to pass to mainAdapter for display in recyclerview
     */
    private void setupAdapter(ArrayList<Object> homeItems) {

        //mainAdapter
        Activity activity = getActivity();
        // Throws NullPointerException if getActivity() returns null, before the adapter is built.
        Objects.requireNonNull(activity);
        adapter = new ChannelListAdapter(activity, this, homeItems);

        //recycler settings
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Set once; later loads go through adapter.setItems.
        recyclerView.setAdapter(adapter); //update view with new mainAdapter
    }


    /*********************************** OVERRIDDEN *************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //check that this fragment has been added to an activity that implements
        //the following listeners
        try {
            //extra registration added to activity via this fragment
            callbacks = (MediaActionListener) context;
            ((ChannelDetailActivity)context).homePage = this;

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ChannelDetailFragmentCallbacks.");
        }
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

        // Runs before the view is returned, so the first adapter is built here.
        loadVideos();

        return view;
    }

    /**
     * Unregisters this fragment from the parent activity
     */
    @Override
    public void onDetach() {
        super.onDetach();

        //extra de-registration removed from activity via this fragment
        callbacks = null;
        Activity activity = getActivity();
        // Throws NullPointerException if getActivity() returns null, before the homePage reference is
        // cleared.
        Objects.requireNonNull(activity);
        ((ChannelDetailActivity)activity).homePage = null;
    }

    /**
     * @param itemIndex position of item in the fragment
     * @return always false, this page runs no updates
     */
    @Override
    public boolean isUpdating(int itemIndex) {
        // This page starts no background task, so it never reports busy.
        return false;
    }

    /**
     * Reloads the videos if the index is this page's
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void reloadTab(int itemIndex) {
        // Reloads from the database without a connection check.
        if (itemIndex == 0) {
            //show data
            loadVideos();
        }
    }

    /**
     * Reloads the videos if the index is this page's and a connection is available
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void updateTab(int itemIndex) {
        if(itemIndex == 0) {
            // Unlike reloadTab, this reloads only when a connection is available.
            checkConnection();
        }
    }

    /**
     * @param itemIndex index of item to label
     * @return label of item at given position
     */
    @Override
    public String getTabSubtitle(int itemIndex){
        // Indices other than 0 get an empty label.
        String label = "";
        if(itemIndex == 0){
            label = getTabTitle();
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
        //no videos available
        checkConnection();
    }

    /**
     * Called when the user clicks on a video item
     * @param view view that was clicked
     * @param what video associated with clicked view
     */
    @Override
    public void onVideoOpen(View view, LiveBroadcast what) {
        dispatchVideoClick(view, what);
    }
}
