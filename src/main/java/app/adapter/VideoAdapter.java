/*
 * Shows a list of LiveBroadcast entries as rows with a thumbnail, a title and an optional detail
 * line, and reports taps to a VideoSelectListener. onCreateViewHolder inflates rows with the
 * theme's touch background, and onBindViewHolder fills each row from the list, loads its thumbnail
 * through ThumbnailUtils and plays a bounce animation. ChannelListAdapter builds one of these
 * adapters for each section row and passes itself as the listener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.VideoSelectListener;
import app.model.LiveBroadcast;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private int backgroundResId;
    private final TypedValue backgroundValue = new TypedValue();
    /**
     * Starts at -1 so the first row bound is always animated.
     */
    private int lastAnimatedPosition = -1;

    private VideoSelectListener listener;

    private Context context;

    /**
     * The caller's list, held without copying; there is no setItems here, so changes appear only
     * after the owner notifies this adapter.
     */
    private List<LiveBroadcast> items;

    public VideoAdapter(Context context, VideoSelectListener listener, List<LiveBroadcast> items) {
        //resolve some theme attrs
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;
        // Only the resource id of the resolved selectable background is kept; onCreateViewHolder
        // applies it to each new row.
        backgroundResId = backgroundValue.resourceId;

        this.context = context;

        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_channel_video, parent, false);
        view.setBackgroundResource(backgroundResId);
        return new VideoAdapter.VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Kept on the holder so that a tap, handled later, reports the broadcast bound most
        // recently to this row.
        holder.video = items.get(position);

        String key = holder.video.getKey();
        String title = holder.video.getTitle();
        String detail = holder.video.getDetail();
        String thumbnailUrl = holder.video.getThumbnailUrl();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);

        // TextUtils.isEmpty treats null the same as an empty string, so either case hides the
        // detail line instead of leaving a blank gap.
        if (TextUtils.isEmpty(detail)) {
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);
        }

        ThumbnailUtils.loadChannelThumbnail(context, holder.thumbnailView, holder.progressBar, key, thumbnailUrl, AppUtils.randomHeaderImage());

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped clickView, not the whole row, with the broadcast read from the
                // holder at tap time.
                listener.onItemSelected(v, holder.video);
            }
        });

        //animate item..
        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        public final ImageView thumbnailView;
        public final ProgressBar progressBar;
        public final TextView titleView, detailView;
        public final View clickView;

        public LiveBroadcast video;

        public VideoViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            clickView = itemView.findViewById(R.id.viewClickVideoItem);
            thumbnailView = (ImageView) itemView.findViewById(R.id.shapeImageViewChannelVideo);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarChannelVideo);
            titleView = (TextView) itemView.findViewById(R.id.textViewChannelVideoTitle);
            detailView = (TextView) itemView.findViewById(R.id.textViewChannelVideoDetail);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

    /**
     * Plays the animation unless the position equals the last one animated; binds at 2, 2, 5
     * animate at 2 and 5.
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
