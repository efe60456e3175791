/*
 * Turns the photo-mode tabs into ViewPager pages and forwards the camera screen's content calls to
 * whichever page is current. Each page gets a BaseCameraContentView for card or translation mode,
 * or a plain FrameLayout for other modes. These views are created lazily and cached by tab
 * position in viewMap, and each interface method asks the current view first, falling back to a
 * fixed default when there is none. Touches from pages, the tab strip and any view passed to
 * setTouchView all feed one GestureDetector: taps go to the current view and then to the
 * controller, and horizontal flings change page. setCameraController has to be called before any
 * menu change or tab click, since those paths use cameraController without a null check.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;
import com.norletia.camera.camera.TakePictureModel;
import com.norletia.camera.utils.ALog;
import com.zc.core.util.ScrollableViewPager;
import com.zc.core.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CameraContentAdapter implements View.OnTouchListener, ICameraContentAdapter {
    private static final String TAG = "CameraContentAdapter";
    /**
     * Content views keyed by tab position. Entries stay here after destroyItem removes the view
     * from the pager, so a page's state survives paging away and back.
     */
    private Map<Integer, BaseCameraContentView> viewMap = new HashMap<>();
    private LayoutInflater layoutInflater;
    /**
     * Tab titles from R.array.photo_mode; the list size is the page count, and each index is a
     * MenuType tab position.
     */
    private List<String> datas = new ArrayList<>();
    private ViewPager viewPager;
    private ICameraController cameraController;
    private MyAdapter adapter;
    private GestureDetector gestureDetector;
    /**
     * Last non-null type passed to changeDocumentType; it is bound once to each page view that is
     * first instantiated after it is set.
     */
    private DocumentType defDocumentType;
    /**
     * Positions that have already received defDocumentType in instantiateItem, so a page that is
     * destroyed and rebuilt is not bound again.
     */
    private Set<Integer> recordFirstData = new HashSet<>();

    public CameraContentAdapter(ScrollableViewPager viewPager, SmartTabLayout tabLayout) {
        layoutInflater = LayoutInflater.from(viewPager.getContext());
        datas.addAll(Arrays.asList(viewPager.getContext().getResources().getStringArray(R.array.photo_mode)));
        this.viewPager = viewPager;
        this.adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        gestureDetector = new GestureDetector(viewPager.getContext(), listener);
        // Returning false blocks the tab switch, either because the current view refuses to change
        // (for example, while a picker is open) or because the controller refuses the target
        // position.
        tabLayout.setOnInternalTabClick(postion -> {
            if (getCurView() != null && !getCurView().canChange()) {
                return false;
            }

            return cameraController.canChangeMenu(postion);

        });
        // Swipes on the tab strip go through the same gesture detector as the content, so a
        // horizontal fling there changes page too.
        tabLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void setCameraController(ICameraController cameraController) {
        this.cameraController = cameraController;
    }


    @Override
    public void changeMenuType(MenuType menuType) {

        // Multi-scan and credentials modes take several shots and all others take one. Taking is
        // enabled first and then narrowed by the view's canTake when a view exists.
        if (menuType == MenuType.TYPE_SCAN_MUTIL || menuType == MenuType.CREDENTIALS_SCAN) {
            cameraController.setTakeModel(TakePictureModel.MORE);
        } else {
            cameraController.setTakeModel(TakePictureModel.SINGLE);
        }
        cameraController.enableTake(true);
        // Null when this mode's page has not been instantiated yet; in that case createView calls
        // onSelect itself once the page is built on the current item.
        BaseCameraContentView baseCameraContentView = viewMap.get(menuType.getTabPosition());
        ALog.dTag(TAG, "changeMenuType: ", menuType, baseCameraContentView);
        if (baseCameraContentView != null) {
            baseCameraContentView.onSelect();
            cameraController.enableTake(baseCameraContentView.canTake());
        }
    }

    @Override
    public void changeDocumentType(DocumentType documentType) {
        // Null is ignored. The type is stored even when there is no current view, so pages created
        // later still pick it up in instantiateItem.
        if (documentType != null) {
            if (getCurView() != null) {
                getCurView().onBindView(documentType);
            }else {
                ALog.wTag(TAG, "changeDocumentType:  getCurView() is null", documentType);
            }
            defDocumentType = documentType;
        }
    }

    @Override
    public boolean onTakeSuccess(Picture picture) {
        if (getCurView() != null) {
            return getCurView().onTakeSuccess(picture);
        }

        // With no content view, a take counts as handled only in multi-scan mode.
        return getCurMenu() == MenuType.TYPE_SCAN_MUTIL;
    }

    @Override
    public boolean onBackPressed() {
        if (getCurView() != null) {
            return getCurView().onBackPressed();
        }
        return false;
    }

    @Override
    public void onReTakeClick() {
        if (getCurView() != null) {
            getCurView().onReTakeClick();
        }
    }

    @Override
    public RectF getTakeRect() {
        if (getCurView() != null) {
            return getCurView().getTakeRect();
        }
        return null;
    }


    @Override
    public DocumentType getDocumentType() {

        // The menu's own type wins, then the view's type, then SCANNER_TYPE as the fallback.
        DocumentType documentType = getCurMenu().getDocumentType();
        if (documentType == null && getCurView() != null) {
            documentType = getCurView().getDocumentType();
        }
        return documentType == null ? DocumentType.SCANNER_TYPE : documentType;
    }

    @Override
    public int getMaxImgSize() {
        // The credentials view sets its own limit. The re-add check comes before the multi-scan
        // check, so re-adding counts existing results instead of pictures. For example, multi-scan
        // with 12 pictures already taken leaves 60 - 12 = 48.
        if (getCurMenu() == MenuType.CREDENTIALS_SCAN) {
            return getCurView().getMaxImageSize();
        }
        if (cameraController.getIsReAdd()) {
           return 60 - cameraController.getResultSize();
        }
        if (getCurMenu() == MenuType.TYPE_SCAN_MUTIL) {
            return 60 - cameraController.getPicSize();
        }


        return 1;
    }

    @Override
    public MenuType getCurMenu() {
        // The current pager index is mapped back to a MenuType, so pages and menus share one
        // numbering.
        return MenuType.tabOf(viewPager.getCurrentItem());
    }

    @Override
    public void refreshData(ArrayList<Picture> pictures) {
        if (getCurView() != null) {
            getCurView().refreshData(pictures);
        }
    }

    @Override
    public Document onSaveDocument(Document document) {
        if (getCurView() != null) {
            return getCurView().onSaveDocument(document);
        }
        return document;
    }


    @Override
    public Picture onPicAdd(Picture picture) {
        if (getCurView() != null) {
            return getCurView().onPicAdd(picture);
        }
        return picture;
    }

    @Override
    public String getTitle(MenuType menuType, Context context) {
        // Looked up by tab position; the context argument is not used.
        return datas.get(menuType.getTabPosition());
    }

    @Override
    public boolean canComplete() {
        if (getCurView() != null) {
            return getCurView().canComplete();
        }
        return true;
    }


    @Override
    public void setTouchView(View view) {
        // Unlike onTouch, this feeds only the gesture detector and not
        // cameraController.onTouchEvent.
        view.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    @Override
    public boolean canTake() {
        if (getCurView() != null) {
            return getCurView().canTake();
        }
        return true;
    }


    private BaseCameraContentView createView(ViewGroup container, MenuType menuType) {
        BaseCameraContentView baseCameraContentView = null;
        // Only these two modes have content views; every other mode returns null and gets an empty
        // placeholder page.
        switch (menuType) {
            case CREDENTIALS_SCAN:
                baseCameraContentView = new CardModelView(container, layoutInflater, this.cameraController);
                break;
            case TRANSLATION:
                baseCameraContentView = new CameraTranslationView(container, layoutInflater, cameraController);
                break;
        }
        if (baseCameraContentView != null) {
            baseCameraContentView.createView();
            // If the page is built while already current, it is selected at once, because
            // changeMenuType may have run before the view existed.
            if (viewPager.getCurrentItem() == menuType.getTabPosition()) {
                baseCameraContentView.onSelect();
            }
        }
        return baseCameraContentView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        cameraController.onTouchEvent(event);
        return true;
    }

    GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The current view gets the first chance at a tap; for example, the translation view
            // consumes it to close its language picker. Only unconsumed taps reach the controller
            // as content coordinates.
            if (getCurView() != null && getCurView().onSingleTapConfirmed(event)) {
                return true;
            }
            if (cameraController != null) {
                cameraController.onContentClick(event.getX(), event.getY());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY1) {
            if (e1 == null || e2 == null) {
                return false;
            }
            int currentItem = viewPager.getCurrentItem();
            int count = viewPager.getAdapter().getCount();
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // Rejects flings that are mostly vertical: the horizontal distance must be at least
            // twice the vertical one. For example, x = -100 and y = 60 gives 50 < 60, so it is
            // ignored, while x = -150 and y = 60 gives 75, so it goes on.
            if (Math.abs(x) / 2 < Math.abs(y)) {
                return false;
            }
            int targetItem;
            if (x > 0 && currentItem > 0) { // 右滑，切换到上一项
                targetItem = currentItem - 1;
            } else if (x >= 0 || currentItem >= count - 1) {
                return false;
            } else { // 左滑，切换到下一项
                targetItem = currentItem + 1;
            }

            // Same veto as a tab click: an open picker in the current view stops the page change.
            if (getCurView() != null && !getCurView().canChange()) {
                return false;
            }

            if (cameraController != null && cameraController.canChangeMenu(targetItem)) {

                viewPager.setCurrentItem(targetItem);
            } else {
                // When the controller refuses, the default listener's result is returned, so the
                // fling counts as unhandled.
                return super.onFling(e1, e2, velocityX, velocityY1);
            }

            return true;
        }
    };

    class MyAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            MenuType menuType = MenuType.tabOf(position);
            BaseCameraContentView _baseCameraContentView;
            // A cached view is reused, so its state and earlier bindings carry over when the page
            // is rebuilt.
            if (viewMap.get(position) != null) {
                _baseCameraContentView = viewMap.get(position);
            } else {
                _baseCameraContentView = createView(container, menuType);
            }
            if (_baseCameraContentView == null) {
                // Placeholder pages are not cached, so a new FrameLayout is made every time the
                // page is instantiated.
                view = new FrameLayout(container.getContext());
            } else {
                view = _baseCameraContentView.getView();
                viewMap.put(position, _baseCameraContentView);

                // Binds the default document type only on a position's first instantiation after
                // one is known; later changes reach pages through changeDocumentType instead.
                if (!recordFirstData.contains(position)&&defDocumentType != null ) {
                    _baseCameraContentView.onBindView(defDocumentType);
                    recordFirstData.add(position);
                }
            }

            // Every page, placeholders included, sends its touches to onTouch, so taps and flings
            // also work on modes without a content view.
            view.setOnTouchListener(CameraContentAdapter.this);
            container.addView(view);
            view.setTag(menuType);

            return view;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return datas.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page; the content views
            // themselves come back from viewMap.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Null when the current page is a placeholder or has not been instantiated yet; callers check
     * for this before use.
     */
    public BaseCameraContentView getCurView() {
        return viewMap.get(viewPager.getCurrentItem());
    }
}
