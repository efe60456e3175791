/*
 * Drives FileDownloader against a local HttpServer: one path serves 10000 known bytes, the other
 * answers 404 with no body. The download helper collects the listener's callbacks into arrays. It
 * polls until success, failure or a 10 second deadline, idling the Robolectric main looper on each
 * pass.
 */
package com.norletia.base.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norletia.base.util.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private HttpServer server;
    private final byte[] content = new byte[10000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < content.length; i++) {
            // Each byte is its index cast to byte, wrapping every 256, so a misplaced or dropped
            // chunk changes the content.
            content[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/scan.pdf", exchange -> {
            // A declared length of 10000, against which progress is expected to run up to 100.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.createContext("/files/gone.pdf", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsAFileReportingProgress() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.pdf");
        List<Integer> progress = new ArrayList<>();
        // One-element arrays act as holders the anonymous listener can write to, since captured
        // locals must be effectively final.
        File[] done = new File[1];
        boolean[] failed = new boolean[1];

        download("/files/scan.pdf", target, progress, done, failed);

        assertFalse(failed[0]);
        assertEquals(target, done[0]);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // More than one report shows that progress arrives during the transfer, not only at the
        // end.
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void anErrorStatusIsAFailedDownload() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        File[] done = new File[1];
        boolean[] failed = new boolean[1];

        download("/files/gone.pdf", target, new ArrayList<>(), done, failed);

        assertTrue(failed[0]);
        // A 404 must call onDownloadFailed and never onDownloadSuccess.
        assertNull(done[0]);
    }

    private void download(String path, File target, List<Integer> progress, File[] done, boolean[] failed)
            throws InterruptedException {
        FileDownloader.getInstance().downloadWithProgress(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, target,
                new FileDownloader.DownloadListener2() {
                    @Override
                    public void onDownloadSuccess(File targetFile) {
                        done[0] = targetFile;
                    }

                    @Override
                    public void onDownloading(int p) {
                        progress.add(p);
                    }

                    @Override
                    public void onDownloadFailed() {
                        failed[0] = true;
                    }
                });
        // The loop ends early on either callback; after the deadline, the assertions fail instead
        // of the test hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (done[0] == null && !failed[0] && System.currentTimeMillis() < deadline) {
            // Without idling, callbacks posted to the paused main looper would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
