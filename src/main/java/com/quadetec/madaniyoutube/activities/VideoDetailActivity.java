package com.quadetec.madaniyoutube.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callback.TitleListener;
import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.UserVideo;
import app.sync.VideoSyncTask2;
import app.util.AppUtils;
import app.util.YoutubeUrls;

import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.CountFormatter;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video: its stored details, refreshed from the API on opening, with play and favorite
 * buttons. Opened from the lists with a stored key, or from the splash with a deep-linked one.
 */
public class VideoDetailActivity extends AppCompatActivity implements TitleListener
{
    private CoordinatorLayout rootLayout;
    private SubtitleCollapsingToolbarLayout collapsingToolbar;
    private TextView titleView;
    private TextView channelView;
    private TextView dateView;
    private TextView countsView;
    private TextView detailView;
    private Button favoriteButton;
    private String videoKey;
    private boolean favoriteChanged;
    private VideoSyncTask2 updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        collapsingToolbar = (SubtitleCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        titleView = (TextView) findViewById(R.id.textViewVideoTitle);
        channelView = (TextView) findViewById(R.id.textViewVideoChannel);
        dateView = (TextView) findViewById(R.id.textViewVideoDate);
        countsView = (TextView) findViewById(R.id.textViewVideoCounts);
        detailView = (TextView) findViewById(R.id.textViewVideoDetail);
        favoriteButton = (Button) findViewById(R.id.buttonVideoFavorite);

        findViewById(R.id.buttonVideoPlay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YoutubeUrls.buildWatchUrl(videoKey))));
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleFavorite();
            }
        });

        if (!AppDatabase.isInitialized())
        {
            AppDatabase.init(this);
        }
        if (TextUtils.equals(AppDatabase.getSettings().getAwake(), "awake_yes"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        videoKey = getIntent().getStringExtra("arg_video_key");
        if (videoKey == null)
        {
            videoKey = "";
        }
        showVideo();
        refreshVideo();
    }

    private void showVideo()
    {
        LiveBroadcast video = AppDatabase.getVideoByKey(videoKey);
        collapsingToolbar.setTitle(video.getId() > 0 ? video.getTitle() : "Video");
        titleView.setText(video.getTitle());
        detailView.setText(video.getDetail());
        ChannelInfo channel = AppDatabase.getChannelByKey(video.getChannelKey());
        channelView.setText(channel.getTitle());
        if (video.getPublishedAt() > 0)
        {
            dateView.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(video.getPublishedAt())));
        }
        long duration = video.getDuration();
        countsView.setText(String.format(Locale.US, "%d:%02d  |  %s views  |  %s likes  |  %s comments",
                duration / 60, duration % 60,
                CountFormatter.format(video.getViewCount()),
                CountFormatter.format(video.getLikeCount()),
                CountFormatter.format(video.getCommentCount())));
        ThumbnailUtils.loadThumbnail(this, (ImageView) findViewById(R.id.backdrop),
                (ProgressBar) findViewById(R.id.progressBarVideoThumbnail), videoKey,
                video.getThumbnailUrl(), AppUtils.randomHeaderImage());
        showFavorite(userFavorite() != null);
    }

    /**
     * Asks the videos endpoint for this video. A video that is not stored yet, as from a deep
     * link, is accepted from any channel.
     */
    private void refreshVideo()
    {
        if (TextUtils.isEmpty(videoKey) || !NetworkUtils.isNetworkAvailable(this, false, false))
        {
            return;
        }
        LiveBroadcast video = AppDatabase.getVideoByKey(videoKey);
        String channelKey = video.getId() > 0 ? video.getChannelKey() : "all_channels_key";
        String decoded = new String(Base64.decode("QUl6YVN5Qmstd3JCN2JYeEthZmE0RlFsX1czV3Q1NnlrcXFZTVpB".getBytes(), Base64.DEFAULT));
        String url = YoutubeUrls.buildVideosUrl(decoded, videoKey, "");
        updateTask = new VideoSyncTask2(this, this, decoded, channelKey, videoKey, "", url);
        updateTask.execute();
    }

    /**
     * The stored favorite of this video when it is the session user's, else null.
     */
    private UserVideo userFavorite()
    {
        UserVideo favorite = AppDatabase.getFavoriteByVideoKey(videoKey);
        boolean own = favorite.getId() > 0 && TextUtils.equals(favorite.getUserKey(), AppDatabase.getSettings().getUser());
        return own ? favorite : null;
    }

    private void showFavorite(boolean isFavorite)
    {
        favoriteButton.setText(isFavorite ? "Remove favorite" : "Add favorite");
    }

    private void toggleFavorite()
    {
        UserVideo favorite = userFavorite();
        String message;
        if (favorite != null)
        {
            AppDatabase.deleteFavorite(favorite.getId());
            message = "Removed from favorites!";
        }
        else
        {
            AppDatabase.insertFavorite(new UserVideo(0, AppDatabase.getSettings().getUser(), videoKey));
            message = "Added to favorites!";
        }
        favoriteChanged = !favoriteChanged;
        showFavorite(favorite == null);
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskStarted(String value)
    {
        collapsingToolbar.setSubtitle(value);
    }

    @Override
    public void onTaskProgress(String value)
    {
        collapsingToolbar.setSubtitle(value);
    }

    @Override
    public void onTaskFinished(String message, boolean updated, boolean failed, int position)
    {
        collapsingToolbar.setSubtitle(message);
        if (updated)
        {
            showVideo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (updateTask != null)
        {
            updateTask.cancel(true);
        }
        setResult(favoriteChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }
}
