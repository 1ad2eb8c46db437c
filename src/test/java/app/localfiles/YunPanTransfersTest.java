/*
 * Runs the download center and the Baidu upload flow against a local YunPanServer whose disk is a
 * temporary folder. Each test starts from cleared singletons and a newly started server. Where a
 * link needs an access token, the test fetches one over HTTP. It then polls the main looper until
 * the task reaches its end state. A download is checked byte for byte against a pre-filled .tmp
 * file, and an upload by the MD5 of each block.
 */
package app.localfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.db.AssistantHolder;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduUploadFlow;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanUploadTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ca.DatabaseEntry;
import download.task.DownloadCenter;
import download.task.DownloadTask;
import yunpan.server.YunPanServer;

/**
 * Transfer rules against the stand-in server: a download resumes from its .tmp file and ends with
 * the server's bytes, and uploads go in 4 MiB blocks. The jobs themselves start from the lists:
 * YunPanJobsTest (download button), LocalResScreensTest (upload from a row).
 */
@RunWith(RobolectricTestRunner.class)
public class YunPanTransfersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    YunPanServer server;
    File disk;
    /**
     * 5 MiB, so an upload needs one full 4 MiB block plus a 1 MiB remainder.
     */
    byte[] content = new byte[5 * 1024 * 1024];

    @Before
    public void setUp() throws Exception {
        AccountManager.instance = null;
        // a new download center: screens left open by earlier tests listen to the old one
        DownloadCenter.instance = null;
        ((DatabaseEntry) ((ConcurrentHashMap) AssistantHolder.assistant.target).get("db_app")).instance = null;
        // i * 31 truncated to a byte repeats every 256 bytes: i = 1 gives 31, and i = 9 gives 279
        // - 256 = 23.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        disk = tmp.newFolder("disk");
        server = new YunPanServer(disk, 0).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of about 10 ms each. Each round first drains the main looper, so
        // callbacks the task posts there can run and change its state.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that never came true fails the test
        // instead of letting it go on.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void downloadResumesFromItsTmpFileLength() throws Exception {
        Files.write(new File(disk, "movie.mp4").toPath(), content);
        String token = token();
        File dir = tmp.newFolder("downloads");
        // the bytes already there are kept: only the rest is asked for
        byte[] expected = content.clone();
        // The first 1000 expected bytes are 'x', not the server's bytes. If the download restarted
        // from zero it would overwrite them, and the comparison below would fail.
        Arrays.fill(expected, 0, 1000, (byte) 'x');
        Files.write(new File(dir, "movie.mp4.tmp").toPath(), Arrays.copyOf(expected, 1000));
        // Masking the String hashCode with 0x7fffffffL gives a non-negative long id for the file's
        // path.
        String link = server.baseUrl() + "/file/" + ("/movie.mp4".hashCode() & 0x7fffffffL) + "?fid=1&access_token=" + token;
        DownloadTask task = DownloadCenter.getInstance().enqueue(link, "movie", dir.getAbsolutePath(), "movie.mp4",
                AccountManager.DEFAULT_HEADERS, Executors.newSingleThreadExecutor(), null);
        await(() -> task.getState() == 6);
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "movie.mp4").toPath()));
        // The total is the whole 5 MiB file, not only the part fetched after byte 1000.
        assertEquals(content.length, task.getTotalDownloadSize());
    }

    /** The token the server hands out for a sign-in code. */
    String token() throws Exception {
        // Asks the token endpoint for a code grant and cuts the access_token value out of the JSON
        // reply with a regex. If the reply has no such field, replaceAll matches nothing and the
        // whole body is returned.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/oauth/2.0/token?grant_type=authorization_code&code=alice:1").build())
                .execute().body().string().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void downloadTheServerRefusesEndsFailed() throws Exception {
        // no such file on the disk: the server answers 404
        String link = server.baseUrl() + "/file/" + ("/gone.mp4".hashCode() & 0x7fffffffL) + "?fid=1&access_token=" + token();
        // Nothing named gone.mp4 was written to the disk folder.
        DownloadTask task = DownloadCenter.getInstance().enqueue(link, "gone", tmp.newFolder("downloads").getAbsolutePath(),
                "gone.mp4", AccountManager.DEFAULT_HEADERS, Executors.newSingleThreadExecutor(), null);
        await(() -> task.getState() == 4);
        assertEquals("http error 404", task.getMessage());
    }

    @Test
    public void uploadIsSplitInto4MiBBlocks() throws Exception {
        File local = tmp.newFile("big.bin");
        Files.write(local.toPath(), content);
        DBE_UploadTask task = new DBE_UploadTask();
        task.setUploadFilePath(local.getAbsolutePath());
        BaiduYunPanUploadTask upload = new BaiduYunPanUploadTask(task, "/apps/files", null);
        // The flow runs on its own thread. get() blocks until it returns and rethrows any failure
        // as an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> new BaiduUploadFlow(new BaiduYunPanApiClient(), 5).apply(upload)).get();
        // digest() resets the MessageDigest, so one instance serves both blocks.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // 5 MiB in 4 MiB blocks: one block of 4 MiB, then one of the remaining 1 MiB.
        assertEquals(2, upload.blockDigests.length);
        assertEquals(hex(md5.digest(Arrays.copyOf(content, 4 * 1024 * 1024))), upload.blockDigests[0]);
        assertEquals(hex(md5.digest(Arrays.copyOfRange(content, 4 * 1024 * 1024, content.length))), upload.blockDigests[1]);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For %x, Formatter treats a negative byte as unsigned, so (byte) -1 gives ff and
            // every byte yields exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
