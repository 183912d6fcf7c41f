package com.quadetec.madaniyoutube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChannelAdapter;
import app.adapter.MainAdapter;
import app.base.PermissionActivity;
import app.callback.ChannelActionListener;
import app.callback.ContentListener;
import app.database.AppDatabase;
import app.model.ChannelInfo;
import app.model.ChannelList;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastList;
import app.model.PlaylistList;
import app.model.PlaylistSummary;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;
import com.quadetec.madaniyoutube.components.PrefsHelper;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;

/**
 * Home screen: sections of the stored channels, playlists and videos. A section header opens the
 * whole list of its kind, a card opens its detail screen.
 */
public class MainActivity extends PermissionActivity implements ContentListener, ChannelActionListener
{
    private CoordinatorLayout rootLayout;
    private SubtitleCollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    /**
     * True while the whole channel list is shown instead of the sections; Back returns to them.
     */
    private boolean showingChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        rootLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        collapsingToolbar = (SubtitleCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        collapsingToolbar.setTitle(getString(R.string.app_name));
        Glide.with(this).load(AppUtils.randomHeaderImage()).into((ImageView) findViewById(R.id.backdrop));

        if (!AppDatabase.isInitialized())
        {
            AppDatabase.init(this);
        }

        checkStoragePermission(1001);
        loadSections();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The settings screen may have changed the keep-awake choice.
        if (TextUtils.equals(AppDatabase.getSettings().getAwake(), "awake_yes"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void loadSections()
    {
        showingChannels = false;
        int limit = ThumbnailUtils.mainColumnCount(this);
        ArrayList<Object> sections = new ArrayList<>();
        ArrayList<ChannelInfo> channels = AppDatabase.getChannelList("By name: A to Z", limit);
        if (!channels.isEmpty())
        {
            sections.add(new ChannelList(1, "Channels", "See all", channels));
        }
        ArrayList<PlaylistSummary> playlists = AppDatabase.getPlaylists("By date: new to old", limit);
        if (!playlists.isEmpty())
        {
            sections.add(new PlaylistList(2, "Playlists", "See all", playlists));
        }
        ArrayList<LiveBroadcast> videos = AppDatabase.getVideos("By date: new to old", limit, false);
        if (!videos.isEmpty())
        {
            sections.add(new LiveBroadcastList(3, "Videos", "See all", videos));
        }

        collapsingToolbar.setSubtitle("");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MainAdapter(this, this, sections));
    }

    private void showAllChannels()
    {
        showingChannels = true;
        collapsingToolbar.setSubtitle("Channels");
        recyclerView.setLayoutManager(new GridLayoutManager(this, ThumbnailUtils.channelColumnCount(this)));
        recyclerView.setAdapter(new ChannelAdapter(this, this, AppDatabase.getChannelList("By name: A to Z", 0)));
    }

    private void openSearch(String filterType)
    {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("arg_search_text", "");
        intent.putExtra("arg_filter_type", filterType);
        ActivityLauncher.launchForResult(this, intent, 1109, rootLayout);
    }

    @Override
    public void onChannelOpen(View view, ChannelInfo channel)
    {
        onChannelSelected(view, channel);
    }

    @Override
    public void onChannelSelected(View view, ChannelInfo channel)
    {
        Intent intent = new Intent(this, ChannelDetailActivity.class);
        intent.putExtra("arg_channel_id", channel.getId());
        ActivityLauncher.launchForResult(this, intent, 1103, view);
    }

    @Override
    public void onPlaylistSelected(View view, PlaylistSummary summary)
    {
        Intent intent = new Intent(this, PlaylistDetailActivity.class);
        intent.putExtra("arg_playlist_id", summary.getId());
        ActivityLauncher.launchForResult(this, intent, 1105, view);
    }

    @Override
    public void onContentSelected(View view, LiveBroadcast video)
    {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("arg_type_parent", "arg_type_simple");
        intent.putExtra("arg_playlist_id", 0);
        intent.putExtra("arg_video_key", video.getKey());
        ActivityLauncher.launchForResult(this, intent, 1107, view);
    }

    /**
     * Header of the channels section.
     */
    @Override
    public void onSeeAllChannels(View view, String title)
    {
        showAllChannels();
    }

    /**
     * Header of the playlists section.
     */
    @Override
    public void onSeeAllPlaylists(View view, String title)
    {
        openSearch("Playlists");
    }

    /**
     * Header of the videos section.
     */
    @Override
    public void onSeeAllVideos(View view, String title)
    {
        openSearch("Videos");
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (showingChannels)
            {
                showAllChannels();
            }
            else
            {
                loadSections();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (showingChannels)
        {
            loadSections();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_search)
        {
            openSearch(PrefsHelper.getString(this, "pref_search_filter", "Videos"));
        }
        else if (id == R.id.action_settings)
        {
            ActivityLauncher.launchForResult(this, new Intent(this, SettingsActivity.class), 1111, rootLayout);
        }
        else if (id == R.id.action_support)
        {
            ActivityLauncher.launchForResult(this, new Intent(this, PurchaseActivity.class), 1113, rootLayout);
        }
        else if (id == R.id.action_upgrade)
        {
            ActivityLauncher.launchForResult(this, new Intent(this, UpgradeActivity.class), 1115, rootLayout);
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
