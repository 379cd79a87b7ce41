/*
 * A radio button that can be unchecked by tapping it again.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button that a second tap unchecks.
 */
public class SwitchRadioButton extends AppCompatRadioButton {

    public SwitchRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The stock radio button's toggle only ever checks; flipping the state here lets a second
        // tap uncheck.
        setChecked(!isChecked());
    }
}
