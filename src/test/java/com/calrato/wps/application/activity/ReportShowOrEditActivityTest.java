/*
 * Robolectric tests of ReportShowOrEditActivity against a stub backend that is started fresh for
 * each test and logged in as zhangsan. open builds the screen with the isShow extra: false for the
 * editing screen with a commit button, true for the report. list digs the RecyclerView out of the
 * fragment placed at R.id.report. The editing test toggles two rows, commits, and then asks the
 * stub server which blocks are now saved. The report test waits for one row's count and label.
 */
package com.calrato.wps.application.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportShowOrEditActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The login below talks to this server, so the server has to be started first.
        server = TestBackend.start();
        AppsTestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReportShowOrEditActivity open(boolean isShow) {
        // The isShow extra is the only difference between the screens the two tests open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportShowOrEditActivity.class).putExtra("isShow", isShow);
        // setup() runs create, start and resume, so the fragment's view exists by the time list()
        // asks for it.
        return Robolectric.buildActivity(ReportShowOrEditActivity.class, intent).setup().get();
    }

    private static RecyclerView list(ReportShowOrEditActivity activity) {
        // requireView throws if the fragment at R.id.report has no view yet, so this is only
        // called on an activity that has been through setup().
        return activity.getSupportFragmentManager().findFragmentById(R.id.report).requireView().findViewById(R.id.rv_applications);
    }

    @Test
    public void editingDataBlocksSavesThem() throws Exception {
        ReportShowOrEditActivity activity = open(false);
        RecyclerView list = list(activity);
        // 销售: 301 302, 拜访: 401 402; zhangsan has chosen 301 and 401
        AppsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // With a header row before each group, row 2 is block 302 and row 4 is block 401. Tapping
        // them turns 302 on and 401 off, which leaves 301 and 302 chosen.
        AppsTestSupport.tapRow(list, 2, R.id.fl_common_application);
        AppsTestSupport.tapRow(list, 4, R.id.fl_common_application);
        activity.findViewById(R.id.tv_commit).performClick();
        // The commit is asynchronous and the screen finishes after it, so the server is read only
        // once the activity is finishing.
        AppsTestSupport.waitFor(activity::isFinishing);

        List<String> ids = new ArrayList<>();
        // The saved choice is read back from the server rather than from the screen, so the
        // assertion checks what was actually stored.
        for (JsonElement block : AppsTestSupport.post(server, "api-u/api/saas/dataBlock/findMyDatablock").getAsJsonArray()) {
            ids.add(block.getAsJsonObject().get("id").getAsString());
        }
        assertEquals(Arrays.asList("301", "302"), ids);
    }

    @Test
    public void theReportShowsEachBlocksMonthCount() {
        RecyclerView list = list(open(true));
        // the month count "55.30" of 销售额(万元) is shown without its trailing zero
        AppsTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6
                && "55.3".equals(((TextView) AppsTestSupport.row(list, 2).findViewById(R.id.tv_count)).getText().toString()));
        // The label is read only after waitFor has shown that row 2 is bound with its count.
        assertEquals("销售额(万元)", ((TextView) AppsTestSupport.row(list, 2).findViewById(R.id.tv_info)).getText().toString());
    }
}
