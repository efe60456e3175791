/*
 * Renders a card image from a list of pictures plus card details, saves it to a file and hands
 * Glide an InputStream over that file. loadData runs the repository's render callable on the
 * calling thread, stores the saved path in KeyValueStore under the card's cache key, then opens
 * the file. cleanup closes whatever stream loadData opened. Results are reported to Glide as a
 * local source.
 */
package com.zc.core.glide.card;

import norletia.base.model.CardProvide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.norletia.base.util.BitmapUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.zc.core.R;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.repository.pdf.PDFRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.Logger;

public class PictureCardFetcher implements DataFetcher<InputStream> {

    private static final String TAG = "glidePic";
    private PDFRepository repository = new PDFRepository();

    private final PictureCardModel model;
    /**
     * Set only when the rendered file opens successfully; it stays null if loading fails earlier,
     * and cleanup then has nothing to close.
     */
    private InputStream stream;

    public PictureCardFetcher(PictureCardModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {

        Logger.log(TAG, "loadData: ",model);
        File file = null;
        try {
            // call() runs the render directly, so it blocks the thread Glide uses for this fetch.
            Bitmap bitmap = repository.renderCardBitmapAsync(model.getPictures(),model.getDetail()).call();
            String path = BitmapUtils.saveBitmap(bitmap);
            file = new File(path);
            // Uses the same key that PictureKey digests, so other code can look up the rendered
            // file for the same pictures and detail.
            KeyValueStore.getInstance().put(CardProvide.computeCacheKey(model.getPictures(),model.getDetail()),path);
        } catch (Exception e) {
            // Any exception from rendering, saving or storing the path ends the load here, and
            // Glide receives that exception.
            callback.onLoadFailed(e);
            com.norletia.base.util.Logger.logException(TAG,e);
            return;
        }
        // A failure above has already been reported. A null file at this point is reported as
        // CODE_FAILED.
        if (file != null){
            try {
                // Kept in the field so cleanup can close it after Glide has consumed the data.
                stream = new FileInputStream(file);
                callback.onDataReady(stream);
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }else{
            callback.onLoadFailed(new PictureImgProvide.PictureImgException(PictureImgProvide.CODE_FAILED, R.string.load_fail));
        }
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
