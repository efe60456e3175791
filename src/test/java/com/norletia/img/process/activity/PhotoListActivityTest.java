/*
 * Drives the photo list screen under Robolectric, using documents that are registered in
 * DocumentSessionManager under a session id and reached through the "sessionId" intent extra. The
 * first test checks the row layout and then deletes a page in sort mode, expecting the shared
 * Document object itself to lose that page. The second test posts an OCR status event on the
 * default EventBus and polls until the result screen is started. Before reading rows, each test
 * lays out the RecyclerView and idles the main looper, because rows are only bound after a layout
 * pass.
 */
package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;
import com.norletia.img.R;
import com.norletia.img.process.activity.result.OcrResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    @Test
    public void showsTheSessionPagesAndDeletesOne() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")));
        // The intent carries only this session id, so the document has to be registered under it
        // before the activity is built.
        DocumentSessionManager.getInstance().putDocumentForSession("photo-list", document, false);
        // The page is held by reference so that, after the delete, indexOf can show that this
        // exact page left the list.
        Picture second = document.getImageResults().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("sessionId", "photo-list");

        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out the list in a fixed 1080x1920 box makes it bind its rows;
        // without this, findViewHolderForAdapterPosition finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // A header row, then one row per page numbered from 1.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 0 is the header, so adapter position 2 is the second page, and its label reads
        // 2/3.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("2/3", ((TextView) row.itemView.findViewById(R.id.tv_page)).getText().toString());

        // A long press enters sort mode, where each page has a delete button.
        row.itemView.performLongClick();
        // The list is laid out again after the long press so that the rebound rows show their
        // delete buttons before the click.
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // After the delete, two pages give an item count of 2, so sort mode has no header row and
        // position 1 here is the second page.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_del).performClick();

        assertEquals(2, document.getImageResults().size());
        assertEquals(-1, document.getImageResults().indexOf(second));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theLastOcrStatusOpensTheResultsEvenForAPageNoLongerListed() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        DocumentSessionManager.getInstance().putDocumentForSession("photo-gone", document, false);
        // The first page is marked done and the second is removed after registration, so the event
        // below names a page id that the list no longer holds.
        document.getImageResults().get(0).setOcrStatus(PictureStatus.SUCCESS);
        Picture removed = document.getImageResults().remove(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("sessionId", "photo-gone");
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        EventBus.getDefault().post(new Event.OcrStatusEvent(removed.getId(), PictureStatus.SUCCESS, document.getDocumentId()));

        // ARouter hands the route on from its interceptor thread
        Intent next = null;
        // The loop polls every 20 ms for up to 10 seconds and idles the main looper each round so
        // that work posted back from the other thread runs; if nothing starts in that time, next
        // stays null and the assertion throws.
        for (int waited = 0; next == null && waited < 10_000; waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(OcrResultActivity.class.getName(), next.getComponent().getClassName());
    }
}
