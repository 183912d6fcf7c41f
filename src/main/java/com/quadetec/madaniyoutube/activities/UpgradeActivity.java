/*
 * Shows the Support Us screen: a collapsing toolbar with a random header image over a list holding
 * one placeholder item that says it is connecting to the server. Taps on the item come back
 * through onActionClick, which rebuilds the placeholder only when the item's detail reads "Try
 * again?". The stored keep-awake flag is applied to the window, and Back returns RESULT_OK only if
 * changed is set.
 */
package com.quadetec.madaniyoutube.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NoDataAdapter;
import app.callback.FavoriteListener;
import app.database.AppDatabase;
import app.model.IconItem;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.quadetec.madaniyoutube.R;

import java.util.ArrayList;

public class UpgradeActivity extends AppCompatActivity
        implements FavoriteListener
{
    /**
     * Chooses the result code on Back; onCreate clears it.
     */
    private boolean                               changed;

    private RecyclerView                          recyclerView;
    private SubtitleCollapsingToolbarLayout       collapsingToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar = (SubtitleCollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        if (backdrop != null)
        {
            Glide.with(this).load(AppUtils.randomHeaderImage()).into(backdrop);
        }

        // Initialized only when needed, because applyKeepAwake reads the settings record.
        if(!AppDatabase.isInitialized())
        {
            AppDatabase.init(this);
        }

        changed = false;

        if(collapsingToolbar != null)
        {
            collapsingToolbar.setTitle("Support Us");
            collapsingToolbar.setSubtitle("");
        }
        else
        {
            setTitle("Support Us");
        }

        showConnecting();

        applyKeepAwake();
    }

    @Override
    public void onBackPressed()
    {
        Intent resultData = new Intent();
        // Set before super.onBackPressed finishes the activity, so the caller receives this
        // result.
        setResult( (changed) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultData);
        super.onBackPressed();

        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void applyKeepAwake()
    {
        String keepAwake = AppDatabase.getSettings().getAwake();
        if(keepAwake.equals("awake_yes"))
        {
            //Prevent Phone going to sleep
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Each call replaces the whole list with a single icon item and a fresh adapter. The activity
     * is passed in as the FavoriteListener that receives taps.
     */
    private void showItems(String title, String detail)
    {
        ArrayList<IconItem> iconItems = new ArrayList<IconItem>();

        iconItems.add(new IconItem(1, title, detail,
                R.mipmap.ic_crop_din_black_48dp));

        NoDataAdapter adapter = new NoDataAdapter(this,
                this,
                iconItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Title and detail carry the same text, so the detail is not "Try again?" and tapping this
     * item does not reconnect.
     */
    public void showConnecting()
    {
        String title = "Connecting to server, please wait!";
        String detail = "Connecting to server, please wait!";
        showItems(title, detail);
    }

    @Override
    public void onActionClick(View iconView,
                            IconItem iconItem)
    {
        String actionText = iconItem.getDetail();

        // The detail text, not the title or id, decides whether a tap counts as a retry.
        if(TextUtils.equals(actionText, "Try again?"))
        {
            showConnecting();
        }
    }
}
