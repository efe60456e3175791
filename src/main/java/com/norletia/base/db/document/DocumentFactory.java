/*
 * Builds Document objects from image paths, image files, a PDF path or a template Document,
 * stamping each with the current process mode, paper type, creation time and an id from createId.
 * The path and file entry points first turn their inputs into Picture objects that carry the
 * original path and the process mode, then pass them to createDocument, which adds scanner-type
 * defaults. fillFromPaths instead starts from whatever ListUtil.deepCopy returns for the template
 * and replaces only its title, id and pictures. Settings are read from UserSettings at call time,
 * so a document reflects the preferences current when it was built.
 */
package com.norletia.base.db.document;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.ListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentFactory {

    public static Document fromFiles(List<File> imgFiles) {
        List<Picture> pics = toPicturesFromFiles(imgFiles);
        return createDocument(pics);
    }

    public static Document fromPaths(List<String> paths) {
        List<Picture> pics = toPictures(paths);
        return createDocument(pics);
    }

    /**
     * The template's type is kept, and the new title is built from that type using the current
     * activity as the Context. This differs from createDocument, which uses the application
     * context.
     */
    public static Document fillFromPaths(List<String> imgs, Document base) {
        List<Picture> pics = toPictures(imgs);
        Document document = (Document) ListUtil.deepCopy(base);
        document.setTitle(DocumentType.getDocumentTitle(AppUtil.getCurrentActivity(), document.getType()));
        document.setDocumentId(document.createId());
        document.setImageResults(pics);
        return document;
    }


    /**
     * Produces one Picture per path, in input order; an empty list yields an empty list. The
     * process mode is read from UserSettings once per picture.
     */
    private static List<Picture> toPictures(List<String> imgFiles) {
        List<Picture> pictures = new ArrayList<>();
        for (String file : imgFiles) {
            Picture picture = new Picture();
            picture.setOrgImgPath(file);
            picture.setProcessMode(UserSettings.getProcessMode());
            pictures.add(picture);
        }
        return pictures;
    }


    /**
     * Same as toPictures, but each Picture stores the file's absolute path rather than the path as
     * given.
     */
    private static List<Picture> toPicturesFromFiles(List<File> imgFiles) {
        List<Picture> pictures = new ArrayList<>();
        for (File file : imgFiles) {
            Picture picture = new Picture();
            picture.setOrgImgPath(file.getAbsolutePath());
            picture.setProcessMode(UserSettings.getProcessMode());
            pictures.add(picture);
        }
        return pictures;
    }


    /**
     * Wraps pics in a new ArrayList, so later adds or removes on the caller's list do not change
     * the document's list. The title is the scanner title plus a timestamp, and the OCR type comes
     * from OCRType.getDefault, which is NORMAL_ACCURATEPOLY when auto-crop is on and NORMAL
     * otherwise.
     */
    public static Document createDocument(List<Picture> pics) {
        Document document = new Document();
        document.setProcessMode(UserSettings.getProcessMode());
        document.setCreateTime(System.currentTimeMillis());
        document.setType(DocumentType.SCANNER_TYPE);
        document.setTitle(DocumentType.getDocumentTitle(AppUtil.getAppContext(), DocumentType.SCANNER_TYPE));
        document.setPrivate(false);
        document.setOcrType(OCRType.getDefault());
        document.setPaperInfo(UserSettings.getUserPreferences().getPaperType());
        document.setImageResults(new ArrayList<Picture>(pics));
        document.setDocumentId(document.createId());
        return document;
    }

    /**
     * Unlike createDocument, this stores the caller's list instance as given and sets neither a
     * title nor an OCR type.
     */
    public static Document createDocumentOfType(DocumentType documentType, List<Picture> pictures) {
        Document document = new Document();
        document.setType(documentType);
        document.setImageResults(pictures);
        document.setPaperInfo(UserSettings.getUserPreferences().getPaperType());
        document.setCreateTime(System.currentTimeMillis());
        document.setPrivate(false);
        document.setDocumentId(document.createId());
        document.setProcessMode(UserSettings.getProcessMode());
        return document;
    }

    /**
     * No pictures are attached; the PDF is referenced only through its local path.
     * DocumentType.PDF maps to the shared document_convert title string.
     */
    public static Document fromPdfPath(String path) {
        Document document = new Document();
        document.setType(DocumentType.PDF);
        document.setPaperInfo(UserSettings.getUserPreferences().getPaperType());
        document.setCreateTime(System.currentTimeMillis());
        document.setTitle(DocumentType.getDocumentTitle(AppUtil.getCurrentActivity(), DocumentType.PDF));
        document.setDocLocalPath(path);
        document.setPrivate(false);
        document.setDocumentId(document.createId());
        document.setProcessMode(UserSettings.getProcessMode());
        return document;
    }

}
