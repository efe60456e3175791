/*
 * Defines the message codes and payload types that parts of the app pass to each other when
 * something changes, such as login, OCR progress, office conversion, picture edits and cropping.
 * Most payloads are plain holders whose public fields are set by a constructor and stay open to
 * change. Any field a given constructor doesn't take keeps its Java default, null or 0. FolderMo
 * alone is Parcelable, so a folder description can also travel inside an Android Intent or Bundle,
 * written and read in one fixed field order.
 */
package com.norletia.base.domain.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentStatus;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.camera.photoprocess.CroppingQuad;

import java.util.List;

public class Event {
    public static final String TAG = "Rxbus_Event";
    /**
     * String codes. The int codes below run from 1 to 7 with no value shared, so a switch on them
     * can hold one case per code.
     */
    public static final String LOGIN_SUCCESS = "login_success";
    //第三方登录
    public static final String LOGIN_BY_THIRD = "login_by_third";
    //用户退出登录
    final public static int USER_LOGOUT = 1;
    //添加一本书
    final public static int ADD_BOOK = 2;
    //删除本子
    final public static int DELETE_BOOK = 3;
    //背景图片发生变化
    final public static int BACKGROUND_CHANGED = 4;
    //退出结账
    final public static int EXIT_CHECKOUT = 5;
    //退出结账
    final public static int EXIT_CHECKOUT_SECOND = 6;
    //退出结账
    final public static int EXIT_CHECKOUT_THIRD = 7;


    /**
     * Which kind of stored image a PathEvent path belongs to; the event carries one of these three
     * tags beside the id.
     */
    public enum PathType {
        OCR,
        ORG,
        CROP
    }

    /**
     * Marker payloads such as this one and LogoutEvent carry no fields; the class alone tells the
     * message apart.
     */
    public static class LoginSuccessEvent {

    }

    public static class LogoutEvent {

    }

    public static class TimeEvent {
        public long time;

        public TimeEvent(long time) {
            this.time = time;
        }
    }

    public static class DocumentIdEvent {

        public long documentId;

        public DocumentIdEvent(long documentId) {
            this.documentId = documentId;
        }

    }

    public static class MessageEvent {

        public String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    public static class CountEvent {

        public int count;

        public CountEvent(int count) {
            this.count = count;
        }
    }

    public static class StringEvent {
        public String value;

        public StringEvent(String value) {
            this.value = value;
        }
    }

    public static class RefreshEvent {

    }

    public static class SyncEvent {

    }

    public static class ErrorEvent {
        public String error;

        public ErrorEvent(String error) {
            this.error = error;
        }
    }


    public static class ClearEvent {
    }

    public static class ExitEvent {
    }

    public static class ModelEvent {
        public CropQuadResult model;

        public ModelEvent(CropQuadResult model) {
            this.model = model;
        }
    }

    public static class OfficeConvertEvent {

        public Document document;

        /**
         * The two constructors fill different fields. The document-status form leaves
         * pictureStatus null and version 0. The picture-status form leaves documentStatus null. A
         * receiver can tell which form it got by which status field is set.
         */
        public DocumentStatus documentStatus;
        public PictureStatus pictureStatus;
        public long version;

        public OfficeConvertEvent(Document document, DocumentStatus documentStatus) {
            this.document = document;
            this.documentStatus = documentStatus;
        }


        public OfficeConvertEvent(Document document, long version, PictureStatus pictureStatus) {
            this.document = document;
            this.version = version;
            this.pictureStatus = pictureStatus;
        }

        /**
         * Prints only document and documentStatus; version and pictureStatus are left out, so
         * events of the second form show documentStatus as null.
         */
        @Override
        public String toString() {
            return "OfficeConvertStatus{" +
                    ", document=" + document +
                    ", documentStatus=" + documentStatus +
                    '}';
        }
    }

    /**
     * Reports OCR progress for one picture id. Only the five-argument constructor fills pageCount
     * and ocrResults, and only the Throwable form fills throwable; the other forms leave those at
     * 0 or null.
     */
    public static class OcrStatusEvent {

        public long id;
        public PictureStatus status;
        public String documentId;
        public Throwable throwable;
        public int pageCount;
        public List<OCRResult> ocrResults;

        /**
         * Leaves out pageCount, results and throwable, so a printed event shows no error cause.
         */
        @Override
        public String toString() {
            return "OCRStatus{" +
                    "id=" + id +
                    ", status=" + status +
                    ", documentId='" + documentId + '\'' +
                    '}';
        }

        public OcrStatusEvent(long id, PictureStatus status, String documentId, int pageCount, List<OCRResult> result) {
            this.id = id;
            this.status = status;
            this.documentId = documentId;
            this.pageCount = pageCount;
            this.ocrResults = result;
        }

        public OcrStatusEvent(long id, PictureStatus status, String documentId) {
            this.id = id;
            this.status = status;
            this.documentId = documentId;
        }

        public OcrStatusEvent(long id, PictureStatus status, String documentId, Throwable e) {
            this.id = id;
            this.status = status;
            this.documentId = documentId;
            this.throwable = e;
        }

    }

    public static class DocumentChangeEvent {

        public Document document;

        @Override
        public String toString() {
            return "DocumentChange{" +
                    "document=" + document +
                    '}';
        }

        public DocumentChangeEvent(Document document) {
            this.document = document;
        }
    }

    public static class PictureEvent {
        public int index;
        public Picture picture;


        public PictureEvent(int index, Picture picture) {
            this.index = index;
            this.picture = picture;
        }
    }

    /**
     * Carries the same index and picture pair as PictureEvent but is a separate class, so the two
     * messages stay distinct by type.
     */
    public static class RefreshPictureEvent {

        public int index;
        public Picture picture;

        public RefreshPictureEvent(int index, Picture picture) {
            this.index = index;
            this.picture = picture;
        }

        @Override
        public String toString() {
            return "RefreshPicData{" +
                    "index=" + index +
                    ", picture=" + picture +
                    '}';
        }
    }

    public static class CroppingEvent {
        public long id;
        public CroppingQuad quad;

        public CroppingEvent(long id, CroppingQuad croppingQuad) {
            this.id = id;
            this.quad = croppingQuad;
        }
    }


    /**
     * Links a path string to the id it belongs to, with pathType saying which of the three image
     * kinds the path is.
     */
    public static class PathEvent {
        public long id;
        public String path;
        public PathType pathType;

        public PathEvent(long id, String path, PathType pathType) {
            this.id = id;
            this.path = path;
            this.pathType = pathType;
        }
    }


    /**
     * 文件夹对象
     */
    public static class FolderMo implements Parcelable {

        /**
         * 文件夹id
         */
        public String documentId;

        /**
         * 父文件夹id
         */
        public String parentId;

        /*
         * 文件夹路径
         */
        public String path;


        public boolean isPrivate;


        public FolderMo() {
        }


        /**
         * Reads fields in exactly the order writeToParcel writes them: documentId, parentId, path,
         * then one byte. Reordering either side shifts every later read. Any nonzero byte reads
         * back as true.
         */
        protected FolderMo(Parcel in) {
            documentId = in.readString();
            parentId = in.readString();
            path = in.readString();
            isPrivate = in.readByte() != 0;
        }

        /**
         * Android needs this static CREATOR to rebuild a FolderMo from a Parcel; newArray only
         * allocates an empty array of the given size.
         */
        public static final Creator<FolderMo> CREATOR = new Creator<FolderMo>() {
            @Override
            public FolderMo createFromParcel(Parcel in) {
                return new FolderMo(in);
            }

            @Override
            public FolderMo[] newArray(int size) {
                return new FolderMo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(documentId);
            dest.writeString(parentId);
            dest.writeString(path);
            // The flag is written as a byte, 1 for true and 0 for false, matching the read in the
            // Parcel constructor.
            dest.writeByte((byte) (isPrivate ? 1 : 0));
        }
    }

}
