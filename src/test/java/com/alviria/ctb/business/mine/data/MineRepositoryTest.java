/*
 * Starts a fresh TestBackend before each test and stops it after, then checks that
 * MineRepository.getConfig delivers a ConfigEntity whose show-contact-details and
 * mandatory-update-free-version values both read "1". The Result holder is passed to getConfig as
 * its callback, and get() reads back what it received.
 */
package com.alviria.ctb.business.mine.data;

import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MineRepositoryTest {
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
    public void configComesFromTheConfigFile() {
        TestBackend.Result<ConfigEntity> config = new TestBackend.Result<>();
        new MineRepository().getConfig(config);
        assertEquals("1", config.get().getShowContactDetails());
        assertEquals("1", config.get().getMandatoryUpdateFreeVersion());
    }
}
