package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.s;

import app.playlist.ui.IntroFragment;
import app.model.ColorIcon;

import java.util.ArrayList;

public class MainPagerAdapter extends s {

    private ArrayList<ColorIcon> items;

    /**
     * Holds the caller's list, not a copy, so later edits to it change c() and which icon m()
     * uses.
     */
    public MainPagerAdapter(m fragmentManager, ArrayList<ColorIcon> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public int c() {
        return items.size();
    }

    @Override
    public Fragment m(int position) {
        ColorIcon icon = items.get(position);

        //create intro fragment...
        return IntroFragment.newInstance(icon);
    }
}
