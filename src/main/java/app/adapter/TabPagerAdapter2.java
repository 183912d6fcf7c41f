package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.PlaylistHolder;
import app.playlist.ui.PlaylistAboutFragment;
import app.playlist.ui.PlaylistHomeFragment;
import app.playlist.ui.PlaylistVideosFragment;

import java.util.ArrayList;

/**
 * Pager with one page per PlaylistHolder, in list order. getCount follows the size of the list passed
 * in.
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {
    private ArrayList<PlaylistHolder> tabs;

    public TabPagerAdapter2(FragmentManager fm, ArrayList<PlaylistHolder> tabs) {
        super(fm);

        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        PlaylistHolder tab = this.tabs.get(position);
        Bundle args = new Bundle();

        // The tab id picks the fragment: 1 is home, 2 is videos, 3 is about.
        switch (tab.getId()) {
            case 1:
                fragment = new PlaylistHomeFragment();
                break;
            case 2:
                fragment = new PlaylistVideosFragment();
                break;
            case 3:
                fragment = new PlaylistAboutFragment();
                break;
            default:
                return null;
        }

        // Each fragment gets its PlaylistHolder under "arg_tab_playlist_model", and the fragments must
        // read that same key.
        args.putSerializable("arg_tab_playlist_model", tab);
        fragment.setArguments(args);
        return fragment;
    }
}
