/*
 * Holds one export option: a title string resource, an icon resource, an optional description and
 * the ExportType it stands for. Getters and setters expose each field.
 */
package com.zc.core.window.data;

import androidx.annotation.StringRes;

public class ExportItem {

    private int iconRes;

    @StringRes
    private int titleRes;

    private String description;

    private ExportType exportType;

    public ExportItem(@StringRes int titleRes, int iconRes, ExportType exportType) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.exportType = exportType;
    }

    /**
     * Same as the shorter constructor but also sets the description, which the shorter one leaves
     * null.
     */
    public ExportItem(@StringRes int titleRes, int iconRes, String description, ExportType exportType) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.exportType = exportType;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ExportType getExportType() {
        return exportType;
    }

    public void setExportType(ExportType exportType) {
        this.exportType = exportType;
    }
}
