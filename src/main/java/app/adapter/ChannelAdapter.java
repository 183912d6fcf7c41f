/*
 * Shows a list of ChannelInfo entries as rows with a title and a round thumbnail, and reports a
 * tap on a row to a ChannelActionListener. RecyclerView calls onCreateViewHolder to inflate each
 * row and give it the theme's touch background, then onBindViewHolder to fill the row from the
 * list, load its thumbnail through ThumbnailUtils and play a short bounce animation. The adapter
 * keeps the caller's list rather than a copy, so edits to that list appear only after setItems or
 * another notify call.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ChannelActionListener;
import app.model.ChannelInfo;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private int backgroundResId;
    private final TypedValue backgroundValue = new TypedValue();
    /**
     * Starts at -1 so animateItem never skips the first bind, whatever its position.
     */
    private int lastAnimatedPosition = -1;

    private ChannelActionListener listener;

    private Context context;

    private List<ChannelInfo> items;

    public ChannelAdapter(Context context, ChannelActionListener listener, List<ChannelInfo> items) {
        //resolve some theme attrs
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;
        // The resolveAttribute call above fills backgroundValue from the theme, resolving
        // references; only its resource id is kept, and onCreateViewHolder applies it to every new
        // row.
        backgroundResId = backgroundValue.resourceId;

        this.context = context;

        this.items = items;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_channel_item, parent, false);
        view.setBackgroundResource(backgroundResId);

        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        // The holder stores the item, and the click listener reads it when the tap happens, so a
        // recycled row reports the item bound to it most recently.
        holder.item = items.get(position);

        String key = holder.item.getKey();
        String title = holder.item.getTitle();
        String thumbnailUrl = holder.item.getThumbnailUrl();

        holder.titleView.setText(title);

        ThumbnailUtils.loadChannelThumbnail(context, holder.thumbnailView, holder.progressBar, key, thumbnailUrl, AppUtils.randomHeaderImage());

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole row view, not the tapped clickView, together with the bound
                // channel.
                listener.onChannelOpen(holder.itemView, holder.item);
            }
        });

        //animate item..
        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference with the given list, without copying it, and then rebinds every
     * row.
     */
    public void setItems(ArrayList<ChannelInfo> items) {
        this.items = items;

        //refresh presentation model
        notifyDataSetChanged();
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that is passed to the base ViewHolder constructor.
         */
        public final View itemView;

        public final CircularImageView thumbnailView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final View clickView;

        public ChannelInfo item;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            clickView = itemView.findViewById(R.id.viewClickChannelItem);
            thumbnailView = (CircularImageView) itemView.findViewById(R.id.circularImageViewChannelItem);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarChannelItem);
            titleView = (TextView) itemView.findViewById(R.id.textViewChannelItemTitle);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

    /**
     * Plays the animation only when the position differs from the last one animated. For example,
     * binds at 3, 3 and 4 animate at 3 and at 4, and a later bind back at 3 animates again.
     */
    private void animateItem(View view, int position) {
        if (position != lastAnimatedPosition) {
            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);
            lastAnimatedPosition = position;
        }
    }
}
