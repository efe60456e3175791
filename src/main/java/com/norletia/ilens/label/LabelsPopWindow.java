/*
 * Full-screen popup that lists DocumentType tags in a flexbox, highlights the one at
 * selectedPosition, and reports taps by position to an OnLabelSelectedListener. Showing grows the
 * content view's height from 0 to popHeight, and dismissing shrinks it back before the window
 * really closes. The animators are only built in setHeight, so setHeight must be called before
 * showAtLocation or dismiss for either to animate. dismiss runs twice per close: once to start the
 * hide animation, and once from that animation's end listener with hideFinished set.
 */
package com.norletia.ilens.label;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletia.base.db.document.DocumentType;
import com.norletia.ilens.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;

import java.util.List;

public class LabelsPopWindow extends PopupWindow {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private LabelsAdapter labelAdapter;

    private Context context;
    private FlexboxLayoutManager layoutManager;
    /**
     * Set true only by the hide animation's end and cleared right after the real dismiss, so the
     * next dismiss animates again.
     */
    private boolean hideFinished;
    private View contentView;
    /**
     * Full height targeted by both animators, taken from the last setHeight call.
     */
    private int popHeight;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    public static final int ANIMATION_DURATION = 400;

    private int selectedPosition = 0;
    private OnLabelSelectedListener itemListener;

    public LabelsPopWindow(Context context) {
        // Width and height match the parent. A later setHeight call replaces the height.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        initViews();
    }

    public void setOnItemSelectedListener(OnLabelSelectedListener listener) {
        itemListener = listener;
    }


    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_labels, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        // Makes the popup focusable so it receives key input and touches.
        setFocusable(true);
        layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        labelAdapter = new LabelsAdapter();
        recyclerView.setAdapter(labelAdapter);
    }

    /**
     * Stores the position before setData so the holders bound after it compare against the new
     * value.
     */
    public void setLabels(List<DocumentType> data, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        labelAdapter.setData(data);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Starts after the window is shown, growing the content from 0 to popHeight over 400 ms.
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Play the collapse animation first; its end listener dismisses for real
        if (hideFinished) {
            super.dismiss();
            hideFinished = false;
        } else {
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        popHeight = height;
        // Both animators are rebuilt on every call, so they always use the latest height.
        showAnimator = createShowAnimator();
        hideAnimator = createHideAnimator();
    }

    /**
     * Animates an int from start to end and writes each frame's value into the view's layout
     * height.
     */
    private static ValueAnimator createHeightAnimator(View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(animation -> updateHeight(view, animation));
        return valueAnimator;
    }

    private static void updateHeight(View view, ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        view.setLayoutParams(layoutParams);
    }

    private AnimatorSet createShowAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.play(createHeightAnimator(contentView, 0, popHeight));
        return set;
    }

    private AnimatorSet createHideAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.play(createHeightAnimator(contentView, popHeight, 0));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag must be set before calling dismiss, or that call would start the hide
                // animation again instead of closing the window.
                hideFinished = true;
                dismiss();
            }
        });
        return set;
    }

    class LabelsAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createViewHolder(inflater, parent, viewType);
        }

        protected PopLabelHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new PopLabelHolder(inflater.inflate(R.layout.item_view_labels, parent, false));
        }
    }

    class PopLabelHolder extends BaseViewHolder {

        private TextView labelView;


        @Override
        public void bindData(Object data) {
            // The adapter's data must be DocumentType items, as given through setLabels.
            bindLabel((DocumentType) data);
        }

        public PopLabelHolder(@NonNull View itemView) {
            super(itemView);
            labelView = (TextView) itemView;
            labelView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemListener != null) {
                // Passes only the layout position. Highlighting another item needs a later
                // setLabels call with a new selectedPosition.
                itemListener.onItemSelected(getLayoutPosition());
            }
        }

        public void bindLabel(DocumentType labelType) {
            labelView.setText(labelType.tagNameRes());
            // Highlights exactly the item whose layout position equals selectedPosition.
            if (getLayoutPosition() == selectedPosition) {
                labelView.setSelected(true);
            } else {
                labelView.setSelected(false);
            }
        }
    }

    public interface OnLabelSelectedListener {
        void onItemSelected(int position);
    }
}
