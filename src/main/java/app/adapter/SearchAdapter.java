/*
 * Renders search results as three row kinds from one List<Object>: a ResourceItem result with
 * thumbnail, a TagList shown as a flow of tappable tags, and a fallback IconItem card for any
 * other entry. getItemViewType maps class to 0, 1 or 2, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches by holder class to a bind method before running
 * animateItem. Result taps go to QueryListener.onResultClick and tag taps to onQueryChanged with
 * the tag text. The kept context serves for inflating tag views and for loading thumbnails and
 * icons.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.QueryListener;
import app.model.IconItem;
import app.model.ResourceItem;
import app.model.TagList;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    public static class TagsHolder extends RecyclerView.ViewHolder {

        public TagList item;

        public final View view;

        public final FlowLayout tagsLayout;

        public TagsHolder(View view) {

            super(view);

            this.view = view;

            tagsLayout = (FlowLayout) view.findViewById(com.quadetec.madaniyoutube.R.id.flowLayoutTags);
        }

        @Override
        public String toString() {

            return super.toString();
        }
    }

    @SuppressWarnings("unused")
    public static class SearchHolder extends RecyclerView.ViewHolder {

        public ResourceItem item;

        public final View view;

        public final View clickArea;

        public final RoundedImageView thumbnailView;

        public final ProgressBar progressBar;

        public final TextView titleView;

        public final TextView artistView;

        public SearchHolder(View view) {

            super(view);

            this.view = view;

            clickArea = view.findViewById(com.quadetec.madaniyoutube.R.id.viewClickItem);

            thumbnailView = (RoundedImageView) view.findViewById(com.quadetec.madaniyoutube.R.id.shapeImageViewSearchThumbnail);

            progressBar = (ProgressBar) view.findViewById(com.quadetec.madaniyoutube.R.id.progressBarSearchItem);

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewSearchTitle);

            artistView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewSearchArtist);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + artistView.getText();
        }
    }

    @SuppressWarnings("unused")
    public static class NoDataHolder extends RecyclerView.ViewHolder {

        public IconItem item;

        public final View view;

        public final TextView titleView;

        public final TextView detailView;

        public final ImageView iconView;

        public NoDataHolder(View view) {

            super(view);

            this.view = view;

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
     * The caller's list, stored without copying.
     */
    private List<Object> items;

    /**
     * -1 so that position 0 animates when first bound.
     */
    private int lastAnimatedPosition = -1;

    private Context context;

    private QueryListener listener;

    private final TypedValue backgroundValue = new TypedValue();

    private int itemBackgroundResId;

    /**
     * The context is kept for the bind methods, which inflate tag views and load thumbnails and
     * icons through it.
     */
    public SearchAdapter(Context context, QueryListener listener, List<Object> items) {

        this.context=context;

        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);

        this.listener = listener;

        itemBackgroundResId = backgroundValue.resourceId;

        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // E.g. a ResourceItem gives 0, a TagList 1, and any other object, such as an IconItem, 2;
        // onCreateViewHolder inflates the no-data layout for every value other than 0 and 1.
        if (items.get(position) instanceof ResourceItem) {

            return 0;

        } else if (items.get(position) instanceof TagList) {

            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SearchHolder) {

            SearchHolder searchHolder = (SearchHolder) holder;

            bindSearchItem(searchHolder, position);

            animateItem(searchHolder.view, position);

        } else if (holder instanceof TagsHolder) {

            TagsHolder tagsHolder = (TagsHolder) holder;

            bindTagsItem(tagsHolder, position);

            animateItem(tagsHolder.view, position);

        } else {

            // Every holder that is neither a search nor a tags holder is a NoDataHolder, so the
            // item must be an IconItem or the cast in bindNoDataItem fails.
            NoDataHolder noDataHolder = (NoDataHolder) holder;

            bindNoDataItem(noDataHolder, position);

            // bindNoDataItem has already animated this position, so this call plays nothing.
            animateItem(noDataHolder.view, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_search, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new SearchHolder(view);

        } else if (viewType == 1) {


            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_custom_tags, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new TagsHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_no_data, parent, false);

        view.setBackgroundResource(itemBackgroundResId);

        return new NoDataHolder(view);
    }

    private void bindTagsItem(final TagsHolder holder, int position) {

        holder.item = (TagList) items.get(position);

        ArrayList<String> tags = holder.item.getTagsList();

        // A recycled holder still carries the tag views of its previous binding.
        holder.tagsLayout.removeAllViews();

        // One tag view is inflated per tag on every bind, so a list of n tags adds n child views
        // to the flow layout.
        for (int i = 0; i < tags.size(); i++) {

            // replace removes every # in the string, e.g. "#news" becomes "news"; the stripped
            // text is both shown and sent to the listener.
            final String tag = tags.get(i).replace("#", "");

            // Inflated with a null root, so the layout's own parameters are dropped; the
            // LayoutParams set below give each tag wrap-content size.
            View view = LayoutInflater.from(context).inflate(com.quadetec.madaniyoutube.R.layout.item_list_tag, null);

            LinearLayout layout = (LinearLayout) view.findViewById(com.quadetec.madaniyoutube.R.id.linearLayoutTag);

            TextView titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewTagTitle);

            titleView.setText(tag);

            // Tapping a tag starts a new query with its text through onQueryChanged; the final
            // local lets the listener capture the tag.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    listener.onQueryChanged(tag);
                }
            });

            view.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT));

            holder.tagsLayout.addView(view);
        }
    }

    /**
     * Leaves the animation to onBindViewHolder, unlike bindNoDataItem.
     */
    private void bindSearchItem(final SearchHolder holder, int position) {

        holder.item = (ResourceItem) items.get(position);

        String key = holder.item.getKey();

        String title = holder.item.getTitle();

        String artist = holder.item.getDetail();

        String thumbnail = holder.item.getThumbnailUrl();

        holder.titleView.setText(title);

        holder.artistView.setText(artist);

        // Thumbnail loading gets the item key, its URL, the holder's progress bar and a value from
        // AppUtils.randomHeaderImage().
        ThumbnailUtils.loadThumbnail(context, holder.thumbnailView, holder.progressBar, key, thumbnail, AppUtils.randomHeaderImage());

        // Replaced on each bind; holder.item is read at click time, so the listener gets the
        // result the row shows now along with the row root view.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                listener.onResultClick(holder.view, holder.item);
            }
        });
    }

    /**
     * No click listener is set because this NoDataHolder has no click area, so the card only
     * displays.
     */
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

        animateItem(holder.view, position);
    }

    // Plays the entry animation only when a different position is bound than last time.
    private void animateItem(View view, int position) {

        // Shared by all three row types: e.g. binding 7 then 8 animates both, while a second bind
        // of 8 straight after plays nothing.
        if (position != lastAnimatedPosition) {

            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);

            lastAnimatedPosition = position;
        }
    }
}
