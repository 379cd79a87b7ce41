/*
 * Lets the user choose which labels go on an exported map image of several farmlands, then hands
 * the work to ReportExporter. The constructor copies the farmlands and a paper size code. onCreate
 * wires the buttons and checkboxes and starts a reverse geocode of the first farmland's first
 * point, and the geocode result is stored in the address field that exportImage reads later.
 * Submitting first checks the reward role. Only then does exportImage choose page dimensions and a
 * tile source by majority coordinate system, convert points in place on the shared entities, log
 * events and dismiss.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;
import com.alviria.common.address.AddressApi;
import com.alviria.common.address.GeoCodeCallBack;
import com.alviria.common.address.GeoCodeAddressBean;
import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.reward.RewardActivity;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.hjq.toast.Toaster;

import analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class ExportImageDialog extends Dialog {

    private CheckBox latCheck;
    private CheckBox addressCheck;

    /**
     * A new list holding the caller's entity references, so conversions made through setLatLngs
     * also change the caller's objects.
     */
    private List<FarmlandEntity> farmlands = new ArrayList<>();

    /**
     * Codes 0 to 4 map to A0 to A4 in exportImage; any other value keeps the A4 dimensions.
     */
    private int paperSize = 4;

    private CheckBox farmCheck;
    private CheckBox areaCheck;

    /**
     * Stays empty until the reverse geocode succeeds, so an export made before then, or after a
     * failed lookup, passes an empty address.
     */
    private String address = "";

    public ExportImageDialog(@NonNull Context context, List<FarmlandEntity> farmlands, int paperSize) {
        super(context, R.style.customDialog);
        this.paperSize = paperSize;
        this.farmlands.clear();
        this.farmlands.addAll(farmlands);
    }


    private void exportImage() {

        // Landscape page sizes in millimetres; for example, code 3 yields 420 by 297.
        int mapWidth = 297;  //A4 宽高
        int mapHeight = 210; //A4 宽高
        if (paperSize == 4) {
            mapWidth = 297;
            mapHeight = 210;
        } else if (paperSize == 3) {
            mapWidth = 420;  //A3 宽高
            mapHeight = 297; //A3 宽高
        } else if (paperSize == 2) {
            mapWidth = 594;  //A2 宽高
            mapHeight = 420; //A2 宽高
        } else if (paperSize == 1) {
            mapWidth = 841;  //A1 宽高
            mapHeight = 594; //A1 宽高
        } else if (paperSize == 0) {
            mapWidth = 1189;  //A0 宽高
            mapHeight = 841; //A0 宽高
        }

        List<FarmlandEntity> entities = farmlands;

        if (entities == null) {
            Toaster.show("导出错误，请联系客服");
            return;
        }

        CoordinateSystem currentTypeSystem = CoordinateSystem.GCJ02;
        String mapUrl = "http://maps.tiles.example/maps/vt?lyrs=s&hl=ZH_CN&gl=CN&z={z}&x={x}&y={y}&src=app&scale=1&from=app";
        int totalGcjCount = 0;
        int totalCgcsCount = 0;
        int totalWgsCount = 0;
        int maxZoom = 20;


        // Entities whose system name matches none of the three, null included, are counted nowhere
        // and do not influence the choice.
        for (FarmlandEntity entity : entities) {
            if (CoordinateSystem.GCJ02.name().equals(entity.getCoordinateSystem())) {
                totalGcjCount++;
            } else if (CoordinateSystem.CGCS2000.name().equals(entity.getCoordinateSystem())) {
                totalCgcsCount++;
            } else if (CoordinateSystem.WGS_84.name().equals(entity.getCoordinateSystem())) {
                totalWgsCount++;
            }
        }

        // CGCS2000 needs a strict majority over GCJ02: with 2 GCJ02 and 2 CGCS2000 entities, GCJ02
        // and its tile source stay.
        if (totalCgcsCount > totalGcjCount) {
            currentTypeSystem = CoordinateSystem.CGCS2000;
            mapUrl = "http://t0.tianditu.gov.cn/img_w/wmts?service=wmts&request=GetTile&version=1.0.0&LAYER=img&tileMatrixSet=w&TileMatrix={z}&TileRow={y}&TileCol={x}&style=default&format=tiles&tk=YOUR_TIANDITU_KEY";
            maxZoom = 18;
        }

        // WGS-84 must strictly exceed the larger of the other two counts: with counts 1 GCJ02, 3
        // CGCS2000 and 3 WGS-84, CGCS2000 stays selected.
        if (totalWgsCount > (totalCgcsCount > totalGcjCount ? totalCgcsCount : totalGcjCount)) {
            currentTypeSystem = CoordinateSystem.WGS_84;
            mapUrl = "https://tiles1.geovisearth.com/base/v1/img/{z}/{x}/{y}?format=webp&tmsIds=w&token=YOUR_GEOVIS_TOKEN";
            maxZoom = 18;
        }

        // With a GCJ02 target, conversion runs only if any CGCS2000 or WGS-84 entity exists; with
        // either other target, it runs only if any GCJ02 entity exists.
        if (!currentTypeSystem.name().equals(CoordinateSystem.WGS_84.name()) && !currentTypeSystem.name().equals(CoordinateSystem.CGCS2000.name())) {
            if (totalCgcsCount != 0 || totalWgsCount != 0) {
                convertCoordinates(currentTypeSystem, farmlands);
            }
        } else {
            if (totalGcjCount != 0) {
                convertCoordinates(currentTypeSystem, farmlands);
            }
        }

        String centerStr = "";
        // Uses the first point of the first farmland after any conversion above, written as
        // longitude, two spaces, then latitude.
        boolean showLat = latCheck.isChecked();
        if (showLat) {
            if (farmlands.size() > 0 && !farmlands.get(0).getLatLngs().isEmpty()) {
                Point point = farmlands.get(0).getLatLngs().get(0);
                centerStr = point.longitude() + "  " + point.latitude();
            }
        }


        // The farm and area flags are inverted, so 1 means the box is unchecked. The address is
        // passed only when its box is checked.
        new ReportExporter().exportRidge(getContext(), mapWidth, mapHeight, maxZoom, mapUrl, !farmCheck.isChecked() ? 1 : 0, !areaCheck.isChecked() ? 1 : 0, farmlands, addressCheck.isChecked() ? address : "", centerStr);

        EventTracker.trackEvent("打印尺寸A" + paperSize);
        EventTracker.trackEvent("选择面积 " + areaCheck.isChecked());
        EventTracker.trackEvent("选择地块 " + farmCheck.isChecked());


        dismiss();
    }

    /**
     * 将坐标系与目标坐标系不同的地块转换到目标坐标系。
     * 目标为 GCJ02 时按 WGS-84 转 GCJ02，否则按 GCJ02 转 WGS-84。
     *
     * @param currentTypeSystem 目标坐标系
     * @param landEntities      需要转换的地块
     */
    public void convertCoordinates(CoordinateSystem currentTypeSystem, List<FarmlandEntity> landEntities) {
        // An entity is converted when its system differs from the target and either the target is
        // GCJ02 or the entity is tagged neither WGS-84 nor CGCS2000. So under a GCJ02 target,
        // WGS-84, CGCS2000 and untagged entities all go through the WGS-84 to GCJ02 transform.
        // Under a WGS-84 or CGCS2000 target, only entities outside those two are converted, and
        // both targets use the GCJ02 to WGS-84 transform.
        for (FarmlandEntity entity : landEntities) {
            // The points change and the entity then records the target system, so a second export
            // does not convert them again.
            if (!currentTypeSystem.name().equals(entity.getCoordinateSystem())
                    && (currentTypeSystem.name().equals(CoordinateSystem.GCJ02.name())
                    || (!CoordinateSystem.WGS_84.name().equals(entity.getCoordinateSystem())
                    && !CoordinateSystem.CGCS2000.name().equals(entity.getCoordinateSystem())))) {
                if (currentTypeSystem.name().equals(CoordinateSystem.GCJ02.name())) {
                    //转换为 GCJ02
                    List<Point> pointList = CoordinateTransform.wgs84ToGcj02Points(entity.getLatLngs());
                    entity.setLatLngs(pointList);
                } else {
                    //转换为 WGS-84
                    List<Point> pointList = CoordinateTransform.gcj02ToWgs84Points(entity.getLatLngs());
                    entity.setLatLngs(pointList);
                }
                entity.setCoordinateSystem(currentTypeSystem.name());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_image_set_dialog);
        setCanceledOnTouchOutside(false);
        // The back key can close this dialog, but a touch outside it cannot.
        setCancelable(true);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window fills the display and is anchored to the bottom, so the layout itself
        // positions the visible panel.
        p.width = d.getWidth();
        p.height = d.getHeight();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

            private void openRewardPage() {
                RewardActivity.start2(getContext(), "导出图片");
            }

            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("打赏前-图片");
                // The first event is logged on every tap. Users without the reward role get
                // ExportVipDialog with openRewardPage as its action, and no export runs for them.
                if (!UserUtil.isRewardRole()) {
                    new ExportVipDialog(getContext(), this::openRewardPage).show();
                    return;
                }
                EventTracker.trackEvent("打赏后-图片");

                exportImage();
            }
        });

        areaCheck = findViewById(R.id.cb_show_area);
        farmCheck = findViewById(R.id.cb_show_farm);
        addressCheck = findViewById(R.id.cb_show_address);
        latCheck = findViewById(R.id.cb_show_lat);
        // All four options start checked each time the dialog is created.
        areaCheck.setChecked(true);
        farmCheck.setChecked(true);
        addressCheck.setChecked(true);
        latCheck.setChecked(true);


        // The geocode runs on the unconverted first point, because conversion only happens later
        // in exportImage.
        if (farmlands.size() > 0 && !farmlands.get(0).getLatLngs().isEmpty()) {
            Point point = farmlands.get(0).getLatLngs().get(0);

            new AddressApi().reverseGeocode(point.longitude(), point.latitude(), new GeoCodeCallBack() {
                @Override
                public void onSuccess(GeoCodeAddressBean response) {
                    // A response without a regeocode part stores 暂无 as the address; onFailure
                    // leaves the field empty.
                    String address = "暂无";
                    if (response != null && response.getRegeocode() != null) {
                        address = response.getRegeocode().getFormatted_address();
                    }

                    ExportImageDialog.this.address = address;

                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                }
            });
        }


    }
}
