/*
 * Shows LiveBroadcast entries as RecyclerView rows with a rounded thumbnail, a progress bar and a
 * title. The constructor resolves the theme's selectable background and keeps the Context, and
 * onCreateViewHolder inflates each row with that background. onBindViewHolder sets the title,
 * hands thumbnail loading to ThumbnailUtils, routes taps on the click area to VideoSelectListener
 * and animates the row through animateItem. setVideos swaps the backing list and asks the
 * RecyclerView to redraw its rows.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.VideoSelectListener;
import app.model.LiveBroadcast;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter3 extends RecyclerView.Adapter<VideoAdapter3.VideoViewHolder> {
    //==============================================================================================
    // Fields
    //==============================================================================================
    private VideoSelectListener listener;
    private List<LiveBroadcast> videos;
    private final TypedValue selectableBackground = new TypedValue();
    private int backgroundResId;
    /**
     * Last position the rubber-band animation ran on. setVideos does not reset it, so after a swap
     * the row at that same position skips animating until another position has animated in
     * between.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Kept only to pass to ThumbnailUtils during binding.
     */
    private Context context;

    //==============================================================================================
    // Constructor
    //==============================================================================================
    public VideoAdapter3(Context context, VideoSelectListener listener, List<LiveBroadcast> videos) {
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true);
        this.listener = listener;
        this.backgroundResId = selectableBackground.resourceId;
        this.context = context;
        this.videos = videos;
    }

    //==============================================================================================
    // View Holder Class
    //==============================================================================================
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final RoundedImageView thumbnailView;
        public final TextView titleView;
        public final ProgressBar progressView;

        /**
         * Reassigned on each bind and read at tap time, so the callback gets the broadcast shown
         * now, not one from an earlier binding.
         */
        public LiveBroadcast item;

        public VideoViewHolder(View rootView) {
            super(rootView);
            this.rootView       = rootView;
            this.clickView      = rootView.findViewById(com.quadetec.madaniyoutube.R.id.viewClickVideoItem);
            this.thumbnailView  = (RoundedImageView) rootView.findViewById(com.quadetec.madaniyoutube.R.id.roundedImageViewVideoItem);
            this.progressView   = (ProgressBar) rootView.findViewById(com.quadetec.madaniyoutube.R.id.progressBarVideoItem);
            this.titleView      = (TextView) rootView.findViewById(com.quadetec.madaniyoutube.R.id.textViewVideoItem);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

    //==============================================================================================
    // Adapter Methods
    //==============================================================================================
    private void animateItem(View view, int position) {
        // Plays a 500 ms RubberBand only when the position differs from the last animated one. For
        // example, binding position 4 twice in a row animates once.
        if (position != selectedPosition) {
            YoYo.with(Techniques.RubberBand)
               .duration(500)
               .playOn(view);
            selectedPosition = position;
        }
    }

    /**
     * Takes the new list by reference, then calls notifyDataSetChanged so the RecyclerView rebinds
     * its rows from that list.
     */
    public void setVideos(ArrayList<LiveBroadcast> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(com.quadetec.madaniyoutube.R.layout.item_list_video, parent, false);
        view.setBackgroundResource(backgroundResId);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        holder.item = videos.get(position);
        String videoId = holder.item.getKey();
        String videoTitle = holder.item.getTitle();
        String thumbnailUrl = holder.item.getThumbnailUrl();
        holder.titleView.setText(videoTitle);

        // The loader receives the row's key, thumbnail URL and progress bar. It also gets a header
        // drawable id that randomHeaderImage picks afresh on every bind, so rebinding the same row
        // can pass a different id.
        ThumbnailUtils.loadChannelThumbnail(
                context,
                holder.thumbnailView,
                holder.progressView,
                videoId,
                thumbnailUrl,
                AppUtils.randomHeaderImage()
        );

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped click view, not rootView, together with the row's current
                // broadcast.
                listener.onItemSelected(view, holder.item);
            }
        });
        animateItem(holder.rootView, position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
