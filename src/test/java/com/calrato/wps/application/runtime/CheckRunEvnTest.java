/*
 * Runs the shared runtime check twice against the stub backend and counts the check-in records the
 * backend stores. The first run must post exactly one record, the second must add none, and the
 * device must not be flagged.
 */
package com.calrato.wps.application.runtime;

import static com.calrato.wps.application.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrato.wps.application.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** The runtime check: it reports to insertCheckinRecord once and blocks nothing. */
@RunWith(RobolectricTestRunner.class)
public class CheckRunEvnTest {

    @Test
    public void postsItsRecordOnceAndReportsACleanDevice() throws Exception {
        StubServer server = TestBackend.start();
        try {
            // getInstance returns one shared object, so its isUpload and isChecking flags carry
            // over between tests in the same run.
            CheckRunEvn check = CheckRunEvn.getInstance();
            // another screen of this test run may have posted already: this test starts from none
            check.isUpload = false;
            check.startCheck();
            assertTrue(await(() -> check.isUpload));
            assertEquals(1, checkins(server));
            // This second start comes after a successful upload. Waiting for isChecking to clear,
            // then pausing 300 ms, gives any stray post time to land before the count is read
            // again.
            check.startCheck();
            assertTrue(await(() -> !check.isChecking));
            Thread.sleep(300);
            assertEquals(1, checkins(server));
            assertFalse(check.isSuspecious());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the backend's state.json. A missing file or a missing checkins key counts as 0, so a
     * fresh server gives 0 rather than an error.
     */
    private static int checkins(StubServer server) throws Exception {
        Path state = server.dataDir().resolve("state.json");
        String json = Files.exists(state) ? Files.readString(state) : "{}";
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        return o.has("checkins") ? o.getAsJsonArray("checkins").size() : 0;
    }
}
