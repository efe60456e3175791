/*
 * Copies the "ocrType" extra of the target activity's launching intent into its selectedType
 * field, after looking up ARouter's serialization service on each inject call.
 */
package com.norletia.img.process.activity;

import com.norletia.base.db.document.OCRType;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OCRTypeActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        OCRTypeActivity substitute = (OCRTypeActivity) target;
        // The extra is read as a Serializable and cast to OCRType, so an absent extra leaves
        // selectedType null.
        substitute.selectedType = (OCRType)substitute.getIntent().getSerializableExtra("ocrType");
    }
}
