/*
 * Checks that App.getDatabase() opens "db_app" as a file and that inserts, reads and deletes
 * through four DAOs round-trip. The test first clears the cached "db_app" instance, so the call
 * builds a new database for this test's application. All DAO work then runs inside one onWorker
 * call, off the test thread. Last, the test checks on the test thread that the database file
 * exists.
 */
package com.melsabex.android.app.aifm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.EntityInsertionAdapter;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.DatabaseUpdateCallback;
import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.entities.DBE_YunFileInfo;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.BaseApplication;

/**
 * App.getDatabase() opens the file database "db_app" with the schema, and the DAO calls the jobs
 * make round-trip (the database is used off the main thread, as the app does).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Submits the work to a new single-thread executor and blocks on get(). The DAO calls leave
     * the test thread while the test still waits for their result. An assertion that fails inside
     * the work comes back as an ExecutionException from get(), so the test still fails.
     */
    static <T> T onWorker(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void opensFileDatabaseAndRoundTripsTheDaos() throws Exception {
        // a fresh "db_app" for this test's application (the holder outlives earlier tests)
        ((ca.DatabaseEntry) ((java.util.concurrent.ConcurrentHashMap) AssistantHolder.assistant.target).get("db_app")).instance = null;
        // Called after the reset, so it returns a fresh instance whose tables start empty.
        AppDatabase db = App.getDatabase();
        onWorker(() -> {
            DBE_YunPanAccount account = new DBE_YunPanAccount();
            account.setUid("42");
            account.setToken("tok");
            account.setYunPanType(1);
            account.setPrimaryAccount(true);
            ((EntityInsertionAdapter) db.getYunPanAccountDao().insertAdapter).insert(account);
            // Index 0 is this account only because the fresh database holds no other row.
            DBE_YunPanAccount stored = (DBE_YunPanAccount) db.getYunPanAccountDao().getAllAccounts().get(0);
            assertEquals("tok", stored.getToken());
            assertTrue(stored.isPrimaryAccount());
            // mode 1 deletes the account row through the account DAO
            new DatabaseUpdateCallback(stored, 1).updateDatabase(stored);
            // Zero rows shows that the callback removed the account that was just read back.
            assertEquals(0, db.getYunPanAccountDao().getAllAccounts().size());

            DBE_UploadTask upload = new DBE_UploadTask();
            upload.setUploadFilePath("/sdcard/a.jpg");
            upload.setProperty("partseq", 2);
            db.getUploadTaskDao().insertTasks(upload);
            DBE_UploadTask readBack = (DBE_UploadTask) db.getUploadTaskDao().getAllTasks().get(0);
            // The second argument is the fallback. Getting 2 rather than 0 shows that "partseq"
            // survived the insert and the read, and casting through Number accepts any numeric
            // type it comes back as.
            assertEquals(2, ((Number) readBack.getProperty("partseq", 0)).intValue());
            db.getUploadTaskDao().deleteTasks(upload);
            assertEquals(0, db.getUploadTaskDao().getAllTasks().size());

            DBE_DownloadTask download = new DBE_DownloadTask();
            download.setDownloadId("7");
            download.setDownloadUrl("https://d.pcs.baidu.com/file/7");
            db.getDownloadTaskDao().insertTasks(download);
            // Exactly one row after the insert, and zero after the delete below.
            assertEquals(1, db.getDownloadTaskDao().loadAllDownloadTasks().size());
            db.getDownloadTaskDao().deleteTasks(download);
            assertEquals(0, db.getDownloadTaskDao().loadAllDownloadTasks().size());

            DBE_YunFileInfo file = new DBE_YunFileInfo();
            file.setFid("7");
            file.setLocalFileUri("/sdcard/cloud/a.jpg");
            ((EntityInsertionAdapter) db.getYunFileDao().yunFileInsertStatement).insert(file);
            assertEquals("/sdcard/cloud/a.jpg", db.getYunFileDao().queryLocalFileUri("7"));
            db.getYunFileDao().deleteYunFile("7");
            // Once the row for fid "7" is deleted, the query returns null rather than throwing.
            assertEquals(null, db.getYunFileDao().queryLocalFileUri("7"));
            return null;
        });
        // A file-backed database leaves this file under the application's database path.
        assertTrue(BaseApplication.instance.getDatabasePath("db_app").exists());
    }
}
