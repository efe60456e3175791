/*
 * A screen that turns a Document into a shareable web link with an expiry choice and an optional
 * four-character access code. initViews injects the intent extras, loads the "label,value" expiry
 * options and sets the code switch; initData then fills in a random code and the default expiry.
 * Tapping share asks ShareViewModel to upload and register the document. dataObserver shows a
 * share dialog when the response arrives. selectedIndex is the shared state between the picker,
 * its adapter and the share button.
 */
package com.norletia.ilens.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.norletia.base.db.document.Document;
import com.norletia.base.util.ListUtil;
import com.norletia.base.widget.DividerTextView;
import com.norletia.ilens.R;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.contrarywind.adapter.WheelAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.zc.core.base.ToolBarActivity;
import com.zc.core.dialog.WheelPickerDialog;
import com.zc.core.share.ShareContent;
import com.zc.core.window.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.Logger;

@Route(path = "/share/link")
public class CreateLinkShareActivity extends ToolBarActivity<ShareViewModel>
    implements WheelPickerDialog.OnSelectListener {

  private static final String TAG = "CreateLinkShareActivity";

  @Autowired(name = "SHARE_DATA") public Document document;
  /**
   * Defaults to true, so the code switch starts on unless the caller passes false.
   */
  @Autowired(name = "IS_PRIVATE") public boolean isPrivate = true;

  private String shareUrl;
  private String shareCode;
  private List<String> timeOptions;

  @BindView(R.id.tv_link_date) TextView tvLinkDate;
  @BindView(R.id.switch_encryption) SwitchButton switchEncryption;
  @BindView(R.id.btn_share) Button btnShare;
  @BindView(R.id.tv_code) DividerTextView tvCode;
  @BindView(R.id.tv_code_value) TextView tvCodeValue;

  private ShareDialog shareDialog;
  private WheelPickerDialog dateDialog;

  /**
   * Index into timeOptions of the current expiry choice. The share button reads it.
   */
  private int selectedIndex;

  /**
   * Always launches with IS_PRIVATE true, so links started here begin with the access code
   * enabled.
   */
  public static void startShareLink(Context context, Document document) {
    Intent intent = new Intent(context, CreateLinkShareActivity.class);
    intent.putExtra("SHARE_DATA", document);
    intent.putExtra("IS_PRIVATE", true);
    context.startActivity(intent);
  }

  /**
   * Reads timeOptions, which initViews sets, so it must run after initViews or it fails on a null
   * list. The generated code is shown even when the switch is off, but it is only sent when the
   * switch is checked.
   */
  @Override protected void initData() {
    String code = ListUtil.randomString(4);
    tvCodeValue.setText(code);
    // Starts on the last entry of the time_pick array.
    selectedIndex = timeOptions.size() - 1;
    tvLinkDate.setText(getDataShowText(timeOptions.get(selectedIndex)));
  }

  // Items of time_pick are stored as "label,value".
  public String getDataShowText(String item) {
    // For an item "Week,7" this returns "Week". An item with no comma gives indexOf -1, and
    // substring(0, -1) throws.
    return item.substring(0, item.indexOf(","));
  }

  public int getDataValue(String item) {
    // For "Week,7" this parses "7". A non-numeric value after the comma throws
    // NumberFormatException.
    return Integer.parseInt(item.substring(item.indexOf(",") + 1));
  }

  @Override protected void dataObserver() {
    super.dataObserver();
    // One ShareDialog is created lazily and reused. Each later result only replaces its content,
    // and show is skipped if the dialog is already open.
    mViewModel.getShareResult().observe(this, (resp) -> {
      shareCode = resp.data.codes;
      shareUrl = resp.data.url;
      if (shareDialog == null) {
        shareDialog = new ShareDialog(this);
      }
      shareDialog.setShareContent(ShareContent.createLink(shareUrl, shareCode, document.getTitle(),
          getString(R.string.web_share_content)));
      if (!shareDialog.isShowing()) {
        shareDialog.show();
      }
    });
  }

  @Override protected void initListener() {
    super.initListener();
    switchEncryption.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        tvCodeValue.setVisibility(View.VISIBLE);
        tvCode.setVisibility(View.VISIBLE);
      } else {
        tvCodeValue.setVisibility(View.GONE);
        tvCode.setVisibility(View.GONE);
      }
    });
    // A null verify code is passed when encryption is off, so the request then carries no access
    // code.
    btnShare.setOnClickListener(v -> {
      int expiryTime = getDataValue(timeOptions.get(selectedIndex));
      showProgressBar();
      mViewModel.shareDocument(document, expiryTime,
          switchEncryption.isChecked() ? tvCodeValue.getText().toString() : null);
    });
  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    // Must run before isPrivate is read below, or the switch always reflects the field's default.
    ARouter.getInstance().inject(this);
    timeOptions = Arrays.asList(getResources().getStringArray(R.array.time_pick));
    setTitle(R.string.share_link);
    if (isPrivate) {
      switchEncryption.setChecked(true);
      tvCodeValue.setVisibility(View.VISIBLE);
      tvCode.setVisibility(View.VISIBLE);
    } else {
      switchEncryption.setChecked(false);
      tvCodeValue.setVisibility(View.GONE);
      tvCode.setVisibility(View.GONE);
    }
  }

  /**
   * The picker is built once with the full option list and this activity as listener. Later taps
   * only reopen it.
   */
  public void onDateSelectClick(View view) {
    if (dateDialog == null) {
      dateDialog = new WheelPickerDialog(this);
      dateDialog.setListener(this);
      dateDialog.setItems(timeOptions, new DatePickerAdapter());
    }
    if (!dateDialog.isShowing()) {
      dateDialog.show();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.ac_create_link;
  }

  /**
   * index is the position in timeOptions, so the share button later parses the value of that same
   * item.
   */
  @Override public void onSelect(String item, int index) {
    dateDialog.dismiss();
    tvLinkDate.setText(getDataShowText(item));
    selectedIndex = index;
  }

  /**
   * Feeds the wheel the label part of each "label,value" item, while selection still refers to the
   * raw list positions.
   */
  class DatePickerAdapter implements WheelAdapter {

    @Override public Object getItem(int index) {
      return getItemText(index);
    }

    /**
     * Searches the raw "label,value" strings, so passing only a displayed label gives -1.
     */
    @Override public int indexOf(Object o) {
      return findIndex((String) o);
    }

    @Override public int getItemsCount() {
      return timeOptions.size();
    }

    public String getItemText(int index) {
      String item = timeOptions.get(index);
      String showText = getDataShowText(item);
      return showText;
    }

    public int findIndex(String item) {
      Logger.log(TAG, "indexOf: ", item);
      return timeOptions.indexOf(item);
    }
  }
}
