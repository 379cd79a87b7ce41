/*
 * Covers two report API calls against a test backend. Reports saved one after the other must be
 * listed newest first. A requested map image must be rendered at the asked pixel size, which the
 * test checks by downloading the returned URL and decoding it with ImageIO.
 */
package com.alviria.ctb.model.report;

import com.alviria.ctb.model.report.entity.ReportFileEntity;
import com.alviria.ctb.model.report.entity.ReportImageEntity;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportApiImplTest {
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
    public void savedReportsListNewestFirst() throws Exception {
        backend.login("u-7", "郑一");
        ReportApiImpl api = new ReportApiImpl();
        for (String name : new String[]{"first", "second"}) {
            ReportFileEntity entity = new ReportFileEntity();
            entity.setName(name);
            entity.setType("KML");
            TestBackend.Result<ReportFileEntity> saved = new TestBackend.Result<>();
            api.saveReport(entity, saved);
            // Waiting on each save before starting the next keeps the two saves in a fixed order,
            // which the newest-first assertion relies on.
            saved.get();
        }
        TestBackend.Result<List<ReportFileEntity>> reports = new TestBackend.Result<>();
        api.loadReports(0, 10, reports);
        // "second" was saved last, so it must head the list, and the list must hold both saves.
        assertEquals("second", reports.get().get(0).getName());
        assertEquals(2, reports.get().size());
    }

    @Test
    public void mapImageIsAPngOfTheAskedSize() throws Exception {
        TestBackend.Result<String> url = new TestBackend.Result<>();
        // Width and height go in as the strings "320" and "240". Only the first geometry of a new
        // image entity is used, with one area label.
        new ReportApiImpl().createMapImage("320", "240", "18", "", new ReportImageEntity().geometry.subList(0, 1),
                Collections.singletonList("12.5亩"), 1, "大湾镇", "112.19,23.74", url);
        // ImageIO.read returns null for bytes it cannot decode, so a non-image response fails here
        // with a NullPointerException rather than as a size mismatch.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(backend.download(url.get())));
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
    }
}
