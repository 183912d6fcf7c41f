/*
 * Shows one channel across five pager pages (Home, Videos, Playlists, Live, About), keeping a
 * bottom navigation bar, a collapsing toolbar subtitle, a sort menu item and a spinning floating
 * button in step with the visible page. The five public page listener fields are read but not
 * assigned in this class, and every use checks them for null. Pages report back through the
 * MediaActionListener callbacks, and each report counts only when its position is the visible
 * page. onCreate must set up the database, load the channel and bind the views before setupPager,
 * because the pager holders take the channel and the listeners use the bound views. The hasChanges
 * flag, set by child results and subtitle reports, decides whether leaving returns RESULT_OK.
 */
package com.quadetec.madaniyoutube.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.callback.FilterListener;
import app.callback.GroupListener;
import app.callback.MediaActionListener;
import app.callback.PageListener;
import app.callback.SortListener;
import app.callback.TabListener;
import app.database.AppDatabase;
import app.model.ChannelHolder;
import app.model.ChannelInfo;
import app.model.LiveBroadcast;
import app.model.PlaylistInfo;
import app.transform.PageTransformer;
import app.util.AppConstants;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;
import com.quadetec.madaniyoutube.components.PrefsHelper;

import java.util.ArrayList;

public class ChannelDetailActivity
    extends AppCompatActivity
    implements MediaActionListener {

    /**
     * Page handles indexed by pager position 0 to 4. Each may be null, so any reload, update or
     * state query for a page that has no handle yet does nothing.
     */
    public TabListener homePage;
    public GroupListener videosPage;
    public SortListener playlistsPage;
    public FilterListener livePage;
    public PageListener aboutPage;

    private ImageView backdrop;
    /**
     * Built on the first setFabSpinning call and reused, so start and cancel always act on the
     * same animator.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Null until onCreateOptionsMenu runs, which is why onPageSelected checks it before toggling
     * visibility.
     */
    private MenuItem sortMenuItem;

    /**
     * Only the exact stored value "awake_yes" keeps the screen on. Any other value clears the
     * flag. It is called only from onCreate, so a changed setting takes effect when the activity
     * is next created.
     */
    private void applyKeepScreenOn() {

        if (AppDatabase.getSettings().getAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setFabSpinning(boolean isSpinning) {

        if (rotateAnimator == null) {
            // Turns from 360 down to 0 degrees once per second and repeats until cancelled. The
            // overshoot interpolator carries each turn slightly past 0 before it settles.
            rotateAnimator = ObjectAnimator.ofFloat(fab, View.ROTATION, 360, 0);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new OvershootInterpolator());
        }

        if (isSpinning) {
            rotateAnimator.start();
        } else {
            // Cancel stops the button at whatever angle it has reached instead of snapping it
            // back.
            rotateAnimator.cancel();
        }
    }

    private void openPlaylist(View anchor, PlaylistInfo info) {

        Intent i = new Intent(ChannelDetailActivity.this, PlaylistDetailActivity.class);
        i.putExtra("arg_playlist_id", info.getId());
        // Request code 1105 is matched in onActivityResult, so a RESULT_OK return from the
        // playlist reloads the current page.
        ActivityLauncher.launchForResult(ChannelDetailActivity.this, i,
            1105, anchor

        );
    }

    /**
     * Calls reloadTab on the visible page only. A page whose listener is not yet set is skipped
     * silently.
     */
    private void reloadCurrentPage() {

        // The pager position itself is passed as the tab index; for example, Playlists at position
        // 2 receives reloadTab(2).
        int index = viewPager.getCurrentItem();

        switch (index) {

            case 0:
                if (homePage != null) {
                    homePage.reloadTab(index);
                }
                break;
            case 1:
                if (videosPage != null) {
                    videosPage.reloadTab(index);
                }
                break;
            case 2:
                if (playlistsPage != null) {
                    playlistsPage.reloadTab(index);
                }
                break;
            case 3:
                if (livePage != null) {
                    livePage.reloadTab(index);
                }
                break;
            case 4:
                if (aboutPage != null) {
                    aboutPage.reloadTab(index);
                }
                break;
        }
    }

    private void applySort(String sort) {

        // Only positions 1 to 3 keep a sort order. Home (0) and About (4) match no case, so a sort
        // chosen there has no effect.
        int index = viewPager.getCurrentItem();

        switch (index) {

            case 1:
                String channelVideoSort = PrefsHelper.getString(this,
                    "pref_video_sort",

                    "By name: A to Z"
                );

                // The page reloads only when the order changes. With nothing stored the default is
                // "By name: A to Z", so choosing A to Z first on Videos stores nothing and reloads
                // nothing. TextUtils.equals also tolerates null on either side.
                if (!TextUtils.equals(channelVideoSort, sort)) {
                    PrefsHelper.putString(this, "pref_video_sort", sort);

                    if (videosPage != null) {
                        videosPage.reloadTab(index);
                    }
                }
                break;
            case 2:
                String playlistSort = PrefsHelper.getString(this,
                    "pref_playlist_sort",

                    "By name: A to Z"
                );

                // Playlists keep their own key, so sorting them leaves the video and live orders
                // untouched.
                if (!TextUtils.equals(playlistSort, sort)) {
                    PrefsHelper.putString(this, "pref_playlist_sort", sort);

                    if (playlistsPage != null) {
                        playlistsPage.reloadTab(index);
                    }
                }
                break;
            case 3:
                String channelLiveSort = PrefsHelper.getString(this,
                    "pref_live_sort",

                    "By name: A to Z"
                );

                // Live uses a third key on the same pattern, with the same default.
                if (!TextUtils.equals(channelLiveSort, sort)) {
                    PrefsHelper.putString(this, "pref_live_sort", sort);

                    if (livePage != null) {
                        livePage.reloadTab(index);
                    }
                }
                break;
        }
    }

    /**
     * Uses updateTab rather than reloadTab. The refresh button triggers this, while returning
     * results from child screens triggers reloadCurrentPage.
     */
    private void updateCurrentPage() {

        // The index is read only when the button animation ends, about 200 ms after the tap. If
        // the user swipes during that time, the newly visible page is the one updated.
        int index = viewPager.getCurrentItem();

        switch (index) {

            case 0:
                if (homePage != null) {
                    homePage.updateTab(index);
                }
                break;
            case 1:
                if (videosPage != null) {
                    videosPage.updateTab(index);
                }
                break;
            case 2:
                if (playlistsPage != null) {
                    playlistsPage.updateTab(index);
                }
                break;
            case 3:
                if (livePage != null) {
                    livePage.updateTab(index);
                }
                break;
            case 4:
                if (aboutPage != null) {
                    aboutPage.updateTab(index);
                }
                break;
        }
    }

    /**
     * Bound in onCreate. showSnackbar, setSubtitleForPage and setupPager rely on these being set
     * first.
     */
    private BottomNavigationView bottomNavigation;
    private SubtitleCollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout mainContent;

    private void openVideo(View anchor, LiveBroadcast info) {

        Intent i = new Intent(ChannelDetailActivity.this, VideoDetailActivity.class);
        i.putExtra("arg_type_parent", "arg_type_simple");
        // A simple-type video with playlist id 0; the broadcast key identifies the video.
        i.putExtra("arg_playlist_id", 0);
        i.putExtra("arg_video_key", info.getKey());
        // Request code 1107 is accepted by onActivityResult alongside 1105.
        ActivityLauncher.launchForResult(ChannelDetailActivity.this, i,
            1107, anchor

        );
    }

    private FloatingActionButton fab;
    private void showSnackbar(String message) {

        // The snackbar is anchored to the top centre of the bottom navigation bar, so it shows
        // above the bar.
        Snackbar snackbar = Snackbar.make(mainContent, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
            view.getLayoutParams();
        params.setAnchorId(bottomNavigation.getId());
        params.anchorGravity = Gravity.TOP | Gravity.CENTER;
        params.gravity = Gravity.TOP | Gravity.CENTER;
        view.setLayoutParams(params);
        snackbar.show();
    }

    private void setSubtitleForPage(String subTitle, int pos) {
        // The flag is set before any check, so every call marks the visit as changed, even an
        // empty subtitle or one for a hidden page. Since onPageSelected also calls this, switching
        // pages sets it too.
        hasChanges = true;

        // An empty subtitle never overwrites the toolbar, so the previous page's subtitle remains.
        // A subtitle for a page that is not visible is dropped and fetched again through
        // getTabSubtitle when that page is selected.
        if (collapsingToolbar != null && !subTitle.isEmpty()) {

            if (viewPager.getCurrentItem() == pos) {
                collapsingToolbar.setSubtitle(subTitle);
            }
        }
    }

    private void loadBackdrop() {

        if (backdrop != null) {
            // Skipped when the layout has no backdrop view.
            Glide.with(this).load(AppUtils.randomHeaderImage()).into(backdrop);
        }
    }

    private void updateTitle() {
        String title = channel.getTitle();

        // Falls back to the activity title when there is no collapsing toolbar or the channel
        // title is empty.
        if (collapsingToolbar != null && !title.isEmpty()) {
            collapsingToolbar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private void setupPager() {

        ArrayList<ChannelHolder> data = new ArrayList<>();
        // Holder ids run 1 to 5, one more than the pager positions 0 to 4. The listeners always
        // receive the position, not the id.
        data.add(new ChannelHolder(1, "Home", "", channel));
        data.add(new ChannelHolder(2, "Videos", "", channel));
        data.add(new ChannelHolder(3, "Playlists", "", channel));
        data.add(new ChannelHolder(4, "Live", "", channel));
        data.add(new ChannelHolder(5, "About", "", channel));

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(tabAdapter);

        // Keeps the bottom bar, sort item, floating button and subtitle matched to the page,
        // whether the change came from a swipe or from the bar.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // unused
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,

                                       int positionOffsetPixels) {

                // unused
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // These defaults apply when the page has no handle: the spin stops and the
                // subtitle is left as it was.
                boolean updating = false;
                String subTitle = "";

                switch (pageIndex) {

                    case 0:
                        // Selecting the matching bar item here fires the bar's listener. That
                        // listener sees the pager already on this page and does not move it again,
                        // so the two listeners do not loop.
                        bottomNavigation.setSelectedItemId(R.id.navigation_channel_home);

                        if (homePage != null) {
                            updating = homePage.isUpdating(0);
                            subTitle = homePage.getTabSubtitle(0);
                        }

                        if (sortMenuItem != null) {
                            sortMenuItem.setVisible(false);
                        }
                        break;
                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.navigation_channel_videos);

                        if (videosPage != null) {
                            updating = videosPage.isUpdating(1);
                            subTitle = videosPage.getTabSubtitle(1);
                        }

                        // Videos, Playlists and Live show the sort item; Home and About hide it.
                        // This matches the positions applySort handles.
                        if (sortMenuItem != null) {
                            sortMenuItem.setVisible(true);
                        }
                        break;
                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.navigation_channel_playlists);

                        if (playlistsPage != null) {
                            updating = playlistsPage.isUpdating(2);
                            subTitle = playlistsPage.getTabSubtitle(2);
                        }

                        if (sortMenuItem != null) {
                            sortMenuItem.setVisible(true);
                        }
                        break;
                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.navigation_channel_live);

                        if (livePage != null) {
                            updating = livePage.isUpdating(3);
                            subTitle = livePage.getTabSubtitle(3);
                        }

                        if (sortMenuItem != null) {
                            sortMenuItem.setVisible(true);
                        }
                        break;
                    case 4:
                        bottomNavigation.setSelectedItemId(R.id.navigation_channel_about);

                        if (aboutPage != null) {
                            updating = aboutPage.isUpdating(4);
                            subTitle = aboutPage.getTabSubtitle(4);
                        }

                        if (sortMenuItem != null) {
                            sortMenuItem.setVisible(false);
                        }
                        break;
                }

                // The FAB spins only when the selected page reports itself updating. A page with no
                // listener yet stops the spin and clears no subtitle.
                setFabSpinning(updating);
                setSubtitleForPage(subTitle, pageIndex);
            }
        });

        // Maps each bar item to a fixed pager position. The position check skips a redundant
        // setCurrentItem when the pager is already there.
        bottomNavigation.setOnNavigationItemSelectedListener(
            new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int pageIndex = viewPager.getCurrentItem();

                switch (item.getItemId()) {

                    case R.id.navigation_channel_about:

                        if (pageIndex != 4) {
                            viewPager.setCurrentItem(4, true);
                        }
                        return true;
                    case R.id.navigation_channel_home:

                        if (pageIndex != 0) {
                            viewPager.setCurrentItem(0, true);
                        }
                        return true;
                    case R.id.navigation_channel_live:

                        if (pageIndex != 3) {
                            viewPager.setCurrentItem(3, true);
                        }
                        return true;
                    case R.id.navigation_channel_playlists:

                        if (pageIndex != 2) {
                            viewPager.setCurrentItem(2, true);
                        }
                        return true;
                    case R.id.navigation_channel_videos:

                        if (pageIndex != 1) {
                            viewPager.setCurrentItem(1, true);
                        }
                        return true;
                }
                // Unknown item ids return false, so the bar does not mark them selected.
                return false;
            }
        });

        // Set after both listeners are registered, so the opening page is Videos, not Home, and
        // the listeners can reflect it.
        viewPager.setCurrentItem(1, true);
    }

    // interface MediaActionListener

    @Override
    public void onPlaylistClick(View anchor, PlaylistInfo playlist) {
        openPlaylist(anchor, playlist);
    }

    @Override
    public void onVideoClick(View anchor, LiveBroadcast video) {
        openVideo(anchor, video);
    }

    @Override
    public void onTabUpdating(boolean spinning, int position) {

        // A page that is not visible cannot start or stop the spin. Its state is read again
        // through isUpdating when it is selected.
        if (viewPager.getCurrentItem() == position) {
            setFabSpinning(spinning);
        }
    }

    @Override
    public void onTabSubtitle(String subtitle, int position) {
        setSubtitleForPage(subtitle, position);
    }

    @Override
    public void onTabMessage(String message, int position) {

        // Messages from pages that are not visible are discarded, not queued.
        if (viewPager.getCurrentItem() == position) {
            showSnackbar(message);
        }
    }

    // Overridden methods

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,

                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Any listed request code returning RESULT_OK marks the
        // visit changed and reloads only the visible page.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 1105:
                case 1107:
                case 1109:
                    hasChanges = true;
                    reloadCurrentPage();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reset the tabs' once-per-visit update checks
        AppConstants.videosChecked = false;
        AppConstants.playlistsChecked = false;
        AppConstants.aboutChecked = false;

        Intent i = new Intent();
        // The caller receives RESULT_OK with an empty intent if anything changed during the visit,
        // otherwise RESULT_CANCELED.
        setResult(hasChanges ? RESULT_OK : RESULT_CANCELED, i);
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        collapsingToolbar = (SubtitleCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        backdrop = (ImageView) findViewById(R.id.backdrop);
        viewPager = (ViewPager) findViewById(R.id.view_pager_bottom_navigation);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Spin the button in two steps, then update the current page
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Two half turns of -180 degrees make one full turn in 200 ms. The button grows to
                // 1.1 during the first half and shrinks back to 1.0 in the second. The update
                // starts only when the second half ends.
                fab.animate().rotationBy(-180).setDuration(100).scaleX(1.1f).scaleY(1.1f)
                    .withEndAction(new Runnable() {

                        @Override
                        public void run() {
                            fab.animate().rotationBy(-180).setDuration(100).scaleX(1.0f)
                                .scaleY(1.0f).withEndAction(new Runnable() {

                                    @Override
                                    public void run() {
                                        updateCurrentPage();
                                    }
                                }).start();
                        }
                    }).start();
            }
        });

        viewPager.setPageTransformer(true, new PageTransformer());

        // The database must be ready before the settings and the channel are read below.
        if (!AppDatabase.isInitialized()) {
            AppDatabase.init(this);
        }

        // Starts each visit with no changes and all four check flags cleared.
        hasChanges = false;
        AppConstants.videosChecked = false;
        AppConstants.playlistsChecked = false;
        AppConstants.liveChecked = false;
        AppConstants.aboutChecked = false;

        // A missing extra falls back to channel id 0.
        channel = AppDatabase.getChannelById(getIntent().getIntExtra("arg_channel_id", 0));
        updateTitle();
        loadBackdrop();
        // The pager is built only after the channel is loaded, because each page holder takes it.
        setupPager();
        applyKeepScreenOn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        sortMenuItem = menu.findItem(R.id.action_sort);
        // Hidden unless the current page is sortable (Videos, Playlists, Live)
        int page = viewPager.getCurrentItem();
        // The menu is created after onCreate, so viewPager is already bound here. Pages 1 to 3 are
        // the sortable ones.
        sortMenuItem.setVisible(page >= 1 && page <= 3);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String sort;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_sort_alpha_a:
                // These labels are what applySort compares and stores, so they must match the
                // stored preference values and the "By name: A to Z" default.
                sort = "By name: A to Z";
                break;
            case R.id.action_sort_alpha_z:
                sort = "By name: Z to A";
                break;
            case R.id.action_sort_old_to_new:
                sort = "By date: old to new";
                break;
            case R.id.action_sort_new_to_old:
                sort = "By date: new to old";
                break;
            default:
                // Ids not handled here go to the superclass, which keeps its default handling.
                return super.onOptionsItemSelected(item);
        }

        // Reached only for the four sort items. Home returned earlier, and other ids went to the
        // superclass.
        applySort(sort);
        return true;
    }

    // Private variables
    private boolean hasChanges;
    /**
     * Loaded once in onCreate, then read by updateTitle and by the page holders.
     */
    private ChannelInfo channel;
}
