/*
 * Shows live broadcast cards, each with a title and a rounded thumbnail loaded through
 * ThumbnailUtils.loadChannelThumbnail together with the card's progress bar. onBindViewHolder
 * stores the LiveBroadcast on its holder, fills the title and starts the load. It then sets a
 * click listener that reports the clicked view and the holder's broadcast to
 * VideoSelectListener.onItemSelected. MainAdapter builds one of these per live broadcast section,
 * receives those clicks itself and passes them on as ContentListener.onContentSelected.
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

import app.callback.VideoSelectListener;
import app.model.LiveBroadcast;
import app.util.AppUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.quadetec.madaniyoutube.components.ThumbnailUtils;

import java.util.List;

public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> {
    private final TypedValue typedValue = new TypedValue();
    private List<LiveBroadcast> items;
    private VideoSelectListener listener;
    private int backgroundResId;
    private Context context;
    /**
     * Starting at -1 lets the first bind at position 0 animate.
     */
    private int lastAnimatedPosition = -1;

    public VideoAdapter2(Context context, VideoSelectListener listener, List<LiveBroadcast> items) {
        super();

        // resolveRefs true turns the theme's selectable background into a drawable id for every
        // card root.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Skips only when position equals the last animated one: binding 1, 1 plays once, while 1, 2,
     * 1 plays three times.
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
    public void onBindViewHolder(VideoViewHolder videoViewHolder, final int position) {
        LiveBroadcast item;
        String videoId;
        String title;
        String thumbnailUrl;

        // Kept on the holder because the click listener reads holder.video at click time.
        videoViewHolder.video = items.get(position);
        item = videoViewHolder.video;

        // The broadcast key is passed as the id argument of the thumbnail load, next to the URL.
        videoId = item.getKey();
        title = item.getTitle();
        thumbnailUrl = item.getThumbnailUrl();

        videoViewHolder.titleView.setText(title);
        // AppUtils.randomHeaderImage is called on every bind and passed as the last argument.
        ThumbnailUtils.loadChannelThumbnail(context, videoViewHolder.thumbnailView, videoViewHolder.progressBar, videoId, thumbnailUrl, AppUtils.randomHeaderImage());

        // Replaced on each bind; unlike PlaylistAdapter, it reports the clicked view v rather than
        // the root view.
        videoViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(v, videoViewHolder.video);
            }
        });

        animateRubberBand(videoViewHolder.rootView, position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.quadetec.madaniyoutube.R.layout.item_list_main_video, parent, false);
        v.setBackgroundResource(backgroundResId);

        return new VideoViewHolder(v);
    }


    /**
     * Views are found by id in item_list_main_video; video is the broadcast last bound to this
     * holder.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final RoundedImageView thumbnailView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public LiveBroadcast video;

        public VideoViewHolder(View v) {
            super(v);
            rootView = v;
            clickView = v.findViewById(com.quadetec.madaniyoutube.R.id.viewClickMainVideo);
            thumbnailView = (RoundedImageView) v.findViewById(com.quadetec.madaniyoutube.R.id.roundedImageViewMainVideo);
            progressBar = (ProgressBar) v.findViewById(com.quadetec.madaniyoutube.R.id.progressBarMainVideo);
            titleView = (TextView) v.findViewById(com.quadetec.madaniyoutube.R.id.textViewMainVideo);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

}
