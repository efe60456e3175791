/*
 * Shows a dialog pinned to the bottom of the screen with a four-column grid of share targets. It
 * hands the chosen target the ShareContent, the current Document and a Boolean result observer.
 * setShareContent picks which menu the grid lists, and show may skip the dialog entirely and pass
 * the content to a ChooserShareHandler instead. Tapping a cell stores its ShareHandler so
 * onActivityResult can forward results to it. Every dismissal also hides the host's progress bar,
 * and on first launch a watermark banner takes the place of the cancel row.
 */
package com.zc.core.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.AppUtil;
import com.norletia.base.widget.DividerTextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.ProgressBarHost;
import com.zc.core.R;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.share.ChooserShareHandler;
import com.zc.core.share.ShareContent;
import com.zc.core.share.ShareContentType;
import com.zc.core.share.ShareHandler;
import com.zc.core.share.ShareMenus;
import com.zc.core.share.ShareType;
import com.zc.core.util.GridSpacingItemDecoration;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.SizeUtils;

public class ShareDialog extends Dialog {

    RecyclerView recyclerView;

    DividerTextView cancelView;

    LinearLayout watermarkLayout;


    private ShareContent shareContent;

    private ProgressBarHost progressListener;

    private ShareAdapter adapter;

    private ShareHandler currentShare;

    private Document document;

    /**
     * Default result observer, used until setCallback replaces it. On success it dismisses the
     * dialog and hides the progress bar. On error it only hides the progress bar and leaves the
     * dialog as it is. Once setCallback replaces it, none of this runs.
     */
    private BaseObserver<Boolean> callback = new BaseObserver<Boolean>() {
        @Override
        protected void onSuccess(Boolean aBoolean, CropQuadResult cropQuadResult) {
            onResult(aBoolean, cropQuadResult);
        }

        protected void onResult(Boolean aBoolean, CropQuadResult cropQuadResult) {
            ShareDialog.this.dismiss();
            if (progressListener != null) {
                progressListener.hideProgressBar();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            if (progressListener != null) {
                progressListener.hideProgressBar();
            }
        }
    };

    /**
     * Anchors the window to the bottom at full width and content height. Clearing the decor view
     * padding lets MATCH_PARENT reach both screen edges. initViews runs here, before any setter,
     * so the adapter already exists when setShareContent is called.
     */
    public ShareDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.share_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.abc_share_dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.horizontalMargin = 0;
        attr.verticalMargin = 0;
        window.setBackgroundDrawableResource(R.color.f9);
        window.setAttributes(attr);
        initViews();
    }

    public void setDocument(Document document) {
        this.document = document;
    }


    /**
     * Replaces the default observer. The callback field is read at call time, so later item taps
     * and calls to show use the new observer.
     */
    public void setCallback(BaseObserver<Boolean> callback) {
        this.callback = callback;
    }

    public void setProgressListener(ProgressBarHost progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The host must forward its activity results here. They reach only the handler of the most
     * recently tapped item, and are dropped if no item has been tapped yet.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentShare != null) {
            currentShare.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Re-reads the first-launch flag and swaps the watermark banner and the cancel row to match.
     */
    public void refresh() {
        updateWatermarkVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("zc", "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("zc", "onStop: ");
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The grid has four columns with 20 dp spacing between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, SizeUtils.dp2px(20.0F), false));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter();
        // When called from the constructor, shareContent is still null, so the default items are
        // set here. setShareContent later swaps in the menu that matches the content type.
        if (shareContent != null && shareContent.contentType == ShareContentType.LINK) {
            adapter.setData(ShareMenus.getCopyLinkShareItems());
        } else if (shareContent != null && shareContent.contentType == ShareContentType.IMG) {
            adapter.setData(ShareMenus.getSimpleShareItems());
        } else {
            adapter.setData(ShareMenus.getDefaultShareItems());
        }

        recyclerView.setAdapter(adapter);

        cancelView = (DividerTextView) findViewById(R.id.tv_cancel);
        watermarkLayout = (LinearLayout) findViewById(R.id.ll_watermark);

        cancelView.setOnClickListener(this::onCancelClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.btn_clear_watermark).setOnClickListener(this::onClearWatermarkClick);

        updateWatermarkVisibility();


    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Opens the settings screen on its watermark section through ARouter. The dialog itself stays
     * open.
     */
    private void onClearWatermarkClick(View view) {
        ARouter.getInstance().build("/app/setting").withSerializable("SETTING_TYPE", AppUtil.SettingType.WATER_MARK).navigation(getContext());
    }


    /**
     * The watermark banner is visible, and the cancel row hidden, only while UserSettings reports
     * a first launch; otherwise it is the reverse.
     */
    private void updateWatermarkVisibility() {
        if (watermarkLayout != null) {
            if (UserSettings.isFirstLaunch()) {
                watermarkLayout.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
            } else {
                watermarkLayout.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        // When isChinaScanner is false, or the content is an image, the dialog is never displayed.
        // Instead a ChooserShareHandler shares with ShareType.MORE and receives the callback. In
        // the other case shareContent must already be set, because its type is read without a null
        // check.
        if (!AppSettings.isChinaScanner() || shareContent.contentType == ShareContentType.IMG) {
            new ChooserShareHandler().share(getContext(), ShareType.MORE, shareContent, callback);
        } else {
            super.show();
            updateWatermarkVisibility();
        }
    }


    @Override
    public void dismiss() {
        // Hiding the progress bar here covers every close path: cancel, close, item taps and the
        // default observer's success.
        super.dismiss();
        if (progressListener != null) {
            progressListener.hideProgressBar();
        }
    }


    /**
     * Maps LINK to copy-link items, DOCX to email items, IMG to simple items, and anything else,
     * null included, to the default items. Unlike initViews, this mapping includes DOCX. Call it
     * before show, which reads the content type.
     */
    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
        if (shareContent != null && shareContent.contentType == ShareContentType.LINK) {
            adapter.setData(ShareMenus.getCopyLinkShareItems());
        } else if (shareContent != null && shareContent.contentType == ShareContentType.DOCX) {
            adapter.setData(ShareMenus.getEmailShareItems());
        } else if (shareContent != null && shareContent.contentType == ShareContentType.IMG) {
            adapter.setData(ShareMenus.getSimpleShareItems());
        } else {
            adapter.setData(ShareMenus.getDefaultShareItems());
        }
    }

    public interface OnIndexSelectedListener {

        void onIndexSelected(int index);

    }


    /**
     * Each grid cell is a single TextView, with the icon drawn above the title as its top compound
     * drawable.
     */
    class ShareViewHolder extends BaseViewHolder {

        private TextView titleView;


        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Shows the host's progress bar, then looks up the tapped item in the adapter data by its
         * layout position. The item's handler is kept in currentShare so onActivityResult can
         * reach it. The dialog closes as soon as share returns.
         */
        private void onItemClick(View view) {

            if (progressListener != null) {
                progressListener.showProgressBar();
            }
            ShareMenus.ShareItem shareItem = (ShareMenus.ShareItem) getData().get(getLayoutPosition());
            currentShare = shareItem.getHandler();
            // The handler gets whatever document setDocument last set, or null if it was never
            // called.
            currentShare.onDocumentChanged(document);
            currentShare.share(ShareDialog.this.getContext(), shareItem.shareType, shareContent, callback);
            ShareDialog.this.dismiss();

        }

        @Override
        public void bindData(Object data) {
            bindItem((ShareMenus.ShareItem) data);
        }

        public void bindItem(ShareMenus.ShareItem shareItem) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, shareItem.iconRes, 0, 0);
            titleView.setText(shareItem.titleRes);

        }

    }

    /**
     * Supplies ShareViewHolder cells inflated from share_dialog_item. Its data list is what
     * onItemClick indexes into.
     */
    class ShareAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater baseInflater, ViewGroup parent, int viewType) {
            return createViewHolder(baseInflater, parent,viewType);
        }

        protected ShareViewHolder createViewHolder(LayoutInflater baseInflater, ViewGroup parent,int viewType) {
            return new ShareViewHolder(baseInflater.inflate(R.layout.share_dialog_item, parent, false));
        }


    }


}
