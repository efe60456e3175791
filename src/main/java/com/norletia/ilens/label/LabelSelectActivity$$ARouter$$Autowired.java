/*
 * When ARouter injects into a LabelSelectActivity, this class sets the activity's selectedLabels
 * from the launching intent's "LABEL_SELECT" serializable extra. It also looks up the
 * serialization service and keeps it in a field.
 */
package com.norletia.ilens.label;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class LabelSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LabelSelectActivity substitute = (LabelSelectActivity)target;
    // The list cast is unchecked. If the intent has no such extra, the field becomes null, and
    // initViews then replaces it with an empty list.
    substitute.selectedLabels = (ArrayList) substitute.getIntent().getSerializableExtra("LABEL_SELECT");
  }
}
