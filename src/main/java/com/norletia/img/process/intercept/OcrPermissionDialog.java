/*
 * Gates OCR requests on the user's remaining normal recognition count and starts recognition
 * through OcrManager when the count allows it. Translation documents skip the check. When the
 * count falls short, it shows a dialog the user cannot cancel. The listener hears agree when
 * recognition starts, and refuse when the user closes the dialog or leaves for the invite or VIP
 * page. The document field ties a document request to the dialog's carry-on button.
 */
package com.norletia.img.process.intercept;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.img.R;
import com.norletia.img.process.ocr.OcrManager;
import com.alibaba.android.arouter.launcher.ARouter;

public class OcrPermissionDialog {
  private Document document;

  private PermissionListener listener;

  public interface PermissionListener {
    void onPermissionRefuse();

    void onOcrPermissionAgree();
  }

  public OcrPermissionDialog(PermissionListener listener) {
    this.listener = listener;
  }

  public void requestOcr(Context context, DocumentType docType, Picture picture) {
    // Cleared so that a carry-on from a single-picture request cannot re-run an earlier document
    // request.
    document = null;
    // 非翻译模式
    if (docType != DocumentType.TRANSLATION && UserSettings.getNormalCount() == 0) {
      showPermissionDialog(context, 0, 1);
      return;
    }

    if (listener != null) {
      listener.onOcrPermissionAgree();
    }

    OcrManager.getInstance().recognizePicture(picture.getOcrType(), picture, docType);
  }

  public void requestDocumentOcr(Context context, Document doc) {
    document = doc;

    if (doc.getType() != DocumentType.TRANSLATION) {
      // 查看剩余解析次数
      int requestCount = UserSettings.getNormalCount();

      // 计算请求次数是否够
      int needTotal = doc.getCurOcrSize();

      // Example: with 3 uses left and 5 pages pending, the dialog shows 3 remaining, and carry-on
      // passes 3 to recognizeDocument. Equal counts pass straight through.
      if (needTotal > requestCount) {
        // 无继续识别的次数
        showPermissionDialog(context, requestCount, doc.getImageResults().size());
        return;
      }
    }

    if (listener != null) {
      listener.onOcrPermissionAgree();
    }

    OcrManager.getInstance().recognizeDocument(doc, doc.getCurOcrSize());
  }

  private void showPermissionDialog(Context context, int remainingNum, int needTotal) {
    Dialog dialog = new Dialog(context, R.style.dialogNoTitle);
    dialog.setContentView(R.layout.dialog_ocr_permission);
    TextView remaining = dialog.findViewById(R.id.tv_ocr_remaining_page);
    remaining.setText(String.valueOf(remainingNum));

    // Carry-on appears only when some uses remain. The first four characters of its label are red
    // and the rest are grey.
    if (remainingNum != 0) {
      Button carryOn = dialog.findViewById(R.id.btn_carry_on);
      carryOn.setVisibility(View.VISIBLE);
      String curString = context.getString(R.string.vip_carry_on, remainingNum);
      SpannableString spannableString = new SpannableString(curString);
      ForegroundColorSpan Span = new ForegroundColorSpan(Color.parseColor("#E50033"));
      spannableString.setSpan(Span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan Span1 = new ForegroundColorSpan(Color.parseColor("#999999"));
      spannableString.setSpan(Span1, 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      carryOn.setText(spannableString);
      carryOn.setOnClickListener(v -> {
        onCarryOnClicked(remainingNum, dialog, v);
      });
    } else {
      dialog.findViewById(R.id.tv_no_page).setVisibility(View.VISIBLE);
      dialog.findViewById(R.id.tv_no_page_sub).setVisibility(View.VISIBLE);
    }

    // 点击关闭
    dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
      onCloseClicked(dialog, v);
    });

    dialog.findViewById(R.id.tv_go_invite).setOnClickListener(v -> {
      onInviteClicked(dialog, context, v);
    });

    // View Vip
    dialog.findViewById(R.id.btn_go_vip).setOnClickListener(v -> {
      onVipClicked(dialog, v);
    });

    // Not cancelable, so the dialog closes only through its buttons, and each of them reports a
    // choice.
    dialog.setCancelable(false);
    dialog.show();
  }

  private void onCarryOnClicked(int remainingNum, Dialog dialog, View v) {
    continueOcr(remainingNum);
    dialog.dismiss();
  }

  private void onCloseClicked(Dialog dialog, View v) {
    if (listener != null) {
      listener.onPermissionRefuse();
    }
    dialog.dismiss();
  }

  /**
   * Both web routes open /web/user with a URL built from a string resource, and either one counts
   * as the user refusing.
   */
  private void onInviteClicked(Dialog dialog, Context context, View v) {
    dialog.dismiss();
    ARouter.getInstance()
      .build("/web/user")
      .withString("URL", v.getContext().getString(R.string.reward_path, "https://portal.example/h5"))
      .navigation(context);
    listener.onPermissionRefuse();
  }

  private void onVipClicked(Dialog dialog, View v) {
    dialog.dismiss();
    ARouter.getInstance()
      .build("/web/user")
      .withString("URL", v.getContext().getString(R.string.vip_path, "https://portal.example/h5"))
      .navigation();
    listener.onPermissionRefuse();
  }

  /**
   * Does nothing for single-picture requests, because document is null then. Otherwise it
   * recognizes pageNum pages before reporting agree.
   */
  private void continueOcr(int pageNum) {
    if (document != null) {
      OcrManager.getInstance().recognizeDocument(document, pageNum);
      listener.onOcrPermissionAgree();
    }
  }
}
