/*
 * Shows a full-screen, bottom-anchored dialog where five checkboxes act as a single-choice group,
 * then passes the farmland list and the chosen index to ExportImageDialog. onCreate fills cbRadios
 * so that the index matches the digit in each id (cb_a0 at 0 through cb_a4 at 4). It then
 * registers this dialog as every box's listener. onCheckedChanged keeps exactly one box checked
 * and mirrors the choice in shisi, and submit reads shisi when the submit view is tapped.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hjq.toast.Toaster;
import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;

import java.util.ArrayList;
import java.util.List;

public class PaperSizeDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout[] rowLayouts = new LinearLayout[5];
    private CheckBox[] cbRadios = new CheckBox[5];
    /**
     * Selected index into cbRadios, or -1 when no box is checked. It starts at 4 to match the box
     * that onCreate checks.
     */
    private int shisi = 4;
    /**
     * Holds its own copy of the list, so later adds or removes on the caller's list do not change
     * what is exported.
     */
    private List<FarmlandEntity> entities = new ArrayList<>();

    public PaperSizeDialog(Context context, List<FarmlandEntity> farmlands) {
        super(context, R.style.customDialog);
        this.entities.clear();
        this.entities.addAll(farmlands);
    }

    private void submit() {
        // The user can uncheck the only checked box, which leaves shisi at -1, so the export is
        // refused with a toast.
        if (shisi == -1) {
            Toaster.show("请选择一个导出（打印）尺寸");
            return;
        }
        new ExportImageDialog(getContext(), entities, this.shisi).show();
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calling setChecked on the other boxes calls this method again with isChecked false.
        // Example: with shisi 1, checking box 3 first unchecks box 1, and that nested call sets
        // shisi to -1. The loop then reaches i = 3 and sets shisi to 3.
        if (isChecked) {
            for (int i = 0; i < cbRadios.length; i++) {
                if (buttonView == cbRadios[i]) {
                    cbRadios[i].setChecked(true);
                    shisi = i;
                } else {
                    cbRadios[i].setChecked(false);
                }
            }
        } else {
            // Only unchecking the currently selected box clears the choice; unchecks of other
            // boxes caused by the loop above leave shisi alone.
            if (buttonView == cbRadios[shisi]) {
                shisi = -1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_image_size_dialog);

        // Touches outside the window do not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The window is sized to the whole default display and pinned to the bottom.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        lp.height = d.getHeight(); // 高度设置为屏幕
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout a4Radio = findViewById(R.id.ll_a4);
        LinearLayout a3Radio = findViewById(R.id.ll_a3);
        LinearLayout a2Radio = findViewById(R.id.ll_a2);
        LinearLayout a1Radio = findViewById(R.id.ll_a1);
        LinearLayout a0Radio = findViewById(R.id.ll_a0);
        CheckBox cb_a4 = findViewById(R.id.cb_a4);
        CheckBox cb_a3 = findViewById(R.id.cb_a3);
        CheckBox cb_a2 = findViewById(R.id.cb_a2);
        CheckBox cb_a1 = findViewById(R.id.cb_a1);
        CheckBox cb_a0 = findViewById(R.id.cb_a0);

        // Listeners are attached before the initial setChecked below, so that call goes through
        // onCheckedChanged as well.
        cb_a4.setOnCheckedChangeListener(this);
        cb_a3.setOnCheckedChangeListener(this);
        cb_a2.setOnCheckedChangeListener(this);
        cb_a1.setOnCheckedChangeListener(this);
        cb_a0.setOnCheckedChangeListener(this);

        rowLayouts[4] = a4Radio;
        rowLayouts[3] = a3Radio;
        rowLayouts[2] = a2Radio;
        rowLayouts[1] = a1Radio;
        rowLayouts[0] = a0Radio;

        cbRadios[4] = cb_a4;
        cbRadios[3] = cb_a3;
        cbRadios[2] = cb_a2;
        cbRadios[1] = cb_a1;
        cbRadios[0] = cb_a0;

        // Checking box 4 runs onCheckedChanged, which unchecks the other boxes and leaves shisi at
        // 4.
        cbRadios[4].setChecked(true);

    }

}
