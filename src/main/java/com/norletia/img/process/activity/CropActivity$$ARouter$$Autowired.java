/*
 * Fills CropActivity.picture from the Intent's "pic" Parcelable extra when CropActivity.initViews
 * calls ARouter.inject. A missing extra is only logged, and the field stays null, which is why
 * CropActivity guards its uses of picture.
 */
package com.norletia.img.process.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CropActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CropActivity substitute = (CropActivity)target;
    substitute.picture = substitute.getIntent().getParcelableExtra("pic");
    if (null == substitute.picture) {
      Log.e("ARouter::", "The field 'picture' is null, in class '" + CropActivity.class.getName() + "!");
    }
  }
}
