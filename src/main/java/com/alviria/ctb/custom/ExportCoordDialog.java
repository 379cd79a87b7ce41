/*
 * Lets the user pick the coordinate system for exporting a list of farmland plots, then runs the
 * export and upload pipeline. onCreate preselects the system most of the plots use. The three
 * selection flags act as one radio group, and refreshChecks mirrors them onto the three check
 * boxes. Submitting goes through export, which may redirect to the reward page. Otherwise it
 * builds the file in the background, uploads it on the UI thread, and saves a report record. The
 * loading dialog shown by export is dismissed on every upload or save outcome, but this dialog
 * closes only when the report is saved.
 */
package com.alviria.ctb.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.reward.RewardActivity;
import com.alviria.ctb.model.ExportFormat;
import com.alviria.ctb.model.report.ReportApiImpl;
import com.alviria.ctb.model.report.entity.ReportFileEntity;
import com.alviria.helper.DateUtil;
import com.alviria.ctb.util.MapExportUtil;
import com.alviria.ctb.util.UploadManager;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.view.widget.dialog.LoadingDialog;

import analytics.EventTracker;
import api.endpoints.DataCallback;

import java.util.Date;
import java.util.List;

public class ExportCoordDialog extends Dialog {

    private List<FarmlandEntity> farmlands;
    private Context context;

    /**
     * Chosen in the previous step; it decides whether the reward gate applies in export and which
     * report type is recorded after upload.
     */
    private ExportFormat format;

    public ExportCoordDialog(Context context, List<FarmlandEntity> farmlands, ExportFormat format) {
        super(context, R.style.customDialog);
        this.farmlands = farmlands;
        this.context = context;
        this.format = format;
    }

    /**
     * Exactly one of these is true after onCreate, because every click handler sets one flag and
     * clears the other two.
     */
    private boolean wgs84Selected = false;
    private boolean gcj02Selected = false;
    private boolean cgcs2000Selected = false;

    private CheckBox wgs84Box;
    private CheckBox gcj02Box;
    private CheckBox cgcs2000Box;

    /**
     * Checks for a selection, applies the reward gate, maps the flags to a CoordinateSystem, logs
     * analytics events, then starts the background export with the loading dialog showing.
     */
    private void export() {
        if (!wgs84Selected && !gcj02Selected && !cgcs2000Selected) {
            com.hjq.toast.Toaster.show("请选择导出坐标系类型");
            return;
        }

        // One event is logged before the reward gate and a second only once the gate is passed, so
        // the two counts show how many users the gate stops.
        EventTracker.trackEvent("打赏前导出");
        // Every format except GPX_ALL needs the reward role; otherwise the VIP dialog opens and
        // its button leads to the reward page, while this dialog stays open.
        if (format != ExportFormat.GPX_ALL   &&  !UserUtil.isRewardRole()) {
            ExportVipDialog dialog = new ExportVipDialog(context,()->{
                openRewardPage();
            });
            dialog.show();
            return;
        }
        EventTracker.trackEvent("打赏后导出");

        // The checks run in the order WGS_84, GCJ02, then CGCS2000, so CGCS2000 is the fallback
        // when neither of the others is set.
        CoordinateSystem coordinate;
        if (wgs84Selected) {
            coordinate = CoordinateSystem.WGS_84;
        } else if (gcj02Selected) {
            coordinate = CoordinateSystem.GCJ02;
        } else {
            coordinate = CoordinateSystem.CGCS2000;
        }
            EventTracker.trackEvent(coordinate.name());

        EventTracker.trackEvent(format.name());

        // The same loading instance is passed down the chain so each upload or save callback can
        // dismiss it.
        LoadingDialog loading = new LoadingDialog(context,"",true,true);
        loading.show();
        ReportApiImpl api = new ReportApiImpl();
        // The callback receives the local path of the exported file and hands it to
        // uploadOnUiThread together with the API instance and the loading dialog.
        MapExportUtil.exportInBackground(farmlands,format,getContext(),coordinate,(filePath)->uploadOnUiThread(api,loading,filePath));
    }

    private void onWgs84Click(View v) {
        wgs84Selected = true;
        gcj02Selected = false;
        cgcs2000Selected = false;
        refreshChecks();
    }

    private void onGcj02Click(View v) {
        wgs84Selected = false;
        gcj02Selected = true;
        cgcs2000Selected = false;
        refreshChecks();
    }

    private void onCgcs2000Click(View v) {
        wgs84Selected = false;
        gcj02Selected = false;
        cgcs2000Selected = true;
        refreshChecks();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onSubmitClick(View v) {
        export();
    }



    /**
     * Tapping a CheckBox toggles it before this listener runs, so these handlers reassert the
     * flags; refreshChecks then re-checks a box that was tapped off, keeping one box checked at
     * all times.
     */
    private void onWgs84BoxClick(View v) {
        wgs84Selected = true;
        gcj02Selected = false;
        cgcs2000Selected = false;
        refreshChecks();
    }

    private void onGcj02BoxClick(View v) {
        wgs84Selected = false;
        gcj02Selected = true;
        cgcs2000Selected = false;
        refreshChecks();
    }

    private void onCgcs2000BoxClick(View v) {
        wgs84Selected = false;
        gcj02Selected = false;
        cgcs2000Selected = true;
        refreshChecks();
    }

    /**
     * Runs the upload step on the Activity's UI thread whatever thread the export callback fires
     * on, so context must be an Activity or the cast throws.
     */
    private void uploadOnUiThread(ReportApiImpl api,LoadingDialog loading,String filePath) {
        ((Activity)context).runOnUiThread(() -> uploadAndSave(filePath,api,loading));
    }

    private void openRewardPage() {
        RewardActivity.start2(context,"文件导出");
    }

    /**
     * Uploads the exported file, then saves a report record that points at the returned URL; each
     * stage has its own failure toast.
     */
    private void uploadAndSave(String filePath,ReportApiImpl api,LoadingDialog loading) {
        UploadManager.getInstance().upload(filePath, format, new UploadManager.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                ReportFileEntity entity = new ReportFileEntity();
                // The report is named after the first plot, while area and perimeter are totals
                // over all plots; for example, plots of 2.5 and 1.5 give an area of 4.0 before
                // formatting.
                entity.setName(farmlands.get(0).getName());
                double area = 0 ;
                double perimeter = 0;
                for (FarmlandEntity farmland :farmlands) {
                    area += farmland.getArea1();
                    perimeter += farmland.getPerimeter();
                }
                entity.setArea(AreaFormatter.format(area));
                entity.setPerimeter(AreaFormatter.format(String.valueOf(perimeter)));
                // KML is recorded as KML, and both GPX variants as ZIP; any other format leaves
                // the type unset.
                switch (format) {
                    case KML:
                        entity.setType("KML");
                        break;
                    case GPX:
                    case GPX_ALL:
                        entity.setType("ZIP");
                        break;
                }
                entity.setCreateTime(DateUtil.formatTimeOrDefault(new Date().getTime(),"yyyy-MM-dd HH:mm:ss"));
                entity.setUrl(url);
                api.saveReport(entity, new DataCallback<ReportFileEntity>() {
                    @Override
                    public void onDataComplete(ReportFileEntity result) {
                        // Only when saving succeeds does the success dialog open with the local
                        // path and remote URL and this dialog close.
                        loading.dismiss();
                        ReportSuccessDialog dialog = new ReportSuccessDialog(ExportCoordDialog.this.context,filePath,url);
                        dialog.show();
                        dismiss();
                    }

                    @Override
                    public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                        // On a save failure, the toast shows the server message and the exception,
                        // and this dialog stays open so the user can submit again.
                        com.hjq.toast.Toaster.show("上传服务器失败" + failedNetEntity.getMessage() + "  " + throwable.toString());
                        loading.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // On an upload failure, no report is saved and this dialog stays open.
                com.hjq.toast.Toaster.show("上传七牛云失败" + message);
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_sys_dialog);
        // The back button can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to the full display and anchored to the bottom.
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        LinearLayout llWgs84 = findViewById(R.id.ll_wgs84);
        LinearLayout llCgj02 = findViewById(R.id.ll_cgj02);
        LinearLayout llCgcs2000 = findViewById(R.id.ll_cgcs2000);
        wgs84Box = findViewById(R.id.cb_wgs84);
        gcj02Box = findViewById(R.id.cb_cgj02);
        cgcs2000Box = findViewById(R.id.cb_cgcs2000);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvSubmit = findViewById(R.id.tv_submit);

        // 默认选中地块中使用最多的坐标系
        int gcji = 0;
        int cgcsi = 0;
        int wgs84i = 0;

        // Plots whose coordinate system string matches none of the three names are not counted.
        for (FarmlandEntity e: farmlands) {
            if (CoordinateSystem.GCJ02.name().equals(e.getCoordinateSystem())) {
                gcji++;
            } else if (CoordinateSystem.CGCS2000.name().equals(e.getCoordinateSystem())) {
                cgcsi++;
            } else if (CoordinateSystem.WGS_84.name().equals(e.getCoordinateSystem())) {
                wgs84i++;
            }
        }
        // GCJ02 wins ties because each later candidate must be strictly larger; for example,
        // counts of GCJ02 2, CGCS2000 2 and WGS_84 1 keep GCJ02, and an empty list also yields
        // GCJ02.
        CoordinateSystem coordinateSystem = CoordinateSystem.GCJ02;
        if (cgcsi>gcji) {
            coordinateSystem = CoordinateSystem.CGCS2000;
            // gcji now holds the running maximum, so WGS_84 is compared against whichever count is
            // leading; for example, CGCS2000 3 against WGS_84 3 keeps CGCS2000.
            gcji = cgcsi;
        }
        if (wgs84i> gcji) {
            coordinateSystem = CoordinateSystem.WGS_84;
        }

        if (CoordinateSystem.WGS_84.name().equals(coordinateSystem.name())){
            wgs84Selected = true;
        } else if (CoordinateSystem.GCJ02.name().equals(coordinateSystem.name())){
            gcj02Selected = true;
        } else {
            cgcs2000Selected = true;
        }

        // The boxes must reflect the default before any listener can fire.
        refreshChecks();
        llWgs84.setOnClickListener(this::onWgs84Click);
        llCgj02.setOnClickListener(this::onGcj02Click);
        llCgcs2000.setOnClickListener(this::onCgcs2000Click);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvSubmit.setOnClickListener(this::onSubmitClick);
        wgs84Box.setOnClickListener(this::onWgs84BoxClick);
        gcj02Box.setOnClickListener(this::onGcj02BoxClick);
        cgcs2000Box.setOnClickListener(this::onCgcs2000BoxClick);
    }

    private void refreshChecks() {
        wgs84Box.setChecked(wgs84Selected);
        gcj02Box.setChecked(gcj02Selected);
        cgcs2000Box.setChecked(cgcs2000Selected);
    }
}
