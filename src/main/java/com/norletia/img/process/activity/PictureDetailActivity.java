/*
 * Hosts the picture detail fragment and sends its crop requests to the crop screen. initViews
 * either reuses the fragment already in fm_content_view or adds a new one opened at the
 * "select_position" extra, then makes this activity its crop listener. A crop click starts
 * "/img/crop" with the picture under CROP_CODE. On RESULT_OK, the returned picture, quad and
 * rotation go to the fragment's applyCrop, and the fragment also receives each result. Back and
 * the fragment's finished callback both close the screen, the latter with RESULT_OK.
 */
package com.norletia.img.process.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.img.R;
import com.norletia.img.process.fragment.PictureDetailFragment;
import com.norletia.img.process.view.PictureDetailView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.session.DocumentSessionActivity;
import com.zc.core.util.ButtonUtils;
import com.zc.core.viewmodel.PicBitmapViewModel;

import org.norletia.common.util.util.Logger;

@Route(path = "/img/photo_detail")
public class PictureDetailActivity extends DocumentSessionActivity<PicBitmapViewModel> implements View.OnClickListener, PictureDetailFragment.CropListener {

    AlertDialog exitDialog;
    private PictureDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        detailFragment = (PictureDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fm_content_view);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found; this avoids two stacked copies.
        if (detailFragment == null) {
            detailFragment = PictureDetailFragment.newInstance(getIntent().getIntExtra("select_position", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fm_content_view, detailFragment).commit();
        }
        // The listener is set on both paths, so a restored fragment also reports to this activity.
        detailFragment.setCropListener(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
    }

    @Override
    public void onClick(View v) {

        if(ButtonUtils.isFastDoubleClick(v.getId())){
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, without asking for confirmation.
        finish();

    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
    }

    private void showExitDialog() {
        // The dialog is built once and reused, and the isShowing check keeps it from being shown
        // twice.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_hint)
                    .setMessage(R.string.give_up_photo)
                    .setPositiveButton(R.string.positive_str, this::onExitConfirmed)
                    .setNegativeButton(R.string.negative_str, PictureDetailActivity::onExitCancelled)
                    .create();
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Confirming closes the screen, while the negative button only dismisses the dialog.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onStateData(CropQuadResult state) {
        super.onStateData(state);
    }

    @Override
    public void onCropClick(int position, PictureDetailView imageView, Picture document) {
        // Only the picture is passed, as the "pic" parcelable, and the crop screen's answer comes
        // back to onActivityResult under CROP_CODE.
        ARouter.getInstance()
                .build("/img/crop")
                .withParcelable("pic", document)
                .navigation(this, CROP_CODE);
    }

    @Override
    public void finished() {
        // The result intent carries no extras; RESULT_OK alone tells the caller.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public static final int CROP_CODE = 0X1;
    private static final String TAG = "PictureDetailActivity";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result applies a crop, and any other result goes straight to the
        // fragment.
        if (resultCode == RESULT_OK && requestCode == CROP_CODE) {
            Picture picture =  data.getParcelableExtra("pic");
            CroppingQuad cropQuad = (CroppingQuad) data.getParcelableExtra("PIC_CROP_QUAD");
            Log.e("croppingquad", "crop " + cropQuad.toString());
            // Rotation falls back to 0 when the crop screen sent none.
            int rotation = data.getIntExtra("ROTATION", 0);
            detailFragment.applyCrop(cropQuad, picture, rotation);
        }
        // Every result, crop or not, also reaches the fragment, so requests it started itself are
        // handled there.
        detailFragment.onActivityResult(requestCode, resultCode, data);
    }

}
