/*
 * Exercises plot sharing end to end against a TestBackend that each test starts in setUp and stops
 * in tearDown. The first test uploads a group and turns the server's reply into the app's
 * entities. It then shares one plot through the clipboard and, as a second user, decrypts the
 * code, searches for the group and checks the preview's area. The second test uploads a
 * ridge-measured plot and checks the area and perimeter rebuilt from its ridge count and spacing.
 * The last two check that the share code is encrypted and that the preview dialog is dropped when
 * its activity is recreated.
 */
package com.alviria.ctb.business.share;

import android.os.Looper;
import android.widget.TextView;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alviria.common.source.network.encrypt.EncryptUtils;
import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.custom.ShowLandDialogFragment;
import com.alviria.ctb.model.land.LandGroupNetDataSource;
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;
import com.alviria.ctb.service.LandOperationImpl;
import com.alviria.map.MapToolType;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds an upload entity with the fixed collection type "1" and a WKT polygon as its
     * geometry, the form in which the first test uploads its outlines.
     */
    private static UploadLandEntity land(String clientId, String name, String geometry) {
        UploadLandEntity land = new UploadLandEntity();
        land.setClientId(clientId);
        land.setName(name);
        land.setCollectionType("1");
        land.setGeometry(geometry);
        return land;
    }

    @Test
    public void aChosenPlotIsSharedAndTheFriendsImportShowsItsArea() throws Exception {
        backend.login("u-7", "吴七");
        UploadLandGroupEntity upload = new UploadLandGroupEntity();
        upload.setClientId("group-7");
        upload.setName("南岸");
        // 0.001° square at 39.9°N: 111.3 m × 85.4 m, about 9507 m² (14.26 亩)
        upload.setFarmlands(Arrays.asList(
                land("land-7", "河边地", "POLYGON ((116.3 39.9, 116.301 39.9, 116.301 39.901, 116.3 39.901, 116.3 39.9))"),
                land("land-8", "坡地", "POLYGON ((116.31 39.9, 116.311 39.9, 116.311 39.901, 116.31 39.9))")));
        TestBackend.Result<List<ResponseLandGroupEntity>> uploaded = new TestBackend.Result<>();
        new LandGroupNetDataSource().uploadGroups(Collections.singletonList(upload), uploaded);
        // the plots as the app keeps them: the server's ids beside the store's own
        List<FarmlandGroupEntity> kept = new ArrayList<>();
        // convertGroupResponses fills the given list from the server reply; the first plot of the
        // first group is 河边地, the square whose area is checked later.
        LandOperationImpl.convertGroupResponses(uploaded.get(), kept);
        FarmlandEntity chosen = kept.get(0).getFarmlands().get(0);
        chosen.setFarmlandGroupId(3);

        // lands tab: one plot of the group selected, then 分享
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the chosen plot is passed to shareFarmlands, with an empty second list, so the
        // preview below must hold one plot although the group was uploaded with two.
        ShareHelper.shareFarmlands(activity, Collections.singletonList(chosen), new ArrayList<>());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The test waits until the clipboard holds a primary clip, so any work that shareFarmlands
        // finishes later has placed the share text before it is read.
        TestBackend.await(clipboard::hasPrimaryClip);

        // the friend's main page reads the code back and previews the shared plots
        backend.login("u-8", "郑八");
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The code sits between "条信息，" and "，打开": for "…条信息，X，打开…" the first split keeps "…条信息，X"
        // and the second yields X.
        String code = text.split("，打开")[0].split("条信息，")[1];
        // Decryption gives text of the form id@@n, as the last test shows with "42@@1"; the part
        // before "@@" is the key that searchGroups looks the group up by.
        String plain = EncryptUtils.decrypt(code, EncryptUtils.key, EncryptUtils.IV_PARAM);
        TestBackend.Result<List<ResponseLandGroupEntity>> shared = new TestBackend.Result<>();
        new LandGroupNetDataSource().searchGroups(plain.split("@@")[0], shared);
        ArrayList<FarmlandGroupEntity> preview = new ArrayList<>();
        LandOperationImpl.convertGroupResponses(shared.get(), preview);
        assertEquals(1, preview.get(0).getFarmlands().size());
        assertEquals("河边地", preview.get(0).getFarmlands().get(0).getName());
        // The square's 9507 m² must match to within 95 m², one percent.
        assertEquals(9507, preview.get(0).getFarmlands().get(0).getArea(), 95);

        // The main looper is idled after show so the dialog's view exists before tv_info is looked
        // up; 9507 m² at 666.67 m² per 亩 reads 14.26亩.
        new ShowLandDialogFragment(null, plain.split("@@")[0], preview).show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info);
        // The info text itself is the failure message, so a wrong figure is printed if the check
        // fails.
        assertTrue(info.getText().toString(), info.getText().toString().contains("面积:14.26亩"));
    }

    @Test
    public void aRidgePlotComesBackWithTheAreaOfItsStrip() throws Exception {
        backend.login("u-9", "王九");
        // 按垄测量: 40 ridges × 1.2 m along a 150 m line, a strip of 7200 m² (10.80亩)
        FarmlandEntity ridge = new FarmlandEntity();
        ridge.setClientId("ridge-9");
        ridge.setCollectionType(MapToolType.RANGE_MEASURE_LENGTH.getType());
        ridge.setRangeNum(40);
        ridge.setRangeLength(1.2);
        // The line runs 0.001349° north, about 150 m, which gives the strip's length; its width is
        // 40 × 1.2 = 48 m.
        ridge.setLatLngs(Arrays.asList(Point.fromLngLat(116.3, 39.9), Point.fromLngLat(116.3, 39.901349)));
        FarmlandGroupEntity group = new FarmlandGroupEntity();
        group.setClientId("group-9");
        group.getFarmlands().add(ridge);
        TestBackend.Result<List<ResponseLandGroupEntity>> uploaded = new TestBackend.Result<>();
        new LandGroupNetDataSource().uploadGroups(
                Collections.singletonList(LandOperationImpl.toUploadLandGroup(group)), uploaded);

        List<FarmlandGroupEntity> pulled = new ArrayList<>();
        LandOperationImpl.convertGroupResponses(uploaded.get(), pulled);
        FarmlandEntity back = pulled.get(0).getFarmlands().get(0);
        // 7200 m² must match within 72 m²; the perimeter is that of a 150 m by 48 m rectangle, 2 ×
        // 198 = 396 m, within 4 m.
        assertEquals(7200, back.getArea(), 72);
        assertEquals(2 * (150 + 48), back.getPerimeter(), 4);
    }

    @Test
    public void shareCodeIsNotThePlainText() throws Exception {
        // Splitting in the opposite order to the first test still isolates the code;
        // shareText("42", 1) must encrypt exactly "42@@1".
        String code = ShareHelper.shareText("42", 1).split("条信息，")[1].split("，打开")[0];
        assertFalse(code.contains("42@@"));
        assertEquals("42@@1", EncryptUtils.decrypt(code, EncryptUtils.key, EncryptUtils.IV_PARAM));
    }

    @Test
    public void thePreviewOfSharedPlotsDoesNotStopItsScreenBeingRebuilt() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ShowLandDialogFragment(null, "42", new ArrayList<>()).show(screen.get().getSupportFragmentManager(), "preview");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() rebuilds the activity from its saved state; the test passes only if that
        // completes and the new fragment manager holds nothing under "preview", so the dialog is
        // not restored.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("preview"));
    }
}
