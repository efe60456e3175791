/*
 * Checks how document menu actions and screen results are routed through a presenter and handler
 * to one Document. A stub activity acts as the SessionSource, and a callback records the calls it
 * receives as strings. The test then drives a menu item, password set and removal, a label result
 * and OCR results, and checks each effect on the document or the call list.
 */
package com.zc.core.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.SessionSource;
import com.zc.core.R;
import com.zc.core.window.data.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentActionHandlerTest {

    /**
     * The stub supplies the session id and a Document it owns, so every change the handler makes
     * can be read back from the document field.
     */
    static class DocumentActivity extends Activity implements SessionSource {
        final Document document = new Document();

        @Override
        public String getSessionId() {
            return "s1";
        }

        @Override
        public Document getDocument() {
            return document;
        }
    }

    @Test
    public void routesMenuItemsAndScreenResultsToTheDocument() {
        DocumentActivity activity = new DocumentActivity();
        List<String> calls = new ArrayList<>();
        // The two nulls are passed for collaborators this test never reaches; only the activity
        // and the callback are used.
        DocumentActionHandler handler = new DocumentActionHandler(activity, null, null,
                new DocumentActionHandler.DocumentActionCallback() {
                    @Override
                    public void shareImages(List<Picture> pictures) {
                    }

                    @Override
                    public void removeClick() {
                        // Removal is recorded so that an unexpected call would show up in the list
                        // assertions.
                        calls.add("remove");
                    }

                    @Override
                    public void setTitle(String title) {
                    }

                    @Override
                    public void onPDFEdit() {
                        calls.add("pdfEdit");
                    }

                    @Override
                    public void changeOcrType(OCRType ocrType) {
                        calls.add("ocr:" + ocrType);
                    }
                });
        // The presenter gets the same document instance the activity exposes, so its updates and
        // the handler's land on one object.
        DocumentMenuPresenter presenter = new DocumentMenuPresenter(null, activity.document, handler);

        // The PDF_EDIT action id selects the edit route; the title and colour arguments play no
        // part in the routing.
        presenter.onItemSelect(new ListItem(R.color.dividing_line, "edit", DocumentMenuPresenter.PDF_EDIT));
        assertEquals(Arrays.asList("pdfEdit"), calls);

        handler.onPasswordConfirmed("1234");
        assertEquals("1234", activity.document.getPdfEncryptionStr());
        handler.onRemovePwd();
        // Removing the password stores an empty string, not null.
        assertEquals("", activity.document.getPdfEncryptionStr());

        Intent labels = new Intent().putStringArrayListExtra("LABEL_SELECT", new ArrayList<>(Arrays.asList("work")));
        // A RESULT_OK label result copies the "LABEL_SELECT" list into the document's labels.
        presenter.onActivityResult(DocumentActionHandler.REQUEST_LABEL_SELECT, Activity.RESULT_OK, labels);
        assertEquals(Arrays.asList("work"), activity.document.getLabels());

        // An OCR type result is forwarded only when it differs from the document's.
        activity.document.setOcrType(OCRType.NORMAL);
        Intent ocr = new Intent().putExtra("ocrType", OCRType.EN_PRINTED);
        presenter.onActivityResult(DocumentActionHandler.REQUEST_OCR_TYPE, Activity.RESULT_OK, ocr);
        // The cancelled result is ignored, so after both calls the list holds a single OCR entry.
        presenter.onActivityResult(DocumentActionHandler.REQUEST_OCR_TYPE, Activity.RESULT_CANCELED, ocr);
        assertEquals(Arrays.asList("pdfEdit", "ocr:EN_PRINTED"), calls);
    }
}
