/*
 * Checks that the PDF repository exports one page per document picture and can write a
 * password-protected copy of that export. Two solid-colour pictures are saved to disk with quads
 * covering the whole image. The test then reads both PDFs back with PDFBox, opening the protected
 * copy both without and with the password.
 */
package com.zc.core.repository.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFRepositoryTest {

    @Test
    public void exportsOnePagePerPictureAndProtectsTheCopy() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        List<Picture> pictures = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // Each picture is a solid 200x100 bitmap; the colour only tells the two pages apart.
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            Picture picture = new Picture();
            // saveBitmap writes the bitmap out and returns the path, which becomes the picture's
            // source image.
            picture.setOrgImgPath(BitmapUtils.saveBitmap(bitmap));
            // TL, BL, BR, TR
            picture.setCroppingQuad(new CroppingQuad(new float[]{0, 0, 0, 100, 200, 100, 200, 0}));
            pictures.add(picture);
        }
        Document document = new Document();
        document.setTitle("Notes");
        document.setImageResults(pictures);
        PDFRepository repository = new PDFRepository();

        // exportModel returns a callable; call() runs the export synchronously on the test thread.
        File pdf = repository.exportModel(PDFModel.createForDocument(document, PDFRepository.CompressionType.ORG)).call();
        // The file name is the title followed by the compression type, so "Notes" with ORG gives
        // "Notes_ORG.pdf".
        assertEquals("Notes_ORG.pdf", pdf.getName());
        try (PDDocument opened = PDDocument.load(pdf)) {
            assertEquals(2, opened.getNumberOfPages());
        }

        // Encryption writes a different file, so the plain export is left readable.
        File locked = repository.exportFile(pdf, "1234").call();
        assertNotEquals(pdf, locked);
        try (PDDocument opened = PDDocument.load(locked)) {
            // fail() runs only if the load succeeds without the password; the expected exception
            // skips it.
            fail("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument opened = PDDocument.load(locked, "1234")) {
            assertEquals(2, opened.getNumberOfPages());
        }
    }
}
