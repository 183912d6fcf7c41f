/*
 * Shows a list of SelectableItem rows in a RecyclerView, each with a title, a detail and a switch.
 * The constructor resolves the theme's selectable background once, onCreateViewHolder inflates
 * each row with it, and onBindViewHolder fills the row from the item at that position. On each
 * bind it also connects the row's click area to the listener and plays a rubber-band animation
 * through animateItem. Taps do not flip the switch here: the listener receives the item and the
 * switch and acts on them.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.SettingSwitchListener;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadetec.madaniyoutube.R;

import java.util.List;

import app.model.SelectableItem;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    //==============================================================================================
    // Fields
    //==============================================================================================
    private SettingSwitchListener listener;
    private List<SelectableItem> items;
    private final TypedValue selectableBackground = new TypedValue();
    private int backgroundResId;
    /**
     * Last position animateItem played on. It starts at NO_POSITION (-1), so the first row bound
     * always animates.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    //==============================================================================================
    // Constructor
    //==============================================================================================
    public SettingsAdapter(Context context, SettingSwitchListener listener, List<SelectableItem> items) {
        Resources.Theme theme = context.getTheme();
        // The true flag resolves references, so resourceId ends up holding a drawable id that
        // setBackgroundResource can take directly.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true);
        this.listener = listener;
        this.backgroundResId = selectableBackground.resourceId;
        this.items = items;
    }

    //==============================================================================================
    // View Holder Class
    //==============================================================================================
    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View clickView;
        public final TextView titleView;
        public final TextView detailView;
        public final Switch toggleSwitch;

        /**
         * Set on each bind and read by the click listener at tap time, so a recycled holder
         * reports the item it currently shows.
         */
        public SelectableItem item;

        public SettingsViewHolder(View rootView) {
            super(rootView);
            this.rootView       = rootView;
            this.clickView      = rootView.findViewById(com.quadetec.madaniyoutube.R.id.viewClickItem);
            this.titleView      = (TextView) rootView.findViewById(com.quadetec.madaniyoutube.R.id.textViewSettingItemTitle);
            this.detailView     = (TextView) rootView.findViewById(com.quadetec.madaniyoutube.R.id.textViewSettingItemDetail);
            this.toggleSwitch   = (Switch) rootView.findViewById(com.quadetec.madaniyoutube.R.id.switchSettingItem);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText() + ", " + toggleSwitch.isChecked();
        }
    }

    //==============================================================================================
    // Adapter Methods
    //==============================================================================================
    private void animateItem(View view, int position) {
        // The animation replays only when the position changes. Binding rows 0, 1 and 2 animates
        // each; rebinding 2 right after does not; scrolling back to 1 animates again.
        if (position != selectedPosition) {
            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(view);
            selectedPosition = position;
        }
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.quadetec.madaniyoutube.R.layout.item_list_settings, parent, false);
        view.setBackgroundResource(backgroundResId);
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SettingsViewHolder holder, final int position) {

        holder.item = items.get(position);
        int id = holder.item.getId();
        String title = holder.item.getTitle();
        String detail = holder.item.getDetail();
        boolean isSelected = holder.item.isSelected();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);
        // The checked state comes from the item even when the switch is hidden below.
        holder.toggleSwitch.setChecked(isSelected);
        // Only the item with id 1 shows a switch
        holder.toggleSwitch.setVisibility(id == 1 ? View.VISIBLE : View.GONE);

        // A fresh listener replaces the old one on every bind. It hands over the holder's current
        // item and its switch, and any toggling is left to the callback.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitchToggled(holder.item, holder.toggleSwitch);
            }
        });
        animateItem(holder.rootView, position);
    }

    @Override
    public int getItemCount() {
        // Sizes the list passed to the constructor, which is the only place items is assigned, so
        // that same list object is always the source.
        return items.size();
    }
}
