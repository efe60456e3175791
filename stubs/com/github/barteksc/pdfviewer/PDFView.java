/*
 * Loading runs synchronously on the calling thread and renders every page to a full bitmap at
 * once, whereas the pdfium-based library decodes in the background and renders only the visible
 * parts of each page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfPasswordException;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-pdf-viewer's PDFView (pdfium-based, native), handing on to pdfbox-android:
 * renders every page of a file, fitted to the view's width, into a vertical scrolling list and
 * reports load, page changes and errors to the configured listeners. Swipe, snap, fling, spacing,
 * antialiasing and night-mode settings are kept but not acted on.
 */
public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";
    private final LinearLayout pages;
    private Configurator config;
    private int currentPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnScrollChangeListener((v, x, y, oldX, oldY) -> updatePage(y));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    private void load(Configurator config) {
        this.config = config;
        pages.removeAllViews();
        currentPage = -1;
        PDFBoxResourceLoader.init(getContext().getApplicationContext());
        try (PDDocument document = PDDocument.load(config.file, config.password == null ? "" : config.password)) {
            PDFRenderer renderer = new PDFRenderer(document);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ImageView page = new ImageView(getContext());
                page.setAdjustViewBounds(true);
                try {
                    float scale = width / document.getPage(i).getCropBox().getWidth();
                    Bitmap bitmap = renderer.renderImage(i, scale, ImageType.RGB);
                    page.setImageBitmap(bitmap);
                } catch (IOException | RuntimeException e) {
                    if (config.onPageError != null) {
                        config.onPageError.onPageError(i, e);
                    }
                }
                pages.addView(page, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
            }
        } catch (InvalidPasswordException e) {
            fail(new PdfPasswordException(e.getMessage()));
            return;
        } catch (IOException | RuntimeException e) {
            fail(e);
            return;
        }
        scrollTo(0, 0);
        if (config.onLoad != null) {
            config.onLoad.loadComplete(getPageCount());
        }
        currentPage = 0;
        if (config.onPageChange != null && getPageCount() > 0) {
            config.onPageChange.onPageChanged(0, getPageCount());
        }
    }

    private void fail(Throwable t) {
        if (config.onError != null) {
            config.onError.onError(t);
        } else {
            Log.e(TAG, "load failed", t);
        }
    }

    /**
     * The current page is the last one whose top is at or above the middle of the view.
     */
    private void updatePage(int scrollY) {
        int middle = scrollY + getHeight() / 2;
        int page = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getTop() <= middle) {
                page = i;
            }
        }
        if (pages.getChildCount() > 0 && page != currentPage) {
            currentPage = page;
            if (config != null && config.onPageChange != null) {
                config.onPageChange.onPageChanged(page, getPageCount());
            }
        }
    }

    /**
     * Collects the settings of one load; load() opens the file with them.
     */
    public class Configurator {
        private final File file;
        private String password;
        private OnErrorListener onError;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * This setting is ignored, so pages always stack vertically, while the library lays them
         * out side by side when it is true.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /**
         * The start page is ignored, so load always opens at page 0 and reports page 0, unlike the
         * library, which opens at this page.
         */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /**
         * This setting is ignored, unlike the library, which draws annotations only when it is
         * true.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        /**
         * Any policy passed here is ignored, and every page is scaled to the view's width, as the
         * library's FitPolicy.WIDTH does.
         */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
