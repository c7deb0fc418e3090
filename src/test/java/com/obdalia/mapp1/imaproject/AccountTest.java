/*
 * Robolectric tests that drive the real MainActivity and Account screens. A successful sign-in
 * from the drawer must show the officer's name, reveal the signed-in views and, with remember me,
 * store the user info so a new MainActivity shows the same state. Empty, wrong and offline
 * attempts must leave the screen open and store nothing. The bottom sheet and the drawer's logout
 * item must each clear the preferences and hide the signed-in views, and the result must hold
 * after a pause and resume.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Signing in and out; the stand-in's officer "dara" has the password "dara123".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private SharedPreferences prefs;

    @Before
    public void signedOut() throws Exception {
        // prefs opens the same file that Account writes, so tests can read what sign-in stored and
        // check that sign-out emptied it.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE);
        // MainActivity keeps its signed-in flag in a static field, which outlives one test.
        Field loginned = MainActivity.class.getDeclaredField("loginned");
        loginned.setAccessible(true);
        // Setting a static field ignores the instance, so null is passed, and every test starts
        // signed out in MainActivity's eyes.
        loginned.set(null, false);
    }

    /**
     * Selects the account item as a user would, then builds Account from what Portal.started
     * returns for that start, so the screen runs as if MainActivity had opened it.
     */
    private static Account accountFromTheDrawer(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_account));
        return Robolectric.buildActivity(Account.class, Portal.started(main, Account.class)).setup().get();
    }

    /**
     * Fills in both fields, blanks the status, clicks login and waits until some status text
     * appears. Blanking first stops the wait from returning a message left over from an earlier
     * call.
     */
    private static String status(Account account, String user, String password) throws Exception {
        ((EditText) account.findViewById(R.id.txt_user)).setText(user);
        ((EditText) account.findViewById(R.id.txt_pwd)).setText(password);
        final TextView status = account.findViewById(R.id.txt_status);
        status.setText("");
        account.findViewById(R.id.btnlogin).performClick();
        // The status may be set after performClick returns, so the test polls until the text is
        // non-empty instead of reading it at once.
        Portal.waitFor(() -> status.length() > 0);
        return status.getText().toString();
    }

    @Test
    public void signInShowsTheUserInTheDrawerAndIsRemembered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Account account = accountFromTheDrawer(main);
        ((EditText) account.findViewById(R.id.txt_user)).setText("dara");
        ((EditText) account.findViewById(R.id.txt_pwd)).setText("dara123");
        ((CheckBox) account.findViewById(R.id.ch_rememberme)).setChecked(true);
        account.findViewById(R.id.btnlogin).performClick();
        // Account finishing is the sign that sign-in succeeded, so every check below runs only
        // after that point.
        Portal.waitFor(account::isFinishing);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("សុខ ដារា", drawer.getMenu().findItem(R.id.nav_account).getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_menu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnFloat).getVisibility());
        // With remember me checked, the stored user info holds the officer id as the JSON string
        // "12".
        assertTrue(prefs.getString(Account.PREF_USERINFO, "").contains("\"officer_id\":\"12\""));

        // A freshly built MainActivity must read the remembered user back, so the floating button
        // and the name carry over to a new instance of the screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnFloat).getVisibility());
        assertEquals("សុខ ដារា", ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_account).getTitle().toString());
    }

    @Test
    public void emptyWrongAndOfflineSignInsAreRefused() throws Exception {
        Account account = accountFromTheDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("សូមបញ្ចូលឈ្មោះ និងលេខសម្ងាត់អោយបានត្រឹមត្រូវ", status(account, "", ""));
        assertEquals("គណនីមិនត្រឹមត្រូវ", status(account, "dara", "wrong"));
        // After two refused attempts the screen stays open and no user info has been written.
        assertFalse(account.isFinishing());
        assertNull(prefs.getString(Account.PREF_USERINFO, null));

        ConnectivityManager connectivity = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, clicking login shows the offline alert with the app's message
        // instead of setting a status.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        account.findViewById(R.id.btnlogin).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(account.getString(R.string.internet_notavail), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theBottomSheetAndTheLogoutItemSignOut() {
        Portal.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_menu).getVisibility());
        main.findViewById(R.id.login_menu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Agreeing must dismiss the sheet, empty every preference and hide both signed-in views at
        // once, without waiting for a resume.
        sheet.findViewById(R.id.btnSheetAgree).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.login_menu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnFloat).getVisibility());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertSignedOutAfterAResume(controller);

        // After signing in again, a pause and resume is enough for the floating button to return.
        // The drawer's logout item is then tested as the second way out.
        Portal.signIn();
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnFloat).getVisibility());
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        assertTrue(prefs.getAll().isEmpty());
        // The logout item must hide itself once it has been used.
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        assertSignedOutAfterAResume(controller);
        // Once signed out, the account item must start Account again, which Portal.started is
        // given to check.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_account));
        Portal.started(main, Account.class);
    }

    /**
     * Pausing and resuming makes MainActivity rebuild its views from its state. Passing here shows
     * that the sign-out lasts beyond the immediate view changes, with the drawer item back on its
     * default title.
     */
    private static void assertSignedOutAfterAResume(ActivityController<MainActivity> controller) {
        controller.pause().resume();
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.login_menu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnFloat).getVisibility());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("គណនី", drawer.getMenu().findItem(R.id.nav_account).getTitle().toString());
    }
}
