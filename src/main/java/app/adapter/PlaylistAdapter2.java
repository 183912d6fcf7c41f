/*
 * Shows a list of PlaylistInfo rows, each with a thumbnail, title, subtitle and video-count line.
 * onBindViewHolder derives the subtitle from the showChannel flag and the detail from the video
 * count, loads the thumbnail through ThumbnailUtils, and wires the row's click area to
 * PlaylistListener.onPlaylistSelected. updateItems swaps the backing list, and animateItem plays
 * an entry animation keyed on the last bound position.
 */
package app.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.PlaylistListener;
import app.model.PlaylistInfo;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistHolder> {

    @SuppressWarnings("unused")
    public static class PlaylistHolder extends RecyclerView.ViewHolder {

        public PlaylistInfo item;

        public final View view;

        public final View clickArea;

        public final RoundedImageView thumbnailView;

        public final ProgressBar progressBar;

        public final TextView titleView;

        public final TextView subtitleView;

        public final TextView detailView;

        public PlaylistHolder(View view) {

            super(view);

            this.view = view;

            clickArea = view.findViewById(com.quadetec.madaniyoutube.R.id.viewClickPlaylist);

            thumbnailView = (RoundedImageView) view.findViewById(com.quadetec.madaniyoutube.R.id.roundedImageViewPlayList);

            progressBar = (ProgressBar) view.findViewById(com.quadetec.madaniyoutube.R.id.progressBarPlaylist);

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewPlayListTitle);

            subtitleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewPlayListSubTitle);

            detailView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewPlayListDetail);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + subtitleView.getText() + ", " + detailView.getText();
        }
    }

    private List<PlaylistInfo> items;

    /**
     * Chosen once in the constructor: true labels rows with their channel, false with their
     * creation date.
     */
    private boolean showChannel;

    /**
     * -1 so that position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    private Activity activity;

    private PlaylistListener listener;

    private final TypedValue backgroundValue = new TypedValue();

    private int itemBackgroundResId;

    /**
     * Stores the caller's list itself, without copying; the Activity supplies both the theme for
     * the row background and the context for thumbnail loading.
     */
    public PlaylistAdapter2(Activity activity, PlaylistListener listener, ArrayList<PlaylistInfo> items, boolean showChannel) {

        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;

        itemBackgroundResId = backgroundValue.resourceId;

        this.activity = activity;

        this.items = items;

        this.showChannel = showChannel;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(final PlaylistHolder holder, int position) {

        holder.item = items.get(position);

        String key = holder.item.getKey();

        String channel = holder.item.getChannel();

        String title = holder.item.getTitle();

        long dateInMills = holder.item.getPublishedAt();

        int itemCount = holder.item.getNoVideos();

        String thumbnail = holder.item.getThumbnailUrl();

        // E.g. with showChannel true and channel "Music" this gives "From Music"; otherwise it is
        // replaced just below.
        String subTitle = "From " + channel;

        if (!showChannel) {

            // Reads getPublishedAt as epoch milliseconds and formats it as month abbreviation,
            // two-digit day and four-digit year in the device locale; a new formatter is built on
            // each bind.
            subTitle = "Created on " + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(dateInMills));
        }

        String detail;

        // Counts map as 0 or less to "Not synced yet", 1 to "Contains 1 video" and 3 to "Contains
        // 3 videos"; only counts above 1 get the plural s.
        if (itemCount < 1) {

            detail = "Not synced yet";

        } else {

            detail = "Contains " + itemCount + " video";

            if (itemCount > 1) {

                detail += "s";
            }
        }

        holder.titleView.setText(title);

        holder.subtitleView.setText(subTitle);

        holder.detailView.setText(detail);

        ThumbnailUtils.loadThumbnail(activity, holder.thumbnailView, holder.progressBar, key, thumbnail, AppUtils.randomHeaderImage());

        // Replaced on every bind; holder.item is read at click time, so a recycled row reports the
        // playlist it shows now, with the row root view.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                listener.onPlaylistSelected(holder.view, holder.item);
            }
        });

        animateItem(holder.view, position);
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_playlist, parent, false);

        view.setBackgroundResource(itemBackgroundResId);

        return new PlaylistHolder(view);
    }

    /**
     * Swaps in the new list reference and redraws all rows; lastAnimatedPosition is left
     * unchanged.
     */
    public void updateItems(ArrayList<PlaylistInfo> items) {

        this.items = items;

        notifyDataSetChanged();
    }

    // Plays the entry animation only when a different position is bound than last time.
    private void animateItem(View view, int position) {

        // With one shared field, e.g. binding 2, 3, 4 animates each row, but binding 4 twice in a
        // row animates only once.
        if (position != lastAnimatedPosition) {

            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);

            lastAnimatedPosition = position;
        }
    }
}
