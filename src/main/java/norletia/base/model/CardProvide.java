/*
 * Builds templates describing each supported document kind (page count, outline size, corner
 * radius, rotation after cropping, hint strings and reference images placed inside the outline)
 * and lets them travel between Android components through Parcel. The static block fills cards
 * once, at class load, with seven templates. getDetailByType and getDefaultDetail instead build a
 * fresh Detail on every call, so changing one never reaches another. computeCacheKey folds a
 * picture list, a Detail's hash and two user settings into one string key. Detail, DetailItemSize
 * and ContentDrawable are value holders with field-by-field equality.
 */
package norletia.base.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CardProvide {

    /**
     * Filled by the static block in the order the factories are called there. The A4 template is
     * not included, so it is reachable only through createA4File or the fallback of
     * getDetailByType. The list is public and mutable, so an addition or removal made anywhere is
     * seen by every reader.
     */
    public static List<Detail> cards = new ArrayList<>() ;

    static {
        cards.add(createIdCard());
        cards.add(createAccountBook());
        cards.add(createPassport());
        cards.add(createDriverLicense());
        cards.add(createBankCard());
        cards.add(createDeed());
        cards.add(createBusinessLicense());
    }


    /**
     * Two-sided card: picSize 2 pairs with the two hint strings (front, back). The reference
     * rectangles share the coordinate space of the 85.6 by 54 outline. For example, the portrait
     * spans x 50.504 to 81.32 and y 9.18 to 40.5, placing it in the right part of the card, while
     * the emblem sits near the top-left corner.
     */
    public static Detail createIdCard() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_id_card);
        detail.setDocumentType(DocumentType.ID_CARD);
        detail.setName(R.string.id_card);
        detail.setPicSize(2);
        detail.setRadius(3.18f);
        detail.setItemSizes(new DetailItemSize(85.6f, 54f));
        detail.setRotation(270);
        List<ContentDrawable> drawables = new ArrayList<>();
        drawables.add(new ContentDrawable(R.drawable.img_pic_person, new RectF(50.504f, 9.18f, 81.32f, 40.5f)));
        drawables.add(new ContentDrawable(R.drawable.img_pic_emblem, new RectF(4.33f, 4.1f, 21.27f, 22.38f)));
        detail.setContentDrawable(drawables);
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.id_card_front);
        msg.add(R.string.id_card_back);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * No radius is set, so corners stay at the field default of 0. No reference images are set
     * either, so contentDrawable stays null; of all the factories here, only createIdCard sets it.
     */
    public static Detail createDriverLicense() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_driver_license);
        detail.setDocumentType(DocumentType.DRIVER_LICENSE);
        detail.setName(R.string.driver_license_title);
        detail.setPicSize(2);
        detail.setRotation(270);
        detail.setItemSizes(new DetailItemSize(95, 66));
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.driver_license);
        msg.add(R.string.driver_license_back);
        detail.setMsg(msg);
        return detail;
    }

    /**
     * Private, so outside code gets this template only through cards or
     * getDetailByType(BANK_CARD). Its 53.98 height differs from the ID card's 54, which is enough
     * to make the two Details unequal even apart from their type.
     */
    private static Detail createBankCard() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_bank_card);
        detail.setDocumentType(DocumentType.BANK_CARD);
        detail.setRotation(270);
        detail.setPicSize(2);
        detail.setRadius(3.18f);
        detail.setName(R.string.bank_card);
        detail.setItemSizes(new DetailItemSize(85.6f, 53.98f));
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.bank_first_hint);
        msg.add(R.string.bank_second_hint);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * Two-page template, like the ID card: picSize 2 with two hint strings, one per page.
     */
    public static Detail createAccountBook() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_account_book);
        detail.setDocumentType(DocumentType.ACCOUNT_BOOK);
        detail.setName(R.string.account_book_title);
        detail.setRotation(270);
        detail.setPicSize(2);
        detail.setItemSizes(new DetailItemSize(143, 105));
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.account_book_huzhu);
        msg.add(R.string.account_book_mine);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * Single-page template: picSize 1 with one hint. The dotted line is 125 by 90, which is the
     * full width and exactly half of the 180 height of the outline. Rotation is left at 0.
     */
    public static Detail createPassport() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_passport);
        detail.setDocumentType(DocumentType.PASSPORT);
        detail.setPicSize(1);
        detail.setItemSizes(new DetailItemSize(125, 180));
        detail.setDottedLine(new DetailItemSize(125, 90));
        detail.setName(R.string.passport_title);
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.passport_str);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * Serves as the fallback of getDetailByType but is not in cards. It sets no name and no msg,
     * so getName returns the default R.string.card and getMsg returns null. Code that reads msg
     * per page must handle null for this template.
     */
    public static Detail createA4File() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_a4);
        detail.setDocumentType(DocumentType.A4_FILE);
        detail.setPicSize(1);
        detail.setItemSizes(new DetailItemSize(210, 297));
        return detail;
    }

    /**
     * Shares the 210 by 297 outline with the A4 template but adds a name and one hint; its
     * different documentType keeps the two unequal.
     */
    public static Detail createBusinessLicense() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_business_license);
        detail.setDocumentType(DocumentType.BUSINESS_LICENSE);
        detail.setName(R.string.business_license_title);
        detail.setPicSize(1);
        detail.setItemSizes(new DetailItemSize(210, 297));
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.business_license);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * Stored under DocumentType.POC, and getDetailByType maps POC back here.
     */
    private static Detail createDeed() {
        Detail detail = new Detail();
        detail.setDrawableIcon(R.drawable.img_deed);
        detail.setDocumentType(DocumentType.POC);
        detail.setPicSize(1);
        detail.setName(R.string.deed);
        detail.setItemSizes(new DetailItemSize(170, 150));
        List<Integer> msg = new ArrayList<>();
        msg.add(R.string.deed_hint);
        detail.setMsg(msg);
        return detail;
    }


    /**
     * Builds a new Detail on every call, so callers may change the result without touching cards.
     * A null type makes the enum switch throw NullPointerException, and any constant without its
     * own case falls to the A4 template.
     */
    public static Detail getDetailByType(DocumentType type) {
        switch (type) {
            case ID_CARD:
                return createIdCard();
            case ACCOUNT_BOOK:
                return createAccountBook();
            case BANK_CARD:
                return createBankCard();
            case PASSPORT:
                return createPassport();
            case DRIVER_LICENSE:
                return createDriverLicense();
            case A4_FILE:
                return createA4File();
            case BUSINESS_LICENSE:
                return createBusinessLicense();
            case POC:
                return createDeed();
            default:
                return createA4File();
        }
    }

    /**
     * The key changes whenever a crop path, the list's or the detail's hash, the first-launch flag
     * or the watermark preference changes. A null list throws when iterated. Pictures whose crop
     * path is null or empty add nothing to keyUrl.
     */
    public static String computeCacheKey(List<Picture> list, Detail detail) {
        String keyUrl = "";
        for (Picture item : list) {
            if (!TextUtils.isEmpty(item.getCropImgPath())) {
                keyUrl += item.getCropImgPath();
            }
        }
        // Java evaluates this left to right, so the two int hashes are added as ints first,
        // wrapping on overflow, and only then turned into text. For example, hashes 5 and 7
        // contribute "12", not "57".
        String key = list.hashCode() + detail.hashCode() + String.valueOf(UserSettings.isFirstLaunch()) + UserSettings.getUserPreferences().getMyWatermark() + keyUrl.hashCode();
        return key;
    }

    /**
     * 返回默认的detail
     */
    public static Detail getDefaultDetail() {
        // Returns a new ID card template, not the instance held in cards.
        return createIdCard();
    }

    /**
     * Describes one document template. equals and hashCode cover all ten fields, and
     * computeCacheKey relies on hashCode. A field added here therefore has to be handled in
     * equals, hashCode, writeToParcel and the Parcel constructor to take part in comparison, keys
     * and parceling.
     */
    public static class Detail implements Parcelable {
        private DocumentType documentType;
        //缩略图标
        private int drawableIcon;
        //单张图片数量
        private int picSize;
        //边框弧度
        private float radius = 0f;
        //名称
        @StringRes
        private int name = R.string.card;
        //大小比例
        private DetailItemSize itemSizes;
        //虚线
        private DetailItemSize dottedLine;
        //消息，单张时显示一个，多张二个文本
        private List<Integer> msg;
        //参照 描绘位置
        private List<ContentDrawable> contentDrawable;

        //裁切以后的旋转角度
        private int rotation;


        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        /**
         * Fields other than radius and name keep Java defaults (null or 0) until the setters run;
         * name starts at R.string.card.
         */
        public Detail() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, where name comes after msg
         * rather than in declaration order. Changing one side without the other shifts every later
         * value. The type travels as its ordinal, with -1 for null, so both ends must share the
         * same DocumentType constant order.
         */
        protected Detail(Parcel in) {
            int tmpDocumentType = in.readInt();
            this.documentType = tmpDocumentType == -1 ? null : DocumentType.values()[tmpDocumentType];
            this.drawableIcon = in.readInt();
            this.picSize = in.readInt();
            this.radius = in.readFloat();
            this.itemSizes = in.readParcelable(DetailItemSize.class.getClassLoader());
            this.dottedLine = in.readParcelable(DetailItemSize.class.getClassLoader());
            // msg is always replaced by a new list here before readList fills it.
            this.msg = new ArrayList<Integer>();
            in.readList(this.msg, Integer.class.getClassLoader());
            this.name = in.readInt();
            this.contentDrawable = in.createTypedArrayList(ContentDrawable.CREATOR);
            this.rotation = in.readInt();
        }

        public int getName() {
            return name;
        }

        public void setName(@StringRes int name) {
            this.name = name;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public int getDrawableIcon() {
            return drawableIcon;
        }

        public void setDrawableIcon(int drawableIcon) {
            this.drawableIcon = drawableIcon;
        }

        public int getPicSize() {
            return picSize;
        }

        public void setPicSize(int picSize) {
            this.picSize = picSize;
        }

        public DetailItemSize getItemSizes() {
            return itemSizes;
        }

        public DetailItemSize getDottedLine() {
            return dottedLine;
        }

        public void setDottedLine(DetailItemSize dottedLine) {
            this.dottedLine = dottedLine;
        }

        public void setItemSizes(DetailItemSize itemSizes) {
            this.itemSizes = itemSizes;
        }

        public List<Integer> getMsg() {
            return msg;
        }

        public void setMsg(List<Integer> msg) {
            this.msg = msg;
        }

        public List<ContentDrawable> getContentDrawable() {
            return contentDrawable;
        }

        public void setContentDrawable(List<ContentDrawable> contentDrawable) {
            this.contentDrawable = contentDrawable;
        }

        public DocumentType getDocumentType() {
            return documentType;
        }

        public void setDocumentType(DocumentType documentType) {
            this.documentType = documentType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // plain Detail.
            if (o == null || getClass() != o.getClass()) return false;
            Detail detail = (Detail) o;
            // radius is compared with Float.compare, so 0f and -0f count as different and NaN
            // equals NaN. The lists are compared element by element, in order.
            return drawableIcon == detail.drawableIcon &&
                    picSize == detail.picSize &&
                    Float.compare(detail.radius, radius) == 0 &&
                    name == detail.name &&
                    rotation == detail.rotation &&
                    documentType == detail.documentType &&
                    Objects.equals(itemSizes, detail.itemSizes) &&
                    Objects.equals(dottedLine, detail.dottedLine) &&
                    Objects.equals(msg, detail.msg) &&
                    Objects.equals(contentDrawable, detail.contentDrawable);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal Details hash alike. The
            // primitive fields are boxed by Objects.hash.
            return Objects.hash(documentType, drawableIcon, picSize, radius, itemSizes, dottedLine, msg, name, contentDrawable, rotation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // -1 marks a null type. Any other type is written by its ordinal and rebuilt through
            // DocumentType.values() on read.
            dest.writeInt(this.documentType == null ? -1 : this.documentType.ordinal());
            dest.writeInt(this.drawableIcon);
            dest.writeInt(this.picSize);
            dest.writeFloat(this.radius);
            dest.writeParcelable(this.itemSizes, flags);
            dest.writeParcelable(this.dottedLine, flags);
            dest.writeList(this.msg);
            dest.writeInt(this.name);
            dest.writeTypedList(this.contentDrawable);
            dest.writeInt(this.rotation);
        }

        /**
         * Used by Parcel when a Detail is read back; newArray only allocates an empty array.
         */
        public static final Creator<Detail> CREATOR = new Creator<Detail>() {
            @Override
            public Detail createFromParcel(Parcel in) {
                return new Detail(in);
            }

            @Override
            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };
    }

    /**
     * Width and height pair, used both for a template's outline and for its dotted line. Equality
     * compares both floats with Float.compare.
     */
    public static class DetailItemSize implements Parcelable {
        //宽
        private float width;
        //高
        private float height;


        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public DetailItemSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DetailItemSize that = (DetailItemSize) o;
            return Float.compare(that.width, width) == 0 &&
                    Float.compare(that.height, height) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(width, height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        /**
         * Reads width then height, matching the order in writeToParcel.
         */
        protected DetailItemSize(Parcel in) {
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        public static final Creator<DetailItemSize> CREATOR = new Creator<DetailItemSize>() {
            @Override
            public DetailItemSize createFromParcel(Parcel source) {
                return new DetailItemSize(source);
            }

            @Override
            public DetailItemSize[] newArray(int size) {
                return new DetailItemSize[size];
            }
        };
    }

    /**
     * A reference image resource plus the rectangle where it is drawn, given in the coordinate
     * space of the outline, as createIdCard shows.
     */
    public static class ContentDrawable implements Parcelable {
        //参照图标
        private int drawRes;
        //描绘位置
        private RectF rectF;

        public ContentDrawable(int drawRes, RectF rectF) {
            this.drawRes = drawRes;
            this.rectF = rectF;
        }

        public int getDrawRes() {
            return drawRes;
        }

        public void setDrawRes(int drawRes) {
            this.drawRes = drawRes;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ContentDrawable that = (ContentDrawable) o;
            return drawRes == that.drawRes &&
                    Objects.equals(rectF, that.rectF);
        }

        @Override
        public int hashCode() {
            return Objects.hash(drawRes, rectF);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.drawRes);
            // The RectF is written as a nested Parcelable and read back with RectF's class loader
            // in the constructor below.
            dest.writeParcelable(this.rectF, flags);
        }

        protected ContentDrawable(Parcel in) {
            this.drawRes = in.readInt();
            this.rectF = in.readParcelable(RectF.class.getClassLoader());
        }

        public static final Creator<ContentDrawable> CREATOR = new Creator<ContentDrawable>() {
            @Override
            public ContentDrawable createFromParcel(Parcel source) {
                return new ContentDrawable(source);
            }

            @Override
            public ContentDrawable[] newArray(int size) {
                return new ContentDrawable[size];
            }
        };
    }
}
