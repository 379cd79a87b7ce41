/*
 * A text view that sets the default bold typeface in both constructors, so it is bold whether
 * built in code or from layout XML; setData only sets the text.
 */
package com.alviria.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a measured number (area, length, price) in bold.
 */
public class CustomNumberView extends AppCompatTextView {

    public CustomNumberView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public CustomNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setData(String number) {
        setText(number);
    }
}
