/*
 * Full-screen activity at route "/camera/open". It asks for camera and storage permissions, then
 * shows a CameraFragment, or finishes if they are refused. Intent extras fill the @Autowired
 * fields before super.onCreate runs. The fragment's request to see more pictures opens the
 * preview-and-crop screen for a result, and the returned picture list is passed back into the
 * fragment.
 */
package com.norletia.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ExportModel;
import com.norletia.base.util.PdfSaveNavigator;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zc.core.session.DocumentSessionActivity;
import com.zc.core.viewmodel.PicBitmapViewModel;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/camera/open")
public class CameraActivity extends DocumentSessionActivity<PicBitmapViewModel>
        implements CameraFragment.CameraFragmentListener {

    public static final String FRAGMENT_TAG = "camera";
    public static final int PREVIEW_RESULT = 100;

    private static final String TAG = "CameraActivity";

    private CameraFragment cameraFragment;

    /**
     * The boolean defaults below remain only when the extra is absent. The object fields are
     * replaced by whatever the extra holds, null included.
     */
    @Autowired(name = "IS_PRIVATE")
    public boolean isPrivate = false;
    @Autowired(name = "MENU_TYPE")
    public MenuType menuType = MenuType.SCAN_SINGLE;

    @Autowired(name = "DOCUMENT_TYPE")
    public DocumentType documentType = null;
    @Autowired(name = "re_add")
    public boolean isReAdd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate, ahead of the base class's setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Injection runs before super.onCreate, so the extras are already in the fields when the
        // base class sets up.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addViewModel() {
        super.addViewModel();

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_camera;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        requestPermissions();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        CameraActivity activity = this;
        // RxPermissions emits true only if all three permissions are granted. Any refusal finishes
        // the activity.
        new RxPermissions(this)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        activity.showCameraFragment();
                    } else {
                        activity.finish();
                    }
                });
    }

    private void showCameraFragment() {
        // A fragment already registered under FRAGMENT_TAG, for example after recreation, is
        // reused. It gets its listener back and is shown, so a second one is never added.
        if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null){
            cameraFragment =  ((CameraFragment) (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG)));
            cameraFragment.setCameraListener(this);
            getSupportFragmentManager().beginTransaction().show(cameraFragment).commitAllowingStateLoss();
            return;
        }
        // A new fragment replaces the fm_content container under FRAGMENT_TAG.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        cameraFragment = CameraFragment.getInstance(this, documentType, menuType, isReAdd);
        cameraFragment.setCameraListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_content, cameraFragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private void onPdfCreate(File result) {
        // Stores the PDF path in the session document, saves that document in the feature
        // preferences, opens the PDF save screen and then closes this activity.
        Document doc = getDocument();
        doc .setDocLocalPath(result.getAbsolutePath());
        UserSettings.getFeaturePreferences().setDocument(doc );
        PdfSaveNavigator.startPdfSaveWithUrl(this,doc.getDocLocalPath(), ExportModel.PDF);
       finish();
    }

    @Override
    public void onTakeFail() {

    }


    @Override
    protected void dataObserver() {
        super.dataObserver();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMorePicClick(ArrayList<Picture> piclist,DocumentType documentType) {
        // Opens the preview-and-crop screen for a result. It sends the pictures under "pic" and
        // the type under "DOCUMENT_TYPE", with request code PREVIEW_RESULT.
        ARouter.getInstance().build("/camera/preview_crop")
                .withParcelableArrayList("pic",piclist)
                .withSerializable("DOCUMENT_TYPE",documentType)
                .navigation(this,PREVIEW_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == PREVIEW_RESULT && cameraFragment != null){
            // The edited list comes back under the same "pic" key that onMorePicClick used to send
            // it.
            ArrayList<Picture> picList = data.getParcelableArrayListExtra("pic");
            cameraFragment.refreshResult(picList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
