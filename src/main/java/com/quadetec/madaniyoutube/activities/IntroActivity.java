package com.quadetec.madaniyoutube.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.MainPagerAdapter;
import app.database.AppDatabase;
import app.model.ColorIcon;

import com.quadetec.madaniyoutube.R;

import java.util.ArrayList;

/**
 * Product tour: one page per screen of the app, each on its own colour. The button moves to the
 * next page and closes the tour on the last one.
 */
public class IntroActivity extends AppCompatActivity
{
    private ArrayList<ColorIcon> items;
    private ViewPager viewPager;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        items = new ArrayList<>();
        items.add(new ColorIcon(1, "Home", "Channels, playlists and videos at a glance.", R.color.introHome, R.drawable.header_01));
        items.add(new ColorIcon(2, "Channels", "Each channel's videos, playlists, live streams and details, kept in sync.", R.color.introChannel, R.drawable.header_02));
        items.add(new ColorIcon(3, "Search", "Find stored channels, playlists and videos by word, tag or voice.", R.color.introSearch, R.drawable.header_03));
        items.add(new ColorIcon(4, "Settings", "Keep the screen awake, clear the cache and back up your favorites.", R.color.introSettings, R.drawable.header_04));

        viewPager = (ViewPager) findViewById(R.id.viewPagerIntro);
        nextButton = (Button) findViewById(R.id.buttonIntroNext);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), items));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showPage(position);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int next = viewPager.getCurrentItem() + 1;
                if (next < items.size())
                {
                    viewPager.setCurrentItem(next, true);
                }
                else
                {
                    finish();
                }
            }
        });
        showPage(0);
        if (TextUtils.equals(AppDatabase.getSettings().getAwake(), "awake_yes"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void showPage(int position)
    {
        viewPager.setBackgroundColor(ContextCompat.getColor(this, items.get(position).getColor()));
        nextButton.setText(position == items.size() - 1 ? "Done" : "Next");
    }
}
