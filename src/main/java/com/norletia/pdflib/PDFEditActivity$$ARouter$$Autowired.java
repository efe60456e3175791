/*
 * Copies the launching intent's "PATH" string extra into PDFEditActivity's path field when ARouter
 * injects the activity, after fetching the router's SerializationService.
 */
package com.norletia.pdflib;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PDFEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PDFEditActivity substitute = (PDFEditActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("PATH");
  }
}
