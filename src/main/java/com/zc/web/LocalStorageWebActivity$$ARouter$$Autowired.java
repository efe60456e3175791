/*
 * Copies the launch extras of a LocalStorageWebActivity into its fields when ARouter injects it:
 * "URL" goes into url, which is null when absent, and the "isAliPay" boolean goes into isAliPay.
 */
package com.zc.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocalStorageWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Any other target type makes this cast throw ClassCastException.
    LocalStorageWebActivity substitute = (LocalStorageWebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("URL");
    // When an extra is missing, a boolean keeps the field's current value.
    substitute.isAliPay = substitute.getIntent().getBooleanExtra("isAliPay", substitute.isAliPay);
  }
}
