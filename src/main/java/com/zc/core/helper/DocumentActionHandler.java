/*
 * Carries out document and picture menu actions and handles PDF password dialog results. Every
 * action reads the document through getDocument, which uses the hosting activity when it is a
 * SessionSource and otherwise the session manager's current document. The picture field is set by
 * DocumentMenuPresenter before its menus show. It decides whether the OCR type applies to one
 * picture or to the whole document. Label and OCR type screens open with request codes, and their
 * results arrive only if the activity forwards onActivityResult here. UI follow-ups go to
 * DocumentActionCallback.
 */
package com.zc.core.helper;

import android.app.Activity;
import android.content.Intent;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.domain.event.Event;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.naming.SessionSource;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.ProgressBarHost;
import com.zc.core.R;
import com.zc.core.dialog.PdfPwdDialog;
import com.zc.core.viewmodel.PicBitmapViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class DocumentActionHandler implements PdfPwdDialog.OnPwdListener, DocumentMenuPresenter.MenuActionCallback {
  /**
   * Request code matched in onActivityResult. It must differ from REQUEST_LABEL_SELECT and from
   * any other code the activity handles.
   */
  public static final int REQUEST_OCR_TYPE = 307;

  public static final int REQUEST_LABEL_SELECT = 290;
  private PicBitmapViewModel picViewModel;
  private Activity activity;
  private DocumentActionCallback callback;
  private ProgressBarHost host;
  /**
   * Null means the current action targets the whole document.
   */
  private Picture picture;

  /**
   * Kept so a second password click can dismiss the earlier dialog first.
   */
  PdfPwdDialog pdfPwdDialog;

  @Override
  public void setPicture(Picture picture) {
    this.picture = picture;
  }

  @Override
  public Picture getPicture() {
    return picture;
  }

  @Override public void onRemovePwd() {
    // An empty encryption string is what the menus read as no password, so they show the plain
    // password item again.
    getDocument().setPdfEncryptionStr("");
    getDocument().sendEvent();
  }

  @Override public void onPasswordConfirmed(String password) {
    getDocument().setPdfEncryptionStr(password);
    getDocument().sendEvent();
  }

  @Override
  public void onMoveOutPrivate() {
    getDocument().setPrivate(false);
    ToastUtils.show(R.string.move_out_private);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results are ignored. For labels, the returned list replaces the document's labels,
    // and a missing list leaves them as they were.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_LABEL_SELECT) {
        ArrayList<String> labels = data.getStringArrayListExtra("LABEL_SELECT");
        if (labels != null) {
          getDocument().setLabels(labels);
        }
      }else if (requestCode == REQUEST_OCR_TYPE) {
        OCRType ocrType = (OCRType) data.getSerializableExtra("ocrType");
        if (ocrType != null) {
          // The new type is compared with the picture's own type when a picture is targeted, and
          // with the document's otherwise. Choosing the current value triggers no change.
          if (picture != null) {
            if (picture.getOcrType() != ocrType) {
              onOcrTypeChange(ocrType);
            }
          } else {
            if (getDocument().getOcrType() != ocrType) {
              onOcrTypeChange(ocrType);
            }
          }
        }
      }
    }
  }

  public interface DocumentActionCallback {
    void shareImages(List<Picture> pictures);

    void removeClick();

    void setTitle(String title);

    void onPDFEdit();

    void changeOcrType(OCRType ocrType);
  }


  public DocumentActionHandler(Activity activity, ProgressBarHost host, PicBitmapViewModel picViewModel,DocumentActionCallback callback) {
    this.callback = callback;
    this.activity = activity;
    this.host = host;
    this.picViewModel = picViewModel;
  }

  public Document getDocument() {
    // Resolved on each call rather than cached, so actions follow the activity's or session's
    // current document.
    if (activity instanceof SessionSource) {
      return ((SessionSource) activity).getDocument();
    }
    return DocumentSessionManager.getInstance().getCurrentDocument();
  }

  @Override public void onOcrTypeChange(OCRType ocrType) {
    Logger.log("OcrType", "onOcrTypeChange: ", ocrType);
    callback.changeOcrType(ocrType);
  }

  private List<Picture> getTargetPictures() {
    if (picture == null) {
      return getDocument().getImageResults();
    } else {
      return Arrays.asList(picture);
    }
  }

  @Override public void onRemoveClick() {

    callback.removeClick();
  }

  @Override public void onTitleChanged(String newTitle) {
    getDocument().setTitle(newTitle);
    callback.setTitle(newTitle);
    // Subscribers receive the new title in an ErrorEvent.
    Event.ErrorEvent updateEvent = new Event.ErrorEvent(newTitle);
    EventBus.getDefault().post(updateEvent);
  }

  @Override public void onPdfEditClick() {
    callback.onPDFEdit();
  }

  @Override public void onPdfPasswordClick() {

    if (pdfPwdDialog != null) {
      pdfPwdDialog.dismiss();
    }

    // The dialog starts from the document's current password.
    pdfPwdDialog = new PdfPwdDialog(activity, getDocument().getPdfEncryptionStr());
    pdfPwdDialog.setListener(DocumentActionHandler.this);
    pdfPwdDialog.show();
  }

  @Override public void onMoveToClick() {
    ARouter.getInstance().build("/app/select_folders").navigation(activity);
  }

  @Override public void onPdfSizeClick() {
    openPdfSize();
  }

  public void openPdfSize() {
    ARouter.getInstance().build("/pdf/pdf_size").navigation();
  }

  @Override public void onLabelClick() {
    // Labels are copied into a fresh list, and a null label list becomes an empty one.
    ArrayList<String> labels = new ArrayList<>();
    if (getDocument().getLabels()!=null){
      labels.addAll(getDocument().getLabels());
    }else {
      labels.addAll(Collections.emptyList());
    }
    ARouter.getInstance().build("/app/label_select")
        .withStringArrayList("LABEL_SELECT", labels)
        .navigation(activity, REQUEST_LABEL_SELECT);
  }

  @Override public void onOcrTypeClick() {
    // The OCR type screen opens preselected with the target's current type.
    if (picture == null) {
      ARouter.getInstance().build("/img/ocr_type")
          .withSerializable("ocrType", getDocument().getOcrType())
          .navigation(activity, REQUEST_OCR_TYPE);
    } else {
      ARouter.getInstance().build("/img/ocr_type")
          .withSerializable("ocrType", picture.getOcrType())
          .navigation(activity, REQUEST_OCR_TYPE);
    }
  }

}
