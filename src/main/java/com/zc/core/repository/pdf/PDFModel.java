/*
 * Holds the settings for one PDF export (output name, pictures, PDF type, paper info, compression
 * choice, optional password and font color) and carries them between Android components as a
 * Parcelable. The static factories build it from a Document. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. Enum fields are stored as ordinals, with
 * -1 meaning null.
 */
package com.zc.core.repository.pdf;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.PDFType;
import com.zc.core.repository.pdf.PDFRepository.CompressionType;

import java.util.List;

public class PDFModel implements Parcelable {
    private String name;
    private List<Picture> resultModels;
    private PDFType pdfType;
    private PaperInfo paperInfo;
    private CompressionType compressionType;
    /**
     * No factory here sets pwd, so it stays null unless setPwd is called.
     */
    private String pwd;
    private int fontColor = Color.BLACK;

    /**
     * Reads in exactly the order writeToParcel writes: name, pictures, pdfType, compressionType,
     * paperInfo, pwd, fontColor. A new field must be added at the same position in both methods.
     */
    protected PDFModel(Parcel in) {
        name = in.readString();
        resultModels = in.createTypedArrayList(Picture.CREATOR);
        int tmpPdfType = in.readInt();
        // An ordinal of -1 restores null; any other value indexes values(). Reordering PDFType or
        // CompressionType constants would therefore change what an already-written parcel decodes
        // to.
        pdfType = tmpPdfType == -1 ? null : PDFType.values()[tmpPdfType];

        int tmpCType = in.readInt();
        compressionType = tmpCType == -1 ? null : CompressionType.values()[tmpCType];

        paperInfo = in.readParcelable(PaperInfo.class.getClassLoader());

        pwd = in.readString();

        fontColor = in.readInt();
    }

    public static final Creator<PDFModel> CREATOR = new Creator<PDFModel>() {
        @Override
        public PDFModel createFromParcel(Parcel in) {
            return new PDFModel(in);
        }

        @Override
        public PDFModel[] newArray(int size) {
            return new PDFModel[size];
        }
    };

    /**
     * Exports all of the document's images as an image PDF and adds the compression to the name: a
     * title Receipt with MINIMUM gives Receipt_MINIMUM.
     */
    public static PDFModel createForDocument(Document document, CompressionType compressionType) {
        PDFModel model = new PDFModel();
        // compressionType.name() is called here, so a null compressionType throws
        // NullPointerException.
        model.setName(document.getTitle() + "_" + compressionType.name());
        model.setCompressionType(compressionType);
        model.setPaperInfo(document.getPaperInfo());
        model.setResultModels(document.getImageResults());
        model.setPdfType(PDFType.IMG);
        return model;
    }

    public static PDFModel createForDocument(Document document, List<Picture> models, PDFType pdfType, CompressionType compressionType) {
        PDFModel model = new PDFModel();
        model.setName(document.getTitle() + "_" + compressionType.name());
        model.setCompressionType(compressionType);
        model.setPaperInfo(document.getPaperInfo());
        model.setResultModels(models);
        model.setPdfType(pdfType);
        return model;
    }

    /**
     * Keeps the bare title and fixes compression to ORG.
     */
    public static PDFModel createForDocument(Document document, List<Picture> models, PDFType pdfType) {
        PDFModel model = new PDFModel();
        model.setName(document.getTitle());
        model.setCompressionType(CompressionType.ORG);
        model.setPaperInfo(document.getPaperInfo());
        model.setResultModels(models);
        model.setPdfType(pdfType);
        return model;
    }

    public static PDFModel createEditForDocument(Document document, List<Picture> models) {
        PDFModel model = new PDFModel();
        model.setName(document.getTitle());
        // As an ARGB int, 0 has zero alpha, unlike the Color.BLACK default that the other
        // factories keep.
        model.setFontColor(0);
        model.setCompressionType(CompressionType.ORG);
        model.setPaperInfo(document.getPaperInfo());
        model.setResultModels(models);
        model.setPdfType(PDFType.ALL);
        return model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Picture> getResultModels() {
        return resultModels;
    }

    public void setResultModels(List<Picture> resultModels) {
        this.resultModels = resultModels;
    }

    public PDFType getPdfType() {
        return pdfType;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setPdfType(PDFType pdfType) {
        this.pdfType = pdfType;
    }

    public CompressionType getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(CompressionType compressionType) {
        this.compressionType = compressionType;
    }

    public PaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PDFModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(resultModels);
        // Null enums are written as -1 so the reading constructor can tell them apart from ordinal
        // 0.
        dest.writeInt(pdfType == null ? -1 : pdfType.ordinal());
        dest.writeInt(compressionType == null ? -1 : compressionType.ordinal());
        dest.writeParcelable(paperInfo, flags);
        dest.writeString(pwd);
        dest.writeInt(fontColor);
    }
}
