/*
 * Tests the Explorer tab by driving the real MainActivity and searching the views of every window,
 * dialogs and popups included. setUp grants the storage permissions and the all-files access op
 * and maps "txt" to text/plain. It then registers storage stats and writes four files under
 * external storage: docs/b.txt, docs/deep/apple.txt, Apricot/a.txt and notes.txt. start() keeps
 * the controller and the activity in static fields, which the rotation test and toggleFolders use.
 * The lookup helpers scan window roots from newest to oldest, so the topmost window wins;
 * idleUntil polls a condition while advancing the main looper.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The Explorer tab from the app's start: the home grid, browsing local storage, opening, the file
 * and folder menu (share, delete, rename, folder info) and the local search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ExplorerFragmentTest {

    /**
     * The external storage directory, set in setUp, which the browser lists as its root.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device always has a primary storage volume; isExternalStorageManager() reads it.
        ShadowEnvironment.addExternalDir("emulated");
        // Runtime grants for reading and writing external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Allowing the manage-external-storage op lets the all-files access check pass.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Without this mapping the lookup for "txt" finds no type, while the open and share tests
        // expect text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1000, 400, 400);
        // The sizes the assertions use: b.txt is 3 bytes, apple.txt 5, a.txt 8 and notes.txt 11.
        // docs holds two entries, b.txt and the folder deep.
        put("docs/b.txt", "abc");
        put("docs/deep/apple.txt", "hello");
        put("Apricot/a.txt", "12345678");
        put("notes.txt", "hello world");
    }

    /**
     * Creates any missing parent folders and writes the text's bytes, replacing any existing file.
     */
    File put(String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** Starts the app on its Explorer tab (the default one). */
    static ActivityController<MainActivity> controller;
    /**
     * Static, so the helpers can reach the current instance; it is reassigned after a recreate.
     */
    static MainActivity activity;

    static MainActivity start() {
        // Agreed at an earlier start, so no privacy dialog.
        MMKV.defaultMMKV().encode("first_use", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
        return activity;
    }

    /** The home grid's "本地存储" entry opens the browser on the storage root. */
    static void openLocalStorage() throws Exception {
        start();
        // rowOf climbs from the label to the clickable list row.
        rowOf("本地存储").performClick();
        idleUntil(() -> findText("notes.txt") != null);
    }

    @Test
    public void homeGridShowsTheEntriesAndStorageSummary() {
        start();
        for (String label : new String[]{"图片", "视频", "音频", "文档", "压缩包", "安装包", "本地存储", "云盘存储", "微信", "QQ", "截屏"}) {
            assertNotNull(label, findText(label));
        }
        // The storage summary is matched by its leading "已使用".
        assertNotNull(findTextStarting("已使用"));
    }

    @Test
    public void cloudEntryWithoutAccountAsksToAddOne() {
        start();
        rowOf("云盘存储").performClick();
        idle(100);
        assertEquals("请先添加云盘哦～", ShadowToast.getTextOfLatestToast());
        // lastStarted drains all recorded starts, so this checks the newest one.
        assertEquals("com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity",
                lastStarted().getComponent().getClassName());
    }

    @Test
    public void browsingListsNamesAndSizesEntersFoldersAndGoesBackUp() throws Exception {
        openLocalStorage();
        assertNotNull(findText("docs"));
        // " - 11B" is the size of the 11-byte notes.txt, and " - 2项" counts the two entries in
        // docs.
        assertTrue(subInfoOf("notes.txt").endsWith(" - 11B"));
        assertTrue(subInfoOf("docs").endsWith(" - 2项"));

        rowOf("docs").performClick();
        idleUntil(() -> findText("b.txt") != null);
        assertTrue(subInfoOf("b.txt").endsWith(" - 3B"));
        // notes.txt being gone shows that the listing was replaced by the contents of docs.
        assertNull(findText("notes.txt"));

        // The header row goes up one folder, back to the root listing.
        findById(R.id.id_viewheader_file_item_root).performClick();
        idleUntil(() -> findText("notes.txt") != null);
    }

    @Test
    public void backFromSearchInAFolderTheBrowserStillReachesTheStorageRoot() throws Exception {
        openLocalStorage();
        rowOf("docs").performClick();
        idleUntil(() -> findText("b.txt") != null);

        // The search page replaces the browser, which keeps its state until it is back.
        findById(R.id.id_base_title_right_btn_search).performClick();
        idle(300);
        // The back button of the search page returns to the browser, which must still reach the
        // storage root.
        findById(R.id.id_fragment_search_file_back_civ).performClick();
        idleUntil(() -> findText("notes.txt") != null);
    }

    @Test
    public void rotatingTwiceAfterEnteringAFolderKeepsTheAppGoing() throws Exception {
        openLocalStorage();
        rowOf("docs").performClick();
        idleUntil(() -> findText("b.txt") != null);

        // The app comes back on its home grid; the browser, restored behind it without a listing,
        // is saved again at the next rotation.
        controller.recreate();
        idle(500);
        controller.recreate();
        // recreate() makes a new activity, so the static field is pointed at the current one.
        activity = controller.get();
        idle(500);
        rowOf("本地存储").performClick();
        idleUntil(() -> findText("notes.txt") != null);
    }

    @Test
    public void tappingAFileOpensItInAnotherAppWithItsType() throws Exception {
        openLocalStorage();
        rowOf("notes.txt").performClick();
        idle(100);
        Intent view = lastStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the "txt" mapping registered in setUp.
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().toString().endsWith("notes.txt"));
    }

    @Test
    public void shareFromTheMenuSendsTheFile() throws Exception {
        openLocalStorage();
        rowOf("notes.txt").performLongClick();
        idle(100);
        findText("分享").performClick();
        idle(200);
        // The share goes through the share screen, which then starts the chooser.
        Intent start = lastStarted();
        assertEquals("com.melsabex.dsharesdk.core.DShareActivity", start.getComponent().getClassName());
        // create() runs the share screen, which starts the chooser that lastStarted reads next.
        Robolectric.buildActivity(com.melsabex.dsharesdk.core.DShareActivity.class, start).create();
        Intent chooser = lastStarted();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFile() throws Exception {
        openLocalStorage();
        rowOf("notes.txt").performLongClick();
        idle(100);
        // This first "删除" is the menu item. The second one, below, is found in the newer dialog
        // window, because the search starts at the topmost window.
        findText("删除").performClick();
        idle(100);
        assertNotNull(findTextStarting("您是否要永久删除文件【notes.txt】"));
        findText("删除").performClick();
        // The row disappears once the listing refreshes after the file is deleted.
        idleUntil(() -> findText("notes.txt") == null);
        assertFalse(new File(root, "notes.txt").exists());
    }

    @Test
    public void renameTakesTheNameTypedInTheDialog() throws Exception {
        openLocalStorage();
        rowOf("notes.txt").performLongClick();
        idle(100);
        findText("重命名").performClick();
        idle(100);
        // The first shown EditText in the topmost window that has one, here the rename dialog's
        // field.
        EditText edit = findEdit(WindowManagerGlobal.getInstance().getWindowViews());
        edit.setText("renamed.txt");
        findText("修改").performClick();
        idleUntil(() -> findText("renamed.txt") != null);
        assertTrue(new File(root, "renamed.txt").exists());
        assertFalse(new File(root, "notes.txt").exists());
    }

    @Test
    public void folderInfoShowsNameItemsAndSize() throws Exception {
        openLocalStorage();
        rowOf("Apricot").performLongClick();
        idle(100);
        findText("文件夹信息").performClick();
        // Apricot holds one 8-byte file, so the dialog shows "8B" and a count of "1".
        idleUntil(() -> findText("8B") != null);
        assertNotNull(findText("1"));
    }

    @Test
    public void searchFindsInTheFolderWithItsOptionsAndAnEmptyKeywordOnlyClears() throws Exception {
        openLocalStorage();
        View search = findById(R.id.id_base_title_right_btn_search);
        search.performClick();
        idle(300);
        EditText edit = findEdit(WindowManagerGlobal.getInstance().getWindowViews());

        // "ap" matches the top-level Apricot; apple.txt lies in docs/deep, so it stays hidden
        // while subfolders are not searched.
        edit.setText("ap");
        idleUntil(() -> findText("Apricot") != null);
        assertNull(findText("apple.txt"));

        findById(R.id.id_fragment_search_file_extend).performClick();
        idle(100);
        findText("搜索子目录").performClick();
        toggleFolders();
        idleUntil(() -> findText("apple.txt") != null);
        // After these two option changes the nested apple.txt appears and the Apricot folder no
        // longer does.
        assertNull(findText("Apricot"));

        // An empty keyword clears the results and shows the hint instead of running a search.
        edit.setText("");
        idle(300);
        assertNull(findText("apple.txt"));
        assertNotNull(findText("请输入你要搜索的文件关键字~"));

        // a folder found below opens in a browser of its own
        findById(R.id.id_fragment_search_file_extend).performClick();
        idle(100);
        // Toggling folders again puts folders back in the results, so the nested folder deep can
        // be found.
        toggleFolders();
        edit.setText("deep");
        idleUntil(() -> findText("deep") != null);
        rowOf("deep").performClick();
        // The found folder opens in its own browser listing, which shows its apple.txt.
        idleUntil(() -> findText("apple.txt") != null);
    }

    /** Ticks 文件夹 in the shown search options and closes them. */
    static void toggleFolders() {
        findText("文件夹").performClick();
        // Closes the options popup of each search fragment, so later lookups reach the search page
        // beneath it.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchLocalFileFragment) {
                ((SearchLocalFileFragment) f).optionsPopup.popupWindow.dismiss();
            }
        }
    }

    // ---- helpers ----

    static Intent lastStarted() {
        // Drains the recorded starts and returns the newest one, or null when there are none. Each
        // call consumes them all, so older starts never reach a later check.
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The row (list item) holding the text. */
    static View rowOf(String name) {
        // The text must sit inside a RecyclerView; otherwise the climb reaches the window root and
        // the cast fails.
        View view = findText(name);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String subInfoOf(String name) {
        // Reads the row's second line, for example the text ending in " - 11B" for notes.txt.
        return ((TextView) rowOf(name).findViewById(R.id.id_viewholder_file_item_subinfo)).getText().toString();
    }

    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep plus 25 ms of looper time, about 5 s; after that the
        // assert fails if the condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View findById(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Newest root first; a match counts only if it is shown.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    static View findText(String text) {
        return find(text, false);
    }

    static View findTextStarting(String text) {
        return find(text, true);
    }

    static View find(String text, boolean prefix) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findIn(roots.get(i), text, prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findIn(View view, String text, boolean prefix) {
        // A hidden view makes its whole subtree be skipped.
        if (!view.isShown()) {
            return null;
        }
        // Edit fields are left out, so a typed keyword such as "deep" is not taken for the list
        // row with the same text.
        if (view instanceof TextView && !(view instanceof EditText)) {
            String shown = ((TextView) view).getText().toString();
            // Exact match or prefix, searched depth-first in child order.
            if (prefix ? shown.startsWith(text) : text.equals(shown)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditText findEdit(List<View> roots) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            EditText found = findEditIn(roots.get(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static EditText findEditIn(View view) {
        if (!view.isShown()) {
            return null;
        }
        // Returns the first shown EditText found depth-first, or null when there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
