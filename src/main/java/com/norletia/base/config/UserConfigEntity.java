/*
 * Declares the keys and defaults of the UserConfig preference schema, which is kept in the
 * userConfig file. Each field's PreferenceKey string is the stored key and its initial value is
 * the default. UserConfigStore extends this class and repeats the same key strings and defaults in
 * its accessors, so a change here must be mirrored there.
 */
package com.norletia.base.config;

import com.norletia.crypto.PreferenceKey;
import com.norletia.crypto.PreferenceSchema;
import com.norletia.crypto.PreferenceConverter;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;

/**
 * 用户配置项的键名与默认值
 */
@PreferenceSchema(name = "UserConfig", file = "userConfig")
public class UserConfigEntity {

    @PreferenceKey("isAutoShowFitColorPop")
    public final boolean autoShowFitColorPop = true;

    @PreferenceKey("IsGuideOcrResult_Select")
    public final boolean guideOcrResultSelect = true;

    @PreferenceKey("IsGuideOcrResult_Proofread")
    public final boolean guideOcrResultProofread = true;

    @PreferenceKey("IgnoreCard")
    public final boolean ignoreCard = false;

    @PreferenceKey("cloudMatch")
    public final boolean cloudMatch = false;
    @PreferenceKey("ocr_isCameraAutoScan")
    public final boolean cameraAutoScan = true;

    /**
     * Defaults to null, and its values pass through DocumentConverter as JSON text.
     */
    @PreferenceKey("document")
    @PreferenceConverter(DocumentConverter.class)
    public final Document document = null;

    @PreferenceKey("cardType")
    @PreferenceConverter(DocumentTypeConverter.class)
    public final DocumentType cardType = DocumentType.ID_CARD;

}
