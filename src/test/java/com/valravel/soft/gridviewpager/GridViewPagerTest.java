/*
 * Checks that GridViewPager splits a model list into GridView pages, and that a tap on a later
 * page reports the item's index in the whole list, not its index on the page.
 */
package com.valravel.soft.gridviewpager;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.calrato.wps.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewPagerTest {

    @Test
    public void splitsTheAppsIntoPagesAndReportsTheTappedIndexInTheWholeList() {
        // Built in code with null attributes, so its defaults apply.
        GridViewPager<String> pager = new GridViewPager<>(RuntimeEnvironment.getApplication(), null);
        List<Model<String>> apps = new ArrayList<>();
        for (int i = 0; i < 12; i++) apps.add(new Model<>("app" + i, "/app/" + i, "img/" + i + ".png", "C" + i));
        List<String> tapped = new ArrayList<>();
        // Records the reported position with the model's description, which is the model's second
        // constructor argument.
        pager.setGridItemClickListener((position, model) -> tapped.add(position + " " + model.description));
        pager.init(apps);

        // ten apps a page by default: 10 + 2
        assertEquals(2, pager.getmPagerList().size());
        GridView second = pager.getmPagerList().get(1);
        assertEquals(2, second.getAdapter().getCount());
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Position 1 on the second page is app 11: ten on the first page plus 1.
        second.performItemClick(null, 1, 1);
        assertEquals("11 /app/11", tapped.get(0));
    }
}
