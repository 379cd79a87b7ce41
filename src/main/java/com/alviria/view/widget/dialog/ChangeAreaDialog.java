/*
 * Extends SimpleDialog with its own layout, and on creation restores the saved custom value and
 * checks the radio button for the current area unit. Its setPositiveButton wraps the caller's
 * listener, so a click reads the checked button, saves the choice, closes the dialog and only then
 * calls the caller. The wrapper and its super call use views found in onCreate, so
 * setPositiveButton belongs after creation, such as in the callback SimpleDialog runs there.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alviria.constant.AreaUnit;
import com.alviria.helper.AppSettings;
import com.alviria.helper.PreferenceKeys;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.view.R;
import com.hjq.toast.Toaster;

/**
 * Picks the area unit. Confirming saves the unit (and, for a custom unit, its square metres per
 * mu), closes the dialog and then runs the caller's confirm listener.
 */
public class ChangeAreaDialog extends SimpleDialog {
    private RadioGroup unitGroup;
    private EditText customInput;

    public ChangeAreaDialog(Context context, DialogCallback callback) {
        super(context, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitGroup = findViewById(R.id.rg_area_unit);
        customInput = findViewById(R.id.et_custom_area);
        customInput.setText(PreferenceStore.getDefault().getString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, ""));
        // Any unit other than the three named ones, SMALL_AREA included, checks the small-area
        // button.
        switch (AppSettings.getAreaUnit()) {
            case BIG_AREA:
                unitGroup.check(R.id.rb_big_area);
                break;
            case MI_AREA:
                unitGroup.check(R.id.rb_mi_area);
                break;
            case CUSTOM_AREA:
                unitGroup.check(R.id.rb_custom_area);
                break;
            default:
                unitGroup.check(R.id.rb_small_area);
        }
    }

    @Override
    public void setPositiveButton(String text, final View.OnClickListener listener) {
        super.setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMALL_AREA is the fallback when none of the three other buttons is checked,
                // matching the default branch in onCreate.
                AreaUnit unit = AreaUnit.SMALL_AREA;
                int checked = unitGroup.getCheckedRadioButtonId();
                if (checked == R.id.rb_big_area) {
                    unit = AreaUnit.BIG_AREA;
                } else if (checked == R.id.rb_mi_area) {
                    unit = AreaUnit.MI_AREA;
                } else if (checked == R.id.rb_custom_area) {
                    unit = AreaUnit.CUSTOM_AREA;
                    String custom = customInput.getText().toString().trim();
                    // An empty custom value keeps the dialog open and saves nothing, neither the
                    // unit nor the value.
                    if (TextUtils.isEmpty(custom)) {
                        Toaster.show("请输入每亩的平方米数");
                        return;
                    }
                    PreferenceStore.getDefault().putString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, custom);
                }
                // The unit is stored by enum name under the key area_unit, after any custom value,
                // so both are written before the caller's listener runs.
                PreferenceStore.getDefault().putString("area_unit", unit.name());
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
