/*
 * Exercises the report tabs in MainActivity's pager. Each tab is a fragment, looked up by the tag
 * FragmentPagerAdapter gives it and loaded from the portal's 14 reports. Tests cover paging on
 * scroll, a tab's own title and colours, pull to refresh and toolbar search. They also cover an
 * unreachable server, empty categories, recreating the activity, and a reply that arrives after
 * the screen is destroyed. Each test starts from the activity built in start(), which some tests
 * replace with their own.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obdalia.mapp1.imaproject.other.MySingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The five report tabs against the portal stand-in, which holds 14 reports, 3 of them sport.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(int tab) {
        return fragment(tab).getView().findViewById(R.id.rvMyReport);
    }

    private Fragment fragment(int tab) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // finds a tab's fragment only after the pager has created it.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    @Test
    public void loadsMoreFromTheOffsetOnScrollAndStopsOnAnEmptyPage() throws Exception {
        final RecyclerView today = list(0);
        // The first page gives 10 rows, and the next page adds 4, reaching all 14 reports.
        Portal.waitFor(() -> Portal.rows(today) == 10);
        today.scrollBy(0, 100000);
        Portal.waitFor(() -> Portal.rows(today) == 14);

        // The next page is empty: the loading row comes and goes, and nothing is added.
        today.scrollBy(0, 100000);
        // Right after the scroll, the list holds the 14 reports plus one loading row. When the
        // empty page arrives, that row is removed and 14 remain.
        assertEquals(15, Portal.rows(today));
        Portal.waitFor(() -> Portal.rows(today) == 14);
    }

    @Test
    public void aTabShowsItsOwnReportsTitleAndColours() throws Exception {
        // Moving to tab 4 makes the pager create the sport fragment. That fragment loads the 3
        // sport reports and recolours the toolbar and tabs it shares with the activity.
        activity.mPager.setCurrentItem(4);
        final RecyclerView sport = list(4);
        Portal.waitFor(() -> Portal.rows(sport) == 3 && sport.findViewHolderForAdapterPosition(0) != null);
        TextView type = sport.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvType);
        assertEquals("ពត៏មានកីឡា", type.getText().toString());
        assertEquals("SPORT NEWS", ((TextView) activity.findViewById(R.id.titleToolbar)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.toolbar_color_sport), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.tab_color_sport),
                ((ColorDrawable) activity.findViewById(R.id.tab_layout).getBackground()).getColor());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        final RecyclerView today = list(0);
        Portal.waitFor(() -> Portal.rows(today) == 10);
        today.scrollBy(0, 100000);
        Portal.waitFor(() -> Portal.rows(today) == 14);

        // A pull at the top of the list reloads the first page.
        today.scrollToPosition(0);
        Portal.settle(activity);
        Portal.pull(fragment(0).getView().findViewById(R.id.swipeRefresh));
        // The list is hidden during the reload. Once it is visible again, it holds only the first
        // page's 10 rows.
        assertEquals(View.INVISIBLE, today.getVisibility());
        Portal.waitFor(() -> today.getVisibility() == View.VISIBLE);
        assertEquals(10, Portal.rows(today));
    }

    @Test
    public void searchFromTheToolbarListsTheMatchingReports() throws Exception {
        final RecyclerView today = list(0);
        Portal.waitFor(() -> Portal.rows(today) == 10);
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting the query through the toolbar's SearchView filters the first tab, where
        // "boat" matches one report.
        search.setQuery("boat", true);
        Portal.waitFor(() -> Portal.rows(today) == 1);
        assertTrue(today.getVisibility() == View.VISIBLE);

        // A search that matches nothing empties the list.
        search.setQuery("nothing-matches", true);
        Portal.waitFor(() -> Portal.rows(today) == 0);
    }

    @Test
    public void aFirstLoadOrPullThatCannotReachTheServerStopsItsSpinner() throws Exception {
        String root = MainActivity.url_root;
        // The root is swapped only while the activity is built, so the tabs' first loads go to a
        // port that cannot be reached. The finally block restores it, so later tests use the usual
        // root.
        MainActivity.url_root = "https://portal.example:1/mobileapp/";
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            MainActivity.url_root = root;
        }
        // Only tabs 0 to 3 are checked. For each, the progress bar must leave and a failed pull
        // must bring the list back.
        for (int tab = 0; tab < 4; tab++) {
            activity.mPager.setCurrentItem(tab);
            final View spinner = fragment(tab).getView().findViewById(R.id.pBar);
            Portal.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
            // A pull that fails too shows the list again.
            final RecyclerView list = list(tab);
            Portal.pull(fragment(tab).getView().findViewById(R.id.swipeRefresh));
            assertEquals(View.INVISIBLE, list.getVisibility());
            Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aCategoryWithoutReportsStopsItsSpinnersAndShowsItsEmptyList() throws Exception {
        Class<?>[] pages = {MyReport.class, MyReportTech.class, MyReportEn.class, MyReportArchitect.class};
        String[] typeFields = {"news_type", "type", "news_type", "news_type"};
        for (int tab = 0; tab < 4; tab++) {
            // The technology tab's category empties before its first load, the others' after it.
            Field type = pages[tab].getDeclaredField(typeFields[tab]);
            type.setAccessible(true);
            if (tab == 1) type.set(fragment(tab), "99");
            activity.mPager.setCurrentItem(tab);
            final View spinner = fragment(tab).getView().findViewById(R.id.pBar);
            Portal.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
            type.set(fragment(tab), "99");

            final RecyclerView list = list(tab);
            Portal.pull(fragment(tab).getView().findViewById(R.id.swipeRefresh));
            Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
            // The pull against the empty category ends with the list visible and holding no rows.
            assertEquals(0, Portal.rows(list));
        }
    }

    @Test
    public void theTabsStillLoadAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate, the fragment manager restores the pager's fragments rather than making
        // fresh ones, and the technology tab must still load its 2 reports.
        controller.recreate();
        activity = controller.get();
        activity.mPager.setCurrentItem(1);
        final RecyclerView technology = list(1);
        Portal.waitFor(() -> Portal.rows(technology) == 2);
    }

    @Test
    public void aReplyThatComesAfterTheUserHasLeftIsStillRead() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MyReport today = (MyReport) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        Portal.waitFor(() -> today.data.size() == 10);
        final View list = today.getView().findViewById(R.id.rvMyReport);

        // The network holds the refresh until the user has left the app.
        Field queue = MySingleton.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // Reflection reaches the Volley queue held by MySingleton. Stopping the queue holds the
        // pull's request until the activity has been paused, stopped and destroyed.
        RequestQueue requests = (RequestQueue) queue.get(MySingleton.getInstance(activity));
        requests.stop();
        Portal.pull(today.getView().findViewById(R.id.swipeRefresh));
        controller.pause().stop().destroy();
        // Restarting the queue delivers the held reply to the destroyed screen's fragment, whose
        // list must still become visible.
        requests.start();
        Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
    }
}
