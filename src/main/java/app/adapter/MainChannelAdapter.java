/*
 * Shows ChannelInfo entries as rows with a round thumbnail and a title in the main channel row
 * layout, and sends a tap on a row to a ChannelActionListener. onCreateViewHolder inflates each
 * row with the theme's touch background, and onBindViewHolder fills it from the list, loads the
 * thumbnail through ThumbnailUtils and plays a bounce animation. The list is given once in the
 * constructor and there is no setItems, so new data needs the caller to change that same list and
 * notify the adapter.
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

import java.util.List;

public class MainChannelAdapter extends RecyclerView.Adapter<MainChannelAdapter.MainChannelViewHolder> {

    private int backgroundResId;
    private final TypedValue backgroundValue = new TypedValue();
    /**
     * Starts at -1 so the first bind is always animated.
     */
    private int lastAnimatedPosition = -1;

    private ChannelActionListener listener;

    private Context context;

    private List<ChannelInfo> items;

    public MainChannelAdapter(Context context, ChannelActionListener listener, List<ChannelInfo> items) {
        //resolve some theme attrs
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;
        // Keeps only the resource id that the resolveAttribute call above found for the theme's
        // selectable background; every row created later uses it.
        backgroundResId = backgroundValue.resourceId;

        this.context = context;

        this.items = items;
    }

    @Override
    public MainChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_main_channel, parent, false);
        view.setBackgroundResource(backgroundResId);

        return new MainChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainChannelViewHolder holder, int position) {
        // The channel stays on the holder so the click listener reads the entry bound most
        // recently, even after the row is recycled.
        holder.channel = items.get(position);

        String key = holder.channel.getKey();
        String title = holder.channel.getTitle();
        String thumbnailUrl = holder.channel.getThumbnailUrl();

        holder.titleView.setText(title);

        // Loads the thumbnail with its progress bar, keyed by the channel key, and passes a value
        // from AppUtils.randomHeaderImage() on each bind.
        ThumbnailUtils.loadChannelThumbnail(context, holder.thumbnailView, holder.progressBar, key, thumbnailUrl, AppUtils.randomHeaderImage());

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the whole row view, not the tapped clickView, together with the channel.
                listener.onChannelOpen(holder.itemView, holder.channel);
            }
        });

        //animate item..
        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MainChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that is passed to the base ViewHolder constructor.
         */
        public final View itemView;

        public final CircularImageView thumbnailView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final View clickView;

        public ChannelInfo channel;

        public MainChannelViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            clickView = itemView.findViewById(R.id.viewClickMainChannel);
            thumbnailView = (CircularImageView) itemView.findViewById(R.id.circularImageViewMainChannel);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarMainChannel);
            titleView = (TextView) itemView.findViewById(R.id.textViewMainChannel);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

    /**
     * Animates unless this position was also the last one animated; for example, binds at 0, 1, 1
     * animate twice.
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
