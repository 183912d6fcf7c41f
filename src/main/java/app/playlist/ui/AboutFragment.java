package app.playlist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.MediaActionListener;
import app.callback.PageListener;
import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.sync.ChannelSyncTask;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.YoutubeUrls;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.ChannelDetailActivity;
import com.quadetec.madaniyoutube.components.CountFormatter;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Tab page showing the details of a channel.
 */
public class AboutFragment extends Fragment implements TitleListener, PageListener {

    /*********************************** VARIABLES ****************************************/

    private MediaActionListener callbacks;

    /**
     * When true, onTaskFinished skips the progress, refresh and status steps; this page only ever
     * sets it to false.
     */
    private boolean suppressMessages;
    /**
     * Set true only by onTaskStarted and cleared in onTaskFinished and onDetach; checkForUpdates uses it
     * so a second task is not started while one is running.
     */
    private boolean updating;

    private CircularImageView avatarImage;
    private ProgressBar progressBar;

    private LinearLayout bodyLayout, publishedLayout, channelLayout,
            subscriberLayout, videosLayout, viewedLayout, commentLayout;
    private TextView titleText, publishedTitleText, publishedBodyText, channelText,
            subscriberText, videosText, viewedText, commentText, detailText;

    /**
     * Kept so onDetach can cancel a running update.
     */
    private ChannelSyncTask updateTask;

    /**
     * Starts as the copy from the fragment arguments and is replaced with the database copy on
     * every refreshViews.
     */
    private ChannelInfo channel;


    /*********************************** PRIVATE ****************************************/

    /**
     * @return title displayed by this tab in the tabhost
     */
    private String getTabTitle(){
        // Used as this page's label and as the text passed to onTabSubtitle after a successful
        // update.
        return "About";
    }

    /**
     * Shows a message in the status bar
     * @param status text to display if status bar is visible
     */
    private void showStatus(String status) {
        if(callbacks != null) {
            // 4 is this page's index, and must match the index checks in reloadTab, updateTab
            // and getTabSubtitle.
            callbacks.onTabMessage(status, 4);
        }
    }

    /**
     * Starts a task to update the channel info, unless one is already running
     */
    private void checkForUpdates(){
        // A running update blocks a new one, so repeated calls while a task runs do nothing.
        if(!updating) {
            Activity activity = getActivity();
            // Throws NullPointerException if getActivity() returns null, before any network work starts.
            Objects.requireNonNull(activity);
            if (NetworkUtils.isNetworkAvailable(activity, false, false)) {
                updating = false;
                suppressMessages = false;

                //show progress
                if(callbacks != null) {
                    // Shows progress for page 4; onTaskFinished hides it with false unless
                    // messages are suppressed.
                    callbacks.onTabUpdating(true, 4);
                }

                //API info
                String apiKey = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
                // Read from the current channel, which after any refresh is the database copy.
                String channelKey = channel.getKey();

                //checks for updates
                showStatus("Checking for updates");
                String url = YoutubeUrls.buildChannelUrl(apiKey, channelKey, "");
                // The task receives this page. The updating flag is not set here; it becomes true
                // only when onTaskStarted is called.
                updateTask = new ChannelSyncTask(getContext(), this, apiKey, channelKey, "", url);
                updateTask.execute();
            } else {
                showStatus("No Internet Connection!");
            }
        }
    }

    /**
     * Refreshes content of views on this page
     */
    private void refreshViews() {

        // The key must be read before channel is replaced. If the lookup below returns null, the
        // getters that follow throw NullPointerException.
        String channelKey =  channel.getKey();

        //get channel info
        channel = AppDatabase.getChannelByKey(channelKey);
        String cTitle = channel.getTitle();
        String cDetail = channel.getDetail();
        String cThumb = channel.getThumbnailUrl();


        // Passed to new Date, so it is read as milliseconds since the epoch; 0 means no date and
        // hides the row below.
        long cPublished = channel.getPublishedAt();
        long cSubscribers = channel.getSubscriberCount();
        long cVideos = channel.getVideoCount();
        long cViews = channel.getViewCount();
        long cComments = channel.getCommentCount();

        //process values
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        // Gives an abbreviated month, a two-digit day and a four-digit year, with month names in
        // the device locale. A value of 0 still formats, but its row is hidden.
        String cPublishedAt = format.format(new Date(cPublished));
        String cSubscribersCount = CountFormatter.format(cSubscribers);
        String cVideosCount = CountFormatter.format(cVideos);
        String cViewsCount = CountFormatter.format(cViews);
        String cCommentsCount = CountFormatter.format(cComments);

        //set or update the views
        titleText.setText(cTitle); //channel title
        //published
        publishedTitleText.setText("Joined On:");
        // Texts are set even for rows that end up hidden, so a later refresh only needs to toggle
        // visibility.
        publishedBodyText.setText(cPublishedAt);
        channelText.setText(cTitle);
        subscriberText.setText(cSubscribersCount);
        videosText.setText(cVideosCount);
        viewedText.setText(cViewsCount);
        commentText.setText(cCommentsCount);
        detailText.setText(cDetail);

        //hide any body section with 0 value
        //published
        boolean hasItems = false;
        // Any value below 1, zero or negative, counts as missing and hides its row. The same rule
        // applies to each count below.
        if(cPublished < 1) {
            publishedLayout.setVisibility(View.GONE);
        } else {
            publishedLayout.setVisibility(View.VISIBLE);
            hasItems = true;
        }
        //channels
        channelLayout.setVisibility(View.GONE);
        //subscribers
        if(cSubscribers < 1) {
            subscriberLayout.setVisibility(View.GONE);
        } else {
            subscriberLayout.setVisibility(View.VISIBLE);
            hasItems = true;
        }
        //videos
        if(cVideos < 1) {
            videosLayout.setVisibility(View.GONE);
        } else {
            videosLayout.setVisibility(View.VISIBLE);
            hasItems = true;
        }
        //views
        if(cViews < 1) {
            viewedLayout.setVisibility(View.GONE);
        } else {
            viewedLayout.setVisibility(View.VISIBLE);
            hasItems = true;
        }
        //comment
        if(cComments < 1) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            hasItems = true;
        }

        // The whole body is hidden when every row above is hidden; the channel row is always
        // hidden and never counts.
        if (hasItems) {
            bodyLayout.setVisibility(View.VISIBLE);
        } else {
            bodyLayout.setVisibility(View.GONE);
        }

        //load thumbnail
        ThumbnailUtils.loadChannelThumbnail(getActivity(), avatarImage,
                progressBar, channelKey, cThumb, AppUtils.randomHeaderImage());

    }


    /*********************************** OVERRIDDEN *************************************/

    @Override
    public void onAttach(Context context) {
        // Both casts below throw ClassCastException if the host activity is not a
        // MediaActionListener and a ChannelDetailActivity. Either failure is rethrown with the
        // same message.
        super.onAttach(context);

        //check that this fragment has been added to an activity that implements
        //the following listeners
        try {
            //extra registration added to activity via this fragment
            callbacks = (MediaActionListener) context;
            ((ChannelDetailActivity)context).aboutPage = this;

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
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        //get main views
        avatarImage = (CircularImageView) view.findViewById(R.id.circularImageViewAbout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarAbout);

        //get containers
        bodyLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutBody);
        publishedLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutPublishedAt);
        subscriberLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutSubscriber);
        channelLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutChannel);
        videosLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutVideos);
        viewedLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutViewed);
        commentLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAboutComment);

        //get text labels
        titleText = (TextView) view.findViewById(R.id.textViewAboutTitle);
        publishedTitleText = (TextView) view.findViewById(R.id.textViewAboutPublishedTitle);
        publishedBodyText = (TextView) view.findViewById(R.id.textViewAboutPublishedBody);
        channelText = (TextView) view.findViewById(R.id.textViewAboutChannel);
        subscriberText = (TextView) view.findViewById(R.id.textViewAboutSubscriber);
        videosText = (TextView) view.findViewById(R.id.textViewAboutVideos);
        viewedText = (TextView) view.findViewById(R.id.textViewAboutViewed);
        commentText = (TextView) view.findViewById(R.id.textViewAboutComment);
        detailText = (TextView) view.findViewById(R.id.textViewAboutDetail);

        //get fragment arguments
        channel = ((ChannelHolder)getArguments()
                .getSerializable("arg_tab_channel_model")).getChannelModel();

        //update views with data
        refreshViews();

        //only check for updates the first time an about page is created
        if(!AppConstants.aboutChecked){
            // The flag is set before the check, so only the first About page created triggers an
            // automatic update; this class never clears it.
            AppConstants.aboutChecked = true;
            checkForUpdates();
        }

        // The views are filled from saved data before any update result arrives.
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
            if (updateTask != null && !updateTask.isCancelled()){
                // Only a task not already cancelled is cancelled, so a repeat call does no extra
                // work.
                updateTask.cancel(true);
            }
            updating = false;
        }
        // Cleared so a task that finishes after this point reaches no null-checked callback into
        // the activity.
        callbacks = null;
        //extra de-registration removed from activity via this fragment
        Activity activity = getActivity();
        // Throws NullPointerException if getActivity() returns null, before the activity's aboutPage
        // reference is cleared.
        Objects.requireNonNull(activity);
        ((ChannelDetailActivity)activity).aboutPage = null;
    }

    /**
     * Called when the update task starts
     * @param message message from the update task
     */
    @Override
    public void onTaskStarted(String message) {
        // The only place updating becomes true.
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
        // Reports busy for any index while an update runs.
        return updating;
    }

    /**
     * Refreshes the views if the index is this page's
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void reloadTab(int itemIndex) {
        // Reloads from the database only; no network request is made.
        if(itemIndex == 4){
            refreshViews();
        }
    }

    /**
     * Checks for updates if the index is this page's
     * @param itemIndex position of item in the fragment
     */
    @Override
    public void updateTab(int itemIndex) {
        // Starts a network update, subject to the one-at-a-time guard.
        if(itemIndex == 4){
            checkForUpdates();
        }
    }

    /**
     * @param itemIndex index of item to label
     * @return label of item at given position
     */
    @Override
    public String getTabSubtitle(int itemIndex){
        // Indices other than 4 get an empty label.
        String label = "";
        if(itemIndex == 4){
            label = getTabTitle();
        }
        return label;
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

        // Cleared first and unconditionally, so a new update can start even when messages are
        // suppressed.
        updating = false;

        // Suppressed messages also skip the refresh, leaving the views as they were.
        if(!suppressMessages) {
            //remove progress
            if(callbacks != null) {
                callbacks.onTabUpdating(false, 4);
            }

            //refresh views after a successful update
            if (!failed) {
                // A stopped or failed task does not refresh the views, but its message is still
                // shown.
                if (updated) {
                    refreshViews();

                    //update parent
                    if(callbacks != null) {
                        // Tells the parent that page 4 changed, using the tab title as the label.
                        callbacks.onTabSubtitle(getTabTitle(), 4);
                    }
                }
            }
            //show last notice
            showStatus(message);
        }
    }
}
