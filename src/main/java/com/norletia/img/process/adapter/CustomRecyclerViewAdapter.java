/*
 * Feeds a horizontal row of text labels to LocateCenterHorizontalView and restyles whichever label
 * that view reports as focused. Each row is inflated by createItemViewHolder, filled by
 * bindItemViewHolder in the unselected colour, and later switched between the selected and
 * unselected look by onItemFocusChanged. Colours come from a TextStyle that the caller must supply
 * with setTextStyle before any row is bound or focused. Taps go by position to the
 * OnItemClickListener set with setItemClickListener.
 */
package com.norletia.img.process.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.img.R;
import com.norletia.img.process.view.LocateCenterHorizontalView;

import java.util.List;

public class CustomRecyclerViewAdapter extends RecyclerView.Adapter
        implements LocateCenterHorizontalView.CenterItemAdapter {
    /**
     * Opacity of a label that is not focused; a focused label is drawn fully opaque.
     */
    private final static float UNSELECTED_ALPHA = 0.65f;

    private LayoutInflater inflater;
    private List<String> items;
    private OnItemClickListener itemClickListener;

    /**
     * Most recently inflated row view, overwritten on every createItemViewHolder call and returned
     * by getItemView to the centring view.
     */
    private View currentView;
    /**
     * Stays null until setTextStyle is called; bindItemViewHolder and onItemFocusChanged read it
     * without a check, so it must be set before the list is shown.
     */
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

    /**
     * Holds a colour and a typeface for each of the selected and unselected states; the adapter
     * reads only the two colours.
     */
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

    public CustomRecyclerViewAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // With stable ids on, getItemId makes each id equal its position, so item 3 has id 3 for
        // as long as the list keeps its order.
        setHasStableIds(true);
    }

    @Override
    public void onItemFocusChanged(boolean hasFocus, int parentPos, RecyclerView.ViewHolder vh, int pos) {
        // The cast holds because every holder this adapter sees comes from createItemViewHolder.
        CustomRecyclerViewAdapter.ViewHolder holder = (CustomRecyclerViewAdapter.ViewHolder) vh;
        // Focused means bold, selected colour, full opacity and 11.5sp; unfocused means plain,
        // 0.65 opacity, unselected colour and 11sp, so the focused label grows by half a point.
        if (hasFocus) {
            holder.textView.getPaint().setFakeBoldText(true);
            holder.textView.setTextColor(textStyle.getSelectedColor());
            holder.textView.requestFocus();
            holder.textView.setAlpha(1);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
        } else {
            holder.textView.getPaint().setFakeBoldText(false);
            holder.textView.setAlpha(UNSELECTED_ALPHA);
            holder.textView.setTextColor(textStyle.getUnselectedColor());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }

    public void setTextStyle(final TextStyle style) {
        this.textStyle = style;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.lenssdk_recyclerview_text_item, parent, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        // Only the text and the unselected colour are set here; weight, opacity and size are left
        // to onItemFocusChanged.
        holder.textView.setText(items.get(position));
        holder.textView.setTextColor(textStyle.getUnselectedColor());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView =
                    (TextView) itemView.findViewById(R.id.lenssdk_textview_process_mode);
            // The listener sits on the whole row, so a tap anywhere in it counts, not only on the
            // text.
            itemView.setOnClickListener(
                    v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            // Reports the layout position, the index as currently laid out, and needs a listener
            // to have been set before the first tap.
            itemClickListener.onItemClick(getLayoutPosition());
        }
    }
}
