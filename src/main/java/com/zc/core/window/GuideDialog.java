/*
 * Shows a guide screen as an activity. A caller builds the launch Intent with getGuideIntent,
 * which carries a GuideModel under DATA, and initViews reads that parcel back to load the image,
 * title and button label. The close icon and the main button both just finish the activity.
 * onStateData reacts to a state result by opening a user page when its status and code match one
 * fixed pair. GuideModel carries the three strings across the Intent through its Parcelable
 * methods.
 */
package com.zc.core.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.AppUtil;
import com.bumptech.glide.request.RequestOptions;
import com.zc.core.ImageLoader;
import com.zc.core.R;
import com.zc.core.R2;
import com.zc.core.lifecycle.AbsLifecycleActivity;

public class GuideDialog extends AbsLifecycleActivity implements View.OnClickListener {
  @BindView(R2.id.tv_title) TextView tvTitle;
  @BindView(R2.id.iv_guide) ImageView ivGuide;
  @BindView(R2.id.btn_main) Button btnMain;
  @BindView(R2.id.iv_close) ImageView ivClose;
  public static final String DATA = "DATA";

  /**
   * The model goes in as a Parcelable extra, so GuideModel.writeToParcel writes it here and
   * CREATOR rebuilds it on the receiving side.
   */
  public static Intent getGuideIntent(Context context, GuideModel data) {
    Intent intent = new Intent(context, GuideDialog.class);
    intent.putExtra(DATA, data);
    return intent;
  }

  @Override protected void dataObserver() {
    super.dataObserver();

  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    // Reads back the extra put there by getGuideIntent; the launching Intent must carry it,
    // because its fields are used right away below.
    GuideModel guideModel = getIntent().getParcelableExtra(DATA);
    // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
    ImageLoader.with(ivGuide)
        .asDrawable()
        .load(guideModel.imageUrl)
        .apply(new RequestOptions().fitCenter())
        .into(ivGuide);
    tvTitle.setText(guideModel.title);
    btnMain.setText(guideModel.btnMain);
    ivClose.setOnClickListener(this);
    btnMain.setOnClickListener(this);
  }


  @Override protected void onStateData(CropQuadResult data) {
    super.onStateData(data);
    // Acts only on a non-null result with status 1 whose code string equals "30001"; any other
    // status or code leaves the screen as it is.
    if(data != null && data.getStatus() == 1){
      if(!TextUtils.isEmpty(data.getCode()) && TextUtils.equals("30001",data.getCode())){
        AppUtil.openUserPage(this, getString(R.string.recharge_path));
      }
    }
  }

  @Override public int getLayoutId() {
    return R.layout.guide_ocr_result;
  }

  @Override protected void initData() {

  }

  @Override public void onClick(View v) {
    // Both controls lead to the same outcome; any other view passed here is ignored.
    if(v == ivClose || v == btnMain){
      finish();
    }
  }

  public static class GuideModel implements Parcelable {
    public GuideModel(String imageUrl,String title,String btnMain){
      this.imageUrl = imageUrl;
      this.title = title;
      this.btnMain = btnMain;
    }
    private String imageUrl;
    private String title;
    private String btnMain;

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The field order here must match the Parcel constructor below, because a Parcel is read back
     * in the order it was written.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.imageUrl);
      dest.writeString(this.title);
      dest.writeString(this.btnMain);
    }

    public GuideModel() {
    }

    protected GuideModel(Parcel in) {
      this.imageUrl = in.readString();
      this.title = in.readString();
      this.btnMain = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild GuideModel instances from a Parcel, for example
     * when getParcelableExtra reads the Intent.
     */
    public static final Creator<GuideModel> CREATOR = new Creator<GuideModel>() {
      @Override public GuideModel createFromParcel(Parcel source) {
        return new GuideModel(source);
      }

      @Override public GuideModel[] newArray(int size) {
        return new GuideModel[size];
      }
    };
  }
}
