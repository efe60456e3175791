/*
 * Fills MarkActivity's path and title from the launching Intent's "PATH" and "title" string extras
 * when ARouter injects the activity. Either field stays null if its extra is absent.
 */
package com.norletia.img.mark;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MarkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MarkActivity substitute = (MarkActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("PATH");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
