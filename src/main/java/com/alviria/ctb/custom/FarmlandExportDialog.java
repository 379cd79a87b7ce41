/*
 * A bottom-anchored chooser that forwards the same farmland list either to SelectReportTypeDialog
 * for a data export or to PaperSizeDialog for an image export. In both cases it closes itself
 * after showing the next dialog. The constructor copies the caller's list into a private one, so
 * later additions or removals on the caller's list do not change what is forwarded, although the
 * entity objects themselves are shared.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;

import java.util.ArrayList;
import java.util.List;

public class FarmlandExportDialog extends Dialog {

    private Context context;

    private List<FarmlandEntity> farmlands = new ArrayList<>();

    public FarmlandExportDialog(@NonNull Context context, List<FarmlandEntity> farmlands) {
        super(context, R.style.customDialog);
        this.context = context;
        this.farmlands.clear();
        this.farmlands.addAll(farmlands);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_farmland_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window covers the full display and is anchored to the bottom, leaving the layout to
        // place the visible options.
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

        findViewById(R.id.export_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the constructor's context, while the image branch below builds its dialog
                // on getContext().
                new SelectReportTypeDialog(context, farmlands).show();
                FarmlandExportDialog.this.dismiss();
            }
        });


        findViewById(R.id.export_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PaperSizeDialog(getContext(), farmlands).show();
                dismiss();
            }
        });
    }
}
