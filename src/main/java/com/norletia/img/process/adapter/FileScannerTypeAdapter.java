/*
 * Feeds a row of document-type icons to FileScanPrintRecyclerView, one per CardProvide.Detail,
 * with each icon taken from that detail's drawable resource. Rows are inflated by
 * createItemViewHolder and bound by bindItemViewHolder. A tap on a row is passed by its position
 * to the OnItemClickListener set with setItemClickListener. The list given to the constructor is
 * kept by reference, so the adapter must be notified when it changes.
 */
package com.norletia.img.process.adapter;

import norletia.base.model.CardProvide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.img.R;
import com.norletia.img.process.view.FileScanPrintRecyclerView;

import java.util.List;

public class FileScannerTypeAdapter extends RecyclerView.Adapter
        implements FileScanPrintRecyclerView.CenterItemAdapter {
    private final static float UNSELECTED_ALPHA = 0.65f;

    private LayoutInflater inflater;
    private List<CardProvide.Detail> items;
    private OnItemClickListener itemClickListener;

    /**
     * Latest inflated row view, replaced on each createItemViewHolder call and handed out by
     * getItemView to the centring view.
     */
    private View currentView;
    private TextStyle textStyle = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getItemView() {
        return currentView;
    }

    public static class TextStyle {
        private int unselectedColor;

        private Typeface unselectedTypeface;

        private int selectedColor;

        private Typeface selectedTypeface;

        public int getUnselectedColor() {
            return unselectedColor;
        }

        public void setUnselectedColor(int unselectedColor) {
            this.unselectedColor = unselectedColor;
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public Typeface getUnselectedTypeface() {
            return unselectedTypeface;
        }

        public void setUnselectedTypeface(final Typeface unselectedTypeface) {
            this.unselectedTypeface = unselectedTypeface;
        }

        public Typeface getSelectedTypeface() {
            return selectedTypeface;
        }

        public void setSelectedTypeface(final Typeface selectedTypeface) {
            this.selectedTypeface = selectedTypeface;
        }
    }

    public FileScannerTypeAdapter(Context context, List<CardProvide.Detail> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // With stable ids on, getItemId makes each id equal its position, so item 2 keeps id 2
        // only while the list order stays the same.
        setHasStableIds(true);
    }

    @Override
    public void onItemFocusChanged(boolean hasFocus, int parentPos, RecyclerView.ViewHolder vh, int pos) {

    }


    public void setTextStyle(final TextStyle style) {
        this.textStyle = style;
    }

    /**
     * Reads from the same list passed to the constructor, so the position must lie between 0 and
     * getItemCount() - 1.
     */
    public CardProvide.Detail getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is passed.
        currentView = inflater.inflate(R.layout.file_type_photo_item, parent, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        CardProvide.Detail detail = items.get(position);
        // getDrawableIcon must return a valid drawable resource id, since it goes straight to
        // setImageResource.
        holder.iconView.setImageResource(detail.getDrawableIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, matching the stable-id setting made in the constructor.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView =
                    (ImageView) itemView.findViewById(R.id.file_type_iv);
            // The listener sits on the whole row, so a tap anywhere in it counts, not only on the
            // icon.
            itemView.setOnClickListener(
                    v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            // Needs a listener set before the first tap; the index passed is the layout position
            // at the moment of the tap.
            itemClickListener.onItemClick(getLayoutPosition());
        }
    }
}
