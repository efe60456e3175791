/*
 * Camera content page for card-type documents. It switches between a horizontal template list and
 * a CardMaskView framing overlay. Every template choice goes through onCardModelSelect, whether it
 * comes from a list click, from onSelect restoring the remembered detail, or from onBindView
 * picking by type. That method hides the list, gives the model to the mask and saves the document
 * type in the background. Capture rules read the mask's model: taking needs a model, the remaining
 * count is the model's picture count minus those already taken, and each success advances the
 * mask's shot index. In re-add mode the template comes from the existing document, and the type
 * switch stays hidden.
 */
package com.norletia.camera;

import norletia.base.model.CardProvide;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.task.executor.TaskExecutor;
import com.norletia.base.util.CommonDecoration;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;

import java.util.ArrayList;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.SizeUtils;

public class CardModelView extends BaseCameraContentView {

    private static final String TAG = "CardModelView";
    private CardMaskView cardMaskView;
    private MyRecyclerView recyclerView;
    /**
     * Container of the change-template button. It is hidden while the list is open and also in
     * re-add mode.
     */
    private View fmSelectType;
    private TextView tvSelectType;
    private TextView tvHint;

    private View contentView;

    /**
     * Template chosen in initViews or by type; it is applied to the mask only when
     * onCardModelSelect runs.
     */
    private CardProvide.Detail detail;

    private int maskColor;

    public CardModelView(ViewGroup container, LayoutInflater mInflater, ICameraController cameraController) {
        super(container, mInflater, cameraController);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        if (detail != null) {
            onCardModelSelect(detail);
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * 显示模板选择列表
     */
    private void showCardList() {
        // Returning to the list discards taken pictures, disables the shutter and clears the
        // mask's model, so canTake becomes false and getDocumentType returns null until a template
        // is chosen again.
        Logger.debug(TAG, "showCardList: ");
        contentView.setBackgroundColor(maskColor);
        cameraController.cleanPic();
        cameraController.enableTake(false);
        recyclerView.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);
        cardMaskView.setVisibility(View.GONE);
        cardMaskView.setCardModel(null);
        fmSelectType.setVisibility(View.GONE);
    }

    /**
     * 隐藏模板选择列表
     */
    private void hideCardList() {
        // The background turns transparent so the preview shows through the mask window.
        Logger.debug(TAG, "hideCardList: ");
        contentView.setBackgroundColor(this.getContext().getResources().getColor(R.color.transparent));
        cameraController.enableTake(true);
        recyclerView.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);
        cardMaskView.setVisibility(View.VISIBLE);
        // In re-add mode the template is fixed by the existing document, so the button for
        // switching it is never shown.
        if(cameraController.getIsReAdd()) return ;
        fmSelectType.setVisibility(View.VISIBLE);
    }


    private void onCardModelSelect(CardProvide.Detail model) {
        Logger.debug(TAG, "onCardModelSelect: " , model);
        // Selecting the same instance again does nothing, which avoids re-hiding the list and
        // re-saving the type.
        if (cardMaskView.getCardModel() != model) {
            this.detail = model;
            hideCardList();
            cardMaskView.setCardModel(model);
            // Read after setCardModel so it reflects the new model; the preference write runs on
            // the task executor.
            final DocumentType cardType = getDocumentType();
            TaskExecutor.getInstance().submit(() -> {
                UserSettings.getFeaturePreferences().setCardType(cardType);
            });
        }
    }

    @Override
    void initViews() {
        // Only picks the starting template here; it is applied when onSelect calls
        // onCardModelSelect.
        maskColor = this.getContext().getResources().getColor(R.color.mask_color);
        cardMaskView = (CardMaskView) findViewById(R.id.card_detail_view);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        fmSelectType = findViewById(R.id.fm_select_type);
        tvSelectType = (TextView) findViewById(R.id.tv_select_type);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        contentView = findViewById(R.id.content_layout);
        mAdapter = new Adapter();
        mAdapter.setData(CardProvide.cards);
        recyclerView.setAdapter(mAdapter);

        tvSelectType.setOnClickListener(v -> showCardList());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new CommonDecoration(SizeUtils.dp2px(10), 0));

        // A re-add resumes with the document's own template. The shot index starts at the
        // document's existing image count, so guides continue where that document left off.
        if (cameraController.getIsReAdd() && cameraController.getReAddDocument() != null) {
            Document readd = cameraController.getReAddDocument();
            detail = CardProvide.getDetailByType(readd.getType());
            cardMaskView.setTakePicSize(readd.getImageResults().size());
            fmSelectType.setVisibility(View.GONE);
        } else {
            //默认选择上次的选择
            detail = CardProvide.getDetailByType(UserSettings.getFeaturePreferences().getCardType());
            // Falls back to the default template when the saved type has no matching card.
            if (detail == null) {
                detail = CardProvide.getDefaultDetail();
            }
        }
    }

    private Adapter mAdapter;

    public boolean onBackPressed() {
        // A back press is consumed with a confirm prompt only when new pictures exist. In re-add
        // mode that means more pictures than the document already holds; otherwise it means any at
        // all.
        if (isReadd) {
            if (cameraController.getPicSize() > cameraController.getReAddDocument().getImageResults().size()) {
                showResetDialog();
                return true;
            }
        } else {
            if (cameraController.getPicSize() > 0) {
                showResetDialog();
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Confirming returns to the template list, which also clears the pictures through
     * showCardList; cancelling just closes the dialog.
     */
    private void showResetDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_hint)
                .setMessage(R.string.give_up_cur_pic)
                .setPositiveButton(R.string.back, (dialog, which) -> {
                    showCardList();
                })
                .setNegativeButton(R.string.cancel_str, (dialog, which) -> {

                })
                .show();
    }

    class Adapter extends BaseAdapter<CardProvide.Detail, ViewHolder> {

        @Override
        protected ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            View inflate = layoutInflater.inflate(R.layout.item_card_view, parent, false);
            return new ViewHolder(inflate);
        }
    }

    class ViewHolder extends BaseViewHolder<CardProvide.Detail> {

        private ImageView imageView;

        private TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The click indexes the same CardProvide.cards list given to the adapter, so the
            // position maps to the tapped template.
            itemView.setOnClickListener(v -> onCardModelSelect(CardProvide.cards.get(getLayoutPosition())));
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindData(CardProvide.Detail data) {
            imageView.setImageResource(data.getDrawableIcon());
            tvName.setText(CardModelView.this.getContext().getString(data.getName()));
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.content_card_view;
    }

    @Override
    public void onBindView(DocumentType type) {
        changeToDocumentView(type);
    }

    @Override
    public RectF getTakeRect() {
        return cardMaskView.getFrameRect();
    }

    @Override
    public DocumentType getDocumentType() {
        if (cardMaskView.getCardModel() != null) {
            return cardMaskView.getCardModel().getDocumentType();
        }
        return null;
    }

    @Override
    public void refreshData(ArrayList<Picture> data) {
        super.refreshData(data);
        // Guards against calls that arrive before initViews has created the mask.
        if (cardMaskView != null)
            cardMaskView.setTakePicSize(data.size());
    }

    private void changeToDocumentView(DocumentType type) {
        Logger.debug(TAG, "changeToDocumentView: ", type);
        // Types with no matching template leave the current selection unchanged.
        CardProvide.Detail detailByType = CardProvide.getDetailByType(type);
        if (detailByType != null) {
            detail = detailByType;
            onCardModelSelect(detail);
        }
    }

    @Override
    public boolean canTake() {
        return cardMaskView.getCardModel() != null;
    }

    @Override
    public int getMaxImageSize() {
        if (cardMaskView.getCardModel() != null) {
            // A template needing 2 pictures with 1 already taken allows 1 more.
            return cardMaskView.getCardModel().getPicSize() - cameraController.getPicSize();
        }
        return super.getMaxImageSize();
    }

    @Override
    public boolean onTakeSuccess(Picture picture) {
        super.onTakeSuccess(picture);
        // Returns true after each shot while the count is below the template's picture count, and
        // advances the shot index. With a count of 2, the first shot sets the index to 1 and
        // returns true; the second returns false. Without a model it returns true.
        detail = cardMaskView.getCardModel();
        if (detail == null) return true;
        //拍摄成功
        if (cameraController.getPicSize() < detail.getPicSize()) {
            cardMaskView.setTakePicSize(cameraController.getPicSize());
            return true;
        }
        return false;
    }

    @Override
    public boolean canChange() {
        return true;
    }

    @Override
    public boolean canComplete() {
        return true;
    }


}
