/*
 * Plain holder for what a share handler sends. Each factory sets contentType and only the fields
 * that type uses: title, password, extra and url for LINK; file for IMG, FILE and DOCX; files for
 * MULTIPLE_IMG. A handler must therefore read the field that matches contentType.
 */
package com.zc.core.share;

import android.net.Uri;

import com.norletia.base.db.document.Document;
import com.norletia.base.util.MediaFileUtils;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.Logger;

public class ShareContent {

    public ShareContentType contentType;

    public File file;

    public List<File> files;

    private Uri uri;

    public List<Uri> uris;


    public Document document;

    public String title;//分享的标题

    public String password;//分享之后的密码

    public String extra;//其他额外的字段

    public String url;//分享的链接

    public static ShareContent createLink( String title, String password, String url, String extra) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.password = password;
        shareContent.extra = extra;
        shareContent.url = url;
        shareContent.contentType = ShareContentType.LINK;
        return shareContent;
    }

    /**
     * Sets the type to FILE without inspecting the file, unlike fromFile.
     */
    public static ShareContent createFile(File imgFile) {
        ShareContent shareContent = new ShareContent();
        shareContent.file = imgFile;
        shareContent.contentType = ShareContentType.FILE;
        return shareContent;
    }

    public static ShareContent createImage(File imgFile) {
        ShareContent shareContent = new ShareContent();
        shareContent.file = imgFile;
        shareContent.contentType = ShareContentType.IMG;
        return shareContent;
    }

    /**
     * The list reference is stored as given and is read by the handlers only when the share runs.
     */
    public static ShareContent createMultipleImages(List<File> files) {
        ShareContent shareContent = new ShareContent();
        shareContent.files = files;
        shareContent.contentType = ShareContentType.MULTIPLE_IMG;
        return shareContent;
    }

    public static ShareContent fromFile(File file) {
        // A null type info falls through to FILE at the end.
        MediaFileUtils.MediaFileType typeInfo = MediaFileUtils.getFileType(file.getAbsolutePath());
        ShareContent shareContent = new ShareContent();
        shareContent.file = file;
        Logger.debug("Zc", "createFormFile: ", file.getName());
        if (typeInfo != null) {
            // The image check wins over the extension check. The extension match is
            // case-sensitive: a recognized non-image named report.docx becomes DOCX, while
            // report.DOCX becomes FILE.
            if (MediaFileUtils.isImageFileType(typeInfo.fileType)) {
                shareContent.contentType = ShareContentType.IMG;
            } else if (file.getName().endsWith(".docx")) {
                shareContent.contentType = ShareContentType.DOCX;
            } else {
                shareContent.contentType = ShareContentType.FILE;
            }
        } else {
            shareContent.contentType = ShareContentType.FILE;
        }
        return shareContent;
    }
}
