/*
 * Tests push handling by calling MyFirebaseMessagingService directly, with a data map or a new
 * token, and following the resulting notification through MainActivity to the detail screen it
 * opens. notify posts exactly one notification from a map and returns it; tap replays that
 * notification's saved intent into a fresh MainActivity and builds the detail screen from the
 * intent MainActivity started. The token and switch tests poll the portal's state endpoint through
 * held until the expected value appears. REPORT, NEWS and DOC are shared fixtures, so a test that
 * needs a changed message copies one first.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.notification.MyFirebaseMessagingService;
import com.obdalia.mapp1.imaproject.second.DetailLawDoc;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.obdalia.mapp1.imaproject.second.DetailNews;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Push messages, with the test playing Firebase's part: it calls the messaging service as the
 * platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Reads the arguments as alternating keys and values, so message("a", "1", "b", "2") gives
     * {a=1, b=2}; an odd count throws ArrayIndexOutOfBoundsException when pairs[i + 1] is read for
     * the last key.
     */
    private static Map<String, String> message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    /**
     * The report test expects "r_type" to reach the detail screen as its "video_type" extra, and
     * "path" to be the photo the bookmark records.
     */
    private static final Map<String, String> REPORT = message("type", "report", "re_id", "102", "re_title", "ការប្រកួតបាល់ទាត់ថ្នាក់ជាតិ",
            "re_datetime", "2026-11-30 18:30:0", "re_name", "Sophea", "re_description", "The final match.", "re_phone", "012",
            "path", "report2.png", "re_location", "Olympic Stadium", "r_type", "2");
    /**
     * photopath and filepath each hold two ';'-separated names; the news test expects two image
     * views, a download of the first file and a share of the first photo.
     */
    private static final Map<String, String> NEWS = message("type", "news", "info_id", "211", "title", "ព័ត៌មានក្រសួង 11",
            "post_date", "2026-11-21 9:0:0", "published_date", "2026-11-21 10:30:0", "source", "Ministry of Interior",
            "summary", "Summary of the ministry news item 11.", "videolink", "", "photopath", "news1.png;news2.png",
            "filepath", "doc1.pdf;doc2.pdf", "banner", "off", "headline", "off");
    /**
     * The missing-field test removes "filepath" from a copy of this map, so this map itself is
     * never changed.
     */
    private static final Map<String, String> DOC = message("type", "doc", "doc_id", "312", "title", "រាជកិច្ច លេខ 12",
            "post_date", "2026-10-22 8:0:0", "published_date", "2026-10-22 8:0:0", "source", "Royal Gazette",
            "summary", "Gazette number 12 of the year.", "original_number", "12/RK", "doc_type", "6",
            "photopath", "doc1.png", "filepath", "doc1.pdf");

    /** The notification a data message posts. */
    private static Notification notify(Map<String, String> data) {
        // Clearing all notifications first makes the size check below count only the one this
        // message posts.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // setupService creates the service through its lifecycle, as the platform would before
        // delivering a message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Taps the notification: MainActivity starts with its intent and opens the detail screen, once:
     * coming back to MainActivity opens nothing more.
     */
    private static <T extends Activity> T tap(Notification notification, Class<T> screen) {
        // The saved intent is the one wrapped by the PendingIntent, which is what a tap would
        // deliver to MainActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.NOTIFICATION_ACTION, tapped.getAction());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tapped).setup();
        MainActivity main = controller.get();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening MainActivity from the notification must have cleared it from the manager.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Portal.started drains the started intents until it finds this screen, so anything
        // started before the detail is skipped.
        Intent detail = Portal.started(main, screen);
        // A pause and resume act like coming back from the detail screen; the loop below fails if
        // the detail is started a second time.
        controller.pause().resume();
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName()));
        }
        // The detail is built from the exact intent MainActivity produced, so it sees only the
        // extras MainActivity passed on.
        return Robolectric.buildActivity(screen, detail).setup().get();
    }

    @Test
    public void aTokenThatArrivesWhileTheMainScreenIsPausedIsSentAfterTheResume() throws Exception {
        // The private token field is read by reflection at the end, to check that a destroyed
        // activity no longer takes updates.
        Field token = MainActivity.class.getDeclaredField("token");
        token.setAccessible(true);
        // Clearing the recorded topics means the wait on "global" below is met only by a
        // subscription made during this test.
        FirebaseMessaging.getInstance().getTopics().clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One full pause-resume cycle, then a pause, so the token arrives while the activity is
        // paused.
        main.pause().resume().pause();
        // The nanoTime suffix keeps the token unique, so values the server holds from other tests
        // or runs cannot satisfy the waits.
        final String arrived = "paused-" + System.nanoTime();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(arrived);
        assertEquals(arrived, RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        // The "global" subscription is awaited while the activity is still paused; the token is
        // sent only after the resume on the next line.
        Portal.waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("global"));
        main.resume();
        // "0" is what the server holds for the token before any sign-in; after signIn saves
        // officer 12 and another pause-resume, the token is sent again with "12".
        Portal.waitFor(() -> "0".equals(held("tokens", arrived)));
        Portal.signIn();
        main.pause().resume();
        Portal.waitFor(() -> "12".equals(held("tokens", arrived)));

        // After destroy, a new regId and a registrationComplete broadcast must leave the field
        // holding the earlier token.
        main.pause().stop().destroy();
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", "after destroy").commit();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("registrationComplete"));
        // Local broadcasts are delivered on the main looper, so it is idled before the field is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(arrived, token.get(main.get()));
    }

    @Test
    public void theNotificationSwitchSendsTheChoice() throws Exception {
        final String token = "switch-" + System.nanoTime();
        // The token is saved before the activity is built so that MainActivity finds it when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The switch is the action view of the drawer's NotificationSwitch menu item, not a view
        // in the layout.
        SwitchCompat notifications = (SwitchCompat) MenuItemCompat.getActionView(drawer.getMenu().findItem(R.id.NotificationSwitch));
        // Each setChecked fires the switch's listener; the server must record "1" for on and then
        // "0" for off.
        notifications.setChecked(true);
        Portal.waitFor(() -> "1".equals(held("notifications", token)));
        notifications.setChecked(false);
        Portal.waitFor(() -> "0".equals(held("notifications", token)));
    }

    /** What the stand-in's save_regid.php ("tokens") or update_notif_allowed.php ("notifications") holds for token. */
    private static String held(String table, String token) throws Exception {
        // The state response is a JSON object holding one object per table, each mapping a token
        // to its value; optString returns null for an absent token, so waitFor keeps polling.
        return new JSONObject(Portal.request("https://portal.example/stand-in/state", null)).getJSONObject(table).optString(token, null);
    }

    @Test
    public void aReportMessageOpensTheReportAndItsBackReturnsWithoutTheWelcomePage() {
        // A one-element array lets the anonymous receiver hand back its value, because captured
        // locals must be effectively final.
        final String[] heard = new String[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getStringExtra("message");
            }
        }, new IntentFilter("pushNotification"));
        Notification notification = notify(REPORT);
        // The service's local broadcast is delivered on the main looper, so it is idled before
        // heard is read.
        ShadowLooper.idleMainLooper();
        assertEquals("ការប្រកួតបាល់ទាត់ថ្នាក់ជាតិ", heard[0]);

        DetailMyReport3 detail = tap(notification, DetailMyReport3.class);
        assertEquals("ការប្រកួតបាល់ទាត់ថ្នាក់ជាតិ", ((TextView) detail.findViewById(R.id.txttitle)).getText().toString());
        assertEquals("2", detail.getIntent().getStringExtra("video_type"));
        // Storing the report bookmarks it; the stored photopath must come from the message's
        // "path" field.
        detail.findViewById(R.id.detailReportStore).performClick();
        assertEquals("report2.png", new MoiDatabaseAdapter(detail).getDataStore().get(0).photopath);
        // Back must finish the detail and start MainActivity with the report's back action, and
        // that start must not show the welcome page.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        Intent back = Portal.started(detail, MainActivity.class);
        assertEquals(DetailMyReport3.NOTIF_BACK_REPORT, back.getAction());
        assertNoWelcomePage(back);
    }

    /** Starts MainActivity with the intent of a detail screen's back, which opens no welcome page. */
    private static void assertNoWelcomePage(Intent back) {
        // Earlier starts are cleared from the queue so that the loop below sees only what this
        // MainActivity starts.
        Portal.forgetStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            // A started intent with no component counts as something other than the welcome page.
            assertFalse(WelcomePage2.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    @Test
    public void aDocumentMessageOpensTheDocumentAndItsBackReturnsToMain() {
        DetailLawDoc detail = tap(notify(DOC), DetailLawDoc.class);
        assertEquals("រាជកិច្ច លេខ 12", ((TextView) detail.findViewById(R.id.detailDocTitle)).getText().toString());
        detail.onBackPressed();
        Intent back = Portal.started(detail, MainActivity.class);
        assertEquals(DetailLawDoc.NOTIF_BACK_DOC, back.getAction());
        assertNoWelcomePage(back);
    }

    @Test
    public void aMessageThatLacksAFieldOpensNothing() {
        // A copy keeps the shared DOC fixture whole for the other tests.
        Map<String, String> broken = new HashMap<>(DOC);
        broken.remove("filepath");
        // notify still asserts that one notification is posted; only the detail screen must not
        // open from it.
        Intent tapped = shadowOf(notify(broken).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(DetailLawDoc.class.getName()));
        }
    }

    @Test
    public void newsFromAMessageShowsItsImagesDownloadsBookmarksAndShares() throws Exception {
        DetailNews news = tap(notify(NEWS), DetailNews.class);
        assertEquals("Summary of the ministry news item 11.", ((TextView) news.findViewById(R.id.desc)).getText().toString());
        LinearLayout images = news.findViewById(R.id.layoutAdd);
        // The two ';'-separated photo names become two image views in layoutAdd.
        assertEquals(2, images.getChildCount());
        // Tapping the second image must open the viewer at position 1 of two pages.
        images.getChildAt(1).performClick();
        Intent full = Portal.started(news, FullImageView.class);
        assertEquals(1, full.getIntExtra("position", -1));
        FullImageView viewer = Robolectric.buildActivity(FullImageView.class, full).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        news.findViewById(R.id.imgDownload).performClick();
        DownloadManager downloads = (DownloadManager) news.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download request, for the first name in filepath under the content server's doc
        // folder.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://content.example/storage/app/store/doc/doc1.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        MoiDatabaseAdapter db = new MoiDatabaseAdapter(news);
        // The favourite button toggles: the first click stores the news item with type "1", the
        // second removes it and leaves the store empty.
        news.findViewById(R.id.favorite).performClick();
        assertTrue(db.CheckIsDataAlreadyInDBNews("211"));
        assertEquals("1", db.getDataStore().get(0).type);
        news.findViewById(R.id.favorite).performClick();
        assertFalse(db.CheckIsDataAlreadyInDBNews("211"));
        assertTrue(db.getDataStore().isEmpty());

        news.findViewById(R.id.share).performClick();
        // Share starts a chooser; the wrapped intent's text is the title, CRLF, then the first
        // photo's URL.
        Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ព័ត៌មានក្រសួង 11\r\nhttp://content.example/storage/app/store/photo/news1.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
