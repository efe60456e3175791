/*
 * Checks that DocumentSessionManager keeps one document per session id, finds pictures by id, and
 * updates or removes only matching entries. The manager is a shared singleton, so each test uses
 * its own session ids.
 */
package com.norletia.base.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DocumentSessionManagerTest {

    private final DocumentSessionManager manager = DocumentSessionManager.getInstance();

    @Before
    public void setUp() {
        AppUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsOneDocumentPerSession() {
        Document first = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        Document second = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/c.jpg")));
        manager.putDocument(first);
        // After this call, the named session is current, while the first document stays reachable
        // under its document id.
        manager.putDocumentForSession("keeps-second", second, false);

        assertEquals("keeps-second", manager.getSessionId());
        assertSame(second, manager.getCurrentDocument());
        assertSame(first, manager.getDocument(first.getDocumentId()));
        Picture b = first.getImageResults().get(1);
        // The index is 1 because /b.jpg was the second path.
        assertEquals(1, manager.indexOfPicture(first.getDocumentId(), b.getId()));

        Picture edited = new Picture();
        edited.setId(second.getImageResults().get(0).getId());
        // The picture is matched by id, and the new object replaces the old one in the list.
        manager.updatePicture(edited);
        assertSame(edited, second.getImageResults().get(0));

        // Only the current session is dropped; the first document stays.
        manager.removeCurrentDocument();
        assertNull(manager.getDocument("keeps-second"));
        assertSame(first, manager.getDocument(first.getDocumentId()));
    }

    @Test
    public void lookupsMissForUnknownSessionsAndPictures() {
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/a.jpg")));
        manager.putDocumentForSession("misses", document, false);
        long known = document.getImageResults().get(0).getId();

        assertNull(manager.getDocument("no-such-session"));
        // An unknown session and an unknown picture id both give -1 rather than throwing.
        assertEquals(-1, manager.indexOfPicture("no-such-session", known));
        assertEquals(-1, manager.indexOfPicture("misses", known + 1));
        assertEquals(0, manager.indexOfPicture("misses", known));

        Picture stranger = new Picture();
        stranger.setId(known + 1);
        // No picture has this id, so the update leaves the list untouched.
        manager.updatePicture(stranger);
        assertEquals(known, (long) document.getImageResults().get(0).getId());
    }
}
