/*
 * Shows string labels in a RecyclerView, each with a text and an optional delete icon. The adapter
 * does not remove items itself: a tap on the icon reports the holder's layout position to
 * LabelActionListener.onDelete, and each setData call reports onDataChanged once the list has been
 * replaced. Whether icons appear is fixed by the constructor flag and applied as each holder is
 * built.
 */
package com.zc.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zc.core.R;
import com.zc.core.R2;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;

import java.util.List;

import org.norletia.common.util.util.SizeUtils;

public class LabelAdapter extends BaseAdapter {

    @Override
    protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    public interface LabelActionListener {
        void onDelete(int position);

        void onDataChanged();
    }

    /**
     * May be null; both callbacks are skipped then.
     */
    private LabelActionListener listener;
    // 是否可用删除
    private boolean deletable = false;

    public LabelAdapter(LabelActionListener listener) {
        this.listener = listener;
    }

    public LabelAdapter(LabelActionListener listener, boolean deletable) {
        this.listener = listener;
        this.deletable = deletable;
    }

    protected LabelViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new LabelViewHolder(inflater.inflate(R.layout.item_view_top_label, parent, false));
    }

    @Override
    public void setData(List data) {
        super.setData(data);
        // Runs after super has refilled the list and called notifyDataSetChanged, so the listener
        // sees the new contents.
        if (listener != null) listener.onDataChanged();
    }

    class LabelViewHolder extends BaseViewHolder {

        @BindView(R2.id.tv_value)
        TextView tvValue;
        @BindView(R2.id.iv_del)
        ImageView ivDel;

        @Override
        public void bindData(Object o) {
            // Items are cast to String; a list holding any other type throws ClassCastException on
            // bind.
            setValue((String)o);
        }

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Without deletion the icon is removed from layout and 16dp of side padding is added
            // to each item in its place.
            if (!deletable) {
                int spotSize = SizeUtils.dp2px(16f);
                itemView.setPadding(spotSize, 0, spotSize, 0);
                ivDel.setVisibility(View.GONE);
            }
            // Set even when the icon is GONE; a gone view gets no taps, so the listener then never
            // fires.
            ivDel.setOnClickListener(this::onDeleteClick);
        }

        private void onDeleteClick(View view) {
            // getLayoutPosition is the position in the last laid-out list, which can differ from
            // the adapter's while updates are still pending.
            if (listener != null) listener.onDelete(getLayoutPosition());
        }

        public void setValue(String value) {
            tvValue.setText(value);
        }
    }

}
