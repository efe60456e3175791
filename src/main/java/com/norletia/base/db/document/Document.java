/*
 * Parcelable model of a scanned document that holds its pictures, OCR mode, processing mode,
 * labels and file paths. Setters for title, path, labels, local path, privacy, paper info, OCR
 * type and pictures call sendEvent, which marks the document id as pending in
 * DocumentSessionManager. Others, such as setDocUrl or setCreateTime, change state without marking
 * it. The document id and OCR type are pushed down into each Picture when pictures are set, which
 * keeps pictures tied to their parent. writeToParcel and the Parcel constructor must handle fields
 * in exactly the same order.
 */
package com.norletia.base.db.document;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.naming.DocumentSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class Document implements Parcelable {

    private PaperInfo paperInfo;// 试卷信息
    private String title;// 标题
    private String docUrl;
    private String docLocalPath;// 本地路径
    private String docLocalSmallPath;// 小图地址
    private String pdfEncryptionStr;
    @NonNull
    private String documentId;
    private String recordId;
    /**
     * New documents start at parent "0" under path "root"; the Parcel constructor replaces both
     * with the parceled values.
     */
    private String parentId = "0";
    private String path = "root";

    private List<Picture> imageResults;// 图片
    private boolean isBatch;
    private String transFrom;// 翻译源语言
    private String transTo;// 翻译目标语言
    private long createTime;// 创建时间
    private long updateTime;// 更新时间
    private List<String> labels;// 标签
    private OCRType ocrType = OCRType.NORMAL;// 当前识别类模式
    private DocumentType type;// 文档类型
    /**
     * The default is read from UserSettings when the object is constructed, so later changes to
     * that setting leave existing documents unchanged.
     */
    private ProcessModeType processMode = UserSettings.getProcessMode();// 处理类型
    private boolean isPrivate;


    /**
     * Reads fields in the same order that writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every value after it.
     */
    protected Document(Parcel in) {
        isBatch = false;
        labels = new ArrayList<>();
        isPrivate = false;
        documentId = in.readString();
        paperInfo = in.readParcelable(PaperInfo.class.getClassLoader());
        title = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        transFrom = in.readString();
        transTo = in.readString();
        docLocalPath = in.readString();
        docLocalSmallPath = in.readString();
        docUrl = in.readString();
        pdfEncryptionStr = in.readString();
        int tmpType = in.readInt();
        // Enums travel as ordinals, with -1 standing for null, so the constant order of
        // DocumentType, OCRType and ProcessModeType must be the same when writing and reading.
        type = tmpType == -1 ? null : DocumentType.values()[tmpType];
        int tmpOcrType = in.readInt();
        // ocrType can come back null here; getOcrType later replaces a null with NORMAL.
        ocrType = tmpOcrType == -1 ? null : OCRType.values()[tmpOcrType];
        int tmpProcessMode = in.readInt();
        processMode = tmpProcessMode == -1 ? null : ProcessModeType.values()[tmpProcessMode];
        imageResults = in.createTypedArrayList(Picture.CREATOR);
        parentId = in.readString();
        path = in.readString();
        isBatch = in.readByte() != 0;
        recordId = in.readString();
        labels = in.createStringArrayList();
        isPrivate = in.readByte() != 0;
    }

    public String getPdfEncryptionStr() {
        return pdfEncryptionStr;
    }

    public void setPdfEncryptionStr(String pdfEncryptionStr) {
        this.pdfEncryptionStr = pdfEncryptionStr;
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
        sendEvent();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        sendEvent();
    }


    public ProcessModeType getProcessMode() {
        return processMode;
    }

    public void setProcessMode(ProcessModeType processMode) {
        this.processMode = processMode;
    }

    public String getDocLocalSmallPath() {
        return docLocalSmallPath;
    }

    public void setDocLocalSmallPath(String docLocalSmallPath) {
        this.docLocalSmallPath = docLocalSmallPath;
    }

    public Document() {
        this.isBatch = false;
        this.labels = new ArrayList<>();
        this.isPrivate = false;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDocumentId() {
        return documentId;
    }

    /**
     * Lazily replaces null with NORMAL, so callers of this getter never see null. toString,
     * writeToParcel, getUpdateId and addAll read the field directly and can still see null.
     */
    public OCRType getOcrType() {
        if (ocrType == null) {
            ocrType = OCRType.NORMAL;
        }
        return ocrType;
    }

    /**
     * Order matters: the field is stored first, then the pictures are updated, then the document
     * is marked pending.
     */
    public void setOcrType(OCRType ocrType) {
        this.ocrType = ocrType;
        refreshOcrType(ocrType);
        sendEvent();

    }

    private void refreshOcrType(OCRType ocrType) {

        // A null type or a missing picture list leaves the pictures unchanged.
        if (getImageResults() != null && ocrType != null) {
            for (Picture picture : getImageResults()) {
                picture.setOcrType(ocrType);
            }
        }

    }

    public PaperInfo getPaperInfo() {

        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
        sendEvent();
    }

    /**
     * Marks by documentId, so before an id is assigned this passes null to the session manager.
     */
    public void sendEvent() {
        DocumentSessionManager.getInstance().markPendingSend(this.documentId);
    }

    /**
     * Re-stamps any existing pictures with the new id, but does not mark the document pending.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
        attchToImgId(imageResults);
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
        sendEvent();
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getTransFrom() {
        return transFrom;
    }

    public void setTransFrom(String transFrom) {
        this.transFrom = transFrom;
    }

    public String getTransTo() {
        return transTo;
    }

    public void setTransTo(String transTo) {
        this.transTo = transTo;
    }

    private Event.DocumentChangeEvent getEvent() {
        return new Event.DocumentChangeEvent(this);
    }

    public String getDocLocalPath() {
        return docLocalPath;
    }


    public void setDocLocalPath(String docLocalPath) {
        this.docLocalPath = docLocalPath;
        sendEvent();
    }

    public int getPictureCount() {

        // Returns 0 when no picture list has been set.
        return getImageResults() != null ? getImageResults().size() : 0;
    }

    /**
     * Concatenates each picture's labels and keeps duplicates. Requires imageResults to be
     * non-null, because the loop reads the field directly.
     */
    public List<String> getPicLabels() {

        List<String> tmp = new ArrayList<>();
        for (Picture imageResult : imageResults) {
            if (imageResult.getLabels() != null) {
                tmp.addAll(imageResult.getLabels());
            }
        }
        return tmp;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
        sendEvent();
    }

    public String getOcrTxt() {
        return getOcrTxt(false);
    }

    /**
     * Joins picture texts with no separator and skips empty or null texts. Returns "" when there
     * is no picture list.
     */
    private String getOcrTxt(boolean keepSpace) {
        List<Picture> imageResults = getImageResults();
        if (imageResults != null) {
            StringBuilder builder = new StringBuilder();
            for (Picture imageResult : imageResults) {
                String txt = "";
                if (keepSpace) {
                    txt = imageResult.getOcrTextWithLine();
                } else {
                    txt = imageResult.getOcrText();
                }
                if (!TextUtils.isEmpty(txt)) {
                    builder.append(txt);
                }
            }
            return builder.toString();
        }
        return "";
    }

    public String getOcrTxtWithLine() {
        return getOcrTxt(true);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<Picture> getImageResults() {
        return imageResults;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public int getPicProgress() {
        List<Picture> imageResults = getImageResults();
        int index = 0;
        // Counts pictures whose OCR status is SUCCESS; for example, 3 pictures with 2 successes
        // give 2.
        if (imageResults != null && getImageResults().size() > 0) {
            for (Picture imageResult : getImageResults()) {
                if (imageResult.getOcrStatus() == PictureStatus.SUCCESS) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * Requires a non-null picture list; an empty list returns false.
     */
    public boolean hasResult() {

        for (Picture imageResult : getImageResults()) {
            if (imageResult.getOcrStatus() == PictureStatus.SUCCESS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps in order: store the list, stamp the document id, push the OCR type through getOcrType
     * so a null type becomes NORMAL on each picture, then mark the document pending.
     */
    public void setImageResults(List<Picture> imageResults) {
        this.imageResults = imageResults;
        attchToImgId(imageResults);
        refreshOcrType(getOcrType());
        sendEvent();
    }

    private void attchToImgId(List<Picture> imageResults) {

        // When documentId is empty the pictures keep their own id; setDocumentId stamps them
        // later.
        if (!TextUtils.isEmpty(documentId) && imageResults != null) {
            for (Picture imageResult : imageResults) {
                imageResult.setDocumentId(documentId);
            }
        }

    }

    public void setBatch(boolean isBatch) {
        this.isBatch = isBatch;
    }

    public boolean isBatch() {
        return isBatch;
    }

    /**
     * Builds "1", then the type's value, then 2 for more than one picture or 1 otherwise, then the
     * current time in millis, then a number from 1000 to 9999 (Math.random() times 9000,
     * truncated, plus 1000). Example: type value 3, two pictures, a time of 1234567 and a random
     * value of 0.5 give "132" + "1234567" + "5500". type must be set, or type.getValue() throws a
     * NullPointerException.
     */
    public String createId() {
        StringBuilder sb = new StringBuilder();
        sb.append("1");
        sb.append(type.getValue());
        if (imageResults != null && imageResults.size() > 1) {
            sb.append(2);
        } else {
            sb.append(1);
        }
        sb.append(System.currentTimeMillis());
        sb.append((long) (Math.random() * 9 * (Math.pow(10, 3))) + (long) (Math.pow(10, 3)));
        return sb.toString();
    }

    /**
     * Number of pictures plus two; for example, 3 pictures give 5. Requires a non-null picture
     * list.
     */
    public int getConvertProgressMax() {

        return getImageResults().size() + 2;
    }

    /**
     * Concatenates picture ids with no separator; requires a non-null list.
     */
    public String getPicturesCode() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Picture imageResult : imageResults) {
            stringBuffer.append(imageResult.getId());
        }
        return stringBuffer.toString();
    }

    @Override
    public String toString() {
        return "Document{" +
                "documentId='" + documentId + '\'' +
                ", title='" + title + '\'' +
                ", docLocalPath='" + docLocalPath + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", type=" + type +
                ", ocrType=" + ocrType +
                ", processMode=" + processMode +
                ", imageResults=" + imageResults +
                ", isBatch=" + isBatch +
                ", recordId='" + recordId + '\'' +
                '}';
    }

    /**
     * Hashes the fields listed here and widens the result to long. Changing createTime,
     * updateTime, path or other unlisted fields leaves the value the same, and equal values can
     * also come from a hash collision.
     */
    public long getUpdateId() {


        return Objects.hash(isPrivate,
                paperInfo,
                title,
                ocrType,
                imageResults,
                labels,
                pdfEncryptionStr,
                docLocalPath);
    }

    /**
     * Requires a non-null picture list.
     */
    public void cleanOcr() {
        for (Picture picture : getImageResults()) {
            picture.clearOcr();
        }
    }

    /**
     * Counts pictures whose status is not yet SUCCESS; for example, 5 pictures with 2 successes
     * give 3.
     */
    public int getCurOcrSize() {

        int size = 0;
        for (Picture imageResult : imageResults) {
            if (imageResult.getOcrStatus() == PictureStatus.SUCCESS) {
                continue;
            }
            size++;
        }

        return size;
    }

    /**
     * Stamps each new picture with the id and with the raw ocrType field, which may be null, then
     * appends them to the existing list. That list must be non-null and modifiable. No pending
     * mark is made.
     */
    public void addAll(List<Picture> pictures) {


        for (Picture picture : pictures) {
            picture.setDocumentId(documentId);
            picture.setOcrType(ocrType);
        }
        this.getImageResults().addAll(pictures);
    }

    public boolean isTranslation() {
        return type == DocumentType.TRANSLATION;
    }

    /**
     * Clearing the local path goes through the setter and so marks the document pending; each
     * picture then resets its own crop state.
     */
    public void onReCrop() {
        setDocLocalPath(null);
        for (Picture imageResult : imageResults) {
            imageResult.onReCrop();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field by field, including the -1 used for null enums.
        dest.writeString(documentId);
        dest.writeParcelable(paperInfo, flags);
        dest.writeString(title);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(transFrom);
        dest.writeString(transTo);
        dest.writeString(docLocalPath);
        dest.writeString(docLocalSmallPath);
        dest.writeString(docUrl);
        dest.writeString(pdfEncryptionStr);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.ocrType == null ? -1 : this.ocrType.ordinal());
        dest.writeInt(this.processMode == null ? -1 : this.processMode.ordinal());
        dest.writeTypedList(imageResults);
        dest.writeString(parentId);
        dest.writeString(path);
        dest.writeByte(isBatch ? (byte) 1 : (byte) 0);
        dest.writeString(recordId);
        dest.writeStringList(labels);
        dest.writeByte(isPrivate ? (byte) 1 : (byte) 0);
    }
}
