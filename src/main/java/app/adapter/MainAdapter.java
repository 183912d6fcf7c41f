/*
 * Feeds a list of sections, where each entry of a shared Object list is a ChannelList,
 * PlaylistList or LiveBroadcastList. getItemViewType turns the entry's class into a number, and
 * onCreateViewHolder turns that number into a holder over one common container layout.
 * onBindViewHolder then picks a bind method by holder class. Each bind method fills the header and
 * puts a horizontal child adapter on the holder's nested RecyclerView, with this adapter as the
 * child's listener. Card clicks from the children come back through the three listener methods
 * here and are forwarded to the ContentListener, while header clicks go to it directly.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ChannelActionListener;
import app.callback.ContentListener;
import app.callback.ItemClickListener;
import app.callback.VideoSelectListener;
import app.model.ChannelInfo;
import app.model.ChannelList;
import app.model.LiveBroadcast;
import app.model.LiveBroadcastList;
import app.model.PlaylistList;
import app.model.PlaylistSummary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChannelActionListener, ItemClickListener,VideoSelectListener {
    /**
     * Scratch value used only in the constructor to resolve a theme attribute; only its resourceId
     * is kept.
     */
    private final TypedValue typedValue = new TypedValue();
    /**
     * Mixed list of section models, held by reference and swapped by setItems; entries whose class
     * is not one of the three section types map to view type 0.
     */
    private List<Object> items;
    private ContentListener listener;
    private int backgroundResId;
    private Context context;
    /**
     * Position of the last row that played the rubber band animation; starting at -1 lets the
     * first bind of any position, including 0, animate.
     */
    private int lastAnimatedPosition = -1;

    public MainAdapter(Context context, ContentListener listener,List<Object> items) {
        super();

        // With resolveRefs true the attribute is followed to its final resource, so resourceId
        // holds the drawable id of the theme's selectable background that every inflated section
        // root receives.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Plays a 500 ms rubber band on the view unless this position was the last one animated. Only
     * one position is remembered: binding 0, 1, 0 animates three times, while binding 2 twice in a
     * row animates once.
     */
    private void animateRubberBand(View view, int position) {
        if (position != lastAnimatedPosition) {
            YoYo.with(Techniques.RubberBand).duration(500).playOn(view);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Swaps the list reference and redraws every row; lastAnimatedPosition is kept, so the row at
     * the last animated position does not animate on its first rebind.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * MainChannelAdapter children are built with this adapter as their listener; a channel
     * reported here is forwarded unchanged to ContentListener.onChannelSelected.
     */
    @Override
    public void onChannelOpen(View view, final ChannelInfo item) {
        listener.onChannelSelected(view, item);
    }

    /**
     * VideoAdapter2 children call this with the clicked view and its broadcast, which go on to
     * ContentListener.onContentSelected.
     */
    @Override
    public void onItemSelected(final View view, final LiveBroadcast item) {
        listener.onContentSelected(view, item);
    }

    /**
     * PlaylistAdapter children call this with the card's root view and its playlist, which go on
     * to ContentListener.onPlaylistSelected.
     */
    @Override
    public void onItemClick(View view, final PlaylistSummary item) {
        listener.onPlaylistSelected(view, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ChannelList gives 1, PlaylistList 2, LiveBroadcastList 3, anything else 0.
     * onCreateViewHolder keys on the same numbers, so a new section type needs a number here, a
     * branch there, a holder class and a bind method.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ChannelList) {
            return 1;
        }
        if (items.get(position) instanceof PlaylistList) {
            return 2;
        }
        if (items.get(position) instanceof LiveBroadcastList) {
            return 3;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder class was chosen in onCreateViewHolder from the view type, so each bind
        // method can cast the entry at position to its own section model.
        if (holder instanceof ChannelSectionHolder) {
            bindChannelSection((ChannelSectionHolder) holder, position);
        } else if (holder instanceof PlaylistSectionHolder) {
            bindPlaylistSection((PlaylistSectionHolder) holder, position);
        } else if (holder instanceof VideoSectionHolder) {
            bindVideoSection((VideoSectionHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;
        // All three section types inflate the same container layout and differ only in holder
        // class, which decides the bind method and the child adapter.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.madaniyoutube.R.layout.item_list_main_container, parent, false);
            v.setBackgroundResource(backgroundResId);

            return new ChannelSectionHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.madaniyoutube.R.layout.item_list_main_container, parent, false);
            v.setBackgroundResource(backgroundResId);

            return new PlaylistSectionHolder(v);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(com.quadetec.madaniyoutube.R.layout.item_list_main_container, parent, false);
            v.setBackgroundResource(backgroundResId);

            return new VideoSectionHolder(v);
        } else {
            return null;
        }
    }

    /**
     * Holds a channel section's header title and detail, the clickable header view and the nested
     * child list; channel keeps the model last bound to this holder.
     */
    public static class ChannelSectionHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final TextView titleView;
        public final TextView detailView;
        public final RecyclerView childList;
        public ChannelList channel;

        public ChannelSectionHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickMainChannelTop);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelTitleTop);
            detailView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelMoreTop);
            childList = (RecyclerView) v.findViewById(com.quadetec.madaniyoutube.R.id.recyclerViewChild);
        }

        @Override
        public String toString() {
            // Debug text made of the default holder string plus the header title and detail
            // currently shown.
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    /**
     * Same views and ids as ChannelSectionHolder; playlistSection keeps the PlaylistList last
     * bound.
     */
    public static class PlaylistSectionHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final TextView titleView;
        public final TextView detailView;
        public final RecyclerView childList;
        public PlaylistList playlistSection;

        public PlaylistSectionHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickMainChannelTop);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelTitleTop);
            detailView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelMoreTop);
            childList = (RecyclerView) v.findViewById(com.quadetec.madaniyoutube.R.id.recyclerViewChild);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    /**
     * Same views and ids as ChannelSectionHolder; videoSection keeps the LiveBroadcastList last
     * bound.
     */
    public static class VideoSectionHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final TextView titleView;
        public final TextView detailView;
        public final RecyclerView childList;
        public LiveBroadcastList videoSection;

        public VideoSectionHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickMainChannelTop);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelTitleTop);
            detailView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainChannelMoreTop);
            childList = (RecyclerView) v.findViewById(com.quadetec.madaniyoutube.R.id.recyclerViewChild);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    /**
     * Fills a channel section. Card clicks come back through onChannelOpen, and a header click
     * reports onSeeAllChannels with the title.
     */
    private void bindChannelSection(ChannelSectionHolder holder, final int position) {
        ChannelList section;
        String title;
        String detail;
        ArrayList<ChannelInfo> dataList;

        // The model is stored on the holder first, so holder.channel always matches what the
        // header views show.
        holder.channel = (ChannelList) items.get(position);
        section = holder.channel;

        title = section.getTitle();
        detail = section.getDetail();
        dataList = section.getDataList();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);

        // Setup child list
        MainChannelAdapter adapter = new MainChannelAdapter(context, this, dataList);
        // A new child adapter and horizontal layout manager are made on every bind, so a recycled
        // holder drops the previous section's cards and shows this section's data list.
        LinearLayoutManager llm = new LinearLayoutManager(holder.childList.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.childList.setLayoutManager(llm);
        holder.childList.setAdapter(adapter);

        // The header listener is replaced on every bind and captures this bind's title, so a
        // recycled holder reports the section it now shows.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeAllChannels(v, title);
            }
        });

        // Positions here are section indexes, tracked apart from the card positions inside each
        // child adapter.
        animateRubberBand(holder.rootView, position);
    }

    /**
     * Fills a playlist section. Card clicks come back through onItemClick, and a header click
     * reports onSeeAllPlaylists with the title.
     */
    private void bindPlaylistSection(PlaylistSectionHolder holder, final int position) {
        PlaylistList section;
        String title;
        String detail;
        ArrayList<PlaylistSummary> dataList;

        // The cast matches getItemViewType, which gave this entry type 2 only because it is a
        // PlaylistList.
        holder.playlistSection = (PlaylistList) items.get(position);
        section = holder.playlistSection;

        title = section.getTitle();
        detail = section.getDetail();
        dataList = section.getDataList();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);

        // Setup child list
        PlaylistAdapter adapter = new PlaylistAdapter(context, this, dataList);
        LinearLayoutManager llm = new LinearLayoutManager(holder.childList.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.childList.setLayoutManager(llm);
        // The new PlaylistAdapter has this adapter as its listener, so its card clicks land in
        // onItemClick above.
        holder.childList.setAdapter(adapter);

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeAllPlaylists(v, title);
            }
        });

        animateRubberBand(holder.rootView, position);
    }

    /**
     * Fills a live broadcast section. Card clicks come back through onItemSelected, and a header
     * click reports onSeeAllVideos with the title.
     */
    private void bindVideoSection(VideoSectionHolder holder, final int position) {
        LiveBroadcastList section;
        String title;
        String detail;
        ArrayList<LiveBroadcast> dataList;

        // The cast matches getItemViewType, which gave this entry type 3 only because it is a
        // LiveBroadcastList.
        holder.videoSection = (LiveBroadcastList) items.get(position);
        section = holder.videoSection;

        title = section.getTitle();
        detail = section.getDetail();
        dataList = section.getDataList();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);

        // Setup child list
        VideoAdapter2 adapter = new VideoAdapter2(context, this, dataList);
        LinearLayoutManager llm = new LinearLayoutManager(holder.childList.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.childList.setLayoutManager(llm);
        // The new VideoAdapter2 has this adapter as its listener, so its card clicks land in
        // onItemSelected above.
        holder.childList.setAdapter(adapter);

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeAllVideos(v, title);
            }
        });

        animateRubberBand(holder.rootView, position);
    }
}
