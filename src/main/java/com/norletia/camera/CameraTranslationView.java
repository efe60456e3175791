/*
 * Runs the translation camera mode: two WheelViews pick a source and a target language. The source
 * list has an auto-detect entry at index 0, ahead of the same languages the target list holds. A
 * picker panel, viewWheel, is opened and closed by changeShowHide; while it is visible, paging and
 * taking are blocked, and taps, container clicks and back presses try to close it. The chosen
 * language names are written onto each added picture and onto the saved document. In re-add mode,
 * the selection is restored from the current document's first image result.
 */
package com.norletia.camera;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.LanguageUtil;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ToastUtils;

public class CameraTranslationView extends BaseCameraContentView implements View.OnClickListener {

    @BindView(R2.id.tv_translation_from)
    TextView tvTranslationFrom;
    @BindView(R2.id.iv_translation_icon)
    ImageView ivTranslationIcon;
    @BindView(R2.id.tv_translation_to)
    TextView tvTranslationTo;
    @BindView(R2.id.trans_from)
    WheelView transFrom;
    @BindView(R2.id.trans_to)
    WheelView transTo;
    @BindView(R2.id.view_wheel)
    View viewWheel;
    @BindView(R2.id.iv_sh_icon)
    ImageView ivShIcon;
    @BindView(R2.id.fm_content)
    FrameLayout frameLayout;

    @BindView(R2.id.view_show)
    View  viewShow;
    /**
     * fromData has the auto entry at 0 and then the languages; toData has the languages only. So
     * the same language sits one index higher in fromData.
     */
    List<LanguageUtil.LanguageItem> fromData = new ArrayList<>();
    List<LanguageUtil.LanguageItem> toData = new ArrayList<>();

    public CameraTranslationView(ViewGroup contentView, LayoutInflater layoutInflater, ICameraController cameraController) {
        super(contentView, layoutInflater, cameraController);
        // A click on the container only closes an open picker; it never opens one.
        contentView.setOnClickListener(this);
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.TRANSLATION;
    }

    @Override
    public boolean canChange() {
        // Pages may be switched only while the picker is not visible.
        return viewWheel.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onBindView(DocumentType documentType) {

    }

    @Override
    void initViews() {
        ButterKnife.bind(this, getView());
        initData();
        initListener();
    }


    @Override
    int getLayoutId() {
        return R.layout.view_translation;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

        // A tap while the picker is visible is consumed even if changeShowHide refuses to close it
        // because both languages match.
        boolean show = viewWheel.getVisibility() == View.VISIBLE;
        if (show) {
            changeShowHide();
        }

        return show;
    }

    private void initListener() {
        // Each wheel selection copies the item into its label: the code as text and the item as
        // the tag that the swap button reads.
        transFrom.setOnItemSelectedListener((fromPosition) -> {
            tvTranslationFrom.setTag(fromData.get(fromPosition));
            tvTranslationFrom.setText(fromData.get(fromPosition).getCode());
        });
        transTo.setOnItemSelectedListener((toPosition) -> {
            tvTranslationTo.setTag(toData.get(toPosition));
            tvTranslationTo.setText(toData.get(toPosition).getCode());
        });
        // Restores both selections by language name from the first image result; an unknown name
        // falls back to index 0. The early return means the picker toggle and swap listeners are
        // not attached in this mode.
        if (isReadd){
            Document document =DocumentSessionManager.getInstance().getCurrentDocument();
            String pictureFrom =  document.getImageResults().get(0).getTransFrom();
            int position = findTransFromIndex(pictureFrom);
            tvTranslationFrom.setTag( fromData.get(position));
            tvTranslationFrom.setText(fromData.get(position).getCode());
            transFrom.setCurrentItem(findTransFromIndex(pictureFrom));
            int toIndex = findTransToIndex(document.getImageResults().get(0).getTransTo());
            transTo.setCurrentItem(toIndex);
            tvTranslationTo.setTag(toData.get(toIndex));
            tvTranslationTo.setText(toData.get(toIndex).getCode());
            return;
        }
        ivShIcon.setOnClickListener(v -> changeShowHide());
        viewShow.setOnClickListener(v -> changeShowHide());
        ivTranslationIcon.setOnClickListener(v -> {
            // Swapping is skipped while the source is auto-detect, which has no entry in toData.
            if (transFrom.getCurrentItem() == 0) {
                return;
            }
            String to = tvTranslationTo.getText().toString();
            String from = tvTranslationFrom.getText().toString();
            tvTranslationFrom.setText(to);
            tvTranslationTo.setText(from);
            LanguageUtil.LanguageItem fromTag = (LanguageUtil.LanguageItem) tvTranslationFrom.getTag();
            LanguageUtil.LanguageItem toTag = (LanguageUtil.LanguageItem) tvTranslationTo.getTag();
            tvTranslationFrom.setTag(toTag);
            tvTranslationTo.setTag(fromTag);
            // Looks up each swapped item in the other list. For example, source English at
            // fromData 3 (toData 2) and target French at toData 5 (fromData 6) move the source
            // wheel to 6 and the target wheel to 2.
            transFrom.setCurrentItem(fromData.indexOf(toTag));
            transTo.setCurrentItem(toData.indexOf(fromTag));

        });
    }

    /**
     * Matches on getName, not on the displayed code, and returns 0 when nothing matches.
     */
    private int findTransToIndex(String to) {
        for (int i = 0; i < toData.size(); i++) {
            if (toData.get(i).getName().equals(to)) {
                return i;
            }
         }

        return 0;
    }
    private int findTransFromIndex(String to) {
        for (int i = 0; i < fromData.size(); i++) {
            if (fromData.get(i).getName().equals(to)) {
                return i;
            }
        }

        return 0;
    }


    private void changeShowHide() {
        // Closing is refused with a toast when both labels show the same code, and the picker
        // stays open. The icon rotation of 180 or 0 tracks the open or closed state.
        if (viewWheel.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(tvTranslationFrom.getText().toString(), tvTranslationTo.getText().toString())) {
                ToastUtils.showToast(R.string.translation_equals);
            } else {
                ivShIcon.setRotation(0);
                viewWheel.setVisibility(View.GONE);
            }
            frameLayout.setOnClickListener(v -> changeShowHide());
        } else {
            frameLayout.setOnClickListener(null);
            ivShIcon.setRotation(180);
            viewWheel.setVisibility(View.VISIBLE);
        }
    }


    private void initData() {
        // Both wheels start at 0, which is auto-detect for the source and the first language for
        // the target. Cyclic scrolling is off, so positions stay within the lists.
        List<LanguageUtil.LanguageItem> languageList = LanguageUtil.getLanguages(getContext());
        fromData.clear();
        fromData.add(LanguageUtil.getAutoLanguage(getContext()));
        fromData.addAll(languageList);

        toData.clear();
        toData.addAll(languageList);

        transFrom.setAdapter(new Adapter(fromData));
        transTo.setAdapter(new Adapter(toData));

        transFrom.setCurrentItem(0);
        transTo.setCurrentItem(0);
        transFrom.setCyclic(false);
        transTo.setCyclic(false);
        tvTranslationFrom.setText(fromData.get(0).getCode());
        tvTranslationFrom.setTag(fromData.get(0));
        tvTranslationTo.setText(toData.get(0).getCode());
        tvTranslationTo.setTag(toData.get(0));
    }

    @Override
    public boolean canTake() {
        // Stricter than canChange: taking needs the picker to be GONE, so INVISIBLE also blocks
        // it.
        return viewWheel.getVisibility() == View.GONE;
    }

    @Override
    public Picture onPicAdd(Picture picture) {
        // Names are read from the wheel positions, not from the label tags, so a stored picture
        // follows what the wheels show.
        picture.setTransFrom(fromData.get(transFrom.getCurrentItem()).getName());
        picture.setTransTo(toData.get(transTo.getCurrentItem()).getName());
        return picture;
    }

    @Override
    public Document onSaveDocument(Document document) {
        document.setTransFrom(fromData.get(transFrom.getCurrentItem()).getName());
        document.setTransTo(toData.get(transTo.getCurrentItem()).getName());
        return document;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while the picker is open, even when closing is refused.
        if (viewWheel.getVisibility() == View.VISIBLE) {
            changeShowHide();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Presents LanguageItem codes to a WheelView; indexOf matches by code and returns -1 when no
     * item has that code.
     */
    class Adapter implements com.contrarywind.adapter.WheelAdapter<String> {

        public List<LanguageUtil.LanguageItem> data;

        public Adapter(List<LanguageUtil.LanguageItem> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public String getItem(int index) {
            return data.get(index).getCode();
        }

        @Override
        public int indexOf(String o) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getCode(), o)) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (viewWheel.getVisibility() == View.VISIBLE) {
            changeShowHide();
        }
    }
}
