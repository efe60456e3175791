/*
 * Shows a reminder dialog when the menu switches to the credentials scan type, unless the user has
 * opted out through the stored config flag. changeMenuType always reports the change as allowed.
 */
package com.norletia.camera;

import android.app.Dialog;
import android.content.Context;

import com.norletia.base.config.UserConfigStore;
import com.norletia.base.db.document.MenuType;

public class MenuTypeInterceptor {

    private Context context;

    public MenuTypeInterceptor(Context context) {
        this.context = context;
    }

    Dialog cardDialog;

    /**
     * Set before the dialog is shown and never cleared, so each interceptor shows the dialog at
     * most once.
     */
    private boolean isShow = false;

    public boolean changeMenuType(MenuType type) {

        if (type == MenuType.CREDENTIALS_SCAN) {
            checkCardDialog();
        }

        return true;
    }


    private void checkCardDialog() {
        if (UserConfigStore.getInstance(context).isIgnoreCard()) {
            return;
        }
        if (isShow) {
            return;
        }
        isShow = true;
        if (cardDialog == null) {
            cardDialog = new Dialog(context, R.style.dialogNoTitle);
            cardDialog.setContentView(R.layout.dialog_card);
            cardDialog.findViewById(R.id.iv_close).setOnClickListener(v -> cardDialog.dismiss());
            // Dismisses the dialog and saves the opt-out, so later checks return at the first
            // guard.
            cardDialog.findViewById(R.id.tv_remind_again).setOnClickListener(v -> {
                cardDialog.dismiss();
                UserConfigStore.getInstance(context).setIgnoreCard(true);
            });
        }
        cardDialog.show();
    }
}
