/*
 * Tests two things about the list adapters. shown builds a two-item RecAdapterMyReport with one
 * timestamp, binds row 1 and returns its time label; the first test uses it to cover minutes,
 * hours, days and the dated form. announced registers an observer and returns a record of what one
 * append tells it; the second test checks that RecAdapterMyReport, RecAdapterTech and
 * RecAdapterNews each report appending two rows to two as one insertion.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdalia.mapp1.imaproject.adapter.ItemMyReport;
import com.obdalia.mapp1.imaproject.adapter.ItemNews;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterMyReport;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterNews;
import com.obdalia.mapp1.imaproject.adapter.RecAdapterTech;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list adapters: the relative time a report row shows (minutes, hours, up to three days,
 * then the date), and a page appended to a list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecAdapterMyReportTest {
    /**
     * The time is written as "yyyy-MM-dd H:m:s", without zero padding, the same form the push
     * messages use.
     */
    private static String shown(DateTime time) {
        ArrayList<ItemMyReport> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ItemMyReport item = new ItemMyReport();
            item.setTime(time.toString("yyyy-MM-dd H:m:s"));
            item.setHeadline("off");
            data.add(item);
        }
        RecAdapterMyReport adapter = new RecAdapterMyReport(RuntimeEnvironment.getApplication(), data, null, 0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 1 is created with the view type the adapter reports for position 1, so the holder
        // matches what a list would build for that row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        return ((TextView) row.itemView.findViewById(R.id.timeReport)).getText().toString();
    }

    @Test
    public void showsMinutesHoursDaysThenTheDate() {
        DateTime now = new DateTime();
        assertEquals("5 នាទីមុន", shown(now.minusMinutes(5)));
        // A time 30 minutes in the future must show 0 minutes rather than a negative count.
        assertEquals("0 នាទីមុន", shown(now.plusMinutes(30)));
        // Counts are whole units: 150 minutes shows 2 hours, and 5000 minutes (about 3.5 days)
        // shows 3 days.
        assertEquals("2 ម៉ោងមុន", shown(now.minusMinutes(150)));
        assertEquals("3 ថ្ងៃមុន", shown(now.minusMinutes(5000)));
        DateTime old = now.minusDays(10);
        String[] months = {"មករា", "\u1780\u17bb\u1798\u17d2", "មិនា", "មេសា", "ឧសភា", "មិថុនា", "\u1780\u17d2\u1780\u1780\u178a\u17b6", "សីហា", "កញ្ញា", "តុលា", "វិច្ឆិកា", "ធ្នូ"};
        // Ten days back falls past the day range into day-month-year, with no zero padding on the
        // day and the month looked up in months by its 1-based number.
        assertEquals(old.getDayOfMonth() + "-" + months[old.getMonthOfYear() - 1] + "-" + old.getYear(), shown(old));
    }

    /** What the adapter tells its list when the action appends a page of two to two rows. */
    private static String announced(RecyclerView.Adapter<?> adapter, Runnable append) {
        final StringBuilder said = new StringBuilder();
        // Every callback is recorded, so a full refresh would add "all changed;" and any extra
        // change call would add to the text, failing the exact match.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { said.append("all changed;"); }
            @Override public void onItemRangeChanged(int start, int count) { said.append("changed ").append(start).append('+').append(count).append(';'); }
            @Override public void onItemRangeInserted(int start, int count) { said.append("inserted ").append(start).append('+').append(count).append(';'); }
        });
        append.run();
        return said.toString();
    }

    @Test
    public void aPageAppendedToAListIsAnnouncedAsInsertedRows() {
        Context context = RuntimeEnvironment.getApplication();
        final RecAdapterMyReport reports = new RecAdapterMyReport(context, new ArrayList<>(Arrays.asList(new ItemMyReport(), new ItemMyReport())), null, 0);
        // Two rows plus a page of two must be announced as an insertion starting at index 2 with a
        // count of 2.
        assertEquals("inserted 2+2;", announced(reports, () -> reports.addItemMore(Arrays.asList(new ItemMyReport(), new ItemMyReport()))));
        final RecAdapterTech tech = new RecAdapterTech(context, new ArrayList<>(Arrays.asList(new ItemMyReport(), new ItemMyReport())), null);
        assertEquals("inserted 2+2;", announced(tech, () -> tech.addItemMore(Arrays.asList(new ItemMyReport(), new ItemMyReport()))));
        final RecAdapterNews news = new RecAdapterNews(context, new ArrayList<>(Arrays.asList(new ItemNews(), new ItemNews())), null);
        assertEquals("inserted 2+2;", announced(news, () -> news.addItemMore(Arrays.asList(new ItemNews(), new ItemNews()))));
    }
}
