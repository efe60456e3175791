/*
 * Tests the OCR result screen end to end, using one page with a 400x200 white PNG and one
 * recognised box, registered with DocumentSessionManager. The image loads asynchronously, so the
 * test re-lays out the window and idles the looper until the photo view has a drawable, and only
 * then checks the overlay. It then switches to proofread mode, taps inside the box, edits the
 * box's text and expects the change in the stored Document.
 */
package com.norletia.img.process.activity.result;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.OCRResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrResultActivityTest {

    @Test
    public void showsThePageBoxesAndATappedBoxCanBeProofread() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocr.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OCRResult line = new OCRResult();
        line.x = 40;
        line.y = 40;
        line.w = 200;
        line.h = 60;
        line.text = "Helo";
        Picture picture = new Picture();
        picture.setId(3L);
        picture.setDocumentId("doc-ocr");
        picture.setOcrImgPath(image.getAbsolutePath());
        picture.setOcrResults(new ArrayList<>(Collections.singletonList(line)));
        Document document = new Document();
        document.setDocumentId("doc-ocr");
        document.setType(DocumentType.OCR_TYPE);
        document.setImageResults(new ArrayList<>(Collections.singletonList(picture)));
        // The document is registered with putDocument and no session id, yet the intent passes the
        // document id as sessionId. The final read through getDocument("doc-ocr") relies on lookup
        // by that id.
        DocumentSessionManager.getInstance().putDocument(document);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrResultActivity.class)
                .putExtra("sessionId", "doc-ocr");
        OcrResultActivity activity = Robolectric.buildActivity(OcrResultActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The page image is decoded on Glide's own threads; the boxes are laid out once it is shown.
        for (int tries = 0; tries < 200; tries++) {
            layout(root);
            ImageView photoView = activity.findViewById(R.id.photo_view);
            if (photoView != null && photoView.getDrawable() != null) break;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        layout(root);
        View ocrView = activity.findViewById(R.id.ocr_view);
        assertEquals(View.VISIBLE, ocrView.getVisibility());

        // Proofread mode: a tap on the drawn box opens the editor with the box's text.
        activity.findViewById(R.id.tv_data_proofread).performClick();
        // Drawing once onto a throwaway bitmap of the view's own size runs its onDraw, so the
        // boxes are drawn before the tap is hit-tested.
        ocrView.draw(new Canvas(Bitmap.createBitmap(ocrView.getWidth(), ocrView.getHeight(), Bitmap.Config.ARGB_8888)));
        // This takes the image as scaled to the view's width, so scale is image pixels per view
        // pixel; for example, 400/1080 is about 0.37 when the view is 1080 wide.
        float scale = 400f / ocrView.getWidth();
        // The point (140, 70) in image pixels is the centre of the box spanning x 40 to 240 and y
        // 40 to 100; dividing by scale maps it to about (378, 189) in a view 1080 wide.
        tap(ocrView, 140 / scale, 70 / scale);
        ShadowLooper.idleMainLooper();
        View updateView = activity.findViewById(R.id.ocr_update_view);
        assertEquals(View.VISIBLE, updateView.getVisibility());
        EditText editText = updateView.findViewById(R.id.et_data);
        assertEquals("Helo", editText.getText().toString());

        editText.setText("Hello");
        updateView.findViewById(R.id.btn_complete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, updateView.getVisibility());
        // Reading back through the manager checks that the edit reached the stored OCR result and
        // not just the text field.
        assertEquals("Hello", DocumentSessionManager.getInstance().getDocument("doc-ocr")
                .getImageResults().get(0).getOcrResults().get(0).text);
    }

    /**
     * Forces a measure and layout of the whole window at exactly 1080x1920, because no real
     * display lays these views out.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Sends a down event and an up event at the same point, 50 ms apart, straight to the view's
     * onTouchEvent without dispatch, then recycles both events.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
