/*
 * Fills PreviewCropActivity's pictures field from the launching intent's "pic" extra when ARouter
 * injection runs. The activity calls inject before building its pager, and the pager reads that
 * list.
 */
package com.norletia.camera;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PreviewCropActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreviewCropActivity substitute = (PreviewCropActivity)target;
    substitute.pictures = (java.util.ArrayList<com.norletia.base.db.picture.Picture>)substitute.getIntent().getSerializableExtra("pic");
  }
}
