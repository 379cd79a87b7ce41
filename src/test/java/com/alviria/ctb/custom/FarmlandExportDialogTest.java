/*
 * Walks one plot through the export dialog against TestBackend: KML is chosen, the coordinate step
 * is confirmed, a plain user gets the VIP offer, and the same step is repeated as a VIP. The test
 * then waits for the backend's export record and for the dialog that shows the local path. Last,
 * it checks both the written file and the uploaded copy.
 */
package com.alviria.ctb.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.helper.map.CoordinateSystem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FarmlandExportDialogTest {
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
    public void kmlExportAsksForVipThenIsWrittenUploadedAndRecorded() throws Exception {
        backend.login("u-81", "孙六");
        FarmlandEntity plot = new FarmlandEntity();
        plot.setName("西洼");
        plot.setCoordinateSystem(CoordinateSystem.WGS_84.name());
        // Four points with the last equal to the first, so the outline is closed.
        plot.setLatLngs(new ArrayList<>(Arrays.asList(Point.fromLngLat(112.19, 23.74), Point.fromLngLat(112.2, 23.74),
                Point.fromLngLat(112.2, 23.75), Point.fromLngLat(112.19, 23.74))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FarmlandExportDialog(activity, Collections.singletonList(plot)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.export_data).performClick();
        // KML is chosen first; its coordinate step follows
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Dialog coordinates = ShadowDialog.getLatestDialog();
        // The coordinate dialog is kept so it can be submitted again after the user becomes VIP.
        coordinates.findViewById(R.id.tv_submit).performClick();
        // without VIP the export stops at the VIP offer
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_vip) != null);

        UserEntity vip = UserUtil.getCachedUser();
        vip.setRole("role_reward");
        // The role end time is now plus 86 400 000 ms, one day, so the role is still current at
        // the second submit.
        vip.setRoleEndTime(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        UserUtil.saveUser(vip);
        coordinates.findViewById(R.id.tv_submit).performClick();

        JsonArray[] reports = new JsonArray[1];
        // Polls the first page of export records, ten per page, until exactly one exists; the
        // checked exception from post is rethrown unchecked because the lambda cannot throw it.
        TestBackend.await(() -> {
            try {
                reports[0] = backend.post("exportFarmlandUrl/fetchExportFarmland", "{\"pageNo\":0,\"pageSize\":10}").getAsJsonArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return reports[0].size() == 1;
        });
        JsonObject report = reports[0].get(0).getAsJsonObject();
        assertEquals("西洼", report.get("name").getAsString());
        assertEquals("KML", report.get("type").getAsString());
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_address) != null);
        String local = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_address)).getText().toString();
        // The path is cut from tv_local_address at its first '/', which drops any label before the
        // path.
        File file = new File(local.substring(local.indexOf('/')));
        assertTrue(file.getPath(), file.getName().endsWith(".kml") && file.getParentFile().getPath().endsWith("report"));
        // KML writes coordinates as longitude,latitude, so the uploaded file must hold the first
        // point as "112.19,23.74".
        assertTrue(new String(backend.download(report.get("url").getAsString()), "UTF-8").contains("112.19,23.74"));
    }
}
