/*
 * Inflates its layout into itself and shows a satellite count beside a signal icon chosen by
 * thresholds. It starts at 0 with the weak icon until setSatelliteNum is called.
 */
package com.alviria.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviria.view.R;

/**
 * GPS signal indicator: the satellite count with a weak (under 4), medium (under 8) or strong
 * signal icon.
 */
public class CustomGpsView extends LinearLayout {
    private ImageView signalView;
    private TextView numView;

    public CustomGpsView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomGpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_gps, this);
        signalView = findViewById(R.id.iv_gps_signal);
        numView = findViewById(R.id.tv_gps_num);
        setSatelliteNum(0);
    }

    public void setSatelliteNum(int num) {
        numView.setText(String.valueOf(num));
        // Bands are 0 to 3 weak, 4 to 7 medium, and 8 and up strong, so 5 shows medium. Negative
        // counts fall in the weak band.
        if (num < 4) {
            signalView.setImageResource(R.drawable.ic_gps_weak);
        } else if (num < 8) {
            signalView.setImageResource(R.drawable.ic_gps_medium);
        } else {
            signalView.setImageResource(R.drawable.ic_gps_strong);
        }
    }
}
