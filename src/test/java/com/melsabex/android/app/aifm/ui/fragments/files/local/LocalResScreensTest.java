package com.melsabex.android.app.aifm.ui.fragments.files.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melsabex.android.app.aifm.R;
import com.tencent.mmkv.MMKV;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.local.document.LocalDocumentDisplayByFolderFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.document.LocalDocumentHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneExplorerViewPagerFragment;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.localfiles.LocalResLoaderTest;
import app.resource.ResourceItem;
import app.resource.SelectableItem;

/**
 * The local resource screens, reached from the Explorer grid after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LocalResScreensTest {
    MainActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // A device always has a primary storage volume; isExternalStorageManager() reads it.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Environment.isExternalStorageManager looks the app up by its uid.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        Robolectric.setupContentProvider(LocalResLoaderTest.Files.class, MediaStore.AUTHORITY);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // Agreed at an earlier start, so no privacy dialog.
        MMKV.defaultMMKV().encode("first_use", false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
    }

    static void put(String path, long day) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        file.setLastModified(1704110400000L + day * 86400000L);
    }

    /** Runs the main looper until the fragment's list has n items or 5 s passed. */
    static void awaitItems(Fragment fragment, int n) throws Exception {
        for (int i = 0; i < 500 && ((AResDisplayFragment) fragment).dataList.size() < n; i++) {
            idle(50);
            Thread.sleep(10);
        }
        idle(100);
    }

    @Test
    public void imagesShowByFolderATapOpensTheViewerAndTheMenuSwitchesToTime() throws Exception {
        put("DCIM/Camera/c1.jpg", 1);
        put("DCIM/Camera/c2.jpg", 2);
        put("Pictures/QQ/q.png", 3);

        tap(findText("图片"));
        idle(200);
        FragmentManager fm = activity.getSupportFragmentManager();
        LocalImageHomeFragment home = (LocalImageHomeFragment) fm.findFragmentByTag(LocalImageHomeFragment.class.getName());
        Fragment byFolder = home.getChildFragmentManager().findFragmentByTag(LocalImageDisplayByFolderFragment.class.getName());
        awaitItems(byFolder, 3);

        AResDisplayFragment list = (AResDisplayFragment) byFolder;
        assertEquals("c2.jpg", ((ResourceItem) list.dataList.get(0)).getResName());
        assertEquals("相册(2)", list.stickyHeaderView.getText().toString());

        clickable(list.recyclerView.findViewHolderForAdapterPosition(2).itemView).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());

        home.rightMenuView.performClick();
        SelectableItem byTime = (SelectableItem) home.menuPopup.items.get(1);
        home.menuPopup.onItemClick(null, byTime, 1);
        idle(200);
        Fragment timeList = home.getChildFragmentManager().findFragmentByTag(LocalImagesDisplayByTimeFragment.class.getName());
        awaitItems(timeList, 3);
        assertTrue(byFolder.isHidden());
        assertEquals("2024-01-04(1)", ((AResDisplayFragment) timeList).stickyHeaderView.getText().toString());
    }

    @Test
    public void documentsLongPressDeleteRemovesTheFileAndTheRow() throws Exception {
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/b.txt", 2);
        File doomed = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin/a.pdf");

        tap(findText("文档"));
        idle(200);
        LocalDocumentHomeFragment home = (LocalDocumentHomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LocalDocumentHomeFragment.class.getName());
        AResSimpleListDisplayBaseFragment list = (AResSimpleListDisplayBaseFragment) home.getChildFragmentManager()
                .findFragmentByTag(LocalDocumentDisplayByFolderFragment.class.getName());
        awaitItems(list, 2);
        assertEquals("b.txt", ((ResourceItem) list.dataList.get(0)).getResName());

        clickable(list.recyclerView.findViewHolderForAdapterPosition(1).itemView).performLongClick();
        list.actionMenu.onItemClick(null, (SelectableItem) list.actionMenu.items.get(1), 1);
        idle(200);
        tap(findText("删除"));
        for (int i = 0; i < 300 && doomed.exists(); i++) {
            Thread.sleep(10);
        }
        idle(500);
        assertFalse(doomed.exists());
        assertEquals(1, list.dataList.size());
    }

    @Test
    public void wechatSceneShowsOneTabPerTypeWithOthersLast() throws Exception {
        put("Pictures/WeiXin/w.jpg", 1);
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/x.dat", 1);
        put("Download/WeiXin/v.mp4", 1);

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
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText()).append(' ');
        }
        assertEquals("视频 图片 文档 其他 ", labels.toString());
    }

    /** Taps the view, or the nearest clickable view holding it. */
    static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view itself when clickable, else its first clickable descendant. */
    static View clickable(View view) {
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

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View findText(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findIn(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findIn(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
