package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * NewsPager and LawAndDocPager, which no screen shows now, added to their host MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HostedFragmentsTest {
    private static MainActivity host(Fragment fragment) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return main;
    }

    @Test
    public void newsPagerLoadsTheNewsAndMore() throws Exception {
        NewsPager news = new NewsPager();
        host(news);
        final RecyclerView list = news.getView().findViewById(R.id.rvNews);
        Portal.waitFor(() -> Portal.rows(list) == 10);
        list.scrollBy(0, 100000);
        Portal.waitFor(() -> Portal.rows(list) == 12);
        // The oldest item's title carries markup, which a page loaded later keeps as text too.
        assertEquals("ព័ត៌មានក្រសួង 1", news.data.get(11).getTitle());

        // A search that matches nothing empties the list.
        news.search("nothing-matches");
        Portal.waitFor(() -> Portal.rows(list) == 0);

        // A pull that cannot reach the server stops and shows the list again.
        String root = MainActivity.url_root;
        MainActivity.url_root = "https://portal.example:1/mobileapp/";
        try {
            Portal.pull(news.getView().findViewById(R.id.swipeRefresh));
            assertEquals(View.INVISIBLE, list.getVisibility());
            Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
        } finally {
            MainActivity.url_root = root;
        }
    }

    @Test
    public void lawAndDocPagerFiltersByTypeAndSaysWhenThereIsNone() throws Exception {
        LawAndDocPager docs = new LawAndDocPager();
        host(docs);
        docs.firstLoad();
        final RecyclerView list = docs.getView().findViewById(R.id.rvItemLawAndDoc);
        Portal.waitFor(() -> Portal.rows(list) == 10);
        // A page loaded later shows each document's post date, not its publishing date.
        list.scrollBy(0, 100000);
        Portal.waitFor(() -> Portal.rows(list) == 15);
        assertEquals("2026-09-12 8:0:0", docs.data.get(14).getPost_date());
        // A search that matches nothing empties the list.
        docs.search("nothing-matches");
        Portal.waitFor(() -> Portal.rows(list) == 0);

        // The spinner's list leaves out the chosen item, so row 1 is doc type 2, of which the
        // stand-in holds none, and then row 2 is doc type 3, of which it holds one.
        MaterialSpinner spinner = docs.getView().findViewById(R.id.spinner);
        ListView types = spinner.getListView();
        spinner.expand();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Portal.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "មិនមានឯកសារទេ"));

        spinner.expand();
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        Portal.waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, Portal.rows(list));
        assertEquals("ឯកសារច្បាប់ 14", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());
    }
}
