/*
 * Tests DetailMyReport3 as reached from the first tab of MainActivity. open waits for a row of
 * that tab's list, taps it and builds the detail from the intent MainActivity started. The first
 * test checks the text, the server-side view count, the image list and a pinch zoom in the
 * full-image viewer, using pinch and event to build two-finger touches. The other two tests check
 * video playback, and font size, share and bookmark.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.VideoManager.VideoPlayer;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.image.TouchImageView;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A report opened from the first tab: report 101 has two extra images, report 102 a video.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {
    /** Opens the row at position of the first tab, as a tap does. */
    private DetailMyReport3 open(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 finds the first tab's fragment.
        Fragment today = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        final RecyclerView list = today.getView().findViewById(R.id.rvMyReport);
        // The rows load asynchronously, so the holder at position is awaited before it is tapped.
        Portal.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = Portal.started(main, DetailMyReport3.class);
        return Robolectric.buildActivity(DetailMyReport3.class, intent).setup().get();
    }

    private static String serverViews(String reportId) throws Exception {
        // The form asks for the first page of type 0 reports; the search covers that page only and
        // throws if the id is not in it.
        JSONArray reports = new JSONArray(Portal.request(Portal.ROOT + "getreport_mobile1.php", "start=0&type=0"));
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            if (report.getString("re_id").equals(reportId)) return report.getString("numviews");
        }
        throw new AssertionError("no report " + reportId);
    }

    @Test
    public void showsTheReportCountsTheViewAndListsItsImages() throws Exception {
        DetailMyReport3 detail = open(0);
        String shownViews = ((TextView) detail.findViewById(R.id.txtNumview)).getText().toString();
        assertTrue(((TextView) detail.findViewById(R.id.txttitle)).getText().toString().startsWith("ពិធីបើកមហោស្រព"));
        assertTrue(((TextView) detail.findViewById(R.id.txtdescription)).getText().toString().startsWith("The film festival"));
        assertEquals("1-ធ្នូ-2026", ((TextView) detail.findViewById(R.id.DetailReportDate)).getText().toString());
        // The server's count must become the shown count plus one; for example, a shown "7" waits
        // for "8".
        final String expected = String.valueOf(Integer.parseInt(shownViews) + 1);
        Portal.waitFor(() -> serverViews("101").equals(expected));

        final LinearLayout images = detail.findViewById(R.id.layoutAdd);
        // The two extra images are added asynchronously, so their count is awaited before the
        // first is tapped.
        Portal.waitFor(() -> images.getChildCount() == 2);
        images.getChildAt(0).performClick();
        Intent full = Portal.started(detail, FullImageView.class);
        assertEquals("report2.png", full.getStringExtra("Image"));

        FullImageView viewer = Robolectric.buildActivity(FullImageView.class, full).setup().get();
        final TouchImageView image = viewer.findViewById(R.id.img);
        // The bitmap loads asynchronously, and fittedScale needs its intrinsic size.
        Portal.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Portal.layout(image);
        pinch(image, 100, 400);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // fittedScale is the smaller ratio of view to image size; for a 1080x1920 view and a
        // 540x540 image it is 2, so the zoom must pass a scale of 3.
        assertTrue(values[Matrix.MSCALE_X] > 1.5f * fittedScale(image));
    }

    private static float fittedScale(TouchImageView image) {
        return Math.min(image.getWidth() / (float) image.getDrawable().getIntrinsicWidth(),
                image.getHeight() / (float) image.getDrawable().getIntrinsicHeight());
    }

    /** Two fingers moving apart from a gap of `from` pixels to `to`. */
    private static void pinch(View view, int from, int to) {
        long down = SystemClock.uptimeMillis();
        // The fingers sit on either side of the view's centre, on the same row, and move apart
        // horizontally.
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        view.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, cx - from / 2, cx + from / 2, cy));
        // Shifting 1 into the pointer-index bits marks this POINTER_DOWN as the second finger's.
        view.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx - from / 2, cx + from / 2, cy));
        for (int step = 1; step <= 10; step++) {
            // The gap grows linearly over ten moves 20 ms apart; with 100 and 400, step 5 gives
            // 100 + 300 * 5 / 10 = 250.
            int gap = from + (to - from) * step / 10;
            view.onTouchEvent(event(down + step * 20, MotionEvent.ACTION_MOVE, 2, cx - gap / 2, cx + gap / 2, cy));
        }
        // The second finger lifts at 240 ms, after the last move at 200 ms, at the final gap.
        view.onTouchEvent(event(down + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx - to / 2, cx + to / 2, cy));
    }

    private static MotionEvent event(long down, int action, int pointers, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event keeps the gesture's down time with the current time as event time; the
        // precisions are 1, and the state, device and flags are 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void findsTheVideoAndPlaysIt() throws Exception {
        DetailMyReport3 detail = open(1);
        final View play = detail.findViewById(R.id.imgVideoPlay);
        // The play button appears only after the report's video is found, so its visibility is
        // awaited.
        Portal.waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        Intent video = Portal.started(detail, VideoPlayer.class);
        assertEquals("http://news.example/public/mobile/clip1.mp4", video.getStringExtra("url_video"));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, video).setup().get();
        // video_view is a container whose first child is the VideoView.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
        assertEquals("http://news.example/public/mobile/clip1.mp4", shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void fontSizeShareAndBookmark() throws Exception {
        DetailMyReport3 detail = open(0);
        TextView text = detail.findViewById(R.id.txtdescription);
        float size = text.getTextSize();
        detail.findViewById(R.id.detailReportUppercase).performClick();
        assertTrue(text.getTextSize() > size);
        // Two smaller steps after one larger step must end below the starting size.
        detail.findViewById(R.id.detailReportLowerCase).performClick();
        detail.findViewById(R.id.detailReportLowerCase).performClick();
        assertTrue(text.getTextSize() < size);

        detail.findViewById(R.id.detailReportShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.news.example/article/101", share.getStringExtra(Intent.EXTRA_TEXT));

        MoiDatabaseAdapter db = new MoiDatabaseAdapter(detail);
        // The store button toggles: the first click saves report 101 as the stored entry's
        // relationShipId, the second removes it and leaves the store empty.
        detail.findViewById(R.id.detailReportStore).performClick();
        assertTrue(db.CheckIsDataAlreadyInDBReport("101"));
        assertEquals("101", db.getDataStore().get(0).relationShipId);
        detail.findViewById(R.id.detailReportStore).performClick();
        assertFalse(db.CheckIsDataAlreadyInDBReport("101"));
        assertTrue(db.getDataStore().isEmpty());
    }
}
