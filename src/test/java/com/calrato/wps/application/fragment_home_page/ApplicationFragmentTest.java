/*
 * Robolectric test of ApplicationFragment, hosted in a bare AppCompatActivity and logged in to a
 * stub backend as zhangsan. names flattens the adapter's data into a list of group names for
 * entries of type 1 and app names for the rest. The test then compares that list as the server
 * data arrives, as a search word narrows it and empties it, and as a group is picked from the
 * popup. Every check goes through waitFor because the list is filled asynchronously.
 */
package com.calrato.wps.application.fragment_home_page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.adapter.ApplicationAdapter;
import com.calrato.wps.application.entity.ApplicationItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppsTestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheServersAppsAndFiltersByWordAndGroup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ApplicationFragment fragment = new ApplicationFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        ApplicationAdapter adapter = (ApplicationAdapter) ((RecyclerView) root.findViewById(R.id.rv_applications)).getAdapter();
        // Group names and app names appear together in display order.
        List<String> all = Arrays.asList("办公", "协同办公", "客户管理", "示例单位", "工具", "考勤打卡", "蓝牙锁", "水印相机");
        AppsTestSupport.waitFor(() -> names(adapter).equals(all));

        EditText search = root.findViewById(R.id.et_search_key_word);
        search.setText("考勤");
        // A search word keeps the matching app together with the name of its group.
        AppsTestSupport.waitFor(() -> names(adapter).equals(Arrays.asList("工具", "考勤打卡")));

        search.setText("没有这个应用");
        // When nothing matches, the empty view is shown and the list is hidden.
        AppsTestSupport.waitFor(() -> root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.rv_applications).getVisibility());

        search.setText("");
        // Clearing the word brings back the full list before a group is picked.
        AppsTestSupport.waitFor(() -> names(adapter).equals(all));
        root.findViewById(R.id.rl_all).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the popup's group list selects the 工具 group, which leaves that group with its
        // three apps.
        AppsTestSupport.tapRow(popup.getContentView().findViewById(R.id.rv_application_gropname), 2, R.id.rl_out);
        AppsTestSupport.waitFor(() -> names(adapter).equals(Arrays.asList("工具", "考勤打卡", "蓝牙锁", "水印相机")));
    }

    private static List<String> names(ApplicationAdapter adapter) {
        List<String> names = new ArrayList<>();
        // mDataList is null until the data arrives, so an empty list is returned and waitFor keeps
        // polling.
        if (adapter.mDataList != null) {
            for (ApplicationItemEntity e : adapter.mDataList) names.add(e.getType() == 1 ? e.getGroupName() : e.getName());
        }
        return names;
    }
}
