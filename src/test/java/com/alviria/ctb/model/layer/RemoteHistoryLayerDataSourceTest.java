/*
 * Asks the remote history-layer source which imagery layers cover a given z/x/y tile served by a
 * test backend. A southern tile is expected to get all three layers, and a northern one two.
 */
package com.alviria.ctb.model.layer;

import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteHistoryLayerDataSourceTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tileGetsTheLayersCoveringIt() throws Exception {
        TestBackend.Result<List<HistoryLayerEntity>> layers = new TestBackend.Result<>();
        // z12 tile over Huaiji, Guangdong: inside all three layers of the data file
        new RemoteHistoryLayerDataSource().loadHistoryLayers(12, 3324, 1780, layers);
        assertEquals(3, layers.get().size());
        // Index 2 is checked by its date, so the order of the returned list is part of what is
        // tested.
        assertEquals("2023-10-08", layers.get().get(2).getHistoryDate());
        // The layer address is a URL template. Filling {z}, {x} and {y} with the queried tile
        // gives the address of that tile's image.
        String tile = layers.get().get(0).getLayerAddress().replace("{z}", "12").replace("{x}", "3324").replace("{y}", "1780");
        // Only the first downloaded byte is checked, against 0x89, the first byte of the PNG
        // signature.
        assertEquals(0x89, backend.download(tile)[0] & 0xFF);

        TestBackend.Result<List<HistoryLayerEntity>> north = new TestBackend.Result<>();
        // z12 tile over Heilongjiang: outside the southern layer
        new RemoteHistoryLayerDataSource().loadHistoryLayers(12, 3550, 1400, north);
        // Two instead of three shows the source filters layers by tile coverage rather than
        // returning every layer.
        assertEquals(2, north.get().size());
    }
}
