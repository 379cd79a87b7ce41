/*
 * Checks that the teach list shows one row for each entry of TeachListHolder and that tapping a
 * row starts TeachVideoActivity with that row's entry.
 */
package com.alviria.ctb.business.teach;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.teach.data.TeachListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeachListActivityTest {

    @Test
    public void anEntryOpensItsVideo() {
        TeachListActivity screen = Robolectric.buildActivity(TeachListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.teach_list);
        // The list is measured and laid out at 1080 × 1920 by hand; without a layout pass
        // RecyclerView binds no rows and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(TeachListHolder.getTeachList().size(), list.getAdapter().getItemCount());

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("绕地测量", ((TextView) second.itemView.findViewById(R.id.teach_name)).getText().toString());
        second.itemView.performClick();
        // The click's intent must name TeachVideoActivity and carry the entry, serialized under
        // TEACH_DATA_EXTRA, whose name matches the row's text.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeachVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("绕地测量", ((TeachListEntity) next.getSerializableExtra(TeachVideoActivity.TEACH_DATA_EXTRA)).name);
    }
}
