/*
 * Horizontal strip of filter previews for one picture. Each mode in a fixed list appears as a
 * thumbnail of the picture with that mode's color transformation, a label, and a check mark when
 * it is the selected mode. Tapping a row selects it, refreshes the old and new rows and reports
 * the mode to a ColorSelectListener. setPictureAndMode sets the picture and selection from outside
 * and scrolls to that mode. Two tab buttons bold themselves and jump to the start or to G7, and
 * every jump reuses one TopSmoothScroller so the target row lands at the left edge.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ProcessModeType;
import com.norletia.img.R;
import com.norletia.img.process.util.RecyclerViewSpacesItemDecoration;
import com.norletia.img.process.util.TopSmoothScroller;
import com.bumptech.glide.load.Transformation;
import com.zc.core.ImageLoader;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.glide.picture.PictureColorTransformation;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;

import java.util.ArrayList;
import java.util.Arrays;

import org.norletia.common.util.util.SizeUtils;

public class ColorFilterView extends FrameLayout {

    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    /**
     * Fixed mode order filled by loadModes. Adapter positions equal indices here, which positionOf
     * and the tab jump rely on.
     */
    private ArrayList<ProcessModeType> modes = new ArrayList<>();
    private ColorSelectListener colorSelectListener;
    /**
     * Mode drawn with the check mark. It starts from the saved setting and changes on tap or
     * through setPictureAndMode.
     */
    private ProcessModeType selectedMode;
    /**
     * Layout position of the row last bound as selected, recorded in bindMode; it is -1 until such
     * a row has been bound.
     */
    private int selectedPosition = -1;
    private TopSmoothScroller scroller;
    /**
     * Source image for every thumbnail; null until setPictureAndMode is called.
     */
    private Picture picture;


    public ColorFilterView(Context context) {
        this(context, null);
    }

    public ColorFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ColorFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new ColorAdapter();
        // Read before initViews so the first scroll targets the saved mode.
        selectedMode = UserSettings.getProcessMode();

        initViews();
    }

    public void setOnColorSelectListener(ColorSelectListener listener) {
        this.colorSelectListener = listener;
    }

    public void setPictureAndMode(Picture picture, ProcessModeType mode) {
        if (mode == null) mode = ProcessModeType.NO_FILTER;
        this.picture = picture;
        if (adapter != null) {
            // Scrolls to the new mode's row before the selection changes. A mode missing from the
            // list maps to position 0.
            scroller.setTargetPosition(positionOf(mode));
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
            adapter.notifyItemChanged(positionOf(mode));
        }
        // The previous mode is kept so its row can be rebound without the check mark.
        ProcessModeType oldMode = selectedMode;
        selectedMode = mode;
        if (adapter != null) {
            if (oldMode != null && oldMode != selectedMode) {
                adapter.notifyItemChanged(positionOf(oldMode));
            }
            adapter.notifyItemChanged(positionOf(selectedMode));
            // Every preview shows the picture, so all items are rebound for it.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bolds the pressed tab and scrolls: the first tab scrolls to position 0, the second to G7's
     * index, which is 11 in the order from loadModes.
     */
    private void selectTab(boolean isFirst, TextView btn1, TextView btn2) {
        if (isFirst) {
            btn1.setTypeface(Typeface.DEFAULT_BOLD);
            btn2.setTypeface(Typeface.DEFAULT);
            scroller.setTargetPosition(0);
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        } else {
            btn1.setTypeface(Typeface.DEFAULT);
            btn2.setTypeface(Typeface.DEFAULT_BOLD);
            scroller.setTargetPosition(modes.indexOf(ProcessModeType.G7));
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        }

    }

    private void initViews() {
        inflate(getContext(), R.layout.view_color_filter, this);
        // Must run before adapter.addAll and positionOf, which both read modes.
        loadModes();
        TextView btn1 = (TextView) findViewById(R.id.color_btn1);
        TextView btn2 = (TextView) findViewById(R.id.color_btn2);

        btn1.setOnClickListener(v -> onFirstTabClick(btn1, btn2, v));

        btn2.setOnClickListener(v -> onSecondTabClick(btn1, btn2, v));

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // 4 dp gap between rows, also applied left of the first row by the decoration.
        final int spacing = SizeUtils.dp2px(4);
        RecyclerViewSpacesItemDecoration decoration = new RecyclerViewSpacesItemDecoration(spacing);

        recyclerView.addItemDecoration(decoration);
        adapter = new ColorAdapter();
        adapter.addAll(modes);
        recyclerView.setAdapter(adapter);

        // One scroller serves every jump; each use sets a new target before starting.
        scroller = new TopSmoothScroller(getContext());
        scroller.setTargetPosition(positionOf(selectedMode));
        recyclerView.getLayoutManager().startSmoothScroll(scroller);

    }

    private void onFirstTabClick(TextView btn1, TextView btn2, View v) {
        selectTab(true, btn1, btn2);
    }

    private void onSecondTabClick(TextView btn1, TextView btn2, View v) {
        selectTab(false, btn1, btn2);
    }

    /**
     * Maps a mode to its row and falls back to 0 (NO_FILTER) when the mode is absent or null.
     */
    private int positionOf(ProcessModeType mode) {
        final int index = modes.indexOf(mode);
        return index < 0 ? 0 : index;

    }

    private void loadModes() {
        modes.addAll(Arrays.asList(

                ProcessModeType.NO_FILTER,
                ProcessModeType.COMMON,
                ProcessModeType.LIGHT,
                ProcessModeType.WHITEBOARD,
                ProcessModeType.GRAY,
                ProcessModeType.SKETCH,
                ProcessModeType.DOCUMENT,

                ProcessModeType.BILL,
                ProcessModeType.CREDENTIALS,
                ProcessModeType.BOOKS,
                ProcessModeType.BUSINESS_CARD,
                ProcessModeType.G7,
                ProcessModeType.J2,
                ProcessModeType.L4,
                ProcessModeType.M6,
                ProcessModeType.S3,
                ProcessModeType.A9,
                ProcessModeType.C4,
                ProcessModeType.G6,
                ProcessModeType.V5,
                ProcessModeType.AL1,
                ProcessModeType.V6,
                ProcessModeType.C8

        ));

    }

    public interface ColorSelectListener {
        void onColorModelSelect(ProcessModeType mode);
    }

    /**
     * Adapter whose rows are ColorViewHolders; its data items are the ProcessModeType values added
     * in initViews.
     */
    class ColorAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
            return createViewHolder(layoutInflater, viewGroup, viewType);
        }

        protected ColorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflater.inflate(R.layout.pop_item_color_filter, parent, false));
        }
    }

    /**
     * Row view with a label, a thumbnail of the picture in this row's mode, and a check mark shown
     * only for the selected mode.
     */
    class ColorViewHolder extends BaseViewHolder {

        TextView label;
        ImageView thumbnail, checkMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_data);
            thumbnail = itemView.findViewById(R.id.iv_color);
            checkMark = itemView.findViewById(R.id.iv_color_select);
            itemView.setOnClickListener(this::onItemClick);
        }

        @Override
        public void bindData(Object data) {
            bindMode((ProcessModeType) data);
        }

        /**
         * Sets the tapped mode as selected, then refreshes the tapped row and the row stored in
         * selectedPosition so the check mark moves. When the tapped row rebinds, bindMode records
         * its position.
         */
        private void onItemClick(View v) {
            selectedMode = (ProcessModeType) adapter.getData().get(getLayoutPosition());
            adapter.notifyItemChanged(getLayoutPosition());
            adapter.notifyItemChanged(selectedPosition);
            if (colorSelectListener != null) {
                colorSelectListener.onColorModelSelect(selectedMode);
            }
        }

        public void bindMode(ProcessModeType mode) {
            label.setText(mode.getStringValue());
            label.setTextColor(ColorFilterView.this.getResources().getColor(R.color.f11));
            // Loads the picture as a preview thumbnail at 70 dp square. The transforms apply in
            // array order: center-crop first, then recolor with this row's mode.
            ImageLoader.with(ColorFilterView.this.getContext())
                    .asBitmap()
                    .override(SizeUtils.dp2px(70), SizeUtils.dp2px(70))
                    .load(PictureLoadMo.create(picture, PictureLoadType.PREVIEW_THUMBNAIL))
                    .transform(new Transformation[]{
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new PictureColorTransformation(mode)
                    })
                    .into(thumbnail);
            // Binding the selected row records its position, which the next tap uses to clear the
            // old check mark.
            if (mode == selectedMode) {
                checkMark.setVisibility(VISIBLE);
                selectedPosition = getLayoutPosition();
            } else {
                checkMark.setVisibility(GONE);
            }
        }
    }
}
