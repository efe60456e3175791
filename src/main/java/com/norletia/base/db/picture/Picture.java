/*
 * Holds one page image of a document together with its crop, filter, rotation, OCR and translation
 * state, and passes between Android components as a Parcelable. Most setters store the value and
 * then call sendEvent, which asks DocumentSessionManager to mark the owning document, found by
 * documentId, as pending send. The setters for id, documentId, order, ocrRotation, needAdjust and
 * pictureSignature skip that mark. onReCrop and clearOcr reset OCR-derived state through those
 * marking setters and then post a PictureEvent on the default EventBus. getOcrResults and
 * getOcrTextWithLine look for the translation whose language equals transTo, while getOcrText
 * always joins the untranslated results.
 */
package com.norletia.base.db.picture;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.model.TranslationModel;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.OcrTextUtil;
import com.norletia.camera.photoprocess.CroppingQuad;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class Picture implements Parcelable {

    private Long id;

    /**
     * Used both to look up the owning Document in DocumentSessionManager and as the key sendEvent
     * marks, so set it before other setters if their marks should name this document.
     */
    private String documentId;

    /**
     * Untranslated recognition results. getOcrResults may return a translation's results in place
     * of this list, while getOcrText, hashCode and getOcrTextWithLine (when there are no
     * translations) read this list directly.
     */
    private List<OCRResult> ocrResults;

    private List<TranslationModel> translations;  //翻译结果

    private String orgImgPath;
    /**
     * Starts as UN_DO and goes back to it in onReCrop and clearOcr; a parcel that carries -1
     * leaves it null.
     */
    private PictureStatus ocrStatus = PictureStatus.UN_DO;
    private String ocrImgUrl;
    private String ocrImgPath;
    private String cropImgPath; //本地编辑裁剪后的图片

    private String excelUrl;

    private String orgImgUrl;

    private int imageRotation;

    private int order;

    /**
     * Kept as a float so it can go into the Parcel, but its setter only ever stores whole values.
     */
    private float ocrRotation;

    private CroppingQuad croppingQuad;

    private ProcessModeType processMode = ProcessModeType.NO_FILTER;

    //签名数据
    private SignatureData pictureSignature;

    //是否需要调整方向
    private boolean needAdjust = false;

    //翻译原文语言
    private String transFrom;

    //翻译目标语言
    private String transTo;

    //图片标签
    private List<String> labels;

    private OCRType ocrType = OCRType.NORMAL;

    public Picture() {
        // The hash of a random UUID string is an int, so ids made here lie in the int range and
        // may be negative.
        this.id = Long.valueOf(UUID.randomUUID().toString().hashCode());
    }

    public OCRType getOcrType() {
        return ocrType;
    }

    public void setOcrType(OCRType ocrType) {
        this.ocrType = ocrType;
        sendEvent();
    }

    public String getExcelUrl() {
        return excelUrl;
    }

    public void setExcelUrl(String excelUrl) {
        this.excelUrl = excelUrl;
        sendEvent();
    }

    public String getCropImgPath() {
        return cropImgPath;
    }

    public void setCropImgPath(String cropImgPath) {
        this.cropImgPath = cropImgPath;
        sendEvent();
    }

    public int getOcrRotation() {
        return (int) ocrRotation;
    }

    public void setOcrRotation(float ocrRotation) {
        // The cast truncates toward zero before widening back to float, e.g. 12.7 becomes 12.0 and
        // -3.9 becomes -3.0. getOcrRotation casts again and returns the same whole number.
        this.ocrRotation = (int) ocrRotation;
    }

    public boolean isNeedAdjust() {
        return needAdjust;
    }

    public void setNeedAdjust(boolean needAdjust) {
        this.needAdjust = needAdjust;
    }

    public List<TranslationModel> getTranslations() {
        return translations;
    }

    public void setTranslations(List<TranslationModel> translations) {
        this.translations = translations;
        sendEvent();
    }

    public SignatureData getPictureSignature() {
        return pictureSignature;
    }

    public void setPictureSignature(SignatureData pictureSignature) {
        this.pictureSignature = pictureSignature;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
        sendEvent();
    }

    public String getOcrImgPath() {
        return ocrImgPath;
    }

    public void setOcrImgPath(String ocrImgPath) {
        this.ocrImgPath = ocrImgPath;
        sendEvent();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        // Like setId and setDocumentId, this does not call sendEvent, so changing the order alone
        // never marks the document pending.
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public PictureStatus getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(PictureStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
        sendEvent();
    }

    public CroppingQuad getCroppingQuad() {
        return croppingQuad;
    }

    public void setCroppingQuad(CroppingQuad croppingQuad) {
        this.croppingQuad = croppingQuad;
        sendEvent();
    }

    public ProcessModeType getProcessMode() {
        return processMode;
    }

    public void setProcessMode(ProcessModeType processMode) {
        this.processMode = processMode;
        sendEvent();
        // After the mark, the owning document's local path is cleared when the session manager
        // knows the document; a lookup that returns null skips this step.
        Document document = DocumentSessionManager.getInstance().getDocument(getDocumentId());
        if (document != null) {
            document.setDocLocalPath(null);
        }
    }

    public void setImageRotation(int imageRotation) {
        this.imageRotation = imageRotation;
        sendEvent();
    }

    public String getOrgImgUrl() {
        return orgImgUrl;
    }

    public void setOrgImgUrl(String orgImgUrl) {
        this.orgImgUrl = orgImgUrl;
        sendEvent();
    }

    public String getOrgImgPath() {
        return orgImgPath;
    }

    public void setOrgImgPath(String orgImgPath) {
        this.orgImgPath = orgImgPath;
        sendEvent();
    }

    public String getOcrImgUrl() {
        return ocrImgUrl;
    }

    public void setOcrImgUrl(String ocrImgUrl) {
        this.ocrImgUrl = ocrImgUrl;
        sendEvent();
    }

    public String getTransFrom() {
        return transFrom;
    }

    public void setTransFrom(String transFrom) {
        this.transFrom = transFrom;
        sendEvent();
    }

    public String getTransTo() {
        return transTo;
    }

    public void setTransTo(String transTo) {
        this.transTo = transTo;
        sendEvent();
    }

    public void setOcrResults(List<OCRResult> ocrResults) {
        this.ocrResults = ocrResults;
        sendEvent();
    }

    /**
     * Clears the document's local path, then resets the OCR status, OCR image URL and path,
     * results, translations and local crop path, with each setter marking the document pending.
     * croppingQuad, processMode, labels, transFrom and transTo keep their values.
     */
    public void onReCrop() {
        Document document = DocumentSessionManager.getInstance().getDocument(getDocumentId());
        if (document != null) {
            document.setDocLocalPath(null);
        }
        setOcrStatus(PictureStatus.UN_DO);
        setOcrImgUrl(null);
        setOcrImgPath(null);
        setOcrResults(null);

        setTranslations(null);
        setCropImgPath(null);
        // Posted only after every field is reset, so listeners see the cleared state; clearOcr
        // posts the same code 3.
        EventBus.getDefault().post(new Event.PictureEvent(3, this));
    }

    /**
     * A narrower reset than onReCrop: only the status and results are cleared, so the OCR image
     * paths, translations and the document's local path remain.
     */
    public void clearOcr() {
        setOcrStatus(PictureStatus.UN_DO);
        setOcrResults(null);
        EventBus.getDefault().post(new Event.PictureEvent(3, this));
    }

    @Override
    public String toString() {
        return "Picture{" +
                "id=" + id +
                ", documentId='" + documentId + '\'' +
                ", ocrStatus=" + ocrStatus +
                ", orgImgPath='" + orgImgPath + '\'' +
                ", ocrImgUrl='" + ocrImgUrl + '\'' +
                ", ocrImgPath='" + ocrImgPath + '\'' +
                ", croppingQuad=" + croppingQuad +
                ", processMode=" + processMode +
                ", imageRotation=" + imageRotation +
                ", orgImgUrl='" + orgImgUrl + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Combines 16 content fields and leaves out id, documentId, order, imageRotation,
        // ocrRotation and pictureSignature, so two pictures with equal content but different ids
        // hash alike. The value changes after any listed setter runs, so a Picture should not be
        // changed while it sits in a hash-based collection.
        return Objects.hash(ocrResults, translations, processMode, croppingQuad, orgImgPath, ocrImgUrl, ocrImgPath, orgImgUrl, needAdjust, transFrom, transTo, labels, ocrStatus, ocrType, excelUrl, cropImgPath);
    }

    public String getOcrText() {
        // Joins the untranslated ocrResults field directly, so unlike getOcrResults it ignores
        // transTo.
        return OcrTextUtil.joinOcrText(ocrResults);
    }

    /**
     * Example: with transTo "en" and a stored translation whose language is "en", that
     * translation's results are returned. With transTo empty, or with no translation in that
     * language, the untranslated list is returned, and it may be null.
     */
    public List<OCRResult> getOcrResults() {

        if (!TextUtils.isEmpty(transTo)) {
            TranslationModel trans = getCurTrans();
            if (trans != null) {
                return trans.getOcrResults();
            }
        }
        return ocrResults;
    }

    //以多语翻译结果里取当前语言的翻译

    public TranslationModel getCurTrans() {
        // Returns the first translation whose language equals transTo, so when languages repeat
        // the earlier entry wins. An empty transTo, a null list or no match gives null.
        if (!TextUtils.isEmpty(transTo) && getTranslations() != null) {
            for (TranslationModel trans : getTranslations()) {
                if (trans.getLanguage().equals(transTo)) {
                    return trans;
                }
            }
        }
        return null;
    }

    /**
     * The mark uses the documentId held at the moment of the call.
     */
    private void sendEvent() {
        DocumentSessionManager.getInstance().markPendingSend(documentId);
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public String getOcrTextWithLine() {

        // With no translations, the untranslated lines are joined; if the results are null as
        // well, the method falls through to the empty string.
        if (this.translations == null || ListUtil.isEmpty(this.translations)) {
            if (this.ocrResults != null) {
                return OcrTextUtil.joinOcrLines(ocrResults);
            }
        } else {
            // When translations are present there is no fallback to untranslated text: if none
            // matches transTo, including when transTo is null, the method returns an empty string.
            for (TranslationModel trans : this.translations) {
                if (trans.getLanguage().equals(transTo)) {
                    return trans.getOcrTxtWithLine();
                }
            }
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Picture(Parcel) field for field. Adding or
        // moving a write without the matching read shifts every later value.
        dest.writeString(this.documentId);
        dest.writeTypedList(this.ocrResults);
        dest.writeTypedList(this.translations);
        dest.writeString(this.orgImgPath);
        dest.writeString(this.ocrImgUrl);
        dest.writeString(this.ocrImgPath);
        dest.writeString(this.cropImgPath);
        dest.writeParcelable(this.croppingQuad, flags);
        dest.writeInt(this.imageRotation);
        dest.writeFloat(this.ocrRotation);
        dest.writeString(this.excelUrl);
        dest.writeString(this.orgImgUrl);
        dest.writeParcelable(this.pictureSignature, flags);
        dest.writeByte(this.needAdjust ? (byte) 1 : (byte) 0);
        dest.writeString(this.transFrom);
        dest.writeString(this.transTo);
        dest.writeStringList(this.labels);
        // Enums are written as ordinals, with -1 for null, so reordering the constants of OCRType,
        // PictureStatus or ProcessModeType changes what an already written parcel decodes to.
        dest.writeInt(this.ocrType == null ? -1 : this.ocrType.ordinal());
        dest.writeInt(this.ocrStatus == null ? -1 : this.ocrStatus.ordinal());
        dest.writeInt(this.processMode == null ? -1 : this.processMode.ordinal());
        dest.writeInt(this.order);
        // writeValue records the type, so a null id comes back as null.
        dest.writeValue(this.id);
    }

    protected Picture(Parcel in) {
        // This random id is overwritten by the value read last, so the new object ends up with the
        // sender's id, or with null if the sender had none.
        this.id = (long) UUID.randomUUID().toString().hashCode();
        this.documentId = in.readString();
        this.ocrResults = in.createTypedArrayList(OCRResult.CREATOR);
        this.translations = in.createTypedArrayList(TranslationModel.CREATOR);
        this.orgImgPath = in.readString();
        this.ocrImgUrl = in.readString();
        this.ocrImgPath = in.readString();
        this.cropImgPath = in.readString();
        this.croppingQuad = in.readParcelable(CroppingQuad.class.getClassLoader());
        this.imageRotation = in.readInt();
        this.ocrRotation = in.readFloat();
        this.excelUrl = in.readString();
        this.orgImgUrl = in.readString();
        this.pictureSignature = in.readParcelable(SignatureData.class.getClassLoader());
        this.needAdjust = in.readByte() != 0;
        this.transFrom = in.readString();
        this.transTo = in.readString();
        this.labels = in.createStringArrayList();
        int tmpOcrType = in.readInt();
        // A -1 ordinal yields null, which replaces the field's default such as NORMAL.
        this.ocrType = tmpOcrType == -1 ? null : OCRType.values()[tmpOcrType];
        int tmpOcrStatus = in.readInt();
        this.ocrStatus = tmpOcrStatus == -1 ? null : PictureStatus.values()[tmpOcrStatus];
        int tmpProcessMode = in.readInt();
        this.processMode = tmpProcessMode == -1 ? null : ProcessModeType.values()[tmpProcessMode];
        this.order = in.readInt();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected
     * constructor, and newArray only allocates.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
