package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdalia.mapp1.imaproject.adapter.RecAdapterMyReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    @Test
    public void firstTabLoadsTheNewestReportsFromThePortal() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment today = activity.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView list = today.getView().findViewById(R.id.rvMyReport);
        Portal.waitFor(() -> Portal.rows(list) == 10);
    }
}
