package com.zc.core.repository.pdf;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.repository.pdf.PDFRepository.CompressionType;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import top.zibin.luban.Luban;

/**
 * Writes PDFs with pdfbox-android (iText, whose name the class keeps, is AGPL and not used).
 * Each picture's processed image fills one page; files go to the "pdf" folder under files.
 */
public class ITextPdfCreator implements PdfExporter {

    private static final String PDF_DIR = "pdf";
    private static final String PROTECTED_DIR = "pdf_protected";
    private static final float POINTS_PER_MM = 72 / 25.4f;

    /**
     * The page is the image's size in points, or, when the paper has a width, that many
     * millimetres wide with the image's aspect ratio. MINIMUM compresses each image with Luban
     * first. A set pwd encrypts the file.
     */
    @Override
    public File generatePdf(PDFModel model) throws ExecutionException, InterruptedException {
        Context context = AppUtil.getAppContext();
        PDFBoxResourceLoader.init(context);
        File file = new File(FileDirUtils.getFilesSubDir(context, PDF_DIR), model.getName() + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (Picture picture : model.getResultModels()) {
                File image = PictureImgProvide.getInstance().getPreviewFileCallable(picture).call();
                if (model.getCompressionType() == CompressionType.MINIMUM) {
                    image = Luban.with(context).load(image).get().get(0);
                }
                addImagePage(document, PDImageXObject.createFromFileByContent(image, document),
                        model.getPaperInfo());
            }
            if (!TextUtils.isEmpty(model.getPwd())) {
                encrypt(document, model.getPwd());
            }
            document.save(file);
        } catch (InterruptedException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
        return file;
    }

    private static void addImagePage(PDDocument document, PDImageXObject image, PaperInfo paperInfo)
            throws IOException {
        float width = image.getWidth();
        float height = image.getHeight();
        if (paperInfo != null && paperInfo.width > 0) {
            width = paperInfo.width * POINTS_PER_MM;
            height = width * image.getHeight() / image.getWidth();
        }
        PDPage page = new PDPage(new PDRectangle(width, height));
        document.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
            content.drawImage(image, 0, 0, width, height);
        }
    }

    /**
     * Writes an encrypted copy of the file, under the same name in its own folder, and returns it.
     */
    @Override
    public File protectPdf(File file, String pwd) throws IOException {
        Context context = AppUtil.getAppContext();
        PDFBoxResourceLoader.init(context);
        File target = new File(FileDirUtils.getFilesSubDir(context, PROTECTED_DIR), file.getName());
        try (PDDocument document = PDDocument.load(file)) {
            encrypt(document, pwd);
            document.save(target);
        }
        return target;
    }

    private static void encrypt(PDDocument document, String pwd) throws IOException {
        StandardProtectionPolicy policy = new StandardProtectionPolicy(pwd, pwd, new AccessPermission());
        policy.setEncryptionKeyLength(128);
        document.protect(policy);
    }
}
