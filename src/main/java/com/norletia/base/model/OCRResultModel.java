package com.norletia.base.model;

import java.util.List;

/**
 * The recognized blocks of one page and the page rotation the server reported; for a table, the
 * URL of the Excel file made from it.
 */
public class OCRResultModel {

    public List<OCRResult> items;
    public int rotation;
    public String excelUrl;

    public List<OCRResult> getItems() {
        return items;
    }

    public void setItems(List<OCRResult> items) {
        this.items = items;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
