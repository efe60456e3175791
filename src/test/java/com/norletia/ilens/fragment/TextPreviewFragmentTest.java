/*
 * Checks that TextPreviewFragment, given a file path, shows that file's contents in tv_data. The
 * file is written as UTF-8 with a line break and a non-ASCII letter, so the shown text matches
 * only if both come through the read unchanged.
 */
package com.norletia.ilens.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norletia.ilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextPreviewFragmentTest {

    @Test
    public void showsTheContentsOfATextFile() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "Line one\nZeile zwei: ü".getBytes(StandardCharsets.UTF_8));

        Fragment fragment = TextPreviewFragment.newInstance(file.getAbsolutePath());
        // commitNow attaches the fragment at once, so getView below already has its layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.getView().findViewById(R.id.tv_data);
        assertEquals("Line one\nZeile zwei: ü", text.getText().toString());
    }
}
