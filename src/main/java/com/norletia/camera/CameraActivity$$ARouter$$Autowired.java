/*
 * ARouter injector for CameraActivity. inject copies the intent extras "IS_PRIVATE", "MENU_TYPE",
 * "DOCUMENT_TYPE" and "re_add" into the activity's public fields. CameraActivity.onCreate triggers
 * it through ARouter.inject.
 */
package com.norletia.camera;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CameraActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CameraActivity substitute = (CameraActivity)target;
    // Boolean extras fall back to the field's current value when absent.
    substitute.isPrivate = substitute.getIntent().getBooleanExtra("IS_PRIVATE", substitute.isPrivate);
    // getSerializableExtra returns null for a missing extra, so the MenuType.SCAN_SINGLE default
    // is overwritten with null.
    substitute.menuType = (MenuType) substitute.getIntent().getSerializableExtra("MENU_TYPE");
    substitute.documentType = (DocumentType) substitute.getIntent().getSerializableExtra("DOCUMENT_TYPE");
    substitute.isReAdd = substitute.getIntent().getBooleanExtra("re_add", substitute.isReAdd);
  }
}
