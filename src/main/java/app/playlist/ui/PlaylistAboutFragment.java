/*
 * Shows an About tab for one playlist: its title, description, thumbnail and a block of detail
 * rows, each hidden when its value is missing. bindPlaylist reloads the playlist and its channel
 * from the database and fills the views. checkForUpdates starts a PlaylistSyncTask, whose
 * onTaskStarted and onTaskFinished set and clear the shared loading flag, and a finished task that
 * changed data triggers a rebind. The host drives the fragment as tab 2 through the tab methods
 * and its aboutTab field. onCreateView must run first, because it sets the views and the playlist
 * that bindPlaylist starts from.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.MediaSelectionListener;
import app.callback.PageListener;
import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.PlaylistHolder;
import app.model.PlaylistSummary;
import app.sync.PlaylistSyncTask;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.YoutubeUrls;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.activities.PlaylistDetailActivity;
import com.quadetec.madaniyoutube.components.CountFormatter;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class PlaylistAboutFragment extends Fragment implements TitleListener,
		PageListener{

	/**
	 * loading blocks a second check; when paused is true, onTaskFinished returns before any UI
	 * update.
	 */
	private boolean paused, loading;

	/**
	 * Only the key of the copy from the arguments is read before bindPlaylist replaces it with the
	 * database row.
	 */
	private PlaylistSummary playlist;

	private TextView titleView, detailView, publishedView,
			subscriberView, channelView, videosView, viewedView,
			commentView;
	private CircularImageView thumbnailView;
	private ProgressBar progressBar;
	private LinearLayout bodyLayout, publishedLayout, subscriberLayout,
			channelLayout, videosLayout, viewedLayout, commentLayout;

	private PlaylistSyncTask updateTask;

	private MediaSelectionListener listener;

	/**
	 * The subtitle is always the fixed text "About", whatever the data.
	 */
	private String getTabTitle() {
		return "About";
	}

	/**
	 * Messages are tagged for tab 2 and dropped while detached.
	 */
	private void showStatus(String message) {
		if (listener != null) {
			listener.onTabMessage(message, 2);
		}
	}

	/**
	 * Returns while a check runs and reports when there is no network. Otherwise it marks tab 2 as
	 * updating, builds the URL from the decoded text and the playlist key, and starts the task
	 * with an empty page token.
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
				listener.onTabUpdating(true, 2);
			}

			String decoded = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
			String channelKey = playlist.getChannelKey();
			String url = YoutubeUrls.buildPlaylistUrl(decoded, playlist.getKey(), "");

			// The fragment is passed as the task's callback target.
			updateTask = new PlaylistSyncTask(getContext(), this, decoded, channelKey, "", url);
			updateTask.execute();

		} else {
			showStatus("No Internet Connection!");
		}

	}

	/**
	 * Looks the playlist up again by key, so values stored by a sync appear. A second lookup by
	 * the playlist's channel key supplies the channel title.
	 */
	private void bindPlaylist() {

		String playlistKey = playlist.getKey();
		playlist = AppDatabase.getPlaylistByKey(playlistKey);
		String channelKey = playlist.getChannelKey();

		String title = playlist.getTitle();
		String description = playlist.getDetail();
		long timestamp = playlist.getPublishedAt();
		String imageUrl = playlist.getThumbnailUrl();

		String channelTitle = AppDatabase.getChannelByKey(channelKey).getTitle();

		// Gives a short month name, a two-digit day and a four-digit year in the device's default
		// locale, reading the timestamp as epoch milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

		String published = dateFormat.format(new Date(timestamp));
		long subscriberCount = 0;
		String subscriber = String.valueOf(subscriberCount);
		long count = playlist.getItemCount();
		// CountFormatter turns the item count into its display text.
		String videos = CountFormatter.format(count);
		long viewedCount = 0;
		String viewed = String.valueOf(viewedCount);
		long commentCount = 0;
		String comment = String.valueOf(commentCount);

		titleView.setText(title);
		publishedView.setText(published);
		subscriberView.setText(subscriber);
		channelView.setText(channelTitle);
		videosView.setText(videos);
		viewedView.setText(viewed);
		commentView.setText(comment);
		detailView.setText(description);

		// Becomes true once any detail row is shown, so the block is hidden only when every row is
		// hidden. For example, a timestamp of 0 and a count of 0 with a non-empty channel title
		// still show the block with just the channel row.
		boolean showBody = false;

		if (timestamp < 1) {
			publishedLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			publishedLayout.setVisibility(View.VISIBLE);
		}

		if (subscriberCount < 1) {
			subscriberLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			subscriberLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(channelTitle)) {
			channelLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			channelLayout.setVisibility(View.VISIBLE);
		}

		if (count < 1) {
			videosLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			videosLayout.setVisibility(View.VISIBLE);
		}

		if (viewedCount < 1) {
			viewedLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			viewedLayout.setVisibility(View.VISIBLE);
		}

		if (commentCount < 1) {
			commentLayout.setVisibility(View.GONE);
		} else {
			showBody = true;
			commentLayout.setVisibility(View.VISIBLE);
		}

		if (showBody) {
			bodyLayout.setVisibility(View.VISIBLE);
		} else {
			bodyLayout.setVisibility(View.GONE);
		}

		// The progress bar, the playlist key and a random header image from AppUtils are passed to
		// ThumbnailUtils along with the image URL.
		ThumbnailUtils.loadChannelThumbnail(getActivity(), thumbnailView, progressBar, playlistKey, imageUrl, AppUtils.randomHeaderImage());

	}

	/**
	 * Answers for any tab number.
	 */
	@Override
	public boolean isUpdating(int tab) {
		return loading;
	}

	/**
	 * Set when the task starts; checkForUpdates returns early until onTaskFinished or onDetach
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
	 * Reloading tab 2 rebinds from the database. Updating it starts a network check.
	 */
	@Override
	public void reloadTab(int tab) {
		if (tab == 2) {
			bindPlaylist();
		}
	}

	@Override
	public void updateTab(int tab) {
		if (tab == 2) {
			checkForUpdates();
		}
	}

	/**
	 * Returns "About" for tab 2 and an empty string for any other tab.
	 */
	@Override
	public String getTabSubtitle(int tab) {
		return tab == 2 ? getTabTitle() : "";
	}

	/**
	 * loading is cleared before the paused test. The view rebinds and the subtitle is sent only
	 * when the task neither failed nor reported no change; the message is shown whenever the
	 * fragment is not paused.
	 */
	@Override
	public void onTaskFinished(String message, boolean updated, boolean failed, int tab) {

		loading = false;

		if (paused) {
			return;
		}

		if (listener != null) {
			listener.onTabUpdating(false, 2);
		}

		if (!failed && updated) {
			bindPlaylist();
			if (listener != null) {
				listener.onTabSubtitle(getTabTitle(), 2);
			}
		}

		showStatus(message);

	}

	/**
	 * The host must be a MediaSelectionListener and a PlaylistDetailActivity. Its aboutTab field
	 * points here until onDetach.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (MediaSelectionListener) context;
			((PlaylistDetailActivity) context).aboutTab = this;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement PlaylistDetailFragmentCallbacks.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		thumbnailView = (CircularImageView) rootView.findViewById(R.id.circularImageViewAbout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarAbout);
		bodyLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutBody);
		publishedLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutPublishedAt);
		subscriberLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutSubscriber);
		channelLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutChannel);
		videosLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutVideos);
		viewedLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutViewed);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAboutComment);

		titleView = (TextView) rootView.findViewById(R.id.textViewAboutTitle);
		publishedView = (TextView) rootView.findViewById(R.id.textViewAboutPublishedBody);
		channelView = (TextView) rootView.findViewById(R.id.textViewAboutChannel);
		subscriberView = (TextView) rootView.findViewById(R.id.textViewAboutSubscriber);
		videosView = (TextView) rootView.findViewById(R.id.textViewAboutVideos);
		viewedView = (TextView) rootView.findViewById(R.id.textViewAboutViewed);
		commentView = (TextView) rootView.findViewById(R.id.textViewAboutComment);
		detailView = (TextView) rootView.findViewById(R.id.textViewAboutDetail);

		Bundle args = getArguments();
		// The arguments must hold a PlaylistHolder under this key; otherwise this line throws.
		playlist = ((PlaylistHolder) args.getSerializable("arg_tab_playlist_model")).getPlaylistModel();

		bindPlaylist();

		// aboutChecked is static, so only a view created while it is false checks automatically;
		// later checks come from updateTab.
		if (!AppConstants.aboutChecked) {
			AppConstants.aboutChecked = true;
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

		((PlaylistDetailActivity) activity).aboutTab = null;

	}

}
