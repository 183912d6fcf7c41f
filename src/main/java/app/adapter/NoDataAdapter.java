/*
 * Shows rows built from IconItem objects, each with a title, a detail and an icon drawable loaded
 * by resource id. The constructor resolves the theme's selectable background once, and
 * onCreateViewHolder inflates item_no_data and applies that background to every row.
 * onBindViewHolder stores the item on the holder, fills the views, sets the click listener and
 * animates the row. A row animates when it is bound at a position other than the last one
 * animated.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.FavoriteListener;
import app.model.IconItem;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;

import java.util.List;

/**
 * List of icon, title and detail rows. A click on a row goes to FavoriteListener.onActionClick with
 * the row's root view and its IconItem.
 */
public class NoDataAdapter extends RecyclerView.Adapter<NoDataAdapter.NoDataViewHolder> {
    private final TypedValue typedValue = new TypedValue();
    private List<IconItem> items;
    private FavoriteListener listener;
    private int backgroundResId;
    private Context context;
    /**
     * Starting at -1 lets the first bind at position 0 animate.
     */
    private int lastAnimatedPosition = -1;

    public NoDataAdapter(Context context, FavoriteListener listener, List<IconItem> items) {
        super();

        // With resolveRefs true, resourceId ends up as the final drawable id of the theme's
        // selectable background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * A 500 ms rubber band, skipped only when position equals the last animated one: binding 3
     * then 3 animates once, while 3, 4, 3 animates three times.
     */
    private void animateRubberBand(View view, int position) {
        if (position != lastAnimatedPosition) {
            YoYo.with(Techniques.RubberBand).duration(500).playOn(view);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NoDataViewHolder noDataViewHolder, final int position) {
        IconItem item;
        String title;
        String detail;
        int iconId;
        Drawable icon;

        // The item is kept on the holder because the click listener reads holder.item at click
        // time, not a value captured when bound.
        noDataViewHolder.item = items.get(position);
        item = noDataViewHolder.item;

        title = item.getTitle();
        detail = item.getDetail();
        iconId = item.getIconId();
        // Resources.getDrawable throws Resources.NotFoundException when iconId names no resource,
        // so every IconItem needs a real drawable id.
        icon = context.getResources().getDrawable(iconId);

        noDataViewHolder.titleView.setText(title);
        noDataViewHolder.detailView.setText(detail);
        noDataViewHolder.iconView.setImageDrawable(icon);

        // Replaced on every bind; it reports the row's root view rather than the clicked view v.
        noDataViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(noDataViewHolder.rootView, noDataViewHolder.item);
            }
        });

        animateRubberBand(noDataViewHolder.rootView, position);
    }

    @Override
    public NoDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.quadetec.madaniyoutube.R.layout.item_no_data, parent, false);
        // Every row gets the resolved selectable background as its own background.
        v.setBackgroundResource(backgroundResId);

        return new NoDataViewHolder(v);
    }


    /**
     * Views are found by id in item_no_data; item is the IconItem last bound to this holder.
     */
    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;
        public IconItem item;

        public NoDataViewHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickNoData);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewNoConnectionItemTitle);
            detailView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewNoConnectionItemDetail);
            iconView = (ImageView) v.findViewById(com.quadetec.madaniyoutube.R.id.imageViewNoConnectionItemIcon);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

}
