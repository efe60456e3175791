/*
 * Base activity that connects a view model of the subclass's generic type to shared status
 * handling and to server-driven error dialogs. In initViews, vmProviders obtains the model and
 * registers observer on its status store, so status results reach onStateData. The subclass hooks
 * addViewModel and dataObserver then run, and initData is posted to run later. ErrorEvent messages
 * with dialog codes become remote dialogs, and status codes go to checkErrorCode for token-expiry
 * and VIP handling. Back presses go first to the fragment last reported through
 * onSelectedFragment.
 */
package com.zc.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.norletia.base.ErrorCodeUtil;
import com.norletia.base.domain.event.api.ErrorEvent;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.RemoteDialogResp;
import com.norletia.base.util.AppUtil;
import com.norletia.common.api.exception.ResultException;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zc.core.R;
import com.zc.core.base.BaseActivity;
import com.zc.core.util.TUtil;
import com.zc.core.window.remote.RemoteDialog;
import com.zc.core.window.remote.RemoteDialogLauncher;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.SnackbarUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity implements BackHandleInterface {

    private static final String TAG = "AbsLifecycleActivity";

    /**
     * The fragment offered each back press first; only onSelectedFragment assigns it, and nothing
     * in this class clears it.
     */
    private AbsLifecycleFragment mBackHandleFragment;
    protected T mViewModel;
    protected Observer observer;

    public AbsLifecycleActivity() {
        // A method reference dispatches virtually, so a subclass override of onStateData receives
        // the status results; the observer is ready before initViews passes it to vmProviders.
        observer = (Observer<CropQuadResult>) this::onStateData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSelectedFragment(AbsLifecycleFragment backHandleFragment) {
        // While the current handler's ignoreOtherBack returns true, fragments started later cannot
        // take over back handling.
        if (mBackHandleFragment != null && mBackHandleFragment.ignoreOtherBack()) {
            return;
        }
        this.mBackHandleFragment = backHandleFragment;
        Logger.debug(TAG, "onStart: ", backHandleFragment.getClass().getSimpleName());
    }

    public void replaceFragmentAddBackStack(Fragment fragment) {
        // The unnamed back-stack entry lets a back press pop this replace and restore the previous
        // fragment; commitAllowingStateLoss also commits after state is saved, but such a
        // transaction is lost if the activity is recreated.
        getAnimFragmentManager().replace(R.id.fm_content_view, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment) {
        getAnimFragmentManager().replace(R.id.fm_content_view, fragment).commitAllowingStateLoss();
    }

    @NonNull
    public FragmentTransaction getAnimFragmentManager() {
        // The first two animations play on the forward replace and the last two when the back
        // stack is popped; both replace methods start from this transaction.
        return getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The view model is assigned before addViewModel and dataObserver so those hooks can read
        // mViewModel.
        mViewModel = vmProviders(TUtil.getInstance(this));
        addViewModel();
        // Views are bound before dataObserver, so observers attached there can touch bound views.
        ButterKnife.bind(this);
        dataObserver();
        // Posting to the content view's queue makes initData run only after initViews and every
        // hook above have returned.
        pageContentView.post(() -> initData());
    }

    protected void addViewModel() {

    }

    protected void dataObserver() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recException(ErrorEvent event) {
        Logger.debug(TAG, "recException: ", event.getKey());
        // Only codes ErrorCodeUtil classifies as dialog codes lead to a dialog; other error events
        // are just logged.
        if (ErrorCodeUtil.isDialogCode(event.getException().errCode)) {
            showDialogStatus(event.getException(), event.getKey());
        }
    }

    public void showDialogStatus(ResultException exception, String lockKey) {
        Logger.debug(TAG, "showDialogStatus: kt");
        hideProgressBar();
        // A null body makes Gson return null, and a body without data also skips the dialog;
        // malformed JSON makes Gson throw.
        RemoteDialogResp resp = new Gson().fromJson(exception.body, RemoteDialogResp.class);
        if (resp != null && resp.data != null) {
            onDialogRespReceive(resp.data, lockKey);
        }
    }

    protected abstract void initData();

    /**
     * Status 0 shows the empty view, status 1 swaps in the error page and then always runs
     * checkErrorCode, status 4 hides the page view; when isShowPage is false each of these only
     * hides the progress bar, and other statuses are ignored.
     */
    protected void onStateData(CropQuadResult result) {
        switch (result.getStatus()) {
            case 0:
                if (result.isShowPage()) {
                    showEmpty();
                } else {
                    hideProgressBar();
                }
                break;
            case 1:
                if (result.isShowPage()) {
                    hidePageView();
                    showErrorPage();
                } else {
                    hideProgressBar();
                }
                checkErrorCode(result.getCode(), result.getMessage());
                break;
            case 4:
                if (result.isShowPage()) {
                    hidePageView();
                } else {
                    hideProgressBar();
                }
                break;
        }
    }

    protected void onDialogRespReceive(RemoteDialogResp.DialogData data, String key) {
        // No dialog is launched while the activity AppUtil reports as current is a RemoteDialog,
        // so repeated errors don't stack dialogs; the lock key travels inside the data.
        if (AppUtil.getCurrentActivity().getClass() != RemoteDialog.class) {
            data.setLockKey(key);
            RemoteDialogLauncher.show(this, data);
        }
    }

    /**
     * Handles token expiry (10006, 1006) and missing VIP permission (20001, 20009).
     *
     * @return true if the code was handled
     */
    public boolean checkErrorCode(String code, String info) {
        Logger.debug(TAG, "checkErrorCode: ", code);
        // A null or empty code returns false. Handlers are posted with runOnUiThread, so callers
        // may be on any thread; for example, code "1006" schedules onTokenExpire and returns true
        // at once.
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case "10006":
                case "1006":
                    runOnUiThread(() -> onTokenExpire());
                    return true;
                case "20001":
                case "20009":
                    runOnUiThread(() -> noVipPermission(info));
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty here; checkErrorCode calls it on the UI thread.
     */
    public void onTokenExpire() {

    }

    @Override
    protected void onPause() {
        // Both dialogs are dismissed when the activity leaves the foreground; a repeated
        // permission error builds a new one.
        if (expireDialog != null) {
            expireDialog.dismiss();
        }
        if (noVipPermission != null) {
            noVipPermission.dismiss();
        }
        super.onPause();
    }

    /**
     * The reference is kept after dismissal; noVipPermission checks isShowing to decide whether to
     * build another dialog.
     */
    AlertDialog noVipPermission;

    private void noVipPermission(String info) {
        // A dialog that is already visible absorbs further permission errors instead of stacking a
        // second one.
        if (noVipPermission != null && noVipPermission.isShowing()) {
            return;
        }
        // Literal backslash-n sequences in the server text become real line breaks.
        noVipPermission = new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(info.replace("\\n", "\n"))
                .setPositiveButton(R.string.go_vip, (dialog, which) -> {
                    AppUtil.openUserPage(this, getString(R.string.vip_path));
                }).setNegativeButton(R.string.cancel_str, (dialog, which) -> {
                    // Cancel leaves the page only when a subclass makes permissionCancelFinish
                    // return true.
                    if (permissionCancelFinish()) {
                        onBackPressed();
                    }
                }).create();

        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be chosen.
        noVipPermission.setCancelable(false);
        if (!noVipPermission.isShowing()) {
            noVipPermission.show();
        }
    }

    protected boolean permissionCancelFinish() {
        return false;
    }

    AlertDialog expireDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress bar still showing from before the pause.
        hideProgressBar();

    }

    public void showSnackbar(String msg) {
        SnackbarUtil.with(pageContentView)
                .setBackgroundColor(getResources().getColor(R.color.f1))
                .setMessage(msg)
                .setMessageColor(getResources().getColor(R.color.f9))
                .setDuration(-1)
                .show();
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the press first; super handles it only when there is no
        // such fragment or its onBackPressed returns false.
        if (mBackHandleFragment != null && mBackHandleFragment.onBackPressed()) {
            // The Fragment has consumed the BACK press event.
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to UMShareAPI so share flows started through it get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected <V extends AbsViewModel> V vmProviders(@NonNull Class modelClass) {
        if (modelClass != null) {
            // The activity-scoped provider returns the same instance to fragments that ask this
            // activity for the same class; the status store is observed with this activity as
            // lifecycle owner, and a null class yields null.
            V t = (V) ViewModelProviders.of(this).get(modelClass);
            if (t != null) {
                t.getStatusStore().observeStatus(this, observer);
            }
            return t;
        }
        return null;
    }


}
