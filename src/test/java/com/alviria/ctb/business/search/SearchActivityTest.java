/*
 * Drives SearchActivity opened with request code 10001 and a keyword typed into the search field.
 * setUp clears sticky events and the saved search history, waits for the place search to fill the
 * list, and lays the list out so rows exist as children. The tests check the three results and
 * their heading. They also check that choosing a row posts a sticky EventMessage under the
 * caller's code, puts the place first in history and finishes the screen. The navigate button must
 * start NavigationActivity with the place as the end, and clearing the field must show the history
 * heading even when a reply arrives late.
 */
package com.alviria.ctb.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.common.address.SearchAddressBean;
import com.alviria.common.event.EventMessage;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.ctb.R;
import com.alviria.ctb.business.navigation.NavigationActivity;
import com.alviria.ctb.util.SearchHistory;
import com.amap.api.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private TestBackend backend;
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // Clearing sticky events lets the choose test read only the event its own click posts.
        EventBus.getDefault().removeAllStickyEvents();
        // An empty history means that after a choice, entry 0 can only be the chosen place.
        SearchHistory.saveSearchHistory(new ArrayList<>());
        // 10001 is the code that the chosen result must later carry as its event type.
        Intent intent = SearchActivity.createIntent(RuntimeEnvironment.getApplication(), 10001);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("大湾");
        // Setting the text starts the search, and the wait ends once at least one row has arrived.
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String rowTitle(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.address_text)).getText().toString();
    }

    @Test
    public void typedKeywordListsThePlacesOfThePlaceSearch() {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("搜索结果", ((TextView) activity.findViewById(R.id.tv_info_message)).getText().toString());
    }

    @Test
    public void choosingAResultSendsItUnderTheCallersCodeAndPutsItFirstInHistory() {
        String title = rowTitle(1);
        list.getChildAt(1).findViewById(R.id.root_layout).performClick();

        // The result is posted as a sticky event, so it can be read from the bus afterwards
        // without a subscriber.
        EventMessage<?> message = EventBus.getDefault().getStickyEvent(EventMessage.class);
        assertEquals(10001, message.getEventType());
        assertEquals(title, ((SearchAddressBean) message.getData()).getTitle());
        assertEquals(title, SearchHistory.getSearchHistory().get(0).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigatingToAResultOpensTheRouteScreenWithItAsTheEnd() {
        list.getChildAt(0).findViewById(R.id.ll_navigation).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        // The end arrives as a LatLng extra, and its latitude is compared with the history entry
        // within 0.001 degrees.
        LatLng end = started.getParcelableExtra(NavigationActivity.END_ADDRESS_KEY);
        SearchAddressBean chosen = SearchHistory.getSearchHistory().get(0);
        assertEquals(chosen.getTitle(), rowTitle(0));
        assertEquals(chosen.getLatLng().latitude(), end.latitude, 1e-3);
    }

    @Test
    public void aReplyThatComesAfterTheFieldWasClearedLeavesTheHistoryShown() {
        EditText field = activity.findViewById(R.id.search_edit_text);
        // Setting a one-character keyword starts a search, and clearing the field at once lets
        // that reply arrive after the field is empty.
        field.setText("大");
        field.setText("");
        // Waiting until the shared OkHttp dispatcher has no running calls, then idling the main
        // looper, makes sure the late reply is handled before the heading is checked.
        TestBackend.await(() -> NetWork.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        assertEquals("搜索历史", ((TextView) activity.findViewById(R.id.tv_info_message)).getText().toString());
    }
}
