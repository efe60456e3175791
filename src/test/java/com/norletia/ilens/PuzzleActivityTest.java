/*
 * Starts PuzzleActivity with a document id and two image paths. It checks that a PuzzleDelegate
 * built for the "RNPuzzle" component passes the image list on as launch options, and that the
 * completion call from the native module closes the screen.
 */
package com.norletia.ilens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norletia.ilens.react.PushNativeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    @Test
    public void thePuzzleGetsThePagesAndClosesWhenTheJsPageIsDone() {
        Intent intent = new Intent().putExtra("document_id", "doc-1")
                .putStringArrayListExtra("img_list", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // The delegate is built directly on the running activity, so its launch options come from
        // that activity's intent.
        PuzzleActivity.PuzzleDelegate delegate = new PuzzleActivity.PuzzleDelegate(puzzle, "RNPuzzle");
        assertEquals(2, delegate.getLaunchOptions().getStringArrayList("img_list").size());

        // An empty JSON object is enough to complete the puzzle.
        puzzle.getReactInstanceManager().getNativeModule(PushNativeModel.class).RNPuzzleComplete("{}");
        // Closing happens through work posted to the main looper, so the test runs the looper
        // before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(puzzle.isFinishing());
    }
}
