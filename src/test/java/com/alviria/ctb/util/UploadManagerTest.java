/*
 * Uploads a small temporary KML file through the upload-manager singleton to a test backend. It
 * then downloads the URL reported to onSuccess and expects the same bytes back.
 */
package com.alviria.ctb.util;

import com.alviria.ctb.model.ExportFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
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
    public void uploadedFileIsServedAtTheReturnedUrl() throws Exception {
        File file = File.createTempFile("land", ".kml");
        Files.write(file.toPath(), "<kml/>".getBytes(StandardCharsets.UTF_8));
        String[] url = new String[1];
        // Failures are ignored in this callback, so an upload error shows up only as the await
        // below never being satisfied.
        UploadManager.getInstance().upload(file.getPath(), ExportFormat.KML, new UploadManager.UploadCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        // The callback may arrive asynchronously, so the test waits until the URL slot is filled
        // before downloading.
        TestBackend.await(() -> url[0] != null);
        assertEquals("<kml/>", new String(backend.download(url[0]), StandardCharsets.UTF_8));
    }
}
