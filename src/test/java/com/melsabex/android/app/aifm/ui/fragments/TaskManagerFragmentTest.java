/*
 * Drives the task manager screen end to end under Robolectric. It seeds one download task and one
 * upload task into the app database on a worker thread, starts MainActivity, switches to the Mine
 * page and opens the task list. It then deletes each row through its delete button and the
 * confirmation dialog, and polls until both the rows and the database records are gone. Last, it
 * checks that the title's back arrow leaves the activity open on the Mine page. The helpers share
 * the main looper: idle advances its clock, while row and count read what the earlier steps left
 * behind.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melsabex.android.app.aifm.StartApp.findText;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.db.AssistantHolder;
import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import ca.DatabaseEntry;
import download.task.DownloadCenter;

/**
 * Mine tab → 任务管理: the download and upload tasks recorded in the database, each deleted by its
 * button; back returns to the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TaskManagerFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsRecordedTasksAndDeletesThem() throws Exception {
        ((DatabaseEntry) ((ConcurrentHashMap) AssistantHolder.assistant.target).get("db_app")).instance = null;
        AccountManager.instance = null;
        DownloadCenter.instance = null;
        // The upload task points at a real empty file in the temporary folder, and its name is the
        // label looked up in the list later.
        File upload = folder.newFile("notes.txt");
        DBE_DownloadTask download = new DBE_DownloadTask();
        download.setDownloadId("42");
        download.setDownloadUrl("http://127.0.0.1/file/cat.jpg");
        download.setDownloadSavedLocalPath(new File(folder.getRoot(), "cat.jpg").getPath());
        download.setTotalDownloadSize(100);
        // Both tasks get the same state value; for the download row, this state is expected to
        // make the control button read 继续.
        download.setState(3);
        // The tag property nests a file map holding server_filename and a class name string,
        // stored on the task under the key tag.
        HashMap tag = new HashMap();
        HashMap file = new HashMap();
        file.put("server_filename", "cat.jpg");
        tag.put("realYunPanFile", file);
        tag.put("realYunPanFileClsName", "org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanFile");
        download.setProperty("tag", tag);
        DBE_UploadTask task = new DBE_UploadTask();
        task.setUploadFilePath(upload.getPath());
        task.setState(3);
        // Both records are written through onWorker and the call blocks on get(), so they are
        // stored before the activity is built.
        onWorker(() -> { download.persistent(true); task.persistent(true); return null; });

        // Registers 1000 total, 400 free and 400 available blocks for external storage, so the app
        // reads non-zero storage figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        MMKV.defaultMMKV().encode("first_use", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        // Page 2 of the tab pager is the Mine page that holds the 任务管理 row.
        activity.tabFragment.viewPager.setCurrentItem(2);
        idle(500);
        // The click goes to the list item that contains the label, not to the label's own
        // TextView.
        row(findText("任务管理")).performClick();
        idle(1000);
        View downloadRow = row(findText("cat.jpg"));
        View uploadRow = row(findText("notes.txt"));
        assertEquals("继续", ((TextView) downloadRow.findViewById(R.id.download_item_control_btn)).getText().toString());

        // Each delete opens a confirmation, and findText then picks up the dialog's 确认 button.
        downloadRow.findViewById(R.id.download_item_delete_btn).performClick();
        idle(300);
        findText("确认").performClick();
        idle(300);
        uploadRow.findViewById(R.id.upload_item_delete_btn).performClick();
        idle(300);
        findText("确认").performClick();
        // Polls up to 200 rounds of 25 ms real sleep plus 25 ms of looper time until both tables
        // are empty and the cat.jpg label is gone; the real sleeps give any work running off the
        // main looper time to finish.
        for (int i = 0; i < 200 && (count(true) + count(false) > 0 || findText("cat.jpg") != null); i++) {
            Thread.sleep(25);
            idle(25);
        }
        // These asserts also report a timeout of the loop above, since they only pass once every
        // condition it waited for holds.
        assertEquals(null, findText("cat.jpg"));
        assertEquals(null, findText("notes.txt"));
        assertEquals(0, count(true));
        assertEquals(0, count(false));
        // the title's arrow (as the back key) returns to 我的
        activity.findViewById(R.id.id_base_title_left_btn).performClick();
        idle(1000);
        // The activity is still running and the 任务管理 row is visible again, which shows the back
        // arrow only popped the task list.
        assertFalse(activity.isFinishing());
        assertNotNull(findText("任务管理"));
    }

    /**
     * Loads every task of one kind on a worker thread and returns how many there are; true counts
     * downloads and false counts uploads.
     */
    private static int count(boolean downloads) throws Exception {
        return onWorker(() -> downloads ? App.getDatabase().getDownloadTaskDao().loadAllDownloadTasks().size()
                : App.getDatabase().getUploadTaskDao().getAllTasks().size());
    }

    /** The database is not read on the main thread. */
    private static <T> T onWorker(Callable<T> job) throws Exception {
        // Each call makes a new single-thread executor, and get() waits for the result and
        // rethrows a failure of the job wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** The list row holding the view. */
    private static View row(View view) {
        assertNotNull(view);
        // Climbs parent by parent until the direct child of a RecyclerView is reached; if the view
        // is not inside one, the walk reaches a parent that is not a View and the cast fails.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due; no real
     * time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
