/*
 * Tests the local resource screens through MainActivity under Robolectric. Each test writes files
 * under the shadow external storage, taps a category on the Explorer grid, waits for that
 * category's list fragment to load, and then acts on its rows. Setup grants storage permissions
 * and the all-files access mode and registers a MediaStore content provider, so the lists can find
 * the files. The put and image helpers create files with controlled modification times, and
 * awaitItems polls a fragment's data list. The tap, clickable and act helpers walk the view tree
 * to the view that takes the click. Real sleeps are mixed with looper idling because loading,
 * deleting, renaming and uploading can finish off the main thread while UI updates are posted to
 * the main looper.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melsabex.android.app.aifm.StartApp.findText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;
import com.tencent.mmkv.MMKV;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.local.apk.LocalApkDisplayByFolderFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.apk.LocalApkHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.archive.LocalArchiveDisplayByFolderFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.archive.LocalArchiveHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.audio.LocalAudioDisplayByFolderFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.audio.LocalAudioHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.document.LocalDocumentDisplayByFolderFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.document.LocalDocumentHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneExplorerViewPagerFragment;
import com.melsabex.dsharesdk.core.DShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.bitmap.NamedBitmapDrawable;
import app.localfiles.LocalResLoaderTest;
import app.resource.ResourceItem;
import app.resource.SelectableItem;
import cloud.CloudDriver;
import yunpan.server.YunPanServer;

/**
 * The local resource screens, reached from the Explorer grid after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LocalResScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so a test can pause, stop and later restart the main activity around another activity.
     */
    ActivityController<MainActivity> main;
    MainActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // A device always has a primary storage volume; isExternalStorageManager() reads it.
        ShadowEnvironment.addExternalDir("emulated");
        // Runtime read and write storage permissions are granted before the activity starts, so no
        // permission request interrupts the tests.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marks the manage-external-storage operation as allowed for this process's uid and
        // package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Environment.isExternalStorageManager looks the app up by its uid.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Answers queries to the media authority with the test provider LocalResLoaderTest.Files,
        // so the lists' media lookups reach it.
        Robolectric.setupContentProvider(LocalResLoaderTest.Files.class, MediaStore.AUTHORITY);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // Agreed at an earlier start, so no privacy dialog.
        MMKV.defaultMMKV().encode("first_use", false);
        // setup() runs create, start and resume, and the following idle lets startup work posted
        // to the looper run.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        idle(500);
    }

    /**
     * Writes the relative path itself as the file's content, so every file is non-empty. Its
     * modification time is a fixed base plus whole days: for day 2 that is base + 2 × 86400000 ms,
     * so c2.jpg counts as later than c1.jpg on day 1.
     */
    static void put(String path, long day) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates any missing parent folders; the result is not checked, because the folders may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        file.setLastModified(1704110400000L + day * 86400000L);
    }

    /** A real 64x48 picture file. */
    static void image(String path, long day) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one colour is encoded as PNG whatever the file extension, so
        // the decoded thumbnail's width can be checked against 64.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(1704110400000L + day * 86400000L);
    }

    /** Runs the main looper until the fragment's list has n items or 5 s passed. */
    static void awaitItems(Fragment fragment, int n) throws Exception {
        // Runs up to 500 rounds of 50 ms looper time and a 10 ms real sleep, stopping as soon as
        // the list holds n items. The final idle lets the adapter lay out the last data change.
        // The fragment must be an AResDisplayFragment, or the cast fails.
        for (int i = 0; i < 500 && ((AResDisplayFragment) fragment).dataList.size() < n; i++) {
            idle(50);
            Thread.sleep(10);
        }
        idle(100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesShowByFolderWithThumbnailsATapOpensTheViewerAndTheMenuSwitchesToTime() throws Exception {
        // Three pictures in two folders, dated day 1 to day 3, so both folder grouping and time
        // grouping have something to sort.
        image("DCIM/Camera/c1.jpg", 1);
        image("DCIM/Camera/c2.jpg", 2);
        image("Pictures/QQ/q.png", 3);

        tap(findText("图片"));
        idle(200);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Fragments are found by tags equal to their class names, and the by-folder list sits in
        // the image home fragment's child manager.
        LocalImageHomeFragment home = (LocalImageHomeFragment) fm.findFragmentByTag(LocalImageHomeFragment.class.getName());
        Fragment byFolder = home.getChildFragmentManager().findFragmentByTag(LocalImageDisplayByFolderFragment.class.getName());
        awaitItems(byFolder, 3);

        AResDisplayFragment list = (AResDisplayFragment) byFolder;
        // The first row is c2.jpg, the later of the two camera pictures, and the sticky header
        // shows the first group's label with its count of 2.
        assertEquals("c2.jpg", ((ResourceItem) list.dataList.get(0)).getResName());
        assertEquals("相册(2)", list.stickyHeaderView.getText().toString());
        // The cell shows the thumbnail decoded from its file once the image engine is done.
        ImageView cell = list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_viewholder_image_item_iv);
        // Polls up to 200 rounds until the cell's drawable is a NamedBitmapDrawable with a key,
        // because the thumbnail arrives after the image engine has decoded it.
        for (int i = 0; i < 200 && !(cell.getDrawable() instanceof NamedBitmapDrawable && ((NamedBitmapDrawable) cell.getDrawable()).key != null); i++) {
            Thread.sleep(20);
            idle(50);
        }
        // The key equals the file's absolute path, and a width of 64 shows the bitmap was decoded
        // from the picture written above.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c2.jpg").getPath(), ((NamedBitmapDrawable) cell.getDrawable()).key);
        assertEquals(64, ((NamedBitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        // Clicking the first clickable view inside the third row starts the viewer, and the
        // started intent is read back from the shadow application.
        clickable(list.recyclerView.findViewHolderForAdapterPosition(2).itemView).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());

        // Opens the right-hand menu, then calls onItemClick directly with item 1 to switch to the
        // time view.
        home.rightMenuView.performClick();
        SelectableItem byTime = (SelectableItem) home.menuPopup.items.get(1);
        home.menuPopup.onItemClick(null, byTime, 1);
        idle(200);
        Fragment timeList = home.getChildFragmentManager().findFragmentByTag(LocalImagesDisplayByTimeFragment.class.getName());
        awaitItems(timeList, 3);
        // Switching hides the by-folder fragment instead of removing it.
        assertTrue(byFolder.isHidden());
        // The first time group is the day of q.png, the newest picture (day 3), and it holds one
        // item.
        assertEquals("2024-01-04(1)", ((AResDisplayFragment) timeList).stickyHeaderView.getText().toString());
    }

    @Test
    public void anImageDeletedInTheViewerIsGoneFromTheListOnReturn() throws Exception {
        // Plain files written with put are enough here, because only the row count and the file's
        // existence are checked.
        put("DCIM/Camera/c1.jpg", 1);
        put("DCIM/Camera/c2.jpg", 2);
        File doomed = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c2.jpg");
        tap(findText("图片"));
        idle(200);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(LocalImageHomeFragment.class.getName());
        AResDisplayFragment list = (AResDisplayFragment) home.getChildFragmentManager().findFragmentByTag(LocalImageDisplayByFolderFragment.class.getName());
        awaitItems(list, 2);

        // The viewer covers the list, which stops.
        clickable(list.recyclerView.findViewHolderForAdapterPosition(0).itemView).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<SingleImageDisplayActivity> viewer = Robolectric.buildActivity(SingleImageDisplayActivity.class, intent).setup();
        idle(100);
        tap(findText("删除"));
        idle(100);
        tap(findText("确认"));
        // Waits up to 300 × 10 ms of real time for the file to disappear, without idling the
        // looper inside the loop.
        for (int i = 0; i < 300 && doomed.exists(); i++) {
            Thread.sleep(10);
        }
        idle(500);
        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        // Bringing the main activity back through restart, start and resume must refresh the list,
        // leaving one child view for c1.jpg.
        main.restart().start().resume();
        idle(200);
        assertFalse(doomed.exists());
        assertEquals(1, list.recyclerView.getChildCount());
    }

    @Test
    public void documentsLongPressDeleteRemovesTheFileAndTheRow() throws Exception {
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/b.txt", 2);
        File doomed = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin/a.pdf");

        AResSimpleListDisplayBaseFragment list = openList("文档", LocalDocumentHomeFragment.class, LocalDocumentDisplayByFolderFragment.class, 2);
        // b.txt, the later-dated of the two files, is the first row.
        assertEquals("b.txt", ((ResourceItem) list.dataList.get(0)).getResName());

        // Action 1 is delete, and the 删除 tap then confirms it.
        act(list, "a.pdf", 1);
        tap(findText("删除"));
        for (int i = 0; i < 300 && doomed.exists(); i++) {
            Thread.sleep(10);
        }
        idle(500);
        assertFalse(doomed.exists());
        // The deleted row is also removed from the fragment's data list, not only from storage.
        assertEquals(1, list.dataList.size());
    }

    @Test
    public void audioRowRenameRenamesTheFileAndTheRow() throws Exception {
        put("Music/a.mp3", 1);
        AResSimpleListDisplayBaseFragment list = openList("音频", LocalAudioHomeFragment.class, LocalAudioDisplayByFolderFragment.class, 1);
        // Action 2 opens the rename dialog. findText is expected to return its text field here,
        // which is set to the new name before 修改 confirms.
        act(list, "a.mp3", 2);
        ((TextView) findText("a.mp3")).setText("b.mp3");
        tap(findText("修改"));
        File renamed = new File(Environment.getExternalStorageDirectory(), "Music/b.mp3");
        // Waits until both the file on disk has its new name and the new label is shown, since
        // these updates can land at different times.
        for (int i = 0; i < 300 && (!renamed.exists() || findText("b.mp3") == null); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(renamed.exists());
        assertFalse(new File(renamed.getParentFile(), "a.mp3").exists());
        assertEquals("b.mp3", ((ResourceItem) list.dataList.get(0)).getResName());
        assertNotNull(findText("b.mp3"));
    }

    @Test
    public void archiveRowShareHandsTheFileToTheShareSheet() throws Exception {
        put("Download/WeiXin/d.zip", 1);
        AResSimpleListDisplayBaseFragment list = openList("压缩包", LocalArchiveHomeFragment.class, LocalArchiveDisplayByFolderFragment.class, 1);
        // Action 0 starts DShareActivity. Building it from that intent and creating it makes it
        // start the next activity, which carries the send intent in EXTRA_INTENT.
        act(list, "d.zip", 0);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(DShareActivity.class, shadowOf(app).getNextStartedActivity()).create();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        // The stream URI's path must end with the file's path relative to external storage.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Download/WeiXin/d.zip"));
    }

    @Test
    public void apkRowUploadPutsTheBytesOnTheCloudDiskAndMarksTheRow() throws Exception {
        // 5 MiB of content where each byte is i × 31 truncated, so a dropped or misplaced chunk
        // changes the bytes; for example, i = 9 gives 279, which is stored as 23.
        byte[] content = new byte[5 * 1024 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/Browser/f.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), content);
        // A local cloud-disk server keeps its files under a temporary folder, and the finally
        // block stops it.
        YunPanServer server = new YunPanServer(folder.newFolder("disk"), 0).start();
        try {
            AccountManager manager = AccountManager.getInstance(RuntimeEnvironment.getApplication());
            DBE_YunPanAccount account = new DBE_YunPanAccount();
            account.setYunPanType(1);
            // Fetches a token from the server's OAuth token endpoint with an authorization code;
            // the regex keeps only the value of access_token from the JSON reply.
            account.setToken(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(server.baseUrl() + "/oauth/2.0/token?grant_type=authorization_code&code=alice:1").build())
                    .execute().body().string().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1"));
            // The account is set as primary both on provider 1 and on the manager, matching its
            // cloud-disk type of 1.
            manager.getProvider(1).primaryAccount = account;
            manager.primaryAccount = account;
            AResSimpleListDisplayBaseFragment list = openList("安装包", LocalApkHomeFragment.class, LocalApkDisplayByFolderFragment.class, 1);
            // Action 3 is upload.
            act(list, "f.apk", 3);
            ResourceItem row = (ResourceItem) list.dataList.get(0);
            // Polls up to 1000 rounds of 10 ms sleep and 10 ms looper time until the row's state
            // becomes 1, the value the test takes as marked.
            for (int i = 0; i < 1000 && row.getState() != 1; i++) {
                Thread.sleep(10);
                idle(10);
            }
            assertEquals(1, row.getState());
            // The server keeps the upload under /apps/files, then the path of category 5, then the
            // file name, and every byte must match the content written above.
            assertArrayEquals(content, Files.readAllBytes(server.fileOf("/apps/files" + CloudDriver.getCategoryPath(5) + "/f.apk").toPath()));
        } finally {
            server.stop();
            // Clears the AccountManager singleton so the account set here does not carry over into
            // later tests in the same process.
            AccountManager.instance = null;
        }
    }

    @Test
    public void wechatSceneShowsOneTabPerTypeWithOthersLastAndATapOpensTheItem() throws Exception {
        // Four files in WeiXin folders, one each for picture, document, video and an unknown type
        // (x.dat).
        put("Pictures/WeiXin/w.jpg", 1);
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/x.dat", 1);
        put("Download/WeiXin/v.mp4", 1);

        // The scene's pager sits in the child manager of some top-level fragment, so each round
        // searches one level down until it appears or 300 rounds pass.
        tap(findText("微信"));
        SceneExplorerViewPagerFragment pager = null;
        for (int i = 0; i < 300 && pager == null; i++) {
            idle(50);
            Thread.sleep(10);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof SceneExplorerViewPagerFragment) {
                        pager = (SceneExplorerViewPagerFragment) child;
                    }
                }
            }
        }
        assertNotNull(pager);
        idle(200);
        TabLayout tabs = pager.tabLayout;
        StringBuilder labels = new StringBuilder();
        // Tab labels are read from each tab's custom view, and the expected order puts the others
        // tab last.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText()).append(' ');
        }
        assertEquals("视频 图片 文档 其他 ", labels.toString());

        // a tap on the video opens it in the viewer
        AResDisplayFragment videos = (AResDisplayFragment) pager.getChildFragmentManager().getFragments().get(0);
        awaitItems(videos, 1);
        clickable(videos.recyclerView.findViewHolderForAdapterPosition(videos.dataList.size() - 1).itemView).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
    }

    /** The by-folder list that the Explorer grid item opens, once it holds n rows. */
    AResSimpleListDisplayBaseFragment openList(String label, Class<?> home, Class<?> byFolder, int n) throws Exception {
        // The label must be on screen; findText returning null would make tap fail.
        tap(findText(label));
        idle(200);
        Fragment homeFragment = activity.getSupportFragmentManager().findFragmentByTag(home.getName());
        Fragment list = homeFragment.getChildFragmentManager().findFragmentByTag(byFolder.getName());
        awaitItems(list, n);
        return (AResSimpleListDisplayBaseFragment) list;
    }

    /** Long-presses the row and picks the action from its menu (0 share, 1 delete, 2 rename, 3 upload). */
    static void act(AResSimpleListDisplayBaseFragment list, String row, int action) {
        // Climbs from the label to the row that takes clicks and long-presses it to open the
        // action menu. The chosen item is then passed straight to onItemClick, skipping the menu's
        // views.
        View view = findText(row);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        list.actionMenu.onItemClick(null, (SelectableItem) list.actionMenu.items.get(action), action);
        idle(200);
    }

    /** Taps the view, or the nearest clickable view holding it. */
    static void tap(View view) {
        // Climbs from the view to the nearest ancestor that takes clicks, so a tap on a label
        // reaches its row or grid cell.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view itself when clickable, else its first clickable descendant. */
    static View clickable(View view) {
        // Searches depth first in child order and returns the first clickable view found, or null
        // when the subtree has none.
        if (view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due, without
     * real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
