/*
 * Shows one intro page: a title, a detail line and an image taken from a ColorIcon passed in
 * through the arguments. newInstance stores the item, and onCreateView reads it back and fills the
 * three views through bindItem.
 */
package app.playlist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.ColorIcon;

import com.bumptech.glide.Glide;
import com.quadetec.madaniyoutube.R;

public class IntroFragment extends Fragment {

    private TextView titleView, detailView;
    private ImageView imageView;
    private ColorIcon item;

    /**
     * Keeping the item in the arguments lets it be read again when the system recreates the
     * fragment.
     */
    public static IntroFragment newInstance(ColorIcon item) {

        IntroFragment fragment = new IntroFragment();

        Bundle args = new Bundle();
        args.putSerializable("arg_intro_item_model", item);
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Needs the views and the item set first, as onCreateView does before calling it.
     */
    private void bindItem() {

        String title = item.getTitle();
        String detail = item.getDetail();
        int drawable = item.getDrawable();

        titleView.setText(title);
        detailView.setText(detail);

        // The drawable is a resource id that Glide loads into the image view.
        Glide.with(this).load(drawable).into(imageView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_intro_pager, container, false);

        titleView = (TextView) rootView.findViewById(R.id.textViewIntroTitle);
        detailView = (TextView) rootView.findViewById(R.id.textViewIntroDetail);
        imageView = (ImageView) rootView.findViewById(R.id.imageViewIntroLarge);

        Bundle args = getArguments();
        item = (ColorIcon) args.getSerializable("arg_intro_item_model");

        bindItem();

        return rootView;
    }

}
