package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for razerdp BasePopup 2.x (not served; 3.x has another API): a platform PopupWindow
 * holding the subclass's content view, shown over the host activity's window.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private final View contentView;
    private int gravity = Gravity.CENTER;
    private OnBeforeShowCallback beforeShowCallback;
    private EditText autoShowInputEdit;

    public BasePopupWindow(Context context) {
        this(context, -2, -2);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        contentView = onCreateContentView();
        popupWindow = new PopupWindow(contentView, width, height, true);
    }

    public abstract View onCreateContentView();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Only the PopupWindow's own background is set here, while BasePopup applies this drawable to
     * the dimming mask it draws behind the content.
     */
    public BasePopupWindow setBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
        return this;
    }

    public BasePopupWindow setOnBeforeShowCallback(OnBeforeShowCallback callback) {
        this.beforeShowCallback = callback;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean autoShow) {
        autoShowInputEdit = autoShow ? editText : null;
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        View anchor = ((Activity) context).getWindow().getDecorView();
        // hasShowAnima is always passed as true and no show animation plays, whereas BasePopup
        // passes whether a show animation is set.
        if (beforeShowCallback != null && !beforeShowCallback.onBeforeShow(contentView, anchor, true)) {
            return;
        }
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
        if (autoShowInputEdit != null) {
            autoShowInputEdit.requestFocus();
            ContextCompat.getSystemService(context, android.view.inputmethod.InputMethodManager.class)
                    .showSoftInput(autoShowInputEdit, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OnBeforeShowCallback {
        boolean onBeforeShow(View contentView, View anchorView, boolean hasShowAnima);
    }

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
