/*
 * Checks the file chooser's view model and list adapter against files in a temporary folder. The
 * tests cover the recursive search by suffix, the null result for a missing folder, and the time
 * text shown for a file modified in the afternoon. They also check that loading PDFs from an
 * external storage root that cannot be listed posts an empty list.
 */
package com.zc.core.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.zc.core.R;
import com.zc.core.chooser.FileInfo;
import com.zc.core.chooser.FolderDataRecycleAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChooserViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsPdfFilesInSubfoldersWithTheirSize() throws Exception {
        File docs = folder.newFolder("docs");
        // The tree holds a.pdf one level down and b.pdf two levels down, plus a .txt file that the
        // "pdf" suffix must skip.
        File nested = folder.newFolder("docs", "2024");
        write(new File(docs, "a.pdf"), 10);
        write(new File(nested, "b.pdf"), 2048);
        write(new File(nested, "notes.txt"), 5);

        ChooserViewModel viewModel = new ChooserViewModel(RuntimeEnvironment.getApplication());
        // The search starts at the root, so finding b.pdf proves that subfolders are searched.
        ArrayList<FileInfo> found = viewModel.findFilesBySuffix(folder.getRoot().getPath(), "pdf");

        assertEquals(2, found.size());
        // The search order is not asserted, so b.pdf is picked out by name.
        FileInfo b = found.get(0).getFileName().equals("b.pdf") ? found.get(0) : found.get(1);
        assertEquals(new File(nested, "b.pdf").getAbsolutePath(), b.getFilePath());
        // The size is read from the file itself, so the 2048 zero bytes written earlier give
        // exactly 2048.
        assertEquals(2048, b.getFileSize());
        // A folder that does not exist gives null, not an empty list.
        assertNull(viewModel.findFilesBySuffix(new File(folder.getRoot(), "missing").getPath(), "pdf"));
    }

    @Test
    public void aFileFromTheAfternoonShowsItsAfternoonTime() throws Exception {
        File file = new File(folder.newFolder("docs"), "c.pdf");
        write(file, 10);
        Calendar afternoon = Calendar.getInstance();
        // Calendar uses the default time zone, so formatting that same zone gives back 15:30 as a
        // 24-hour time.
        afternoon.set(2024, Calendar.MAY, 6, 15, 30);
        file.setLastModified(afternoon.getTimeInMillis());
        ArrayList<FileInfo> found = new ChooserViewModel(RuntimeEnvironment.getApplication()).findFilesBySuffix(folder.getRoot().getPath(), "pdf");

        FolderDataRecycleAdapter adapter = new FolderDataRecycleAdapter(RuntimeEnvironment.getApplication(), found);
        // The adapter methods are called directly with a bare FrameLayout as the parent, so no
        // RecyclerView is needed.
        FolderDataRecycleAdapter.ViewHolder row = adapter.inflateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.populateViewHolder(row, 0);
        assertEquals("2024-05-06 15:30", ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void anUnlistableStorageRootGivesNoPdfFiles() throws Exception {
        // External storage is pointed at a folder that does not exist, so listing the root fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder.getRoot(), "missing").toPath());
        ChooserViewModel viewModel = new ChooserViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadPdfFiles("pdf");
        // The result is posted from a background thread; the loop polls every 20 ms and gives up
        // after about 5 s.
        for (int waited = 0; viewModel.getPdfResult().getValue() == null && waited < 5_000; waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The second field of the posted pair is the file list, and it must be empty rather than
        // null.
        assertEquals(0, viewModel.getPdfResult().getValue().second.size());
    }

    /**
     * Writes size zero bytes, so the file length equals size exactly.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
