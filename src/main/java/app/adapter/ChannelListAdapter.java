/*
 * Shows a mixed list whose entries may be ChannelInfo, LiveBroadcastPage or IconItem, each with
 * its own row layout: a channel header with banner, thumbnail and subscriber count, a titled
 * section holding a nested grid of broadcasts, and a message row with an icon. getItemViewType
 * maps each entry's class to a number, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder picks bindHeader, bindContainer or bindNoData by holder class. Each nested grid
 * gets its own VideoAdapter with this adapter as its listener, so a tap on a broadcast comes back
 * through onItemSelected and goes on to the VideoActionListener.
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

import app.callback.VideoActionListener;
import app.callback.VideoSelectListener;
import app.model.ChannelInfo;
import app.model.IconItem;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastPage;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.CountFormatter;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoSelectListener {

    private int backgroundResId;
    private final TypedValue backgroundValue = new TypedValue();
    /**
     * Starts at -1 so the first bind at any position is animated.
     */
    private int lastAnimatedPosition = -1;

    private VideoActionListener listener;

    private Context context;

    /**
     * Holds entries of several classes in row order; getItemViewType decides from each entry's
     * class how it is shown.
     */
    private List<Object> items;

    public ChannelListAdapter(Context context, VideoActionListener listener, List<Object> items) {
        //resolve some theme attrs
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;
        backgroundResId = backgroundValue.resourceId;

        this.context = context;

        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins; an entry of any other class gets
        // type 0.
        if (items.get(position) instanceof ChannelInfo) {
            return 1;
        } else if (items.get(position) instanceof LiveBroadcastPage) {
            return 2;
        } else if (items.get(position) instanceof IconItem) {
            return 3;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The choice goes by holder class rather than view type, which lines up because
        // onCreateViewHolder builds one holder class for each of the types 1, 2 and 3.
        if (holder instanceof ChannelHeaderViewHolder) {
            bindHeader((ChannelHeaderViewHolder) holder, position);
        } else if (holder instanceof ChannelContainerViewHolder) {
            bindContainer((ChannelContainerViewHolder) holder, position);
        } else if (holder instanceof NoDataViewHolder) {
            bindNoData((NoDataViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a channel header, 2 a broadcast section and 3 a message row, matching the
        // numbers returned by getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_channel_header, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new ChannelHeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_channel_container, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new ChannelContainerViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_no_data, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new NoDataViewHolder(view);
        }

        return null;
    }

    /**
     * Replaces the list reference, without copying the list, and then rebinds all rows.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;

        //refresh presentation model
        notifyDataSetChanged();
    }

    /**
     * Each nested VideoAdapter calls this when a broadcast is tapped; the tapped view and the
     * broadcast go on unchanged to the outer listener's onVideoOpen.
     */
    @Override
    public void onItemSelected(View view, LiveBroadcast video) {
        listener.onVideoOpen(view, video);
    }

    //here starts presentation layer declaration
    public static class ChannelHeaderViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        public final ImageView bannerView;
        public final CircularImageView thumbnailView;
        public final ProgressBar bannerProgress, thumbnailProgress;
        public final TextView titleView, detailView, subscribeView;

        public ChannelInfo item;

        public ChannelHeaderViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            bannerView = (ImageView) itemView.findViewById(R.id.imageViewChannelHeaderBanner);
            thumbnailView = (CircularImageView) itemView.findViewById(R.id.circularImageViewChannelHeaderThumbnail);
            bannerProgress = (ProgressBar) itemView.findViewById(R.id.progressBarChannelHeaderBanner);
            thumbnailProgress = (ProgressBar) itemView.findViewById(R.id.progressBarChannelHeaderThumbnail);
            titleView = (TextView) itemView.findViewById(R.id.textViewChannelHeaderTitle);
            detailView = (TextView) itemView.findViewById(R.id.textViewChannelHeaderDetail);
            subscribeView = (TextView) itemView.findViewById(R.id.textViewChannelHeaderSubscribe);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText() + ", " + subscribeView.getText();
        }
    }

    public static class ChannelContainerViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        public final TextView titleView;
        public final RecyclerView childList;

        public LiveBroadcastPage item;

        public ChannelContainerViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.textViewMainChannelTitleTop);
            childList = (RecyclerView) itemView.findViewById(R.id.recyclerViewChild);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;

        public final TextView titleView, detailView;
        public final ImageView iconView;
        public final View clickView;

        public IconItem item;

        public NoDataViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            clickView = itemView.findViewById(R.id.viewClickNoData);
            titleView = (TextView) itemView.findViewById(R.id.textViewNoConnectionItemTitle);
            detailView = (TextView) itemView.findViewById(R.id.textViewNoConnectionItemDetail);
            iconView = (ImageView) itemView.findViewById(R.id.imageViewNoConnectionItemIcon);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }


    //data binding
    private void bindHeader(ChannelHeaderViewHolder holder, int position) {
        // The cast relies on getItemViewType having returned type 1 for this position, so only a
        // ChannelInfo reaches this method.
        holder.item = (ChannelInfo) items.get(position);

        String key = holder.item.getKey();
        String title = holder.item.getTitle();
        String thumbnailUrl = holder.item.getThumbnailUrl();
        String bannerUrl = holder.item.getBannerUrl();
        long subscriberCount = holder.item.getSubscriberCount();

        // CountFormatter turns the raw count into display text before the label prefix is added.
        String text = CountFormatter.format(subscriberCount);

        holder.titleView.setText(title);
        holder.detailView.setText("Subscribers: " + text);

        holder.subscribeView.setText("Subscribe");
        // The subscribe label gets its text but is always hidden by this method.
        holder.subscribeView.setVisibility(View.GONE);

        // A count of zero or less hides the subscriber line, so the line shows only for positive
        // counts, such as 1500.
        if (subscriberCount > 0) {
            holder.detailView.setVisibility(View.VISIBLE);
        } else {
            holder.detailView.setVisibility(View.GONE);
        }

        // The banner and the thumbnail each load with their own progress bar, and both use the
        // same channel key.
        ThumbnailUtils.loadThumbnail(context, holder.bannerView, holder.bannerProgress, key, bannerUrl, AppUtils.randomHeaderImage());

        ThumbnailUtils.loadChannelThumbnail(context, holder.thumbnailView, holder.thumbnailProgress, key, thumbnailUrl, AppUtils.randomHeaderImage());

        //animate item..
        animateItem(holder.itemView, position);
    }

    private void bindContainer(ChannelContainerViewHolder holder, int position) {
        // The cast relies on type 2 having been given for this position.
        holder.item = (LiveBroadcastPage) items.get(position);

        String title = holder.item.getTitle();
        ArrayList<LiveBroadcast> liveBroadcastList = holder.item.getDataList();

        holder.titleView.setText(title);

        // Each bind builds a new child adapter and layout manager, so a recycled section row drops
        // its previous grid and shows the broadcasts of the page bound now.
        VideoAdapter childAdapter = new VideoAdapter(context, this, liveBroadcastList);
        // The cast requires the context passed to the constructor to be an Activity; any other
        // Context would throw a ClassCastException here.
        int videoColumn = ThumbnailUtils.videoColumnCount((Activity) context);

        // The column count from ThumbnailUtils sets how many vertical staggered columns the nested
        // grid uses.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(videoColumn, StaggeredGridLayoutManager.VERTICAL);
        holder.childList.setLayoutManager(layoutManager);
        holder.childList.setAdapter(childAdapter);

        //animate item..
        animateItem(holder.itemView, position);
    }

    private void bindNoData(final NoDataViewHolder holder, int position) {
        // The cast relies on type 3 having been given for this position.
        holder.item = (IconItem) items.get(position);

        String title = holder.item.getTitle();
        String detail = holder.item.getDetail();
        int iconResId = holder.item.getIconId();
        // The icon is loaded from the drawable resource id stored in the IconItem.
        Drawable iconDrawable = context.getResources().getDrawable(iconResId);

        holder.titleView.setText(title);
        holder.detailView.setText(detail);
        holder.iconView.setImageDrawable(iconDrawable);

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the message row and its IconItem to the listener's action handler; the
                // holder field is read at tap time, so the handler gets the item bound most
                // recently.
                listener.onActionClick(holder.itemView, holder.item);
            }
        });

        //animate item..
        animateItem(holder.itemView, position);
    }


    /**
     * Skips the animation only when the position equals the last one animated; moving away and
     * back animates again.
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
