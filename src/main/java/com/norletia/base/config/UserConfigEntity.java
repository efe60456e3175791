package com.norletia.base.config;

import com.norletia.crypto.f;
import com.norletia.crypto.i;
import com.norletia.crypto.n;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;

/**
 * 用户配置项的键名与默认值
 */
@i(a = "UserConfig", b = "userConfig")
public class UserConfigEntity {

    /**
     * The final values are only defaults; nothing in this class reads preferences. UserConfigStore
     * repeats each default in its getter, so change both together.
     */
    @f(a = "isAutoShowFitColorPop")
    public final boolean autoShowFitColorPop = true;

    @f(a = "IsGuideOcrResult_Select")
    public final boolean guideOcrResultSelect = true;

    @f(a = "IsGuideOcrResult_Proofread")
    public final boolean guideOcrResultProofread = true;

    @f(a = "IgnoreCard")
    public final boolean ignoreCard = false;

    @f(a = "cloudMatch")
    public final boolean cloudMatch = false;
    @f(a = "ocr_isCameraAutoScan")
    public final boolean cameraAutoScan = true;

    /**
     * No default, so an unset document reads as null.
     */
    @f(a = "document")
    @n(a = DocumentConverter.class)
    public final Document document = null;

    /**
     * Same fallback that DocumentTypeConverter returns for an empty stored value.
     */
    @f(a = "cardType")
    @n(a = DocumentTypeConverter.class)
    public final DocumentType cardType = DocumentType.ID_CARD;

}
