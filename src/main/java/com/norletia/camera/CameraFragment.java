/*
 * Runs the capture flow. Camera callbacks add pictures to a list the fragment owns, and the
 * content adapter decides for each capture mode what may be taken and what follows a shot.
 * complete then turns the list into a document. The adapter calls back through ICameraController
 * to clear pictures, enable the shutter, set the take model and forward taps and touches. Preview
 * and live edges follow resume and pause, and the camera is released with the view.
 */
package com.norletia.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppSettings;
import com.norletia.camera.camera.TakePictureModel;
import com.norletia.camera.listener.ABCCameraListener;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.zc.core.util.ScrollableViewPager;
import com.zc.core.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * The capture screen: camera preview with focus brackets and live edges, the capture modes as
 * pages over it (CameraContentAdapter), a shutter and the count of pictures taken. A shot the mode
 * keeps (multi-page, cards) adds to the count, which opens the pictures; otherwise they open at
 * once.
 */
public class CameraFragment extends Fragment implements ABCCameraListener, ICameraController {

    public interface CameraFragmentListener {
        void onTakeFail();

        void onMorePicClick(ArrayList<Picture> piclist, DocumentType documentType);
    }

    private static final String ARG_DOCUMENT_TYPE = "DOCUMENT_TYPE";
    private static final String ARG_MENU_TYPE = "MENU_TYPE";
    private static final String ARG_RE_ADD = "re_add";

    private CameraFragmentListener cameraListener;
    private ABCCameraView cameraView;
    private ICameraContentAdapter contentAdapter;
    private MenuTypeInterceptor menuTypeInterceptor;
    private CameraModeHintView modeHintView;
    private TextView tvPicCount;
    private View tvTake;
    private ArrayList<Picture> pictures = new ArrayList<>();
    private boolean isReAdd;

    /**
     * The arguments are read back in onViewCreated, where a missing menu type falls back to single
     * scan.
     */
    public static CameraFragment getInstance(Context context, DocumentType documentType, MenuType menuType, boolean reAdd) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DOCUMENT_TYPE, documentType);
        args.putSerializable(ARG_MENU_TYPE, menuType);
        args.putBoolean(ARG_RE_ADD, reAdd);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCameraListener(CameraFragmentListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * The pictures as edited on the preview screen.
     */
    public void refreshResult(ArrayList<Picture> pictures) {
        // A null list becomes an empty one; any other list is kept as the same object, so later
        // shots and cleanPic change the caller's list too.
        this.pictures = pictures == null ? new ArrayList<>() : pictures;
        if (contentAdapter != null) {
            contentAdapter.refreshData(this.pictures);
        }
        updateCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_camera, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        MenuType menuType = (MenuType) args.getSerializable(ARG_MENU_TYPE);
        isReAdd = args.getBoolean(ARG_RE_ADD);
        menuTypeInterceptor = new MenuTypeInterceptor(requireContext());

        cameraView = view.findViewById(R.id.camera_view);
        cameraView.setCameraListener(this);
        cameraView.setBracketsDrawer(new BracketsDrawerView(requireContext()));
        cameraView.setFrameOverlay(new CroppingPolygonOverlayView(requireContext()));
        modeHintView = view.findViewById(R.id.mode_hint);
        tvPicCount = view.findViewById(R.id.tv_pic_count);
        tvPicCount.setOnClickListener(v -> {
            // The pictures open only when there are some and a host listener is set; the adapter's
            // current document type goes with them.
            if (!pictures.isEmpty() && cameraListener != null) {
                cameraListener.onMorePicClick(pictures, contentAdapter.getDocumentType());
            }
        });
        tvTake = view.findViewById(R.id.tv_take);
        tvTake.setOnClickListener(v -> takePicture());
        view.findViewById(R.id.tv_complete).setOnClickListener(v -> complete());

        ScrollableViewPager viewPager = view.findViewById(R.id.vp_content);
        contentAdapter = new CameraContentAdapter(viewPager, view.findViewById(R.id.tab_layout));
        contentAdapter.setCameraController(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMenuChanged(MenuType.tabOf(position));
            }
        });
        if (menuType == null) {
            menuType = MenuType.SCAN_SINGLE;
        }
        viewPager.setCurrentItem(menuType.getTabPosition(), false);
        contentAdapter.changeDocumentType((DocumentType) args.getSerializable(ARG_DOCUMENT_TYPE));
        // onMenuChanged is also called directly, so the adapter and hint get the starting mode
        // even when the page does not change, as when that tab is already current.
        onMenuChanged(menuType);
        updateCount();
    }

    private void onMenuChanged(MenuType menuType) {
        contentAdapter.changeMenuType(menuType);
        modeHintView.setModel(contentAdapter.getTitle(menuType, requireContext()));
    }

    private void takePicture() {
        // A shot needs the adapter's consent and a positive picture limit. When the adapter gives
        // a take rectangle it is passed to the view; otherwise the plain takePicture is used.
        if (!contentAdapter.canTake() || contentAdapter.getMaxImgSize() <= 0) {
            return;
        }
        RectF takeRect = contentAdapter.getTakeRect();
        if (takeRect != null) {
            cameraView.takePicture(takeRect);
        } else {
            cameraView.takePicture();
        }
    }

    /**
     * Saves the pictures taken: a re-add adds them to the document being edited and answers the
     * screen that asked; otherwise they become a new document, opened in the card page or the page
     * list.
     */
    private void complete() {
        // Nothing happens without pictures or when the adapter refuses to finish.
        if (pictures.isEmpty() || !contentAdapter.canComplete()) {
            return;
        }
        Activity activity = requireActivity();
        if (isReAdd) {
            // A re-add puts the pictures into the session's current document, saves it through the
            // adapter, sends its event and returns RESULT_OK to the calling activity.
            Document document = getReAddDocument();
            document.addAll(pictures);
            contentAdapter.onSaveDocument(document).sendEvent();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        DocumentType documentType = contentAdapter.getDocumentType();
        // A new document gets a copy of the list, so later changes to the fragment's list do not
        // reach it. Its title comes from the type and its OCR type from the current mode.
        Document document = DocumentFactory.createDocumentOfType(documentType, new ArrayList<>(pictures));
        document.setTitle(DocumentType.getDocumentTitle(activity, documentType));
        document.setOcrType(contentAdapter.getCurMenu().getOCRType());
        // The adapter may return a different document, and only the returned one is stored in the
        // session and opened.
        document = contentAdapter.onSaveDocument(document);
        DocumentSessionManager.getInstance().putDocumentAndMark(document, true);
        // Credential scans open the card page and all other types open the page list, each with
        // the document id as the sessionId extra.
        ARouter.getInstance().build(AppSettings.isCredentialsScan(documentType) ? "/img/idcard" : "/img/photolist")
                .withString("sessionId", document.getDocumentId())
                .navigation(activity);
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.startCameraPreview();
        cameraView.startLiveEdge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause stops in the reverse order of resume: live edges first, then the preview.
        cameraView.stopLiveEdge();
        cameraView.stopCameraPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraView.release();
    }

    private void updateCount() {
        // The view may not exist yet when refreshResult runs, hence the null check. INVISIBLE
        // keeps the counter's space in the layout while the list is empty.
        if (tvPicCount != null) {
            tvPicCount.setText(String.valueOf(pictures.size()));
            tvPicCount.setVisibility(pictures.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // ABCCameraListener

    @Override
    public void onPreviewSizeChange(int width, int height) {
    }

    @Override
    public void onCameraViewTouchEvent(MotionEvent event) {
    }

    @Override
    public void onStartPreviewSuccess() {
    }

    @Override
    public void openCameraFail(String msg) {
        // The message is not passed on; the host hears a camera that fails to open the same way as
        // a failed shot.
        if (cameraListener != null) {
            cameraListener.onTakeFail();
        }
    }

    @Override
    public void onTakeSuccess(String orgPath, Bitmap cropBitmap, CroppingQuad croppingQuad) {
        Picture picture = new Picture();
        picture.setOrgImgPath(orgPath);
        picture.setCroppingQuad(croppingQuad);
        // The adapter may replace the new picture before it is stored.
        picture = contentAdapter.onPicAdd(picture);
        pictures.add(picture);
        updateCount();
        // A false answer from the adapter opens the pictures at once; true keeps the camera up for
        // more shots.
        if (!contentAdapter.onTakeSuccess(picture) && cameraListener != null) {
            cameraListener.onMorePicClick(pictures, contentAdapter.getDocumentType());
        }
    }

    @Override
    public void onTakeFail() {
        if (cameraListener != null) {
            cameraListener.onTakeFail();
        }
    }

    // ICameraController

    @Override
    public void cleanPic() {
        // The list is cleared in place, so a list given to refreshResult is emptied as well.
        pictures.clear();
        updateCount();
    }

    @Override
    public void enableTake(boolean enable) {
        tvTake.setEnabled(enable);
    }

    @Override
    public boolean getIsReAdd() {
        return isReAdd;
    }

    @Override
    public Document getReAddDocument() {
        // Only a re-add has a document, and it is the session's current one.
        return isReAdd ? DocumentSessionManager.getInstance().getCurrentDocument() : null;
    }

    /**
     * Pages of the document being added to, plus the pictures taken here.
     */
    @Override
    public int getResultSize() {
        Document document = getReAddDocument();
        // With 3 pages in the re-add document and 2 pictures taken the size is 5; outside a re-add
        // only the pictures count.
        int pages = document == null || document.getImageResults() == null ? 0 : document.getImageResults().size();
        return pages + pictures.size();
    }

    @Override
    public int getPicSize() {
        return pictures.size();
    }

    /**
     * A re-add keeps its mode, and so do pictures already taken in one.
     */
    @Override
    public boolean canChangeMenu(int position) {
        // The interceptor is asked last, and only when this is not a re-add and no picture has
        // been taken.
        return !isReAdd && pictures.isEmpty() && menuTypeInterceptor.changeMenuType(MenuType.tabOf(position));
    }

    @Override
    public void onContentClick(float x, float y) {
        // Coordinates are truncated to whole pixels for the focus point.
        cameraView.setFocus((int) x, (int) y);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        cameraView.onTouchEvent(event);
    }

    @Override
    public void setTakeModel(TakePictureModel takeModel) {
        cameraView.setTakePhotoModel(takeModel);
    }
}
