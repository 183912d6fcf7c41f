package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.playlist.ui.AboutFragment;
import app.playlist.ui.ChannelLiveFragment;
import app.playlist.ui.ChannelVideosFragment;
import app.playlist.ui.HomeFragment;
import app.playlist.ui.PlaylistFragment;
import app.model.ChannelHolder;

import java.util.ArrayList;

/**
 * Holds the caller's list, not a copy, so later edits to it change getCount() and what getItem() builds.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ChannelHolder> tabs;

    public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<ChannelHolder> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        ChannelHolder holder = tabs.get(position);
        Fragment fragment;
        // Only ids 1 to 5 produce a fragment; any other id makes getItem() return null.
        switch (holder.getId()) {
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new ChannelVideosFragment();
                break;
            case 3:
                fragment = new PlaylistFragment();
                break;
            case 4:
                fragment = new ChannelLiveFragment();
                break;
            case 5:
                fragment = new AboutFragment();
                break;
            default:
                return null;
        }

        //pass the channel on tab args to the tab fragments...
        Bundle args = new Bundle();
        // Tab fragments must read the holder under this exact key. The holder is stored as a
        // Serializable.
        args.putSerializable("arg_tab_channel_model", holder);
        fragment.setArguments(args);
        return fragment;
    }
}
