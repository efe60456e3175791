/*
 * Opens the /pdf/save route through ARouter from the given context, with extras that tell the
 * target screen what to show. Every variant sets the DOCUEMNT flag to true, and the receiving
 * screen must read these exact key strings.
 */
package com.norletia.base.util;

import android.content.Context;

import com.norletia.base.model.ExportModel;
import com.alibaba.android.arouter.launcher.ARouter;

public class PdfSaveNavigator {

    /**
     * 根据文件路径跳转到PDF保存界面
     */
    public static void startPdfSaveWithUrl(Context context, String filePath, ExportModel exportModel) {
        // URL carries the file path and EXPORT_MODEL carries the serialized ExportModel.
        // startPdfSave sends the same extras without URL.
        ARouter.getInstance().build("/pdf/save").withString("URL", filePath)
                .withBoolean("DOCUEMNT", true)
                .withSerializable("EXPORT_MODEL", exportModel)
                .navigation(context);
    }

    /**
     * 跳转到PDF保存界面
     */
    public static void startPdfSave(Context context, ExportModel exportModel) {
        ARouter.getInstance().build("/pdf/save")
                .withBoolean("DOCUEMNT", true)
                .withSerializable("EXPORT_MODEL", exportModel)
                .navigation(context);
    }

    /**
     * 以转换模式跳转到PDF保存界面
     */
    public static void startPdfConvert(Context context) {
        // Sends IS_CONVERT in place of a file path or ExportModel.
        ARouter.getInstance().build("/pdf/save")
                .withBoolean("IS_CONVERT", true)
                .withBoolean("DOCUEMNT", true)
                .navigation(context);
    }
}
