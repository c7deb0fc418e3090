/*
 * Checks MainActivity's start-up and timing: the five tabs and the drawer, the welcome page it
 * starts, the two-press exit on back, and the document categories it saves to shared preferences.
 * Delays are driven by idling Robolectric's main looper for set spans, so each timeout is checked
 * on both sides of its edge.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithFiveTabsAndADrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = activity.getResources().getStringArray(R.array.tabs);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void welcomePageClosesAfterThreeSecondsOrOnATouch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The one welcome intent builds two separate pages: one is left to time out and the other
        // is touched.
        Intent welcome = Portal.started(activity, WelcomePage2.class);

        WelcomePage2 timed = Robolectric.buildActivity(WelcomePage2.class, welcome).setup().get();
        // After 2900 ms the page is still open, and 100 ms more finishes it, which pins the
        // timeout at three seconds.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(timed.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(timed.isFinishing());

        WelcomePage2 touched = Robolectric.buildActivity(WelcomePage2.class, welcome).setup().get();
        touched.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(touched.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer and the activity stays.
        activity.onBackPressed();
        Portal.settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds after the first press the exit window has passed, so this press only shows
        // the toast again. One second later the next press falls inside the window and finishes
        // the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentCategoriesAreFetchedOnceAndCached() throws Exception {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PRE_DOCCAT, Context.MODE_PRIVATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The categories arrive asynchronously, so the test waits for the preference to be written
        // before checking its JSON.
        Portal.waitFor(() -> prefs.getString(MainActivity.DOC_CATS, null) != null);
        assertTrue(prefs.getString(MainActivity.DOC_CATS, null).contains("\"type_name\":\"រាជកិច្ច\""));

        // With a value already cached, a new start must not fetch again. After a second of real
        // and looper time, the marker string is still there.
        prefs.edit().putString(MainActivity.DOC_CATS, "cached").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("cached", prefs.getString(MainActivity.DOC_CATS, null));
    }
}
