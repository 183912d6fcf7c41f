/*
 * Feeds a home screen RecyclerView that mixes three kinds of rows from one List<Object>: a
 * playlist header, a channel block holding its own nested grid of videos, and a no-data card.
 * getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder's class to a bind method that casts the
 * item at the same position. Video taps from each nested VideoAdapter come back through
 * onItemSelected and are forwarded to the DownloadListener, which also receives no-data card
 * clicks. Every bind ends in animateItem, which shares lastAnimatedPosition across all row types.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback.DownloadListener;
import app.callback.VideoSelectListener;
import app.database.AppDatabase;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastFeed;
import app.model.PlaylistSummary;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the VideoSelectListener for every nested VideoAdapter it creates, so it is the single
 * route from a tapped video to the outer listener.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoSelectListener{

    @SuppressWarnings("unused")
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind, so a recycled holder points at the item it currently shows.
         */
        public PlaylistSummary item;

        public final View view;

        public final TextView titleView;

        public final TextView detailView;

        public final ProgressBar progressBar;

        public final CircularImageView thumbnailView;

        public HeaderHolder(View view) {

            super(view);

            this.view = view;

            final ImageView bannerView = (ImageView) view.findViewById(com.quadetec.madaniyoutube.R.id.imageViewChannelHeaderBanner);

            thumbnailView = (CircularImageView) view.findViewById(com.quadetec.madaniyoutube.R.id.circularImageViewChannelHeaderThumbnail);

            ProgressBar bannerProgressBar = (ProgressBar) view.findViewById(com.quadetec.madaniyoutube.R.id.progressBarChannelHeaderBanner);

            progressBar = (ProgressBar) view.findViewById(com.quadetec.madaniyoutube.R.id.progressBarChannelHeaderThumbnail);

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewChannelHeaderTitle);

            detailView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewChannelHeaderDetail);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    @SuppressWarnings("unused")
    public static class ChannelHolder extends RecyclerView.ViewHolder {

        public LiveBroadcastFeed item;

        public final View view;

        public final TextView titleView;

        public final RecyclerView listView;

        public ChannelHolder(View view) {

            super(view);

            this.view = view;

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelTitleTop);

            listView = (RecyclerView) view.findViewById(com.quadetec.madaniyoutube.R.id.recyclerViewChild);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText();
        }
    }

    @SuppressWarnings("unused")
    public static class NoDataHolder extends RecyclerView.ViewHolder {

        public IconItem item;

        public final View view;

        public final View clickArea;

        public final TextView titleView;

        public final TextView detailView;

        public final ImageView iconView;

        public NoDataHolder(View view) {

            super(view);

            this.view = view;

            clickArea = view.findViewById(com.quadetec.madaniyoutube.R.id.viewClickNoData);

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewNoConnectionItemTitle);

            detailView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewNoConnectionItemDetail);

            iconView = (ImageView) view.findViewById(com.quadetec.madaniyoutube.R.id.imageViewNoConnectionItemIcon);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    /**
     * Held by reference, not copied; the adapter reads the caller's list until updateItems swaps
     * in another one.
     */
    private List<Object> items;

    /**
     * Starts at -1 so the first bound position, including 0, animates.
     */
    private int lastAnimatedPosition = -1;

    private Context context;

    private DownloadListener listener;

    private final TypedValue backgroundValue = new TypedValue();

    /**
     * Drawable resource for the platform's selectable item background, applied to every inflated
     * row so it shows touch feedback.
     */
    private int itemBackgroundResId;

    public HomeAdapter(Context context, DownloadListener listener, List<Object> items) {

        // Passing true resolves references, so resourceId holds the final drawable rather than an
        // attribute reference.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;

        itemBackgroundResId = backgroundValue.resourceId;

        this.context = context;

        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Class checks run in order, e.g. a PlaylistSummary gives 1, a LiveBroadcastFeed 2, an
     * IconItem 3, and any other object 0; onCreateViewHolder uses the same numbers to pick a
     * layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof PlaylistSummary) {

            return 1;
        }

        if (items.get(position) instanceof LiveBroadcastFeed) {

            return 2;
        }

        if (items.get(position) instanceof IconItem) {

            return 3;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class was chosen from the view type of this position, so each branch's bind
        // method can cast the item without a further check.
        if (holder instanceof HeaderHolder) {

            bindHeaderItem((HeaderHolder) holder, position);

        } else if (holder instanceof ChannelHolder) {

            bindChannelItem((ChannelHolder) holder, position);

        } else if (holder instanceof NoDataHolder) {

            bindNoDataItem((NoDataHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These view-type numbers must stay in step with getItemViewType.
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_playlist_header, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new HeaderHolder(view);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_channel_container, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new ChannelHolder(view);

        } else if (viewType == 3) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_no_data, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new NoDataHolder(view);
        }

        return null;
    }

    private void bindHeaderItem(final HeaderHolder holder, int position) {

        holder.item = (PlaylistSummary) items.get(position);

        String key = holder.item.getKey();

        String channelKey = holder.item.getChannelKey();

        String title = holder.item.getTitle();

        String thumbnail = holder.item.getThumbnailUrl();

        // The channel line comes from looking the playlist's channel key up in AppDatabase and
        // prefixing its title, e.g. a channel titled News gives "From News".
        String details = "From " + AppDatabase.getChannelByKey(channelKey).getTitle();

        holder.titleView.setText(title);

        holder.detailView.setText(details);

        // Thumbnail loading gets the playlist key, its URL, the holder's progress bar and a value
        // from AppUtils.randomHeaderImage().
        ThumbnailUtils.loadThumbnail(context, holder.thumbnailView, holder.progressBar, key, thumbnail, AppUtils.randomHeaderImage());

        animateItem(holder.view, position);
    }

    /**
     * Builds a fresh VideoAdapter and layout manager on every bind, so a recycled channel row
     * never keeps the videos or column count of the feed it showed before.
     */
    private void bindChannelItem(final ChannelHolder holder, int position) {

        holder.item = (LiveBroadcastFeed) items.get(position);

        String title = holder.item.getTitle();

        ArrayList<LiveBroadcast> feedItems = holder.item.getDataList();

        holder.titleView.setText(title);

        // Passing this as the selection listener routes a tapped video to onItemSelected and from
        // there to listener.onVideoOpen.
        VideoAdapter adapter = new VideoAdapter(context, this, feedItems);

        // The context must be an Activity here or the cast throws ClassCastException; the returned
        // count sets how many vertical staggered columns the inner grid uses.
        int videoColumns = ThumbnailUtils.videoColumnCount((Activity) context);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(videoColumns, StaggeredGridLayoutManager.VERTICAL);

        holder.listView.setLayoutManager(layoutManager);

        holder.listView.setAdapter(adapter);

        animateItem(holder.view, position);
    }

    private void bindNoDataItem(final NoDataHolder holder, int position) {

        holder.item = (IconItem) items.get(position);

        String title = holder.item.getTitle();

        String details = holder.item.getDetail();

        int icon = holder.item.getIconId();

        // getIconId must name a drawable resource, or getDrawable throws
        // Resources.NotFoundException.
        Drawable iconDrawable = context.getResources().getDrawable(icon);

        holder.titleView.setText(title);

        holder.detailView.setText(details);

        holder.iconView.setImageDrawable(iconDrawable);

        // A new listener replaces the previous one on each bind; it reads holder.item when
        // clicked, so the callback gets the item bound at that moment together with the row root
        // view, not the click area.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                listener.onActionClick(holder.view, holder.item);
            }
        });

        animateItem(holder.view, position);
    }

    /**
     * Replaces the list reference and redraws all rows; lastAnimatedPosition is kept, so a rebind
     * of only the last animated position does not replay the animation.
     */
    public void updateItems(ArrayList<Object> itemsList) {

        this.items = itemsList;

        notifyDataSetChanged();
    }

    /**
     * Called by nested VideoAdapters; forwards the tapped view and broadcast unchanged to the
     * DownloadListener.
     */
    @Override
    public void onItemSelected(View view, LiveBroadcast broadcast) {

        listener.onVideoOpen(view, broadcast);
    }

    // Plays the entry animation only when a different position is bound than last time.
    private void animateItem(View view, int position) {

        // Because one field serves all rows, e.g. binding 4, 5, 6 animates each, binding 6 again
        // right after 6 plays nothing, and returning to 5 animates again.
        if (position != lastAnimatedPosition) {

            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);

            // Recorded after starting the animation so the check above compares against the newest
            // bound position.
            lastAnimatedPosition = position;
        }
    }
}
