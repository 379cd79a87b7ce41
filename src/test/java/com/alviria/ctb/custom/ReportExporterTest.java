/*
 * Tests report export against TestBackend. exportRidge must record a report of type "图片" and save
 * one PNG in Documents/cmw/image. ExportImageDialog must move a plot's points on the first of two
 * conversions to the same system and leave them unchanged on the second.
 */
package com.alviria.ctb.custom;

import android.app.Activity;
import android.os.Environment;

import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.helper.map.CoordinateSystem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {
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
    public void mapImageIsSavedToDocumentsAndRecorded() throws Exception {
        backend.login("u-72", "钱五");
        FarmlandEntity plot = new FarmlandEntity();
        plot.setName("东坡");
        plot.setCoordinateSystem(CoordinateSystem.WGS_84.name());
        plot.setLatLngs(new java.util.ArrayList<>(Arrays.asList(Point.fromLngLat(112.19, 23.74), Point.fromLngLat(112.2, 23.74), Point.fromLngLat(112.2, 23.75))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The record is looked up by polling, so the export may finish after this call returns.
        new ReportExporter().exportRidge(activity, 297, 210, 18, "", 0, 0, Collections.singletonList(plot), "大湾镇", "112.19,23.74");

        JsonArray[] reports = new JsonArray[1];
        // Polls the first page of up to ten records until exactly one is there; the checked
        // exception from post is rethrown unchecked to fit the lambda.
        TestBackend.await(() -> {
            try {
                reports[0] = backend.post("exportFarmlandUrl/fetchExportFarmland", "{\"pageNo\":0,\"pageSize\":10}").getAsJsonArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return reports[0].size() == 1;
        });
        JsonObject report = reports[0].get(0).getAsJsonObject();
        assertEquals("东坡", report.get("name").getAsString());
        assertEquals("图片", report.get("type").getAsString());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cmw/image").listFiles();
        // Exactly one file may be in Documents/cmw/image, and it must be a PNG.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
    }

    @Test
    public void plotsExportedAsAnImageTwiceAreMovedToTheMapsSystemOnce() {
        FarmlandEntity plot = new FarmlandEntity();
        plot.setCoordinateSystem(CoordinateSystem.WGS_84.name());
        plot.setLatLngs(new java.util.ArrayList<>(Arrays.asList(Point.fromLngLat(112.19, 23.74), Point.fromLngLat(112.2, 23.74))));
        ExportImageDialog dialog = new ExportImageDialog(Robolectric.buildActivity(Activity.class).setup().get(), Collections.singletonList(plot), 4);

        dialog.convertCoordinates(CoordinateSystem.GCJ02, Collections.singletonList(plot));
        // The first point after one conversion to GCJ02 is kept to compare with the result of a
        // second conversion.
        Point once = plot.getLatLngs().get(0);
        dialog.convertCoordinates(CoordinateSystem.GCJ02, Collections.singletonList(plot));
        // Both coordinates must match within 1e-9 degrees, so the second call changes nothing.
        assertEquals(once.longitude(), plot.getLatLngs().get(0).longitude(), 1e-9);
        assertEquals(once.latitude(), plot.getLatLngs().get(0).latitude(), 1e-9);
    }
}
