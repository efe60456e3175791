/*
 * Copies Intent extras into OfficeActivity's public fields when ARouter injects it. The key
 * strings must match the sender's keys exactly as written here. The serialization service is
 * fetched on each injection but is not used for any of these fields.
 */
package com.norletia.pdflib;

import com.norletia.base.model.ExportModel;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OfficeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OfficeActivity substitute = (OfficeActivity)target;
    // An absent string or serializable extra overwrites the field with null. The two boolean
    // extras fall back to the field's current value.
    substitute.exportModel = (ExportModel) substitute.getIntent().getSerializableExtra("EXPORT_MODEL");
    substitute.url = substitute.getIntent().getStringExtra("URL");
    substitute.hasDocument = substitute.getIntent().getBooleanExtra("DOCUEMNT", substitute.hasDocument);
    substitute.isConvert = substitute.getIntent().getBooleanExtra("IS_CONVERT", substitute.isConvert);
  }
}
