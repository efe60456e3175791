/*
 * Copies the launching intent's extras into CreateLinkShareActivity's fields when ARouter injects
 * it: "SHARE_DATA" becomes document and "IS_PRIVATE" sets isPrivate.
 */
package com.norletia.ilens.link;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CreateLinkShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    CreateLinkShareActivity substitute = (CreateLinkShareActivity)target;
    substitute.document = substitute.getIntent().getParcelableExtra("SHARE_DATA");
    // The field's current value is the fallback, so isPrivate keeps its initializer of true when
    // the extra is absent.
    substitute.isPrivate = substitute.getIntent().getBooleanExtra("IS_PRIVATE", substitute.isPrivate);
  }
}
