/*
 * Produces PDFs and images for export. It passes model exports and password protection to a
 * PdfExporter, lays out card pictures centered on a single A4 page as either a PDF file or a
 * bitmap, and downloads server-side exports to local files. The public methods wrap blocking work
 * in RxTask.fromCallable or in Observable chains. drawCards is the shared layout routine for both
 * createCardPdf and renderCardBitmap; only the points-per-millimetre scale and the compression
 * differ between them. A watermark is added after layout only when UserSettings.isFirstLaunch() is
 * true.
 */
package com.zc.core.repository.pdf;

import norletia.base.model.CardProvide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norletia.base.db.picture.Picture;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.ExportApi;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.ExportModel;
import com.norletia.base.task.RxTask;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.FileDirUtils;
import com.norletia.common.api.exception.ResultException;
import org.norletia.common.util.util.Logger;
import com.zc.core.R;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.repository.BaseRepository;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import top.zibin.luban.Luban;

public class PDFRepository extends BaseRepository {

    /**
     * ORG draws each cropped picture file as it is; MINIMUM first runs the file through Luban
     * compression in drawCards.
     */
    public enum CompressionType {
        ORG,
        MINIMUM
    }

    private PdfExporter exporter;

    public PDFRepository() {
        exporter = new ITextPdfCreator();
    }

    public RxTask<File> exportFile(File file, String password) {
        return RxTask.fromCallable(() -> exportFileBlocking(file, password));
    }

    private File exportFileBlocking(File file, String password) throws Exception {
        return exporter.protectPdf(file, password);
    }

    public RxTask<File> exportModel(PDFModel model) {
        return RxTask.fromCallable(() -> exportModelBlocking(model));
    }

    private File exportModelBlocking(PDFModel model) throws Exception {
        return exporter.generatePdf(model);
    }

    public RxTask<File> exportCardPdf(String title, List<Picture> pictures, CardProvide.Detail detail,
                                      CompressionType compressionType) {
        return RxTask.fromCallable(() -> exportCardPdfBlocking(title, pictures, detail, compressionType));
    }

    private File exportCardPdfBlocking(String title, List<Picture> pictures, CardProvide.Detail detail, CompressionType compressionType) throws Exception {
        return createCardPdf(title, pictures, detail, compressionType);
    }


    /**
     * Converts the card size and corner radius from detail into page units with scale, spaces the
     * cards down the page with a gap capped at a fifth of the page height, and centers the whole
     * stack both ways. It returns true whenever it finishes; any failure is thrown instead.
     */
    private boolean drawCards(Canvas canvas, List<Picture> list, CardProvide.Detail detail, float scale,
                              float pageW, float pageH, CompressionType compressionType) throws Exception {
        float cardW = detail.getItemSizes().getWidth() * scale;
        float cardH = detail.getItemSizes().getHeight() * scale;
        float radius = detail.getRadius() * scale;
        float gap;

        // Example: an A4 PDF page about 841.9 high with two cards 150 high gives gap = (841.9 -
        // 300) / 2 = 270.9, which the cap cuts to 168.4. Then contentH = 468.4 and startY = 186.7,
        // so the cards start at y 186.7 and 505.1. An empty list divides by zero to infinity, the
        // cap applies, and nothing is drawn.
        if ((list.size() * cardH) < pageH) {
            gap = (pageH - list.size() * cardH) / list.size();
        } else {
            gap = 0;
        }

        if (gap > (pageH / 5)) {
            gap = pageH / 5;
        }

        float startX = (pageW - cardW) / 2;
        float contentH = (list.size() * cardH) + (list.size() - 1) * gap;
        float startY = (pageH - contentH) / 2;

        for (int i = 0; i < list.size(); i++) {
            Picture picture = list.get(i);
            // Blocks on the loader's future for each picture, which is why the public entry points
            // run this inside RxTask.fromCallable.
            File bitmapFile = ImageLoader.with(AppUtil.getAppContext())
                    .asFile().load(PictureLoadMo.create(picture, PictureLoadType.CROP)).submit().get();
            Bitmap bitmap;
            if (compressionType == CompressionType.MINIMUM) {
                File file = Luban.with(AppUtil.getAppContext())
                        .load(bitmapFile).get().get(0);
                bitmap = BitmapUtils.decodeBitmap(file.getAbsolutePath());
            } else {
                bitmap = BitmapUtils.decodeBitmap(bitmapFile.getAbsolutePath());
            }
            float scaleX = cardW / bitmap.getWidth();
            float scaleY = cardH / bitmap.getHeight();
            // Dividing by scaleX gives the radius in source-bitmap pixels, so once the matrix
            // scales the bitmap, the corners come out radius page units wide.
            if (radius != 0) {
                float r = radius / scaleX;
                bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, r);
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(startX, (cardH + gap) * i + startY);
            canvas.drawBitmap(bitmap, matrix, null);
        }

        // drawWatermark repeats this check itself.
        if (UserSettings.isFirstLaunch()) {
            drawWatermark(canvas);
        }

        return true;
    }

    /**
     * Draws a label in the bottom-right corner, sized from the canvas width: text size is 3.3% of
     * the width, the margin 3% and the icon square 7%. The account name is used when it is set;
     * otherwise the default string is drawn with an icon from assets to its left. Exceptions are
     * caught and printed, so a watermark failure does not stop the page.
     */
    static void drawWatermark(Canvas canvas) {
        try {
            if (!UserSettings.isFirstLaunch()) {
                return;
            }
            String defaultTxt = AppUtil.getCurrentActivity().getString(R.string.pdf_defult_watermark);
            String othTxt = AppSettings.getAccountName();
            boolean isEmpty = TextUtils.isEmpty(othTxt);
            String targetTextStr = "";
            if (!isEmpty) {
                targetTextStr = othTxt;
            } else {
                targetTextStr = defaultTxt;
            }
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.f1));
            textPaint.setTextSize((float) (canvas.getWidth() * 0.033));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTop = fontMetrics.top;//为基线到字体上边框的距离
            float fontBottom = fontMetrics.bottom;//为基线到字体下边框的距离
            float textW = textPaint.measureText(targetTextStr);
            int margin = (int) (canvas.getWidth() * 0.03);

            // On a 595-wide page the margin is 17 and the icon size 41, so the text ends 17 units
            // from the right edge.
            float startX = canvas.getWidth() - textW - margin;
            int imageSize = (int) (canvas.getWidth() * 0.07);
            Logger.debug("zc", "drawWatermark: ", margin);
            // The icon square sits one margin to the left of the text and one margin above the
            // bottom edge. The rect is built even when no icon is drawn, because the text baseline
            // is centered on it.
            Rect rect = new Rect((int) (startX - margin - imageSize), canvas.getHeight() - imageSize - margin,
                    (int) (startX - margin), canvas.getHeight() - margin);

            if (isEmpty) {
                Bitmap iconBitmap;
                try (InputStream iconStream = AppUtil.getAppContext()
                        .getAssets().open("img_url.png")) {
                    iconBitmap = BitmapFactory.decodeStream(iconStream);
                }
                Resources res = AppUtil.getAppContext().getResources();
                BitmapDrawable webDraw = new BitmapDrawable(res, iconBitmap);
                webDraw.setBounds(rect);
                webDraw.draw(canvas);
            }

            // Subtracting the average of the top and bottom metrics moves the baseline so the
            // text's vertical middle lines up with the rect's center.
            int startY = (int) (rect.centerY() - fontTop / 2 - fontBottom / 2);

            canvas.drawText(targetTextStr, startX, startY, textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one A4 page to title.pdf in the card files subdirectory, replacing any file with the
     * same title. A failure while drawing or writing is printed and turned into a null result. The
     * stream and the page are opened before the try, so failures there are thrown instead.
     */
    private File createCardPdf(String title, List<Picture> list, CardProvide.Detail detail,
                               CompressionType compressionType) throws Exception {
        PdfDocument document = new PdfDocument();

        File dir = FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "card");
        File file = new File(dir, title + ".pdf");

        float dpi = 72;
        // 0.03937008 inches per millimetre times 72 points per inch gives about 2.835 points per
        // mm, so A4's 210 x 297 mm becomes a 595 x 841 page after the int casts.
        float scale = 0.03937008f * dpi;
        float a4w = 210 * scale;
        float a4h = 297 * scale;

        FileOutputStream fos = new FileOutputStream(file);
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder((int) a4w, (int) a4h, 1).create());
        Canvas canvas = page.getCanvas();

        boolean result = true;
        try {
            result = drawCards(canvas, list, detail, scale, a4w, a4h, compressionType);
            if (!result) {
                return null;
            }
            document.finishPage(page);
            document.writeTo(fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            document.close();
            fos.flush();
            fos.close();
        }

        return file;
    }

    public RxTask<Bitmap> renderCardBitmapAsync(List<Picture> list, CardProvide.Detail detail) {
        return RxTask.fromCallable(() -> renderCardBitmap(list, detail));
    }

    private Bitmap renderCardBitmap(List<Picture> list, CardProvide.Detail detail) throws Exception {
        // At 144 dpi the scale doubles to about 5.669 per mm, giving a 1190 x 1683 bitmap. The
        // white fill matters because a new ARGB_8888 bitmap starts transparent.
        float dpi = 144;
        float scale = 0.03937008f * dpi;
        float a4w = 210 * scale;
        float a4h = 297 * scale;
        Bitmap bitmap = Bitmap.createBitmap((int) a4w, (int) a4h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Always uses ORG, so this bitmap never goes through Luban compression.
        boolean result = drawCards(canvas, list, detail, scale, a4w, a4h, CompressionType.ORG);
        if (!result) {
            throw new ResultException("-1", "createModel id card error");
        }
        return bitmap;
    }


    /**
     * model.getValue() is used both as the subdirectory name and as the extension: value pdf with
     * name Report gives Report.pdf under pdf. The API receives only the file name and the path.
     */
    public Observable<File> downloadExport(ExportModel model, String name, String path) {
        File destDir = FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), model.getValue());
        File file = new File(destDir, name + "." + model.getValue());
        return ApiManager.getInstance().create(ExportApi.class)
                .download(file.getName(), path)
                .flatMap(body -> wrapDownload(file, body));
    }

    private ObservableSource<File> wrapDownload(File file, ResponseBody body) throws Exception {
        return Observable.create(emitter -> emitDownload(file, body, emitter));
    }

    /**
     * On success it emits the file and then completes; a failed write becomes a ResultException
     * with an empty code.
     */
    private void emitDownload(File file, ResponseBody body, ObservableEmitter<File> emitter) throws Exception {
        boolean success = writeBody(file, body);
        if (success) {
            emitter.onNext(file);
            emitter.onComplete();
        } else {
            emitter.onError(new ResultException("", "export error"));
        }
    }

    /**
     * Returns true only after the whole body has been copied in 4096-byte chunks and flushed. Any
     * IOException while creating, copying or closing gives false instead of being thrown.
     */
    private boolean writeBody(File file, ResponseBody body) {
        try {
            file.deleteOnExit();
            file.createNewFile();
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] buf = new byte[4096];
                is = body.byteStream();
                os = new FileOutputStream(file);
                int read = 0;
                while ((read = is.read(buf)) != -1) {
                    os.write(buf, 0, read);
                }
                os.flush();
                return true;
            } catch (IOException e) {
                // 写入失败，返回 false
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // 创建或关闭文件失败，返回 false
        }
        return false;
    }
}
