/*
 * Builds and shows the document screen's dialogs: a horizontal more menu, the export dialog, a
 * rename input and a delete confirmation. Before a menu or export opens, the target picture is
 * stored through callback.setPicture, with null meaning the whole document, so the later action
 * knows its target. A tapped item comes back through onItemSelect, which maps its id to a
 * MenuActionCallback method; delete passes through the confirmation dialog first. Export options
 * chosen in one ExportDialog are remembered and passed into the next one. Activity results reach
 * the callback only through onActivityResult.
 */
package com.zc.core.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.DocumentSessionManager;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.zc.core.R;
import com.zc.core.window.ExportDialog;
import com.zc.core.window.HorizontalListDialog;
import com.zc.core.window.data.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.SizeUtils;

/**
 * 文档/图片的更多菜单、导出、重命名与删除弹窗
 */
public class DocumentMenuPresenter implements HorizontalListDialog.ItemSelectListener {

  /**
   * Menu item ids, read back through ListItem.getId in onItemSelect. Each value must stay
   * distinct.
   */
  public static final int PDF_EDIT = 1;
  public static final int PDF_SIZE = 2;
  public static final int MOVE_TO = 3;
  public static final int LABEL = 4;
  public static final int DELETE = 5;

  public static final int MOVE_OUT_PRIVATE = 6;
  public static final int PDF_PASSWORD = 8;
  public static final int UPDATE_PDF_PASSWORD = 9;
  public static final int OCR_TYPE =7;

  /**
   * Held so a visible delete dialog can be dismissed before a new one is built.
   */
  AlertDialog deleteDialog;
  /**
   * Last options returned by ExportDialog. They are false and null until the first callback and
   * are fed back into the next dialog.
   */
  private String exportTitle;
  private boolean exportFlag;
  private AppCompatActivity activity;
  private HorizontalListDialog moreDialog;
  private ExportDialog exportDialog;
  /**
   * Fixed at construction and read for password state, title and export data.
   */
  private Document document;
  private MenuActionCallback callback;

  /**
   * The host activity must call this for label and OCR type results to reach the callback.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (callback!=null){
      callback.onActivityResult(requestCode,resultCode,data);
    }
  }

  public interface MenuActionCallback {
    void setPicture(Picture picture);

    //改名字
    void onTitleChanged(String title);

    Picture getPicture();
    //PDF 编辑
    void onPdfEditClick();

    //点击移动到
    void onMoveToClick();

    //点击pdf大小
    void onPdfSizeClick();

    void onMoveOutPrivate();

    //点击删除
    void onRemoveClick();

    void onLabelClick();

    void onPdfPasswordClick();

    void onOcrTypeClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onOcrTypeChange(OCRType ocrType);
  }

  public DocumentMenuPresenter(AppCompatActivity activity, Document document1, MenuActionCallback callback) {
    this.activity = activity;
    this.document = document1;
    this.callback = callback;
  }

  public void showExportDialog(Picture picture){
    if (exportDialog!=null){
      exportDialog.dismiss();
    }

    exportDialog = new ExportDialog(document, new ExportDialog.ExportResultCallback() {
      @Override
      public void setData(boolean exportFormat, String exportTitle) {
        setExportOptions(exportFormat, exportTitle);
      }

    });
    List<Picture> picList;
    // A null picture exports all of the document's image results; otherwise a one-item list is
    // exported.
    if(picture==null){
      picList = document.getImageResults();
    }else {
      picList = Arrays.asList(picture);
    }
    exportDialog.setExportParams(picList, document.getDocLocalPath(), document.getDocLocalSmallPath(), exportFlag, exportTitle);

    // Recorded before the dialog shows, so the callback's target matches what is being exported.
    callback.setPicture(picture);

    exportDialog.show(activity.getSupportFragmentManager(), "customer");
  }

  private void setExportOptions(boolean exportFlag, String exportTitle) {
    this.exportFlag = exportFlag;
    this.exportTitle = exportTitle;
  }
  public void showDocumentMenuForDocument() {
    showExportDialog(null);
  }

  /**
   * Empty input neither dismisses the dialog nor renames. A non-empty title dismisses the dialog
   * and goes to onTitleChanged.
   */
  private boolean onRenameConfirm(BaseDialog baseDialog, View v, String inputText) {
    if (!TextUtils.isEmpty(inputText)) {
      baseDialog.doDismiss();
      callback.onTitleChanged(inputText);
    }
    return true;
  }

  @NonNull public List<ListItem> buildPictureMenu(Picture picture1) {

    // Stores the target before the items are built, since later clicks act on the callback's
    // picture.
    callback.setPicture(picture1);

    List<ListItem> listItems = new ArrayList<ListItem>();

    listItems.add(buildMenuItem(R.drawable.ic_social_pdfedit, R.string.pdf_edit, PDF_EDIT));
    listItems.add(buildMenuItem(R.drawable.ic_social_pdf_size, R.string.pdf_size, PDF_SIZE));

    // The password item keeps one slot but switches label and id: PDF_PASSWORD when no encryption
    // string is set, UPDATE_PDF_PASSWORD otherwise. Both ids reach the same click handler.
    if (TextUtils.isEmpty(document.getPdfEncryptionStr())) {
      listItems.add(buildMenuItem(R.drawable.ic_social_pdf_pwd, R.string.pdf_pwd, PDF_PASSWORD));
    } else {
      listItems.add(buildMenuItem(R.drawable.ic_social_pdf_pwd, R.string.update_pdf_pwd, UPDATE_PDF_PASSWORD));
    }
    listItems.add(buildMenuItem(R.drawable.ic_social_tag, R.string.label, LABEL));

    // The OCR type item depends on the session manager's current document type, not on the
    // document field. Translation documents get no OCR item, so the menu has 6 items instead of 7.
    if (DocumentSessionManager.getInstance()
        .getCurrentDocument()
        .getType() != DocumentType.TRANSLATION){
      listItems.add(buildMenuItem(R.drawable.ic_social_type_ocr_celerity, R.string.ocr_type, OCR_TYPE));
    }

    listItems.add(buildMenuItem(R.drawable.ic_social_moveto, R.string.move_to, MOVE_TO));
    listItems.add(buildMenuItem(R.drawable.ic_social_del, R.string.del_str, DELETE));
    return listItems;
  }

  private ListItem buildMenuItem(int drawableId, int titleId, int id) {
    // The id given here is what onItemSelect switches on. The icon sits left of the title with 4dp
    // padding.
    ListItem listItem = new ListItem(R.color.dividing_line,  activity.getString(titleId), id);

    ListItem.DrawableStyle leftDrawable = new ListItem.DrawableStyle();
    leftDrawable.setDrawableId(drawableId);
    leftDrawable.setDrawablePadding(SizeUtils.dpToPx(4.0F));
    listItem.setLeftDrawable(leftDrawable);

    return listItem;
  }

  public void showPictureMoreMenu(Picture picture) {
    callback.setPicture(picture);
    // One dialog is created lazily and reused. Listener, title and items are reset on every call,
    // and show is skipped when the dialog is already visible.
    if (moreDialog == null) {
      moreDialog = new HorizontalListDialog(activity);
    }
    moreDialog.setOnItemSelectListener(this);

    List<ListItem> listItems = buildPictureMenu(picture);
    moreDialog.setTitle(R.string.more_title);
    moreDialog.setItems(listItems);
    if (!moreDialog.isShowing()) {
      moreDialog.show();
    }
  }

  public void showDocumentMoreMenu(String onlyShowAttribute) {
    // Null target, so the chosen action applies to the whole document.
    callback.setPicture(null);
    if (moreDialog == null) {
      moreDialog = new HorizontalListDialog(activity);
    }
    moreDialog.setOnItemSelectListener(this);

    List<ListItem> listItems = buildDialogItems(onlyShowAttribute);
    moreDialog.setTitle(R.string.more_title);
    moreDialog.setItems(listItems);
    if (!moreDialog.isShowing()) {
      moreDialog.show();
    }
  }

  public void showDocumentMenu() {
    // Passes a null picture, so the full picture menu is shown but aimed at the whole document.
    showPictureMoreMenu(null);
  }

  public void showRenameDialog() {
    InputDialog.show(activity,
        R.string.hint,
        R.string.update_name).setInputText(document.getTitle()).setOnOkButtonClickListener((baseDialog, v, inputText) -> {
      return onRenameConfirm(baseDialog, v, inputText);
    });
  }

  private List<ListItem> buildDialogItems(String onlyShowAttribute) {
    List<ListItem> listItems = new ArrayList<>();

    // Any non-empty onlyShowAttribute drops the password item. An empty value gives password,
    // label, move and delete, while "x" gives only the last three.
    if (TextUtils.isEmpty(onlyShowAttribute)) {
      if (TextUtils.isEmpty(document.getPdfEncryptionStr())) {
        listItems.add(buildMenuItem(R.drawable.ic_social_pdf_pwd, R.string.pdf_pwd, PDF_PASSWORD));
      } else {
        listItems.add(buildMenuItem(R.drawable.ic_social_pdf_pwd, R.string.update_pdf_pwd, UPDATE_PDF_PASSWORD));
      }
    }

    listItems.add(buildMenuItem(R.drawable.ic_social_tag, R.string.label, LABEL));

    listItems.add(buildMenuItem(R.drawable.ic_social_moveto, R.string.move_to, MOVE_TO));

    listItems.add(buildMenuItem(R.drawable.ic_social_del, R.string.del_str, DELETE));
    return listItems;
  }

  public void showDeleteDialog() {

    if (deleteDialog != null && deleteDialog.isShowing()) {
      deleteDialog.dismiss();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_hint);

    int msg;

    // The message follows the callback's current target: picture deletion when one is set,
    // document deletion otherwise.
    if (callback.getPicture()!= null) {
      msg = R.string.del_pic;
    } else {
      msg = R.string.del_document;
    }

    deleteDialog = builder.setMessage(msg).setNegativeButton (R.string.cancel_str, null)
        .setPositiveButton(R.string.del_str, (dialog, which) -> onDeleteConfirm(dialog, which))
        .create();

    if (!deleteDialog.isShowing()) {
      deleteDialog.show();
    }
  }

  private void onDeleteConfirm(DialogInterface dialog, int which) {
    // Only the positive button triggers removal; the cancel button has no listener.
    callback.onRemoveClick();
  }

  @Override public void onItemSelect(ListItem visibleListItem) {
    // DELETE only opens the confirmation dialog, and both password ids share one branch. Ids with
    // no case do nothing.
    switch (visibleListItem.getId()) {
      case PDF_EDIT:
        callback.onPdfEditClick();
        break;
      case PDF_SIZE:
        callback.onPdfSizeClick();
        break;
      case MOVE_TO:
        callback.onMoveToClick();
        break;
      case DELETE:
        showDeleteDialog();
        break;
      case LABEL:
        callback.onLabelClick();
        break;
      case PDF_PASSWORD:
      case UPDATE_PDF_PASSWORD:
        callback.onPdfPasswordClick();
        break;
      case MOVE_OUT_PRIVATE:
        callback.onMoveOutPrivate();
        break;
      case OCR_TYPE:
        callback.onOcrTypeClick();
        break;
    }
  }
}
