/*
 * Runs the background map exporter under Robolectric for KML, GPX and GPX_ALL output and inspects
 * the files it returns. Each export reports its path through a callback. The export helper waits
 * on a CompletableFuture with a ten-second limit, while the GPX_ALL tests poll with the test
 * backend's await and run a backend during the export. The tests cover coordinate handling for
 * each target system, one GPX track per plot in a zip, the total area written into a track, and
 * the toast shown when the image folder cannot be created.
 */
package com.alviria.ctb.util;

import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.model.ExportFormat;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.mapbox.geojson.Point;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MapExportUtilTest {

    /**
     * Builds a WGS-84 plot whose outline is an open triangle of three corners: the given point,
     * 0.01° east of it, and 0.01° east and north of it. The area is stored as given, not computed
     * from the corners.
     */
    private static FarmlandEntity plot(double lng, double lat, double squareMetres) {
        FarmlandEntity farmland = new FarmlandEntity();
        farmland.setCoordinateSystem(CoordinateSystem.WGS_84.name());
        farmland.setArea(squareMetres);
        // For 112.19, 23.74 the corners are 112.19/23.74, then 112.19+0.01/23.74, then the same
        // longitude at 23.75. The KML test expects the last corner to appear as 112.2,23.75.
        farmland.setLatLngs(Arrays.asList(Point.fromLngLat(lng, lat), Point.fromLngLat(lng + 0.01, lat),
                Point.fromLngLat(lng + 0.01, lat + 0.01)));
        return farmland;
    }

    /**
     * Starts an export and blocks up to ten seconds for the path callback. If the callback never
     * fires, a TimeoutException fails the test.
     */
    private static File export(List<FarmlandEntity> plots, ExportFormat format, CoordinateSystem system) throws Exception {
        CompletableFuture<String> path = new CompletableFuture<>();
        MapExportUtil.exportInBackground(plots, format, RuntimeEnvironment.getApplication(), system, path::complete);
        return new File(path.get(10, TimeUnit.SECONDS));
    }

    /**
     * Reads every entry of a zip fully into a UTF-8 string, in the zip's entry order.
     */
    private static List<String> zipTexts(File zip) throws Exception {
        List<String> texts = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                file.getInputStream(entry).transferTo(out);
                texts.add(out.toString(StandardCharsets.UTF_8.name()));
            }
        }
        return texts;
    }

    @Test
    public void gpxAllZipsWaypointsTrackAndTheBackendsMapImage() throws Exception {
        // A backend is started for this export and stopped in finally, so a failed assertion does
        // not leave it running.
        backend.TestBackend server = new backend.TestBackend();
        try {
            String[] zipPath = new String[1];
            MapExportUtil.exportInBackground(Arrays.asList(plot(112.19, 23.74, 1)), ExportFormat.GPX_ALL,
                    RuntimeEnvironment.getApplication(), CoordinateSystem.WGS_84, path -> zipPath[0] = path);
            // The export runs in the background, so the path is polled for rather than read at
            // once.
            backend.TestBackend.await(() -> zipPath[0] != null);
            List<String> names = new ArrayList<>();
            try (ZipFile file = new ZipFile(zipPath[0])) {
                for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                    // Directory prefixes are stripped so that only bare file names are compared.
                    names.add(entry.getName().replaceAll(".*/", ""));
                }
            }
            // Three entries are expected: two GPX files told apart by their name prefixes, and one
            // PNG. The name list is used as the failure message.
            assertEquals(names.toString(), 3, names.size());
            assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("航点") && n.endsWith(".gpx")));
            assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("面积") && n.endsWith(".gpx")));
            assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith(".png")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void kmlKeepsWgs84PointsForAWgs84Export() throws Exception {
        String kml = new String(Files.readAllBytes(export(Arrays.asList(plot(112.19, 23.74, 1)), ExportFormat.KML, CoordinateSystem.WGS_84).toPath()), StandardCharsets.UTF_8);
        assertTrue(kml, kml.contains("<coordinates>112.19,23.74,"));
        assertTrue(kml, kml.contains(" 112.2,23.75,"));
    }

    @Test
    public void gpxAllTellsTheUserWhenTheMapImageCannotBeSaved() throws Exception {
        backend.TestBackend server = new backend.TestBackend();
        try {
            // A plain file is created where the image folder would go, so creating that folder
            // fails during export.
            File imageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cmw/image");
            imageFolder.getParentFile().mkdirs();
            // createNewFile returns false if the path already exists, so this also fails fast on a
            // leftover file.
            assertTrue(imageFolder.createNewFile());
            MapExportUtil.exportInBackground(Arrays.asList(plot(112.19, 23.74, 1)), ExportFormat.GPX_ALL,
                    RuntimeEnvironment.getApplication(), CoordinateSystem.WGS_84, path -> { });
            // The test passes as soon as any toast has been shown. Its text is not checked.
            backend.TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void kmlKeepsWgs84PointsForACgcs2000Export() throws Exception {
        // For a CGCS2000 target the points are written unchanged, the same as for WGS-84.
        String kml = new String(Files.readAllBytes(export(Arrays.asList(plot(112.19, 23.74, 1)), ExportFormat.KML, CoordinateSystem.CGCS2000).toPath()), StandardCharsets.UTF_8);
        assertTrue(kml, kml.contains("<coordinates>112.19,23.74,"));
    }

    @Test
    public void kmlConvertsWgs84PointsForAGcj02Export() throws Exception {
        String kml = new String(Files.readAllBytes(export(Arrays.asList(plot(112.19, 23.74, 1)), ExportFormat.KML, CoordinateSystem.GCJ02).toPath()), StandardCharsets.UTF_8);
        // For GCJ-02 the expected coordinates come from the same transform, printed with Double's
        // default string form.
        Point gcj = CoordinateTransform.wgs84ToGcj02Point(Point.fromLngLat(112.19, 23.74));
        assertTrue(kml, kml.contains("<coordinates>" + gcj.longitude() + "," + gcj.latitude() + ","));
    }

    @Test
    public void gpxIsAZipOfOneTrackPerPlot() throws Exception {
        // Two plots must give two zip entries, each with its own track segment.
        List<String> files = zipTexts(export(Arrays.asList(plot(112.19, 23.74, 1), plot(113.5, 22.5, 2)), ExportFormat.GPX, CoordinateSystem.WGS_84));
        assertEquals(2, files.size());
        String all = String.join("", files);
        // Each plot's first corner must appear as lat/lon attributes somewhere in the zip's files.
        assertTrue(all, all.contains("lat=\"23.74\"") && all.contains("lon=\"112.19\""));
        assertTrue(all, all.contains("lat=\"22.5\"") && all.contains("lon=\"113.5\""));
        for (String gpx : files) {
            assertTrue(gpx, gpx.contains("<trkseg>"));
        }
    }

    @Test
    public void gpxTrackAreaIsTheTotalOfAllPlots() throws Exception {
        List<String> files = zipTexts(export(Arrays.asList(plot(112.19, 23.74, 1), plot(113.5, 22.5, 2)), ExportFormat.GPX, CoordinateSystem.WGS_84));
        // The first file's area reads 3.00, the sum 1 + 2 of both plots' stored areas, formatted
        // to two decimals.
        assertTrue(files.get(0), files.get(0).contains("Area:3.00 "));
    }
}
