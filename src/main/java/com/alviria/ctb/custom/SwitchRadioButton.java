package com.alviria.ctb.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button of the time selector.
 */
public class SwitchRadioButton extends AppCompatRadioButton {

    public SwitchRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
