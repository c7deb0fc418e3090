package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sending a report: the gallery is a content provider of the test's, the Geocoder a shadow that
 * names the place it is asked about.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadReportTest.PlaceGeocoder.class)
public class UploadReportTest {
    private static final String DARA = "[{\"officer_id\":\"12\",\"officer_name\":\"សុខ ដារា\"}]";
    static String pickedFile;
    static ActivityController<UploadReport2> screen;

    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Street at " + latitude);
            address.setCountryName("Cambodia");
            return Collections.singletonList(address);
        }
    }

    /** The gallery: every item it is asked about is the file in pickedFile. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{pickedFile});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void gallery() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        File photo = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/portal/files/report3.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pickedFile = photo.getPath();
    }

    /** The upload screen as the floating button of MainActivity opens it for the given user. */
    private static UploadReport2 fromTheFloatingButton(String userinfo) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(Account.PREF_USERINFO, userinfo).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnFloat).performClick();
        screen = Robolectric.buildActivity(UploadReport2.class, Portal.started(main, UploadReport2.class)).setup();
        return screen.get();
    }

    /** Chooses the pop-up list's item at position, then the gallery hands back an item. */
    private static void pick(UploadReport2 upload, int position, Intent result) {
        upload.findViewById(R.id.btnAdd).performClick();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent request = shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(request, Activity.RESULT_OK, result);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void fill(UploadReport2 upload, String title, String description) {
        ((EditText) upload.findViewById(R.id.txttitle)).setText(title);
        ((EditText) upload.findViewById(R.id.txtdesscription)).setText(description);
    }

    @Test
    public void uploadsAReportWithItsPhotoAndThanksTheUser() throws Exception {
        UploadReport2 upload = fromTheFloatingButton(DARA);
        String title = "Flooded road " + System.nanoTime();
        fill(upload, title, "Water covers the road.");
        ((Spinner) upload.findViewById(R.id.spinner_type)).setSelection(2);
        pick(upload, 1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(1, ((LinearLayout) upload.findViewById(R.id.media_container)).getChildCount());

        Portal.forgetStarted();
        upload.findViewById(R.id.btnUpload).performClick();
        Portal.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals(ThankYouUploading.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.progress)).getProgress());

        JSONObject report = new JSONArray(Portal.request(Portal.ROOT + "getreport_mobile1.php",
                "start=0&type=2&query=" + URLEncoder.encode(title, "UTF-8"))).getJSONObject(0);
        assertEquals("Water covers the road.", report.getString("re_description"));
        assertEquals("កីឡា", report.getString("news_type"));
        JSONArray images = new JSONArray(Portal.request(Portal.ROOT + "getreport_images.php?report_id=" + report.getString("re_id"), null));
        assertEquals(1, images.length());
        assertTrue(Portal.request("http://portal.example/public/mobile/" + images.getJSONObject(0).getString("path"), null).startsWith("\uFFFDPNG"));
    }

    /** The device's video decoder, which the host here lacks: a frame for any video. */
    @Implements(ThumbnailUtils.class)
    public static class VideoDecoder {
        static boolean frames = true;

        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) {
            return frames ? Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888) : null;
        }
    }

    @Test
    @Config(shadows = {PlaceGeocoder.class, VideoDecoder.class})
    public void pickedItemsPreviewAndTheirDeleteRemovesThem() throws Exception {
        UploadReport2 upload = fromTheFloatingButton(DARA);
        pick(upload, 1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        File video = File.createTempFile("picked", ".mp4");
        pickedFile = video.getPath();
        pick(upload, 3, new Intent().setData(Uri.parse("content://media/external/video/media/2")));
        LinearLayout media = upload.findViewById(R.id.media_container);
        assertEquals(2, media.getChildCount());
        // A video that gives no frame is still listed.
        VideoDecoder.frames = false;
        try {
            pick(upload, 3, new Intent().setData(Uri.parse("content://media/external/video/media/3")));
        } finally {
            VideoDecoder.frames = true;
        }
        assertEquals(3, media.getChildCount());

        for (int left = 2; left >= 0; left--) {
            media.getChildAt(0).performClick();
            AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            preview.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(left, media.getChildCount());
        }
    }

    @Test
    public void theLocationFieldIsFilledFromTheGeocoder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UploadReport2 upload = fromTheFloatingButton(DARA);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(11.5);
        here.setLongitude(104.9);
        shadowOf((LocationManager) upload.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final EditText location = upload.findViewById(R.id.txtReportLocationAddress);
        Portal.waitFor(() -> location.length() > 0);
        assertEquals("Street at 11.5,Cambodia", location.getText().toString());

        // Closing the screen stops its location updates.
        screen.pause().stop().destroy();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void titleAndDescriptionAreRequired() {
        UploadReport2 upload = fromTheFloatingButton(DARA);
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Title cannot be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.mustTitle).getVisibility());
        ((EditText) upload.findViewById(R.id.txttitle)).setText("A title");
        assertEquals(View.GONE, upload.findViewById(R.id.mustTitle).getVisibility());
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Description cannot be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.mustDescribe).getVisibility());
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadReport2.class);
        UploadReport2 upload = Robolectric.buildActivity(UploadReport2.class, intent).setup().get();
        fill(upload, "A title", "A description");
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please login to upload", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadSaysSoAndAllowsAnotherTry() throws Exception {
        UploadReport2 upload = fromTheFloatingButton("[{\"officer_id\":\"99\",\"officer_name\":\"Nobody\"}]");
        fill(upload, "A title", "A description");
        upload.findViewById(R.id.btnUpload).performClick();
        Portal.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The image upload failed."));
        assertEquals(View.GONE, upload.findViewById(R.id.progress).getVisibility());
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.progress).getVisibility());
    }
}
