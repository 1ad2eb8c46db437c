/*
 * Robolectric tests that write three real PNG files before each test and then drive the viewer as
 * a user would. Each test starts MainActivity, calls SingleImageDisplayActivity.launch with the
 * shared list and an index, and builds the viewer from the intent the main screen recorded. It
 * then works the pager, bar taps, info popup or delete dialog, checking the viewer's fields and
 * the top-bar title.
 */
package com.melsabex.android.app.aifm.ui.activities.images;

import static com.melsabex.android.app.aifm.StartApp.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import app.resource.ResourceItem;
import app.zalriro.viewer.OriginalImageView;

/**
 * The full-screen viewer over a local image list handed over through ObjectCache: opening at the
 * tapped item, swiping, the bars, the info popup and deleting the shown file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleImageDisplayActivityTest {

    /**
     * This same list is passed to launch, and the delete test expects it to shrink, so the viewer
     * works on this very list.
     */
    private final List<ResourceItem> images = new ArrayList<>();

    @Before
    public void writeImages() throws Exception {
        // The main screen shows the space of the storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pictures");
        dir.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(dir, name);
            // Saving a 64x48 solid bitmap as PNG makes each file a real, decodable image; the file
            // size is read only after the stream has closed.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ResourceItem item = new ResourceItem();
            item.setResType(3);
            item.setComeFrom(1);
            item.setResName(name);
            item.setResLocationPath(file.getAbsolutePath());
            item.setResUri(Uri.fromFile(file));
            item.setResSize(file.length());
            item.setCreateTime(file.lastModified());
            images.add(item);
        }
    }

    @Test
    public void opensOnTheTappedImageAndSwipingShowsTheNext() {
        SingleImageDisplayActivity viewer = open(1);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("b.png", title(viewer));

        // idle lets the page-change callback update currentIndex and the title.
        viewer.viewPager.setCurrentItem(2);
        idle();
        assertEquals(2, viewer.currentIndex);
        assertEquals("c.png", title(viewer));
    }

    @Test
    public void aTapTogglesTheBarsAndTheBackground() {
        SingleImageDisplayActivity viewer = open(0);
        View top = viewer.displayController.getTopView(false);
        assertNotNull(top);
        assertTrue(top.isAttachedToWindow());

        // The click goes to a page freshly built by the adapter, so every page the adapter creates
        // must carry the tap toggle.
        OriginalImageView page = (OriginalImageView) viewer.pagerAdapter.createPageView(0);
        page.getRealImageView().performClick();
        idle();
        assertFalse(viewer.controlsVisible);
        assertFalse(top.isAttachedToWindow());
        assertFalse(viewer.displayController.getBottomView(false).isAttachedToWindow());

        page.getRealImageView().performClick();
        idle();
        assertTrue(viewer.controlsVisible);
        assertTrue(top.isAttachedToWindow());
    }

    @Test
    public void infoShowsTheFileDetails() {
        SingleImageDisplayActivity viewer = open(2);
        viewer.displayController.getTopView(false)
                .findViewById(R.id.id_view_image_display_controller_top_info).performClick();
        idle();
        assertTrue(viewer.infoPopup.isShowing());
        String text = viewer.infoPopup.contentView.getText().toString();
        // text doubles as the failure message, so a failing check prints the whole popup.
        assertTrue(text, text.contains(images.get(2).getResLocationPath()));
        assertTrue(text, text.contains("文件大小"));
    }

    @Test
    public void deleteRemovesTheFileAndThePage() {
        // The path is read before opening, because deleting removes the item from images.
        File file = new File(images.get(1).getResLocationPath());
        SingleImageDisplayActivity viewer = open(1);
        confirmDelete(viewer);

        assertFalse(file.exists());
        assertEquals(2, viewer.pagerAdapter.getCount());
        // The list the viewer came from shares the removal; the next image takes the place.
        assertEquals(2, images.size());
        assertEquals(1, viewer.currentIndex);
        assertEquals("c.png", title(viewer));
    }

    @Test
    public void deletingTheLastImageShowsTheOneBefore() {
        // At the last index the viewer falls back to the image before it rather than moving past
        // the end.
        SingleImageDisplayActivity viewer = open(2);
        confirmDelete(viewer);

        assertEquals(2, viewer.pagerAdapter.getCount());
        assertEquals(1, viewer.currentIndex);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("b.png", title(viewer));
    }

    @Test
    public void aRotatedViewerStillShowsTheImages() {
        ActivityController<SingleImageDisplayActivity> controller = launch(1);
        // recreate builds a new instance, as on rotation, so the list and index must survive it.
        controller.recreate();
        idle();
        SingleImageDisplayActivity viewer = controller.get();
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals("b.png", title(viewer));
    }

    private SingleImageDisplayActivity open(int index) {
        return launch(index).get();
    }

    /** From the app's start: the main screen launches the viewer the way the lists do. */
    private ActivityController<SingleImageDisplayActivity> launch(int index) {
        // MainActivity gives launch a running activity to start from. Robolectric only records the
        // intent, so the test checks its target and builds the viewer from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SingleImageDisplayActivity.launch(images, index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleImageDisplayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SingleImageDisplayActivity> controller = Robolectric.buildActivity(SingleImageDisplayActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Taps delete in the bottom bar, then 确认 in the dialog, and waits for the page to go. */
    private void confirmDelete(SingleImageDisplayActivity viewer) {
        // The page count before deletion tells the loop below when the page has gone.
        int before = viewer.pagerAdapter.getCount();
        View bar = viewer.displayController.getBottomView(false);
        // The bar sits at the bottom of the screen, where it can be tapped.
        int y = ((WindowManager.LayoutParams) bar.getLayoutParams()).y;
        assertEquals(viewer.displayController.anchorRect.bottom, y + bar.getHeight());
        bar.findViewById(R.id.id_view_image_display_controller_bottom_3).performClick();
        idle();
        // findText finds the dialog's confirm button by its text.
        View confirm = findText("确认");
        assertNotNull(confirm);
        confirm.performClick();
        // The file is deleted on a worker thread; the result comes back to the main thread.
        for (int i = 0; i < 200 && viewer.pagerAdapter.getCount() == before; i++) {
            // Up to 200 rounds, each a 10 ms real sleep so the worker thread can finish, followed
            // by 50 ms of main-looper time to deliver the result. The loop stops as soon as the
            // page count changes.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Lets the pager settle after the page is removed.
        idle();
    }

    private static String title(SingleImageDisplayActivity viewer) {
        return ((TextView) viewer.displayController.getTopView(true)
                .findViewById(R.id.id_view_image_display_controller_top_title)).getText().toString();
    }

    private static void idle() {
        // Runs main-looper tasks, including delayed ones that fall due within 100 ms of the fake
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

}
