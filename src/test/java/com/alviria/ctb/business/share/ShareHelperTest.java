package com.alviria.ctb.business.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alviria.common.source.network.encrypt.EncryptUtils;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.model.land.LandGroupNetDataSource;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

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

    @Test
    public void shareCodeOnTheClipboardFetchesTheSharedPlots() throws Exception {
        backend.login("u-7", "吴七");
        UploadLandEntity land = new UploadLandEntity();
        land.setClientId("land-7");
        land.setName("河边地");
        land.setGeometry("POLYGON ((112.19 23.74, 112.2 23.74, 112.2 23.75, 112.19 23.74))");
        UploadLandGroupEntity upload = new UploadLandGroupEntity();
        upload.setClientId("group-7");
        upload.setName("南岸");
        upload.setFarmlands(Collections.singletonList(land));
        TestBackend.Result<List<ResponseLandGroupEntity>> uploaded = new TestBackend.Result<>();
        new LandGroupNetDataSource().uploadGroups(Collections.singletonList(upload), uploaded);
        ResponseLandGroupEntity stored = uploaded.get().get(0);

        FarmlandGroupEntity group = new FarmlandGroupEntity();
        group.setFarmlandGroupId(stored.getFarmlandGroupId());
        FarmlandEntity farmland = new FarmlandEntity();
        farmland.setFarmlandGroupId(stored.getFarmlandGroupId());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareFarmlands(activity, Collections.singletonList(farmland), Collections.singletonList(group));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        TestBackend.await(clipboard::hasPrimaryClip);

        // read back as MainActivity's clipboard handler does
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String code = text.split("，打开")[0].split("条信息，")[1];
        String plain = EncryptUtils.decrypt(code, EncryptUtils.key, EncryptUtils.IV_PARAM);
        TestBackend.Result<List<ResponseLandGroupEntity>> shared = new TestBackend.Result<>();
        new LandGroupNetDataSource().searchGroups(plain.split("@@")[0], shared);
        assertEquals("南岸", shared.get().get(0).getName());
        assertEquals("河边地", shared.get().get(0).getFarmlands().get(0).getName());
    }

    @Test
    public void shareCodeIsNotThePlainText() throws Exception {
        String code = ShareHelper.shareText("42", 1).split("条信息，")[1].split("，打开")[0];
        assertFalse(code.contains("42@@"));
        assertEquals("42@@1", EncryptUtils.decrypt(code, EncryptUtils.key, EncryptUtils.IV_PARAM));
    }
}
