/*
 * Exercises how documents are built from pictures or paths, edited through the session manager,
 * copied, and serialised with Gson. setUp gives AppUtil both the application and a started
 * Robolectric activity before any document is made. The move and remove steps go through
 * DocumentSessionManager and are then checked on the document passed to putDocument, so the
 * manager is expected to edit that same instance.
 */
package com.norletia.base.db.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norletia.base.JsonSerializerAdapter;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.model.R;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentFactoryTest {

    @Before
    public void setUp() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        AppUtil.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void createsADocumentOfEachTypeWithItsPictures() {
        for (DocumentType type : DocumentType.values()) {
            // A new ArrayList on each loop pass, so no two documents are given the same list
            // object.
            List<Picture> pictures = new ArrayList<>(Arrays.asList(picture("/a.jpg"), picture("/b.jpg")));
            Document document = DocumentFactory.createDocumentOfType(type, pictures);
            assertEquals(type, document.getType());
            // The id is expected to begin with 1, then the type's value, then 2.
            assertTrue(document.getDocumentId().startsWith("1" + type.getValue() + "2"));
            assertEquals(2, document.getPictureCount());
            // The second picture carries the document's id, so the factory stamps pictures beyond
            // the first.
            assertEquals(document.getDocumentId(), document.getImageResults().get(1).getDocumentId());
        }
        Document scan = DocumentFactory.fromPaths(Collections.singletonList("/c.jpg"));
        assertEquals(DocumentType.SCANNER_TYPE, scan.getType());
        // A document built from paths is a scanner document, titled with the single-scan string
        // followed by a dash.
        assertTrue(scan.getTitle().startsWith(AppUtil.getAppContext().getString(R.string.scanner_type_single) + "-"));
        assertEquals("/c.jpg", scan.getImageResults().get(0).getOrgImgPath());
    }

    @Test
    public void picturesAreAddedMovedAndRemoved() {
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Collections.singletonList("/a.jpg")));
        DocumentSessionManager.getInstance().putDocument(document);
        Picture added = picture("/b.jpg");
        // addAll is expected to stamp the added picture with the document's id.
        document.addAll(Collections.singletonList(added));
        assertEquals(document.getDocumentId(), added.getDocumentId());

        List<Picture> moved = new ArrayList<>(document.getImageResults());
        // The swapped copy is handed back whole; the check proves the manager writes the new order
        // into the registered document.
        Collections.swap(moved, 0, 1);
        DocumentSessionManager.getInstance().replaceImageResults(moved);
        assertEquals(added, document.getImageResults().get(0));

        // Removing the added picture leaves the original /a.jpg as the only one.
        DocumentSessionManager.getInstance().removePicture(added);
        assertEquals(1, document.getPictureCount());
        assertEquals("/a.jpg", document.getImageResults().get(0).getOrgImgPath());

        // fillFromPaths builds a new document of the same type, with its own id and the new paths,
        // and leaves the source at one picture.
        Document copy = DocumentFactory.fillFromPaths(Collections.singletonList("/d.jpg"), document);
        assertEquals(document.getType(), copy.getType());
        assertNotEquals(document.getDocumentId(), copy.getDocumentId());
        assertEquals(1, document.getPictureCount());
        assertEquals("/d.jpg", copy.getImageResults().get(0).getOrgImgPath());
    }

    @Test
    public void aDocumentSurvivesItsJsonRoundTrip() {
        Document document = DocumentFactory.createDocumentOfType(DocumentType.TRANSLATION,
                new ArrayList<>(Collections.singletonList(picture("/a.jpg"))));
        document.setTitle("Notes");
        document.setOcrType(OCRType.EN_PRINTED);
        document.setProcessMode(ProcessModeType.GRAY);
        Picture picture = document.getImageResults().get(0);
        picture.setOcrStatus(PictureStatus.SUCCESS);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProcessModeType.class, new JsonSerializerAdapter<>(ProcessModeType.NO_FILTER))
                .registerTypeAdapter(DocumentType.class, new JsonSerializerAdapter<>(DocumentType.ALL))
                .registerTypeAdapter(OCRType.class, new JsonSerializerAdapter<>(OCRType.NORMAL))
                .registerTypeAdapter(PictureStatus.class, new JsonSerializerAdapter<>(PictureStatus.UN_DO))
                .create();

        // Serialising and parsing back must keep the ids, the title, every enum set above and the
        // picture's path.
        Document back = gson.fromJson(gson.toJson(document), Document.class);

        assertEquals(document.getDocumentId(), back.getDocumentId());
        assertEquals("Notes", back.getTitle());
        assertEquals(DocumentType.TRANSLATION, back.getType());
        assertEquals(OCRType.EN_PRINTED, back.getOcrType());
        assertEquals(ProcessModeType.GRAY, back.getProcessMode());
        Picture backPicture = back.getImageResults().get(0);
        assertEquals(picture.getId(), backPicture.getId());
        assertEquals("/a.jpg", backPicture.getOrgImgPath());
        assertEquals(PictureStatus.SUCCESS, backPicture.getOcrStatus());
        // Only the document's OCR type was set, so this expects setOcrType to reach its pictures
        // as well.
        assertEquals(OCRType.EN_PRINTED, backPicture.getOcrType());
    }

    private static Picture picture(String path) {
        Picture picture = new Picture();
        picture.setOrgImgPath(path);
        return picture;
    }
}
