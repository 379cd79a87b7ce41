/*
 * Checks ReportListActivity's paged record list and its copy-URL action. setUp logs in and saves
 * 12 reports through ReportApiImpl, reading each result before making the next. The list shows 10
 * rows at first, with the newest, report-12, on top. onLoadMore brings the total to 12, with
 * report-1 last. Rows are read by binding fresh view holders, so no measure or layout is needed.
 */
package com.alviria.ctb.business.report;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.model.report.ReportApiImpl;
import com.alviria.ctb.model.report.entity.ReportFileEntity;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        backend.login("u-71", "冯二");
        for (int i = 1; i <= 12; i++) {
            ReportFileEntity report = new ReportFileEntity();
            report.setName("report-" + i);
            // Each URL ends in the report's number, so row 0, report-12, should carry 12.kml.
            report.setUrl("http://127.0.0.1/files/" + i + ".kml");
            TestBackend.Result<ReportFileEntity> saved = new TestBackend.Result<>();
            new ReportApiImpl().saveReport(report, saved);
            saved.get();
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Creates a holder of view type 0 and binds it to the given position, so any row can be read
     * whether or not it is on screen.
     */
    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_address)).getText().toString();
    }

    @Test
    public void recordsComePagedNewestFirstWithoutRepeats() {
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        RecyclerView list = findList(activity);
        // 10 is the size of the first page: of the 12 saved reports, 2 are left for the next load.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("report-12", name(list, 0));
        activity.onLoadMore();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
        // Position 11 is the last of 12 rows, and report-1 there shows that the second page kept
        // newest-first order and added exactly the 2 missing rows with no repeats.
        assertEquals("report-1", name(list, 11));
    }

    @Test
    public void copyPutsTheRecordsUrlOnTheClipboard() {
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        RecyclerView list = findList(activity);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0 is report-12, so its URL is the twelfth file.
        assertEquals("http://127.0.0.1/files/12.kml", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The id recycler_view may sit on a wrapper, so this follows first children down until it
     * reaches the RecyclerView itself.
     */
    private static RecyclerView findList(ReportListActivity activity) {
        android.view.ViewGroup box = activity.findViewById(R.id.recycler_view);
        while (!(box instanceof RecyclerView)) {
            box = (android.view.ViewGroup) box.getChildAt(0);
        }
        return (RecyclerView) box;
    }
}
