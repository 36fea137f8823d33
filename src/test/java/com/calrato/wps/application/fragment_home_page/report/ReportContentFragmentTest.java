/*
 * Robolectric test of ReportContentFragment, hosted in a bare AppCompatActivity and logged in to a
 * stub backend as zhangsan. The tabs are built from the server's menu. collect finds their
 * ReportPageTitle views by walking the view tree, and waitFor repeats that walk until three titles
 * exist and a fragment has been selected. The test then reads the rows of the first tab's
 * AppListFragment and taps the other two tabs, checking which fragment selectFragment then holds
 * and whether the back button shows.
 */
package com.calrato.wps.application.fragment_home_page.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.fragment.ReportOldFragment;
import com.calrato.wps.application.fragment_home_page.report.app.AppListFragment;
import com.calrato.wps.application.fragment_home_page.report.bean.AppList;
import com.calrato.wps.application.fragment_home_page.report.view.ReportPageTitle;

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
public class ReportContentFragmentTest {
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
    public void buildsTabsFromTheMenuAndEachOpensItsFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReportContentFragment fragment = new ReportContentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<ReportPageTitle> titles = new ArrayList<>();
        AppsTestSupport.waitFor(() -> {
            // The list is cleared on every poll, so titles do not pile up over repeated walks.
            titles.clear();
            collect(fragment.requireView().findViewById(R.id.indicator), titles);
            // selectFragment is waited on as well, so that the first tab's fragment exists before
            // it is cast below.
            return titles.size() == 3 && fragment.selectFragment != null;
        });
        List<String> names = new ArrayList<>();
        for (ReportPageTitle t : titles) names.add(t.getTextView().getText().toString());
        assertEquals(Arrays.asList("经营报表", "数据看板", "数据报告"), names);
        // the tab strip is laid out on the screen, so its titles show and can be tapped
        assertTrue(titles.get(1).getGlobalVisibleRect(new Rect()));

        // a menu holding several apps lists them under its sub-menus
        AppListFragment apps = (AppListFragment) fragment.selectFragment;
        List<String> rows = new ArrayList<>();
        for (AppList row : apps.getAppList()) rows.add(row.title);
        // Sub-menu titles and app titles appear in one list, each app under its sub-menu.
        assertEquals(Arrays.asList("销售", "销售日报", "销售月报", "财务", "费用分析"), rows);

        // one web app opens the cockpit web page, the app's report link opens the data-block report
        titles.get(1).performClick();
        assertTrue(fragment.selectFragment instanceof CockpitFragment);
        // The back button is visible on the cockpit tab and gone on the report tab.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.iv_back).getVisibility());
        titles.get(2).performClick();
        assertTrue(fragment.selectFragment instanceof ReportOldFragment);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.iv_back).getVisibility());
    }

    private static void collect(View view, List<ReportPageTitle> out) {
        // The walk stops at a ReportPageTitle even when that view is a ViewGroup, so the views
        // inside a title are never searched.
        if (view instanceof ReportPageTitle) {
            out.add((ReportPageTitle) view);
        } else if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so the titles are collected in the
            // order the strip holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
