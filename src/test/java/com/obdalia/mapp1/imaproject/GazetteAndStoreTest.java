/*
 * Covers the Gazette list and the saved-items screen, both reached from MainActivity's drawer. The
 * gazette tests page through documents, refresh the list and handle an empty answer. They also
 * open one document, whose detail screen views, downloads, enlarges, saves and shares it. The
 * store test seeds the local database directly through MoiDatabaseAdapter. It then checks the list
 * order, how each saved type reopens its screen, and a refresh that picks up a new row.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.SQLiteMoi.MoiDatabaseAdapter;
import com.obdalia.mapp1.imaproject.image.FullImageView;
import com.obdalia.mapp1.imaproject.second.DetailLawDoc;
import com.obdalia.mapp1.imaproject.second.DetailMyReport3;
import com.obdalia.mapp1.imaproject.second.DetailNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gazette (12 documents of type 6 on the stand-in) and the saved items.
 */
@RunWith(RobolectricTestRunner.class)
public class GazetteAndStoreTest {
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Chooses the gazette drawer item and builds the Gazette activity from the intent that item
     * started.
     */
    private static Gazette gazette() {
        MainActivity main = main();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_gazette));
        return Robolectric.buildActivity(Gazette.class, Portal.started(main, Gazette.class)).setup().get();
    }

    @Test
    public void theGazetteLoadsMoreAndRefreshes() throws Exception {
        Gazette gazette = gazette();
        final RecyclerView list = gazette.findViewById(R.id.rvItemLawAndDoc);
        // The first page holds 10 rows. Scrolling far past the end asks for the next page, which
        // brings the total to 12.
        Portal.waitFor(() -> Portal.rows(list) == 10);
        list.scrollBy(0, 100000);
        Portal.waitFor(() -> Portal.rows(list) == 12);

        // A pull at the top of the list reloads the first page.
        list.scrollToPosition(0);
        Portal.settle(gazette);
        Portal.pull(gazette.findViewById(R.id.swipeRefresh));
        // The list is hidden while the reload runs and shown again when it ends, so visibility
        // marks the refresh's start and finish. Having 10 rows afterwards means the reload
        // replaced the 12 rather than adding to them.
        assertEquals(View.INVISIBLE, list.getVisibility());
        Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(10, Portal.rows(list));
    }

    @Test
    public void aNullAnswerSaysThereAreNoDocuments() throws Exception {
        Gazette gazette = gazette();
        // A type id with no documents is written to the public field before firstLoad runs again,
        // so the answer is null and a dialog reports it.
        gazette.Gazettle_id = 99;
        gazette.firstLoad();
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Portal.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "មិនមានឯកសារទេ"));

        // A pull answered the same way shows the list again.
        final RecyclerView list = gazette.findViewById(R.id.rvItemLawAndDoc);
        Portal.pull(gazette.findViewById(R.id.swipeRefresh));
        assertEquals(View.INVISIBLE, list.getVisibility());
        Portal.waitFor(() -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDocumentOpensItsImageDownloadsAndIsBookmarked() throws Exception {
        Gazette gazette = gazette();
        final RecyclerView list = gazette.findViewById(R.id.rvItemLawAndDoc);
        Portal.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        DetailLawDoc doc = Robolectric.buildActivity(DetailLawDoc.class, Portal.started(gazette, DetailLawDoc.class)).setup().get();
        assertEquals("រាជកិច្ច លេខ 12", ((TextView) doc.findViewById(R.id.detailDocTitle)).getText().toString());
        // The date is shown reformatted as day-month-year.
        assertEquals("22-10-2026", ((TextView) doc.findViewById(R.id.date)).getText().toString());

        doc.findViewById(R.id.LawDocImage).performClick();
        Intent full = Portal.started(doc, FullImageView.class);
        assertEquals("doc1.png", full.getStringExtra("Image"));

        doc.findViewById(R.id.imgDownload).performClick();
        DownloadManager downloads = (DownloadManager) doc.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's shadow DownloadManager counts enqueued requests, so 1 means the click
        // enqueued exactly one download.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        TextView summary = doc.findViewById(R.id.desc);
        float size = summary.getTextSize();
        doc.findViewById(R.id.detailDocUppercase).performClick();
        // The uppercase button enlarges the summary text, compared with the size read before the
        // click.
        assertTrue(summary.getTextSize() > size);

        MoiDatabaseAdapter db = new MoiDatabaseAdapter(doc);
        doc.findViewById(R.id.detailDocStore).performClick();
        // Saving toggles on document id 312. The first click stores the document with store type
        // 2, and the second click removes it.
        assertTrue(db.CheckIsDataAlreadyInDBLawDoc("312"));
        assertEquals("2", db.getDataStore().get(0).type);
        doc.findViewById(R.id.detailDocStore).performClick();
        assertFalse(db.CheckIsDataAlreadyInDBLawDoc("312"));

        doc.findViewById(R.id.detailDocShare).performClick();
        // The share click starts a chooser. The real send intent sits in the chooser's
        // EXTRA_INTENT, and its text ends with the image's storage path.
        Intent share = shadowOf(doc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/storage/app/store/photo/doc1.png"));
    }

    @Test
    public void savedItemsListNewestFirstAndReopenTheirScreens() throws Exception {
        MainActivity main = main();
        MoiDatabaseAdapter db = new MoiDatabaseAdapter(main);
        // Each item is written to its own table and then listed in the store table with a store
        // type: 1 for news, 2 for a gazette document and 3 for a report. The last row, "Gone",
        // points to report 999, which has no row of its own.
        db.insertDataToTableNews("211", "news1.png", "", "", "News 11", "2026-11-21 9:0:0", "2026-11-21 10:30:0", "N-11", "0", "off", "off", "Summary", "MOI");
        db.insertDataStore("News 11", "1", "211", "news1.png", "", 0, "off");
        db.insertDataToTableDoc("312", "Gazette 12", "2026-10-22 8:0:0", "2026-10-22 8:0:0", "12/RK", "Summary", "Royal Gazette", "6", "doc1.png", "doc1.pdf");
        db.insertDataStore("Gazette 12", "2", "312", "doc1.png", "", 0, "off");
        db.insertDataToTableReport("101", "Dara", "012", "2026-12-01 9:5:7", "Festival", "The film festival", "Phnom Penh", "report1.png", "2");
        db.insertDataStore("Festival", "3", "101", "report1.png", "កំសាន្ត", 0, "off");
        db.insertDataStore("Gone", "3", "999", "report1.png", "", 0, "off");

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_store));
        StorePager store = Robolectric.buildActivity(StorePager.class, Portal.started(main, StorePager.class)).setup().get();
        final RecyclerView list = store.findViewById(R.id.rvStore);
        // Four store rows give four list rows, and the newest insert comes first, so "Gone" is at
        // position 0.
        assertEquals(4, Portal.rows(list));
        Portal.settle(store);
        assertEquals("Gone", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row whose item has no data shows this toast instead of opening a screen.
        assertEquals("data was deleted ", ShadowToast.getTextOfLatestToast());
        // Newest first puts the report at row 1, the gazette at row 2 and the news at row 3.
        // screens[row - 1] is therefore the class each click should start, and every one of those
        // intents carries fromAdapter.
        Class<?>[] screens = {DetailMyReport3.class, DetailLawDoc.class, DetailNews.class};
        for (int row = 1; row <= 3; row++) {
            list.scrollToPosition(row);
            Portal.settle(store);
            Portal.forgetStarted();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent opened = Portal.started(store, screens[row - 1]);
            assertTrue(opened.getBooleanExtra("fromAdapter", false));
            if (row == 2) {
                DetailLawDoc doc = Robolectric.buildActivity(DetailLawDoc.class, opened).setup().get();
                assertEquals("22-10-2026", ((TextView) doc.findViewById(R.id.date)).getText().toString());
            }
        }

        db.insertDataStore("Newest", "3", "101", "report1.png", "", 0, "off");
        list.scrollToPosition(0);
        Portal.settle(store);
        // The insert alone leaves the list unchanged. Only the pull reloads it, after which the
        // new row leads the five.
        Portal.pull(store.findViewById(R.id.swipeRefresh));
        assertEquals(5, Portal.rows(list));
        Portal.settle(store);
        assertEquals("Newest", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());

        // A row that stands for no position, as while the list is replaced, opens nothing.
        RecyclerView.ViewHolder loose = list.getAdapter().onCreateViewHolder(list, 0);
        Portal.forgetStarted();
        loose.itemView.performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}
