package com.norletia.base.model;

/**
 * Output format of an export; the value is the file extension and the folder name.
 */
public enum ExportModel {
    PDF("pdf"),
    DOCX("docx"),
    TXT("txt"),
    EXCEL("xlsx");

    private final String value;

    ExportModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
