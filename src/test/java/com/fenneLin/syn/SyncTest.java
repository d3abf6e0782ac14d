/*
 * Starts a local ReaderServer and sets a signed-in user before each test. It checks that read
 * records cached offline are sent by InforSynHelper.init() and that uploadReadRecord marks a
 * record synced. After each test the user is cleared, the server stopped and the database
 * destroyed.
 */
package com.fenneLin.syn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenneLin.activityComm.SignedInServer.settle;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.User;
import com.fenneLin.http.ServerApiUtil;
import com.lekan.server.ReaderServer;

/** The signed-in user's reading records go to the server: those kept offline at start, the one being read on leaving. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private ReaderServer server;

    @Before
    public void signIn() throws Exception {
        server = ReaderServer.startForApp();
        ServerApiUtil.release();
        User user = new User();
        user.setUserId(1);
        user.setSessionKey("token-1");
        // isLogin in the test depends on this user and its session key.
        InforSyn.getInstance().setUser(user);
    }

    @After
    public void stop() {
        InforSyn.getInstance().setUser(null);
        server.stop();
        BooksDatabase.Destroy();
    }

    @Test
    public void readingRecordsReachTheServer() throws Exception {
        assertTrue(InforSyn.getInstance().isLogin(null));
        long id = Config.AddReadRecord(-1, "/b/a.txt", "A", "a", 0, "", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        // Fills the record cache and the read-time cache; both must be empty once init has run and
        // settled.
        Config.CacheReadRecord(id, "A", "", "连载", 0);
        Config.CacheReadTime("2024-01-01 10:00:00", "2024-01-01 10:30:00");
        InforSynHelper.init();
        settle();
        assertTrue(Config.GetReadCache(false).isEmpty());
        assertTrue(Config.GetReadCache(true).isEmpty());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uniqueid", id);
        map.put("file_name", "a.txt");
        map.put("file_fullname", "/b/a.txt");
        map.put("read_percentage_raw", 12.5);
        // The map gives the record id, file name, full path and raw percentage that
        // createAsyncUploadBookFromMap turns into an upload.
        InforSynHelper.getInstance().uploadReadRecord(null, BookManager.createAsyncUploadBookFromMap(map));
        settle();
        // A second upload of the same record follows once the first has settled; the version check
        // below counts both.
        InforSynHelper.getInstance().uploadReadRecord(null, BookManager.createAsyncUploadBookFromMap(map));
        settle();
        assertEquals(2, ((Number) Config.getBookInfoByUniqueId(id).get("update_version")).intValue());
        assertEquals(Boolean.TRUE, Config.getBookInfoByUniqueId(id).get("hasSyn"));
    }
}
