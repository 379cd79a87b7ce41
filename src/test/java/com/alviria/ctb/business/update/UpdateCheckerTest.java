/*
 * Checks, against a fresh TestBackend, that UpdateChecker reports version 2.0.0 as an update and
 * that the file at its url downloads with at least one byte.
 */
package com.alviria.ctb.business.update;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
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
    public void updateCheckOffersTheNewerVersionWithADownloadableFile() throws Exception {
        TestBackend.Result<UpdateEntity> update = new TestBackend.Result<>();
        // update writes its answer into the Result, which get() then reads for each assertion.
        UpdateChecker.getInstance().update(update);
        assertEquals("2.0.0", update.get().versionName);
        assertTrue(update.get().isUpdate);
        assertTrue(backend.download(update.get().url).length > 0);
    }
}
