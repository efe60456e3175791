/*
 * End-to-end tests open the page screens the way the app does. preview hands a document JSON to
 * the React bridge's RNPreviewDoc on a fresh main screen and returns the intent it starts. open
 * builds the next screen from that intent and records its controller. Test images are solid-colour
 * bitmaps that image and cropped write to the cache dir, and their paths are spliced into the
 * JSON. await polls every 20 ms for up to 15 s: it idles the main looper, lays the activity out at
 * 1080 x 1920 and checks a condition. awaitStarted uses await to catch the next started activity.
 */
package com.norletia.img.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.model.ProcessModeType;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.ilens.MainActivity;
import com.norletia.ilens.PuzzleActivity;
import com.norletia.ilens.react.PushNativeModel;
import com.norletia.img.R;
import com.norletia.img.mark.MarkActivity;
import com.norletia.img.process.activity.CardDetailActivity;
import com.norletia.img.process.activity.PhotoListActivity;
import com.norletia.img.process.activity.PictureDetailActivity;
import com.zc.core.util.ButtonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Page images, as a user reaches them from the main screen: the page list, the page detail and its filters, Mark,
 * the export's images, the puzzle and the ID-card page. Glide decodes on its own threads, so waits are in real time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageImagesTest {

    /**
     * Its luminance by the 0.299/0.587/0.114 weights is about 68.8 + 70.4 + 13.7 = 152.9. That is
     * within isClose's tolerance of the grey 154 expected for the grey filter.
     */
    private static final int PINK = Color.rgb(230, 120, 120);

    /**
     * Controllers of every screen the current test opened, newest first, because open inserts at
     * index 0. reset therefore destroys them in the reverse order of opening.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Glide keeps the first Application it saw, and the first graphics work runs on the main thread.
     * The screens a test opened close, so that none stays subscribed to page events.
     */
    @Before
    @After
    public void reset() {
        // Each screen goes through pause, stop and destroy, so its lifecycle ends properly; the
        // list is then emptied for the next test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
        // A 1 x 1 bitmap is copied, drawn onto itself and read into a 4-byte buffer, one ARGB_8888
        // pixel, all on the calling thread before any screen opens.
        Bitmap tiny = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(tiny).drawBitmap(tiny.copy(Bitmap.Config.ARGB_8888, false), 0, 0, null);
        tiny.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Glide's singleton is cleared, so the next Glide call is built anew.
        Glide.tearDown();
        // Any VIP state a test set, as the puzzle test does, is replaced with a new VipInfo so it
        // does not carry into other tests.
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
    }

    @Test
    public void thePageListShowsUnfilteredFilteredAndMarkedPages() throws Exception {
        // Page 1 has only an original. Page 2 has a pink crop with processMode 6, which the grey
        // expected below ties to. Page 3 has a blue PNG as its cropped image, the way a marked
        // page is stored.
        PhotoListActivity list = openPageList("{\"id\":1,\"orgImgPath\":\"" + image("org.jpg", PINK) + "\"},"
                + "{\"id\":2," + cropped("crop.jpg", PINK) + ",\"processMode\":6},"
                + "{\"id\":3," + cropped("marked.png", Color.BLUE) + "}");
        RecyclerView rows = list.findViewById(R.id.recycler_view);

        // Rows are read at adapter positions 1 to 3, one per page, so index 0 stays unused.
        Bitmap[] shown = new Bitmap[4];
        await(list, () -> {
            for (int i = 1; i <= 3; i++) {
                Drawable drawable = ((ImageView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_data)).getDrawable();
                // Until Glide has set a BitmapDrawable on every row, the condition is false and
                // await keeps polling.
                if (!(drawable instanceof BitmapDrawable)) return false;
                shown[i] = ((BitmapDrawable) drawable).getBitmap();
            }
            return true;
        });
        // The unfiltered original shows its own pink, and the marked page shows its blue crop.
        assertClose(PINK, centre(shown[1]));
        assertClose(Color.rgb(154, 154, 154), centre(shown[2])); // grey: 0.299 R + 0.587 G + 0.114 B
        assertClose(Color.BLUE, centre(shown[3]));
    }

    @Test
    public void theDetailPageShowsTheChosenFilter() throws Exception {
        PictureDetailActivity detail = openDetail(PINK);
        ImageView page = detail.findViewById(R.id.photo_view);

        // Each filter is picked through the popup. The test then waits until the photo's centre
        // pixel is within 11 per channel of that filter's expected colour.
        chooseFilter(detail, ProcessModeType.GRAY);
        await(detail, () -> isClose(Color.rgb(154, 154, 154), centre(page)));
        chooseFilter(detail, ProcessModeType.WHITEBOARD);
        await(detail, () -> isClose(Color.rgb(255, 136, 136), centre(page)));
        chooseFilter(detail, ProcessModeType.LIGHT);
        await(detail, () -> isClose(Color.rgb(255, 160, 160), centre(page)));
    }

    @Test
    public void markOpensFromThePageMenuAndTheMarkedPageShows() throws Exception {
        PictureDetailActivity detail = openDetail(PINK);
        ImageView page = detail.findViewById(R.id.photo_view);
        // The test first waits for the plain pink page, so the blue check below can only pass once
        // the mark result has been handled.
        await(detail, () -> isClose(PINK, centre(page)));

        detail.findViewById(R.id.tv_mark).performClick();
        Intent mark = awaitStarted(detail);
        assertEquals(MarkActivity.class.getName(), mark.getComponent().getClassName());
        // The marking screen receives a path to an existing image file of the page.
        assertTrue(new File(mark.getStringExtra("PATH")).isFile());

        // receiveResult delivers RESULT_OK to the detail screen as if the marking screen had
        // returned. It carries a blue PNG's path under "PATH", the key MarkActivityTest reads from
        // that screen's result.
        shadowOf(detail).receiveResult(mark, Activity.RESULT_OK, new Intent().putExtra("PATH", image("mark.png", Color.BLUE)));
        // photo_view is looked up again on each poll rather than reusing the earlier reference.
        await(detail, () -> isClose(Color.BLUE, centre(detail.findViewById(R.id.photo_view))));
    }

    @Test
    public void aCornerMovedDiagonallyReCropsThePage() throws Exception {
        PictureDetailActivity detail = openDetail(PINK);
        Picture page = detail.getDocument().getImageResults().get(0);
        // The quad lists corners as top left, bottom left, bottom right, top right, each 10 px
        // inside the 200 x 300 image.
        page.setCroppingQuad(new CroppingQuad(new float[]{10, 10, 10, 290, 190, 290, 190, 10}));
        detail.findViewById(R.id.tv_crop).performClick();
        Intent crop = awaitStarted(detail);

        // the top left corner 10 px right and 10 px up: the coordinates keep their sum
        CroppingQuad moved = new CroppingQuad(new float[]{20, 0, 10, 290, 190, 290, 190, 10});
        // The result carries the page under "pic" and the new quad under "PIC_CROP_QUAD", the
        // extras CropActivity returns.
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("pic", page).putExtra("PIC_CROP_QUAD", moved));
        // The page object held by the document must now hold a quad equal to the moved one.
        assertEquals(moved, page.getCroppingQuad());
    }

    @Test
    public void theExportSharesThePageImage() throws Exception {
        PictureDetailActivity detail = openDetail(PINK);
        detail.findViewById(R.id.tv_send).performClick();
        RecyclerView[] found = new RecyclerView[1];
        // Every fragment's view is searched for the export list, and the first one with laid-out
        // children is kept. The one-element array lets the lambda hand that view out.
        await(detail, () -> (found[0] = detail.getSupportFragmentManager().getFragments().stream()
                .map(f -> f.getView() == null ? null : (RecyclerView) f.getView().findViewById(com.zc.core.R.id.recycler_view_export))
                .filter(v -> v != null && v.getChildCount() > 0).findFirst().orElse(null)) != null);
        RecyclerView exports = found[0];
        // The child at the last adapter index is taken, which assumes every item is laid out as a
        // child; the title check confirms it is the image export.
        View images = exports.getChildAt(exports.getAdapter().getItemCount() - 1);
        assertEquals(detail.getString(com.zc.core.R.string.export_img), ((TextView) images.findViewById(com.zc.core.R.id.tv_title)).getText().toString());
        // The image export is chosen by a down and up touch at its centre, dispatched through the
        // list.
        tap(exports, images);

        Intent chooser = awaitStarted(detail);
        // The started intent is a chooser; the share itself travels inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The document has one page, so exactly one file URI is shared.
        assertEquals(1, files.size());
    }

    @Test
    public void thePuzzleOpensForAVipWithThePageImages() throws Exception {
        VipInfo vip = new VipInfo();
        vip.isVip = true;
        // VIP is set before the list opens; reset restores it afterwards.
        UserSettings.getUserPreferences().setVipInfo(vip);
        PhotoListActivity list = openPageList("{\"id\":1,\"orgImgPath\":\"" + image("org.jpg", PINK) + "\"},"
                + "{\"id\":2," + cropped("crop.jpg", PINK) + ",\"processMode\":6}");

        list.findViewById(R.id.tv_puzzle).performClick();

        Intent puzzle = awaitStarted(list);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        // Both pages reach the puzzle screen under "img_list" as paths to existing files.
        ArrayList<String> pages = puzzle.getStringArrayListExtra("img_list");
        assertEquals(2, pages.size());
        for (String path : pages) assertTrue(new File(path).isFile());
    }

    @Test
    public void theIdCardPageShowsBothSides() throws Exception {
        // A type 4 document whose two pages are a red front and a blue back original.
        Intent next = preview("{\"documentId\":\"card-1\",\"type\":4,\"imageResults\":[{\"id\":1,\"orgImgPath\":\""
                + image("front.jpg", Color.RED) + "\"},{\"id\":2,\"orgImgPath\":\"" + image("back.jpg", Color.BLUE) + "\"}]}");
        CardDetailActivity card = open(CardDetailActivity.class, next);
        Bitmap[] shown = new Bitmap[1];
        await(card, () -> {
            View photo = findPhoto(card.getWindow().getDecorView());
            Drawable drawable = photo == null ? null : ((ImageView) photo).getDrawable();
            if (!(drawable instanceof BitmapDrawable)) return false;
            shown[0] = ((BitmapDrawable) drawable).getBitmap();
            return true;
        });
        boolean red = false, blue = false;
        // Every fourth pixel in both directions is sampled. Both colours must appear, so the one
        // shown bitmap holds both sides.
        for (int y = 0; y < shown[0].getHeight(); y += 4) {
            for (int x = 0; x < shown[0].getWidth(); x += 4) {
                red |= isClose(Color.RED, shown[0].getPixel(x, y));
                blue |= isClose(Color.BLUE, shown[0].getPixel(x, y));
            }
        }
        assertTrue(red && blue);
    }

    /**
     * A depth-first search of the view tree, returning the first PhotoView in child order, or null
     * if there is none.
     */
    private static View findPhoto(View view) {
        if (view instanceof com.norletia.img.process.view.photo.PhotoView) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findPhoto(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static PhotoListActivity openPageList(String pages) throws Exception {
        // The pages are wrapped in a type 1 document; the list must be the screen the preview
        // starts.
        Intent next = preview("{\"documentId\":\"doc-1\",\"title\":\"Pages\",\"type\":1,\"imageResults\":[" + pages + "]}");
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        PhotoListActivity list = open(PhotoListActivity.class, next);
        // One layout pass lets the list bind its rows before callers read view holders.
        layout(list);
        return list;
    }

    /** The page list, then a tap on its one page. */
    private static PictureDetailActivity openDetail(int colour) throws Exception {
        PhotoListActivity list = openPageList("{\"id\":1," + cropped("crop.jpg", colour) + "}");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The single page sits at adapter position 1, and a tap on its row starts the detail
        // screen.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // detail screen from that intent itself.
        Intent next = awaitStarted(list);
        PictureDetailActivity detail = open(PictureDetailActivity.class, next);
        layout(detail);
        return detail;
    }

    /** The page menu's filter button, then the filter's item in its popup. */
    private static void chooseFilter(PictureDetailActivity detail, ProcessModeType mode) throws Exception {
        detail.findViewById(R.id.tv_color_model).performClick();
        // Idling lets the click's popup show before the latest popup is fetched from the
        // application shadow.
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView filters = popup.findViewById(R.id.rv);
        String label = detail.getString(mode.getStringValue());
        View[] item = new View[1];
        await(detail, () -> {
            // The popup is not part of the activity's window, so await's layout never reaches it.
            // It is measured 1080 wide with an UNSPECIFIED height (spec 0) and laid out on every
            // poll, so its list creates item views.
            popup.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            popup.getRootView().layout(0, 0, 1080, popup.getRootView().getMeasuredHeight());
            for (int i = 0; i < filters.getChildCount(); i++) {
                TextView name = filters.getChildAt(i).findViewById(R.id.tv_data);
                // The item's name is matched against the filter's label string; if several items
                // match, the last one wins.
                if (label.contentEquals(name.getText())) item[0] = filters.getChildAt(i);
            }
            return item[0] != null;
        });
        item[0].performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup, at the front of the list, so reset closes the
        // newest screen first.
        opened.add(0, controller);
        // visible() attaches the window, so the later layout calls give views real sizes.
        return controller.setup().visible().get();
    }

    private static Intent preview(String document) throws Exception {
        // A new main screen with no intent; RNPreviewDoc is then called through the React
        // instance's native module.
        MainActivity main = open(MainActivity.class, null);
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session
        main.getReactInstanceManager().getNativeModule(PushNativeModel.class).RNPreviewDoc(document);
        return awaitStarted(main);
    }

    /** A page's JSON fields: its original and its cropped (or marked) image. */
    private static String cropped(String name, int colour) throws Exception {
        // Returns two JSON fields without braces, for splicing into a page object: a white
        // original named with the "org-" prefix, and a crop in the given colour.
        return "\"orgImgPath\":\"" + image("org-" + name, Color.WHITE) + "\",\"cropImgPath\":\"" + image(name, colour) + "\"";
    }

    private static String image(String name, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension; a JPEG at quality 100 can still shift a channel
            // slightly, which isClose's tolerance absorbs.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void tap(View parent, View child) {
        // The child's centre in its parent's coordinates. The down and the up 50 ms later go to
        // the parent, which routes them to the child.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Integer centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        // null until a BitmapDrawable is set; isClose treats null as no match, so an await keeps
        // polling.
        return drawable instanceof BitmapDrawable ? centre(((BitmapDrawable) drawable).getBitmap()) : null;
    }

    private static int centre(Bitmap bitmap) {
        // For the 200 x 300 test images this reads pixel (100, 150).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean isClose(int expected, Integer actual) {
        // Each of red, green and blue may differ by at most 11; alpha is ignored.
        return actual != null && Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void assertClose(int expected, int actual) {
        // The failing colour's hex value becomes the assertion message.
        assertTrue(Integer.toHexString(actual), isClose(expected, actual));
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 x 1920 measure and layout of the decor view gives every view a size, so
        // lists bind their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next one started.
        await(activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void await(Activity activity, BooleanSupplier done) throws Exception {
        // The deadline is 15 s of wall time. The 20 ms sleep runs after each failed check, and on
        // timeout an AssertionError is thrown.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            layout(activity);
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }
}
