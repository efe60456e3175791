package com.zc.core.repository.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.PDFType;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.FileDirUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.repository.pdf.PDFRepository.CompressionType;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import top.zibin.luban.Luban;

/**
 * Writes PDFs with pdfbox-android (iText, whose name the class keeps, is AGPL and not used).
 * One page per picture, after the model's PDFType: IMG its processed image, FONT its OCR text at
 * its boxes in the model's font colour, ALL the image with the OCR text laid over it invisibly,
 * so that it can be selected. While the watermark setting is on (UserSettings.isFirstLaunch()),
 * each page gets PDFRepository's watermark. Files go to the "pdf" folder under files.
 */
public class ITextPdfCreator implements PdfExporter {

    private static final String PDF_DIR = "pdf";
    private static final String PROTECTED_DIR = "pdf_protected";
    private static final float POINTS_PER_MM = 72 / 25.4f;
    /**
     * pdfbox-android's own font (Latin); characters it has no glyph for stay out of the text.
     */
    private static final String FONT_ASSET = "com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf";
    /**
     * Width in pixels of the bitmap that the watermark is drawn on before it goes onto a page.
     */
    private static final int WATERMARK_WIDTH = 1240;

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
            PDFont font = null;
            for (Picture picture : model.getResultModels()) {
                File image = PictureImgProvide.getInstance().getPreviewFileCallable(picture).call();
                // OCR boxes are in the pixels of the recognised image, else of the uncompressed one
                int[] ocrSize = BitmapUtils.readImageSize(TextUtils.isEmpty(picture.getOcrImgPath())
                        ? image.getPath() : picture.getOcrImgPath());
                if (model.getCompressionType() == CompressionType.MINIMUM) {
                    image = Luban.with(context).load(image).get().get(0);
                }
                int[] size = BitmapUtils.readImageSize(image.getPath());
                PDPage page = addPage(document, size[0], size[1], model.getPaperInfo());
                float width = page.getMediaBox().getWidth();
                float height = page.getMediaBox().getHeight();
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    if (model.getPdfType() != PDFType.FONT) {
                        content.drawImage(PDImageXObject.createFromFileByContent(image, document), 0, 0, width, height);
                    }
                    if (model.getPdfType() == PDFType.FONT || model.getPdfType() == PDFType.ALL) {
                        if (font == null) {
                            font = PDType0Font.load(document, context.getAssets().open(FONT_ASSET));
                        }
                        drawText(content, font, picture.getOcrResults(), width / (ocrSize[0] > 0 ? ocrSize[0] : size[0]),
                                height, model.getPdfType() == PDFType.ALL ? RenderingMode.NEITHER : RenderingMode.FILL,
                                model.getFontColor());
                    }
                    if (UserSettings.isFirstLaunch()) {
                        drawWatermark(document, content, width, height);
                    }
                }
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

    private static PDPage addPage(PDDocument document, int imageWidth, int imageHeight, PaperInfo paperInfo) {
        float width = imageWidth;
        float height = imageHeight;
        if (paperInfo != null && paperInfo.width > 0) {
            width = paperInfo.width * POINTS_PER_MM;
            height = width * imageHeight / imageWidth;
        }
        PDPage page = new PDPage(new PDRectangle(width, height));
        document.addPage(page);
        return page;
    }

    /**
     * Each OCR line at its box (OCR image pixels times scale, from the top), its text stretched to
     * the box's width.
     */
    private static void drawText(PDPageContentStream content, PDFont font, List<OCRResult> results, float scale,
                                 float pageHeight, RenderingMode mode, int color) throws IOException {
        if (results == null) {
            return;
        }
        content.setRenderingMode(mode);
        content.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color));
        for (OCRResult result : results) {
            String text = encodable(font, result.text);
            float fontSize = result.h * scale * 0.8f;
            float textWidth = font.getStringWidth(text) / 1000 * fontSize;
            if (textWidth <= 0) {
                continue;
            }
            content.beginText();
            content.setFont(font, fontSize);
            content.setHorizontalScaling(result.w * scale / textWidth * 100);
            content.newLineAtOffset(result.x * scale, pageHeight - (result.y + result.h * 0.8f) * scale);
            content.showText(text);
            content.endText();
        }
    }

    private static String encodable(PDFont font, String text) throws IOException {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            String c = new String(Character.toChars(text.codePointAt(i)));
            try {
                font.encode(c);
                kept.append(c);
            } catch (IllegalArgumentException noGlyph) {
                // left out
            }
        }
        return kept.toString();
    }

    /**
     * PDFRepository's watermark, drawn on a transparent bitmap of the page's proportions and laid
     * over the whole page.
     */
    private static void drawWatermark(PDDocument document, PDPageContentStream content, float width, float height)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(WATERMARK_WIDTH, (int) (WATERMARK_WIDTH * height / width),
                Bitmap.Config.ARGB_8888);
        PDFRepository.drawWatermark(new Canvas(bitmap));
        content.drawImage(LosslessFactory.createFromImage(document, bitmap), 0, 0, width, height);
        bitmap.recycle();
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
