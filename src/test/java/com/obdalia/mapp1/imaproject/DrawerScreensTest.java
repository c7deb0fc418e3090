/*
 * Checks MainActivity's navigation drawer item by item. Tab items move the pager, and other items
 * start a screen, which is then built from the started intent and inspected. Each test begins from
 * a fresh MainActivity made in start(). open() pairs the item selection with building the screen
 * it launched, so each screen is checked through its own views, adapters, map or image viewer.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obdalia.mapp1.imaproject.image.FullImageViewReport;
import com.obdalia.mapp1.imaproject.image.TouchImageView;
import com.obdalia.mapp1.imaproject.map.WorkaroundMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The drawer's items and the plain screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private MainActivity main;
    private NavigationView navigation;

    /**
     * JUnit runs this before every test, so each test gets its own activity and drawer menu.
     */
    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation = main.findViewById(R.id.nav_view);
    }

    /** Chooses a drawer item and builds the screen it starts. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        main.onNavigationItemSelected(navigation.getMenu().findItem(item));
        // The intent that the selection started is fed back into Robolectric, so the built screen
        // sees the same extras it would at run time.
        return Robolectric.buildActivity(screen, Portal.started(main, screen)).setup().get();
    }

    @Test
    public void tabItemsSelectTheirTabsAndTheVersionItemKeepsTheDrawerOpen() {
        int[] items = {R.id.nav_ima_news, R.id.nav_ima_technology, R.id.nav_ima_entertainment, R.id.nav_ima_architecture, R.id.nav_ima_sport};
        // Walking from the last tab down to 0 means each step moves the pager. Starting at 0 would
        // pass even if the news item did nothing, since a ViewPager starts at item 0.
        for (int tab = 4; tab >= 0; tab--) {
            main.onNavigationItemSelected(navigation.getMenu().findItem(items[tab]));
            assertEquals(tab, main.mPager.getCurrentItem());
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is settled before the version item is
        // chosen. The version item leaves it open, while the structure item closes it, and settle
        // lets the close finish before the check.
        drawer.openDrawer(GravityCompat.START, false);
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_version));
        Portal.settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_structure));
        Portal.settle(main);
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void structureShowsTheZoomableChart() throws Exception {
        final StructurePager structure = open(R.id.nav_structure, StructurePager.class);
        final SubsamplingScaleImageView chart = structure.findViewById(R.id.structureImage);
        Portal.waitFor(() -> {
            Portal.settle(structure);
            return chart.isImageLoaded();
        });
        // getSWidth is the source image's width, not the view's, so 600 checks which image was
        // decoded.
        assertEquals(600, chart.getSWidth());
    }

    @Test
    public void leadersRemarkAndInstitutions() {
        RecyclerView leaders = open(R.id.nav_leader, LeadPager.class).findViewById(R.id.rvLead);
        assertEquals(11, leaders.getAdapter().getItemCount());

        TextView remark = open(R.id.nav_leader_remark, LeaderRemarkPager.class).findViewById(R.id.remarkDescription);
        assertTrue(remark.getText().toString().startsWith("\nDear Readers,"));

        Institutions institutions = open(R.id.nav_institutions, Institutions.class);
        RecyclerView rows = institutions.findViewById(R.id.rvInstitutions);
        assertEquals(11, rows.getAdapter().getItemCount());
        // Clearing the started activities first makes the next read return the intent this click
        // started, not the one that opened Institutions.
        Portal.forgetStarted();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(institutions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://interior.gov.kh", web.getDataString());
        // The last of the 11 rows is scrolled into view so its holder exists, and the null check
        // confirms that its click starts nothing.
        rows.scrollToPosition(10);
        Portal.settle(institutions);
        rows.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertNull(shadowOf(institutions).getNextStartedActivity());
    }

    @Test
    public void aboutReadsMoreAndShowsTheMinistryOnTheMap() throws Exception {
        About about = open(R.id.nav_info, About.class);
        TextView more = about.findViewById(R.id.ShowMore);
        TextView article = about.findViewById(R.id.artical);
        more.performClick();
        // The first click lifts the line limit to Integer.MAX_VALUE and relabels the link. The
        // second click restores the three-line limit and the first label.
        assertEquals(Integer.MAX_VALUE, article.getMaxLines());
        assertEquals("ត្រលប់ទៅវិញ", more.getText().toString());
        more.performClick();
        assertEquals(3, article.getMaxLines());
        assertEquals("អានបន្ត", more.getText().toString());

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        WorkaroundMapFragment map = (WorkaroundMapFragment) about.getSupportFragmentManager().findFragmentById(R.id.map);
        final GoogleMap[] shown = new GoogleMap[1];
        // The callback only fills shown[0], which is read after the main looper idles again.
        map.getMapAsync(googleMap -> shown[0] = googleMap);
        ShadowLooper.idleMainLooper();
        MarkerOptions marker = shown[0].getMarkers().get(0);
        assertEquals("interior", marker.getTitle());
        assertEquals(11.537190, marker.getPosition().latitude, 1e-9);
        assertEquals(15f, shown[0].getCamera().zoom, 0f);

        // A touch on the map stops the scroll view from taking the gesture.
        ScrollView scroll = about.findViewById(R.id.mapScroll);
        map.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // ViewGroup keeps the disallow-intercept request in its private mGroupFlags word, read
        // here by reflection. The 0x80000 bit is set once a child asks the scroll view not to
        // intercept.
        Field flags = ViewGroup.class.getDeclaredField("mGroupFlags");
        flags.setAccessible(true);
        int disallowIntercept = 0x80000;
        assertTrue((flags.getInt(scroll) & disallowIntercept) != 0);
    }

    @Test
    public void theReportImageViewerShowsOneImageOrAPager() throws Exception {
        Intent single = new Intent(main, FullImageViewReport.class).putExtra("Image", "report1.png");
        FullImageViewReport one = Robolectric.buildActivity(FullImageViewReport.class, single).setup().get();
        // A single image comes through the "Image" extra. The viewer shows its name in a toast and
        // loads it into the TouchImageView, which is done once the drawable is a BitmapDrawable.
        assertEquals("report1.png", ShadowToast.getTextOfLatestToast());
        final TouchImageView image = one.findViewById(R.id.img);
        Portal.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // With the "viewpager" flag, the viewer pages through the "Imagepart" array and opens at
        // "position", which gives three pages with page 2 current.
        Intent pager = new Intent(main, FullImageViewReport.class).putExtra("viewpager", true)
                .putExtra("Imagepart", new String[]{"report1.png", "report2.png", "report3.png"}).putExtra("position", 2);
        ViewPager pages = Robolectric.buildActivity(FullImageViewReport.class, pager).setup().get().findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void contactAndPrivacyOpen() {
        assertEquals("Contact", open(R.id.nav_contact, Contact.class).getSupportActionBar().getTitle().toString());
        assertEquals("Privacy", open(R.id.nav_privacy, privacy.class).getSupportActionBar().getTitle().toString());
    }
}
