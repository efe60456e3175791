/*
 * Renders puzzle page layouts into image files and returns their paths in page order. The
 * constructor measures the watermark once. genneraImages defers drawPuzzle into an Observable, so
 * the blocking image loads run on whatever scheduler the subscriber applies. drawPuzzle sizes one
 * RGB_565 bitmap from the first page and reuses it for every page. For each page it paints the
 * background image or white, draws every image at its centre, size and rotation, tiles the
 * watermark, and saves the page under a UUID file name.
 */
package com.norletia.ilens.react;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.text.TextUtils;

import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.ilens.R;
import com.norletia.ilens.react.mo.PuzzleDataModel;
import com.zc.core.ImageLoader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.SizeUtils;

public class PuzzleUtils {
    private static final String TAG = "PuzzleUtils";
    String documentId;
    Bitmap bgBitmap;
    String watermark;
    TextPaint watermarkPaint = null;
    float textHeight;
    float textWidth = 0;
    private PuzzleDataModel data;
    /**
     * Horizontal gap of 50dp and vertical gap of 100dp between watermark tiles.
     */
    private int hwPadding, vwPadding;

    public PuzzleUtils(PuzzleDataModel data) {
        this.data = data;
        this.watermark = data.watermark;
        this.documentId = data.documentId;
        hwPadding = SizeUtils.dp2px(50);
        vwPadding = SizeUtils.dp2px(100);

        // With no watermark, the paint stays null and textWidth stays 0. drawPuzzle checks the
        // same condition before calling drawWatermark.
        if (!TextUtils.isEmpty(watermark)) {
            watermarkPaint = createWatermarkPaint();
            textHeight = getFontHeight(watermarkPaint);
            textWidth = watermarkPaint.measureText(watermark);
        }

    }

    public Observable<List<String>> genneraImages() {

        // Nothing draws until subscription, and exceptions from loading or saving reach the
        // subscriber's onError.
        return Observable.just(data).map(this::drawPuzzle);
    }

    private List<String> drawPuzzle(PuzzleDataModel puzzleDataModel) throws ExecutionException, InterruptedException {

        List<String> list = new ArrayList<>();

        String imageUrl = puzzleDataModel.imageUrl;

        if (!TextUtils.isEmpty(imageUrl)) {
            // get() blocks the calling thread until the background image has loaded.
            Bitmap objectBitmap = ImageLoader.with(AppUtil.getAppContext())
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get();
            this.bgBitmap = objectBitmap;
        }

        List<PuzzleDataModel.PuzzlePapersBean> puzzlePapers = puzzleDataModel.puzzlePapers;
        // Every page uses the first page's size. An empty page list throws at this line.
        PuzzleDataModel.PuzzlePapersBean puzzlePapersBean = puzzlePapers.get(0);

        // Sizes are rounded up, so a width of 612.4 becomes 613 px.
        Bitmap resultBitmap = Bitmap.createBitmap((int) Math.ceil(puzzlePapersBean.width), (int) Math.ceil(puzzlePapersBean.height), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);

        for (PuzzleDataModel.PuzzlePapersBean papersBean : puzzlePapers) {

            // Wipes the previous page from the shared bitmap before this page is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (bgBitmap != null) {

                Matrix matrix = new Matrix();
                // Scales by the width ratio on both axes, keeping the aspect ratio. A 1200px-wide
                // background on a 600px page scales by 0.5.
                float c = (float) resultBitmap.getWidth() / bgBitmap.getWidth();
                matrix.postScale(c, c);
                canvas.drawBitmap(bgBitmap, matrix, null);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            drawItem(canvas, papersBean.imageInfos);

            // 画水印
            if (!TextUtils.isEmpty(watermark)) {
                drawWatermark(canvas);
            }

            // The random UUID name stops pages from overwriting each other's files.
            String filePath = BitmapUtils.saveBitmapAs(resultBitmap, UUID.randomUUID().toString());

            Logger.d(TAG, "drawItem: ", filePath);
            list.add(filePath);
        }

        return list;
    }


    private void drawWatermark(Canvas canvas) {

        // save and restore keep the rotation and translation from affecting later drawing on this
        // canvas.
        canvas.save();
        canvas.rotate(30);

        // After the 30° rotation, the diagonal is the span the tiles must cover. Example: 600x800
        // gives c = 1000, shifted up by width * sin 30° = 300. Rows = ceil(c / (textHeight + vwPadding)).
        final double c = Math.sqrt(Math.pow(canvas.getWidth(), 2) + Math.pow(canvas.getHeight(), 2));
        canvas.translate(0, (float) -(canvas.getWidth() * Math.sin(Math.toRadians(30))));

        float textWordWidth = textWidth + hwPadding;
        float textWordHeight = textHeight + vwPadding;

        // For example, with c = 1000 and a tile height of 300, rows = ceil(3.33) = 4. Columns use
        // the tile width in the same way.
        int rows = (int) Math.ceil(c / textWordHeight);
        int columns = (int) Math.ceil(c / textWordWidth);


        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                canvas.drawText(watermark, j * textWordWidth, i * textWordHeight, watermarkPaint);
            }
        }

        canvas.restore();
    }


    /**
     * ascent is negative, so ascent -15 and descent 4 give a height of 19.
     */
    public float getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private TextPaint createWatermarkPaint() {

        TextPaint watermarkPaint = new TextPaint();
        watermarkPaint.setTextSize(SizeUtils.sp2px(14));
        watermarkPaint.setColor(AppUtil.getAppContext().getResources().getColor(R.color.mark_color));
        return watermarkPaint;
    }


    /**
     * Each image is loaded at its target size and then scaled exactly to w by h, which does not
     * keep the source aspect. It is then moved so its centre lands on (centerX, centerY) and
     * rotated about that point. Example: a 200x100 image centred at (300, 400) gets its top-left
     * at (200, 350), and a rotation of π/2 becomes 90°.
     */
    private void drawItem(Canvas canvas, List<PuzzleDataModel.PuzzlePapersBean.ImageInfosBean> imageInfos) throws ExecutionException, InterruptedException {
        for (PuzzleDataModel.PuzzlePapersBean.ImageInfosBean infosBean : imageInfos) {

            float centerX = infosBean.centerX;
            float centerY = infosBean.centerY;
            String imagePath = infosBean.imagePath;
            int h = (int) Math.ceil(infosBean.height);
            int w = (int) Math.ceil(infosBean.width);
            float rotation = infosBean.rotation;


            Bitmap objectBitmap = ImageLoader.with(AppUtil.getAppContext())
                    .asBitmap()
                    .load(imagePath)
                    .submit(w, h)
                    .get();


            Matrix matrix = new Matrix();
            // The loader may return a size other than the one asked for, so this scale forces
            // exactly w by h.
            matrix.postScale(w / (float) objectBitmap.getWidth(), h / (float) objectBitmap.getHeight());
            matrix.postTranslate(centerX - w / 2f, centerY - h / 2f);

            // rotation is given in radians
            matrix.postRotate((float) (rotation * 180.0 / Math.PI), centerX, centerY);

            canvas.drawBitmap(objectBitmap, matrix, null);
        }
    }
}
