/*
 * Parcelable pairing of OCR results with a language string, so the pair can be passed between
 * Android components; equality and hashing cover both fields, and two helpers flatten the result
 * texts into one string.
 */
package com.norletia.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.base.util.ListUtil;

import java.util.List;
import java.util.Objects;

public class TranslationModel implements Parcelable {
    private List<OCRResult> ocrResults;
    private String language;

    /**
     * Objects.hash and Objects.equals tolerate null fields, so an instance made by the empty
     * constructor still hashes and compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ocrResults, language);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TranslationModel that = (TranslationModel) o;
        return Objects.equals(ocrResults, that.ocrResults) && Objects.equals(language, that.language);
    }

    public TranslationModel(String language, List<OCRResult> ocrResults) {
        this.ocrResults = ocrResults;
        this.language = language;
    }

    public List<OCRResult> getOcrResults() {
        return ocrResults;
    }

    public void setOcrResults(List<OCRResult> ocrResults) {
        this.ocrResults = ocrResults;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public TranslationModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list first and then the language; the Parcel constructor must read in the same
     * order or the values are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.ocrResults);
        dest.writeString(this.language);
    }

    /**
     * Rebuilds the list through OCRResult.CREATOR, so OCRResult must itself be Parcelable.
     */
    protected TranslationModel(Parcel in) {
        this.ocrResults = in.createTypedArrayList(OCRResult.CREATOR);
        this.language = in.readString();
    }

    public static final Parcelable.Creator<TranslationModel> CREATOR = new Parcelable.Creator<TranslationModel>() {
        @Override
        public TranslationModel createFromParcel(Parcel source) {
            return new TranslationModel(source);
        }

        @Override
        public TranslationModel[] newArray(int size) {
            return new TranslationModel[size];
        }
    };

    /**
     * Texts are joined with no separator: results "ab" and "cd" give "abcd"; a list that
     * ListUtil.isNotEmpty rejects gives an empty string.
     */
    public String getOcrTxt() {
        StringBuffer buffer = new StringBuffer();
        if (ListUtil.isNotEmpty(ocrResults)) {
            for (OCRResult ocrResult : ocrResults) {
                buffer.append(ocrResult.text);
            }
        }
        return buffer.toString();
    }

    /**
     * A newline goes only between items, never after the last: "ab" and "cd" give "ab\ncd", and a
     * single item gives its text alone.
     */
    public String getOcrTxtWithLine() {
        StringBuffer buffer = new StringBuffer();
        if (ListUtil.isNotEmpty(ocrResults)) {
            for (int i = 0; i < ocrResults.size(); i++) {
                buffer.append(ocrResults.get(i).text);
                if(i!=ocrResults.size()-1){
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }
}
