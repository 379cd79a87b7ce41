/*
 * Drives HistoryPresenter against a local TestBackend through a hand-written view. The view
 * records every list passed to setHistoryLayers and tracks the loading flag. The query helper
 * checks that loading is switched on as soon as the request starts. It also checks that loading is
 * off again by the time a list has arrived.
 */
package com.alviria.ctb.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryPresenterTest {
    private TestBackend backend;
    /**
     * Each setHistoryLayers call appends a list here, and query returns only the first one.
     */
    private final List<List<HistoryLayerEntity>> shown = new ArrayList<>();
    /**
     * A one-element array lets the anonymous view change the flag. It is true between onLoading
     * and onLoadFinished.
     */
    private final boolean[] loading = new boolean[1];

    private final HistoryContract.HistoryView view = new HistoryContract.HistoryView() {
        @Override
        public void setHistoryLayers(List<HistoryLayerEntity> list) {
            shown.add(list);
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void onLoading() {
            loading[0] = true;
        }

        @Override
        public void onLoadFinished() {
            loading[0] = false;
        }

        @Override
        public void onMapOneReady() {
        }

        @Override
        public void onMapTwoReady() {
        }

        @Override
        public void setPresenter(HistoryContract.HistoryPresenterContract presenter) {
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<HistoryLayerEntity> query(int zoom, int tileX, int tileY) {
        new HistoryPresenter(view).loadHistory(zoom, tileX, tileY);
        // This is checked right after the call, so onLoading must run before loadHistory returns,
        // not from the network reply.
        assertTrue(loading[0]);
        TestBackend.await(() -> !shown.isEmpty());
        // Once a list has been seen, onLoadFinished must already have run.
        assertFalse(loading[0]);
        return shown.get(0);
    }

    @Test
    public void tileQueryShowsTheDatesOfItsHistoryLayersWhileLoadingIsShown() {
        // zoom-14 tile of 112.19 E, 23.74 N
        List<HistoryLayerEntity> layers = query(14, 13297, 7079);
        // Three layers cover this tile. The last layer's tile URL template embeds its own date, so
        // each layer gets its own address.
        assertEquals(3, layers.size());
        assertEquals("2023-10-08", layers.get(2).getHistoryDate());
        assertTrue(layers.get(2).getLayerAddress().endsWith("tiles/history/2023-10-08/{z}/{x}/{y}.png"));
    }
}
