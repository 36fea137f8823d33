/*
 * Checks editing the home screen's app list against the stub server: the edit fragment lists the
 * server's groups, two rows are toggled, and commit saves, posts a MessageEvent and closes. A
 * fresh HomeViewModel then loads the saved choice. The test registers on the default EventBus to
 * record each event's fromPage, and unregisters before the server stops.
 */
package com.calrato.wps.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.adapter.ApplicationAdapter;
import com.calrato.wps.application.android_and_js_interface.MessageEvent;
import com.calrato.wps.application.fragment.ApplicationEditFragment;
import com.calrato.wps.application.home.HomeViewModel;
import com.valravel.soft.gridviewpager.Model;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
public class ApplicationEditActivityTest {
    private StubServer server;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppsTestSupport.login(server, "zhangsan");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onMessage(MessageEvent event) {
        events.add(event.getFromPage());
    }

    @Test
    public void savesTheChosenAppsAndTheHomeReloadsThem() {
        ApplicationEditActivity activity = Robolectric.buildActivity(ApplicationEditActivity.class).setup().get();
        ApplicationEditFragment fragment = (ApplicationEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.application_edit_fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_applications);
        ApplicationAdapter adapter = (ApplicationAdapter) list.getAdapter();
        // 办公: 101 102 103, 工具: 201 202 203; zhangsan has chosen 101 102 201
        AppsTestSupport.waitFor(() -> adapter.getItemCount() == 8);
        // Row 5 is app 201, already chosen, so tapping it unchecks it; row 7 is app 203, which the
        // tap checks.
        assertTrue(adapter.mDataList.get(5).isChecked());
        AppsTestSupport.tapRow(list, 5, R.id.rl_child);
        AppsTestSupport.tapRow(list, 7, R.id.rl_child);
        fragment.requireView().findViewById(R.id.tv_commit).performClick();
        AppsTestSupport.waitFor(activity::isFinishing);
        // Commit posts exactly one event, with fromPage 33.
        assertEquals(Arrays.asList(33), events);

        // A fresh view model reads the list from the server, so the names show what was saved:
        // 101, 102 and 203.
        HomeViewModel home = new HomeViewModel();
        home.findMyApp();
        AppsTestSupport.waitFor(() -> home.getMyAppList().getValue() != null);
        List<String> names = new ArrayList<>();
        for (Model<String> m : home.getMyAppList().getValue()) names.add(m.getName());
        assertEquals(Arrays.asList("协同办公", "客户管理", "水印相机"), names);
    }
}
