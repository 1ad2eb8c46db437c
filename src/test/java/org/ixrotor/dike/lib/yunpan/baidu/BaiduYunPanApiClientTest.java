/*
 * Starts a YunPanServer before each test on a temporary folder that holds docs/a.txt and gives the
 * client an account whose token the server never issued. The first test reads the error number of
 * a file listing; the second stops the server, points the client elsewhere by system property and
 * expects null results.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;
import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import yunpan.server.YunPanServer;

/**
 * The client against the stand-in server: an expired login answers errno -6, and a server that
 * cannot be reached gives no response (null) instead of an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduYunPanApiClientTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards, so every test starts
     * from the same disk.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    YunPanServer server;
    BaiduYunPanApiClient client;

    @Before
    public void setUp() throws Exception {
        File disk = tmp.newFolder("disk");
        new File(disk, "docs").mkdirs();
        Files.write(new File(disk, "docs/a.txt").toPath(), "hello".getBytes());
        server = new YunPanServer(disk, 0).start();
        client = new BaiduYunPanApiClient();
        DBE_YunPanAccount account = new DBE_YunPanAccount();
        account.setToken("never-issued");
        // primaryAccount is set directly instead of through a sign-in, so every call uses the
        // unknown token.
        client.primaryAccount = account;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void expiredLoginAnswersErrnoMinus6() {
        IYunPanResponseBase response = client.listFiles(0, 100, "/docs");
        assertEquals(-6, response.getErrno());
        // A null file list counts as empty; either way the failed listing must return no files.
        assertEquals(0, ((IYunPanResponseFileList) response).getYunFileList() == null ? 0
                : ((IYunPanResponseFileList) response).getYunFileList().size());
    }

    @Test
    public void unreachableServerGivesNoResponse() {
        server.stop();
        // The property is set after stop(), so getQuota and searchFiles try loopback port 1
        // instead of the stopped server.
        System.setProperty(YunPanServer.PROPERTY, "http://127.0.0.1:1");
        assertNull(client.getQuota());
        assertNull(client.searchFiles("a", "/"));
    }
}
