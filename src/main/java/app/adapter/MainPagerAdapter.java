package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.playlist.ui.IntroFragment;
import app.model.ColorIcon;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ColorIcon> items;

    /**
     * Holds the caller's list, not a copy, so later edits to it change getCount() and which icon getItem()
     * uses.
     */
    public MainPagerAdapter(FragmentManager fragmentManager, ArrayList<ColorIcon> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        ColorIcon icon = items.get(position);

        //create intro fragment...
        return IntroFragment.newInstance(icon);
    }
}
