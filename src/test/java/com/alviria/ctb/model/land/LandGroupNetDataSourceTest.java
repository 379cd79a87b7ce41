/*
 * Round-trips land groups through the network data source against a test backend. One group
 * holding one plot is uploaded, renamed using the id the upload returned, then fetched, and its
 * name, area, plot name and plot group id are compared. A second test stops the backend to show
 * that a dead connection reaches the caller as the shared network-error message.
 */
package com.alviria.ctb.model.land;

import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;

import java.util.Collections;
import java.util.List;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LandGroupNetDataSourceTest {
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
    public void uploadedGroupIsWhatALaterFetchReturns() throws Exception {
        backend.login("u-5", "周九");
        UploadLandEntity land = new UploadLandEntity();
        land.setClientId("land-1");
        land.setName("东边地");
        land.setGeometry("POLYGON ((112.19 23.74, 112.2 23.74, 112.2 23.75, 112.19 23.74))");
        UploadLandGroupEntity group = new UploadLandGroupEntity();
        group.setClientId("group-1");
        group.setName("大湾");
        group.setArea("12.5");
        group.setFarmlands(Collections.singletonList(land));
        LandGroupNetDataSource source = new LandGroupNetDataSource();
        TestBackend.Result<List<ResponseLandGroupEntity>> uploaded = new TestBackend.Result<>();
        source.uploadGroups(Collections.singletonList(group), uploaded);
        // The server assigns the group id, and the rename and fetch below must use it rather than
        // the client id.
        long id = uploaded.get().get(0).getFarmlandGroupId();

        TestBackend.Result<String> renamed = new TestBackend.Result<>();
        source.fetchGroupName(String.valueOf(id), "大湾新地", renamed);
        // Calling get() here settles the rename before the fetch starts, so the fetch is expected
        // to see the new name.
        renamed.get();
        TestBackend.Result<ResponseLandGroupEntity> fetched = new TestBackend.Result<>();
        source.fetchGroup((int) id, fetched);
        assertEquals("大湾新地", fetched.get().getName());
        // The area was uploaded as the string "12.5" and comes back as a number, compared exactly.
        assertEquals(12.5, fetched.get().getArea(), 0);
        assertEquals("东边地", fetched.get().getFarmlands().get(0).getName());
        // The plot's group id must equal the id the upload returned, which shows the plot was
        // stored under that group.
        assertEquals(id, fetched.get().getFarmlands().get(0).getFarmlandGroupId());
    }

    @Test
    public void noNetworkReachesTheCallerAsNetworkError() throws Exception {
        // Stopping the server before the call makes the request fail at the connection level
        // instead of with a server reply.
        backend.stop();
        TestBackend.Result<ResponseLandGroupEntity> fetched = new TestBackend.Result<>();
        new LandGroupNetDataSource().fetchGroup(1, fetched);
        assertEquals(ResponseConsumer.errorMsg, fetched.failure().getMessage());
        // A new backend is started so the @After tearDown has a running instance to stop.
        backend = new TestBackend();
    }
}
