/*
 * Lists purchasable products between plain title rows held in one List<Object>. getItemViewType
 * marks ProductItem entries as 1 and everything else as 0; onCreateViewHolder inflates a title or
 * purchase layout, and onBindViewHolder picks a bind method by holder class. Only product rows are
 * clickable, reporting the tapped item to SettingListener.onSettingClick. Each bound row runs the
 * shared animateItem, which keys the entry animation on the last bound position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.SettingListener;
import app.model.BaseItem;
import app.model.ProductItem;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    public static class PurchaseHolder extends RecyclerView.ViewHolder {

        public ProductItem item;

        public final View view;

        public final View clickArea;

        public final TextView titleView;

        public final TextView detailView;

        public PurchaseHolder(View view) {

            super(view);

            this.view = view;

            clickArea = view.findViewById(com.quadetec.madaniyoutube.R.id.viewClickPurchase);

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewPurchaseTitle);

            detailView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewPurchaseDetail);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    @SuppressWarnings("unused")
    public static class TitleHolder extends RecyclerView.ViewHolder {

        public BaseItem item;

        public final View view;

        public final TextView titleView;

        public final TextView detailView;

        public TitleHolder(View view) {

            super(view);

            this.view = view;

            titleView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewTitleTitle);

            detailView = (TextView) view.findViewById(com.quadetec.madaniyoutube.R.id.textViewTitleDetail);
        }

        @Override
        public String toString() {

            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText();
        }
    }

    /**
     * Any entry that is not a ProductItem must be a BaseItem, or the cast in bindTitleItem fails.
     */
    private List<Object> items;

    /**
     * -1 so that position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    private SettingListener listener;

    private final TypedValue backgroundValue = new TypedValue();

    private int itemBackgroundResId;

    /**
     * The context is used only to resolve the selectable background and is not kept.
     */
    public PurchaseAdapter(Context context, SettingListener listener, List<Object> items) {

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

        // E.g. a ProductItem gives 1 and any other entry gives 0; onCreateViewHolder treats 0 as a
        // title row and every other value as a purchase row.
        if (items.get(position) instanceof ProductItem) {

            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TitleHolder) {

            TitleHolder titleHolder = (TitleHolder) holder;

            bindTitleItem(titleHolder, position);

            // bindTitleItem has already called animateItem for this position, so this call finds
            // lastAnimatedPosition equal to position and plays nothing.
            animateItem(titleHolder.view, position);

        } else {

            PurchaseHolder purchaseHolder = (PurchaseHolder) holder;

            bindPurchaseItem(purchaseHolder, position);

            // bindPurchaseItem has already animated this position, so this call plays nothing.
            animateItem(purchaseHolder.view, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_title, parent, false);

            view.setBackgroundResource(itemBackgroundResId);

            return new TitleHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_purchase, parent, false);

        view.setBackgroundResource(itemBackgroundResId);

        return new PurchaseHolder(view);
    }

    private void bindTitleItem(final TitleHolder holder, int position) {

        holder.item = (BaseItem) items.get(position);

        String title = holder.item.getTitle();

        String detail = holder.item.getDetail();

        holder.titleView.setText(title);

        holder.detailView.setText(detail);

        // TextUtils.isEmpty covers both null and "", hiding the title line; the else branch
        // restores visibility because a recycled holder may have been hidden by an earlier empty
        // title.
        if (TextUtils.isEmpty(title)) {

            holder.titleView.setVisibility(View.GONE);
        } else {

            holder.titleView.setVisibility(View.VISIBLE);
        }

        animateItem(holder.view, position);
    }

    private void bindPurchaseItem(final PurchaseHolder holder, int position) {

        holder.item = (ProductItem) items.get(position);

        String title = holder.item.getTitle();

        String details = holder.item.getDetail();

        holder.titleView.setText(title);

        holder.detailView.setText(details);

        // Replaced on each bind; holder.item is read at click time, and the callback receives the
        // clicked click-area view rather than holder.view.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                listener.onSettingClick(view, holder.item);
            }
        });

        animateItem(holder.view, position);
    }

    // Plays the entry animation only when a different position is bound than last time.
    private void animateItem(View view, int position) {

        // One field for all rows means, e.g., binding 0, 1, 2 animates each, while a repeated bind
        // of 2 right after 2 does not.
        if (position != lastAnimatedPosition) {

            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);

            lastAnimatedPosition = position;
        }
    }
}
