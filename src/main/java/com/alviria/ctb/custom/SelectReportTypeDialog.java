/*
 * First step of the export flow: the user picks KML, GPX or GPX_ALL, then this dialog hands off to
 * ExportCoordDialog with the chosen format. The three flags form a radio group that starts on KML.
 * refreshChecks mirrors the flags onto the boxes after every change. Choosing GPX_ALL first asks
 * AuthApiImpl for a status flag. A true result opens AuthCodeDialog instead of continuing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.model.ExportFormat;
import com.alviria.ctb.model.auth.AuthApiImpl;

import api.endpoints.DataCallback;

import java.util.List;

public class SelectReportTypeDialog extends Dialog {

    private Context context;
    private List<FarmlandEntity> farmlands;
    /**
     * Created once per dialog and used only for the GPX_ALL status check.
     */
    private AuthApiImpl authChecker;

    public SelectReportTypeDialog(Context context, List<FarmlandEntity> farmlands) {
        super(context, R.style.customDialog);
        this.farmlands = farmlands;
        this.context = context;

        authChecker = new AuthApiImpl();
    }

    /**
     * KML starts selected, so submitting without touching anything exports KML.
     */
    private boolean kmlSelected = true;
    private boolean gpxSelected = false;
    private boolean gpxAllSelected = false;

    private CheckBox kmlBox;
    private CheckBox gpxBox;
    private CheckBox gpxAllBox;

    private void onKmlClick(View v) {
        kmlSelected = true;
        gpxSelected = false;
        gpxAllSelected = false;
        this.refreshChecks();
    }

    private void onGpxClick(View v) {
        kmlSelected = false;
        gpxSelected = true;
        gpxAllSelected = false;
        this.refreshChecks();
    }

    private void onGpxAllClick(View v) {
        kmlSelected = false;
        gpxSelected = false;
        gpxAllSelected = true;
        this.refreshChecks();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onSubmitClick(View v) {
        this.export();
    }



    /**
     * Because a CheckBox toggles itself on tap, these handlers reset the flags so a tapped-off box
     * is checked again by refreshChecks.
     */
    private void onKmlBoxClick(View v) {
        kmlSelected = true;
        gpxSelected = false;
        gpxAllSelected = false;
        this.refreshChecks();
    }

    private void onGpxBoxClick(View v) {
        kmlSelected = false;
        gpxSelected = true;
        gpxAllSelected = false;
        this.refreshChecks();
    }

    private void onGpxAllBoxClick(View v) {
        kmlSelected = false;
        gpxSelected = false;
        gpxAllSelected = true;
        this.refreshChecks();
    }

    private void refreshChecks() {
        kmlBox.setChecked(kmlSelected);
        gpxBox.setChecked(gpxSelected);
        gpxAllBox.setChecked(gpxAllSelected);
    }

    /**
     * Maps the flags to an ExportFormat, checking KML first, then GPX, with GPX_ALL as the
     * fallback; for example, when gpxSelected alone is true the result is GPX.
     */
    private void export() {
        if (!kmlSelected && !gpxSelected && !gpxAllSelected) {
            com.hjq.toast.Toaster.show("请选择导出格式");
            return;
        }
        // format is assigned exactly once on each branch, so it is effectively final and the
        // anonymous callback below can capture it.
        ExportFormat format;
        if (kmlSelected) {
            format = ExportFormat.KML;
        } else if (gpxSelected) {
            format = ExportFormat.GPX;
        } else {
            format = ExportFormat.GPX_ALL;
        }
        // Only GPX_ALL needs the remote status check; the other two formats go straight to the
        // coordinate dialog.
        if (gpxAllSelected) {
            authChecker.fetchStatus(new DataCallback<Boolean>() {
                @Override public void onDataComplete(Boolean authed) {
                    if (authed) {
                        // When the status is true, the auth code dialog opens on top and this
                        // dialog stays open beneath it.
                        AuthCodeDialog dialog = new  AuthCodeDialog(context);
                        dialog.show();
                    } else {
                        ExportCoordDialog dialog = new ExportCoordDialog(context,farmlands,format);
                        dialog.show();
                        // The coordinate dialog is shown before this one closes, so the flow moves
                        // on without a gap.
                        dismiss();
                    }
                }

                // If the status request fails, nothing is shown and this dialog stays as it is.
                @Override public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

                }
            });
        } else {
            ExportCoordDialog dialog = new ExportCoordDialog(context,farmlands,format);
            dialog.show();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_type_dialog);
        setCanceledOnTouchOutside(false);
        // Back closes the dialog, but outside touches do not.
        setCancelable(true);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        LinearLayout llKml = findViewById(R.id.ll_kml);
        LinearLayout llGpx = findViewById(R.id.ll_gpx);
        LinearLayout llGpxAll = findViewById(R.id.ll_gpx_all);
        kmlBox = findViewById(R.id.cb_kml);
        gpxBox = findViewById(R.id.cb_gpx);
        gpxAllBox = findViewById(R.id.cb_gpx_all);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        refreshChecks();
        llKml.setOnClickListener(this::onKmlClick);
        llGpx.setOnClickListener(this::onGpxClick);
        llGpxAll.setOnClickListener(this::onGpxAllClick);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvSubmit.setOnClickListener(this::onSubmitClick);

        kmlBox.setOnClickListener(this::onKmlBoxClick);
        gpxBox.setOnClickListener(this::onGpxBoxClick);
        gpxAllBox.setOnClickListener(this::onGpxAllBoxClick);
    }
}
