/*
 * Shows playlist cards, each with a title and a rounded thumbnail loaded through
 * ThumbnailUtils.loadChannelThumbnail together with the card's progress bar. onBindViewHolder
 * stores each PlaylistSummary on its holder, fills the title and starts the thumbnail load. It
 * then sets a click listener that reports the holder's root view and playlist to
 * ItemClickListener.onItemClick. MainAdapter builds one of these for each playlist section with
 * itself as listener and forwards those clicks to ContentListener.onPlaylistSelected.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import app.callback.ItemClickListener;
import app.model.PlaylistSummary;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private final TypedValue typedValue = new TypedValue();
    private List<PlaylistSummary> items;
    private ItemClickListener listener;
    private int backgroundResId;
    private Context context;
    /**
     * Starting at -1 lets the first bind at any position, including 0, animate.
     */
    private int lastAnimatedPosition = -1;

    public PlaylistAdapter(Context context, ItemClickListener listener, ArrayList<PlaylistSummary> items) {
        super();

        // resolveRefs true turns the theme's selectable background into a drawable id, which
        // onCreateViewHolder sets on every card root.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Skips the animation only when position equals the last animated one, so rebinding the same
     * card twice in a row plays it once while going back after another card plays it again.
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
    public void onBindViewHolder(PlaylistViewHolder playlistViewHolder, final int position) {
        PlaylistSummary item;
        String playlistId;
        String title;
        String thumbnailUrl;

        // Stored on the holder so the click listener reports whatever playlist the holder shows at
        // click time.
        playlistViewHolder.playlist = items.get(position);
        item = playlistViewHolder.playlist;

        // The playlist key is passed as the id argument of the thumbnail load, next to the URL.
        playlistId = item.getKey();
        title = item.getTitle();
        thumbnailUrl = item.getThumbnailUrl();

        playlistViewHolder.titleView.setText(title);
        // AppUtils.randomHeaderImage is called on every bind and passed as the last argument,
        // after the key and URL.
        ThumbnailUtils.loadChannelThumbnail(context, playlistViewHolder.thumbnailView, playlistViewHolder.progressBar, playlistId, thumbnailUrl, AppUtils.randomHeaderImage());

        // Replaced on each bind; it reports the card's root view, not the clicked view v, along
        // with the holder's current playlist.
        playlistViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(playlistViewHolder.rootView, playlistViewHolder.playlist);
            }
        });

        animateRubberBand(playlistViewHolder.rootView,position);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.quadetec.madaniyoutube.R.layout.item_list_main_playlist, parent, false);
        // Every card root gets the resolved selectable background.
        v.setBackgroundResource(backgroundResId);

        return new PlaylistViewHolder(v);
    }


    /**
     * Views are found by id in item_list_main_playlist; playlist is the item last bound to this
     * holder.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final RoundedImageView thumbnailView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public PlaylistSummary playlist;

        public PlaylistViewHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickMainPlaylist);
            thumbnailView = (RoundedImageView) v.findViewById(com.quadetec.madaniyoutube.R.id.roundedImageViewMainPlaylist);
            progressBar = (ProgressBar) v.findViewById(com.quadetec.madaniyoutube.R.id.progressBarMainPlaylist);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainPlaylist);
        }

        @Override
        public String toString() {
            // Debug text made of the default holder string plus the shown title.
            return super.toString() + ", " + titleView.getText();
        }
    }

}
