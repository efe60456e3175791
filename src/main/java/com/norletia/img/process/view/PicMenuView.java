/*
 * A bottom menu bar that inflates its own layout, binds its text buttons with ButterKnife and
 * forwards their clicks to one PicMenuListener. It also owns a popup holding a ColorFilterView,
 * shown above the bar, whose color selection is relayed through the same listener. Callers switch
 * the feature button between start and result state, show or hide optional buttons, and set a
 * badge count. The popup is created during construction, so the methods that use it work once the
 * view exists.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ProcessModeType;
import com.norletia.img.R;
import com.zc.core.util.ButtonUtils;

public class PicMenuView extends LinearLayout implements View.OnClickListener, ColorFilterView.ColorSelectListener {
    /**
     * Optional; while null, clicks and color selections are dropped.
     */
    private PicMenuListener listener;
    private ColorFilterView colorFilterView;
    com.example.zhouwei.library.CustomPopWindow popupWindow;


    @BindView(R.id.tv_features) TextView tvFeatures;
    @BindView(R.id.tv_crop)  TextView tvCrop;
    @BindView(R.id.tv_send)  TextView tvSend;
    @BindView(R.id.tv_color_model)  TextView tvColorModel;
    @BindView(R.id.tv_badge)  TextView tvBadge;
    @BindView(R.id.tv_add_page)  TextView tvAddPage;
    @BindView(R.id.tv_mark)  TextView tvMark;


    public PicMenuView(Context context) {
        this(context, null);
    }

    public PicMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PicMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnPicMenuViewListener(PicMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Focusable and outside-touchable, so tapping outside or pressing back closes it, and each
     * close clears the color button's selected state.
     */
    private void initPopup() {
        colorFilterView = new ColorFilterView(getContext());
        popupWindow = new com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(colorFilterView)
                .setFocusable(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        popupWindow.getPopupWindow().setOnDismissListener(this::onPopupDismissed);
    }

    /**
     * Runs on every dismissal, however it happens, so the button highlight always follows the
     * popup.
     */
    private void onPopupDismissed() {
        tvColorModel.setSelected(false);
    }

    public void hideMark(){
        tvMark.setVisibility(View.GONE);
    }

    public void showAddPage(){
        tvAddPage.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles: a second call while the popup is open closes it instead of refreshing its content.
     */
    public void showColorModelPopup(Picture picture, ProcessModeType type) {
        if (popupWindow.getPopupWindow().isShowing()) {
            popupWindow.dissmiss();
        } else {
            tvColorModel.setSelected(true);
            colorFilterView.setPictureAndMode(picture, type);
            int[] location = new int[2];
            getLocationOnScreen(location);
            // An unmeasured view reports height 0, so it is measured with unspecified specs first.
            // Otherwise the popup would sit on top of the menu rather than above it.
            if (colorFilterView.getMeasuredHeight() == 0)
                colorFilterView.measure(0, 0);
            // show the popup directly above this menu
            popupWindow.showAtLocation(this, 0, location[0], location[1] - colorFilterView.getMeasuredHeight());
        }
    }

    /**
     * Values above 10 return early and leave the badge's previous text and visibility unchanged. A
     * non-numeric or null string makes parseInt throw a NumberFormatException.
     */
    public void setBadgeText(String text){
        if(Integer.parseInt(text) > 10){
            return;
        }
        tvBadge.setVisibility(VISIBLE);
        tvBadge.setText(text);
    }

    /**
     * Binding must follow inflation, and initPopup must precede setting the color listener,
     * because colorFilterView is created there.
     */
    private void initViews() {
        inflate(getContext(), R.layout.menu_bootom, this);
        ButterKnife.bind(this);
        initPopup();
        colorFilterView.setOnColorSelectListener(this);
        tvFeatures.setOnClickListener(this);
        tvCrop.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvColorModel.setOnClickListener(this);
        tvAddPage.setOnClickListener(this);
        tvMark.setOnClickListener(this);
    }

    public void showStartState(DocumentType documentType) {
        tvFeatures.setText(documentType == DocumentType.TRANSLATION ? R.string.start_translation : R.string.start_ocr);
        tvFeatures.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_start_ocr, 0, 0);
    }

    /**
     * Picks the result label and icon when a result exists and the start label and icon otherwise.
     * Only TRANSLATION gets the translation texts; every other type gets the OCR texts.
     */
    public void updateFeatureState(DocumentType documentType, boolean hasResult) {
        if (hasResult) {
            showResultState(documentType);
        } else {
            showStartState(documentType);
        }
    }

    public void showResultState(DocumentType documentType) {
        tvFeatures.setText(documentType == DocumentType.TRANSLATION ? R.string.translation_result : R.string.see_ocr_result);
        tvFeatures.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ocr_success, 0, 0);
    }

    /**
     * Reports whether it actually closed a popup, so the caller can tell if the action was used.
     */
    public boolean dismissPopupIfShowing() {
        if (popupWindow.getPopupWindow().isShowing()) {
            popupWindow.dissmiss();
            return true;
        } else {
            return false;
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dissmiss();
        }
    }

    /**
     * Forwards the popup's choice unchanged; the popup itself stays open here.
     */
    @Override
    public void onColorModelSelect(ProcessModeType modeType) {
        if (listener != null) listener.onColorModelSelect(modeType);
    }

    @Override
    public void onClick(View v) {
        // The fast double-click filter is keyed by view id, so a quick repeat on the same button
        // is ignored.
        if (listener == null || ButtonUtils.isFastDoubleClick(v.getId())) return;
        if (v == tvFeatures) {
            listener.onOcrViewClick(v);
        } else if (v == tvCrop) {
            listener.onCropClick(v);
        } else if (v == tvSend) {
            listener.onSendViewClick(v);
        } else if (v == tvColorModel) {
            listener.onColorModeClick(v);
        } else if (v == tvAddPage){
            listener.onAddPageClick(v);
        } else if( v == tvMark) {
            listener.onMarkClick(v);
        }
    }

    public interface PicMenuListener {
        void onOcrViewClick(View v);

        void onCropClick(View v);

        void onSendViewClick(View v);

        void onColorModeClick(View v);

        void onColorModelSelect(ProcessModeType modeType);

        void onAddPageClick(View v);

        void onMarkClick(View v);
    }
}
