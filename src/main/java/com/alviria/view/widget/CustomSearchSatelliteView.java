/*
 * Compound view that inflates its layout into itself, starts a repeating Lottie animation, and
 * lets callers change the message text. Both constructors run the same setup, so setText works
 * once either returns.
 */
package com.alviria.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alviria.view.R;

public class CustomSearchSatelliteView extends ConstraintLayout {

    private LottieAnimationView loadingAnimationView;
    private TextView satelliteText;

    public CustomSearchSatelliteView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomSearchSatelliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children to this layout, and the returned
        // view is this layout, so the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_satellite_layout, this);
        loadingAnimationView = view.findViewById(R.id.loading_animation_view);
        satelliteText = view.findViewById(R.id.dialog_satellite_text);
        
        loadingAnimationView.setAnimation("search_statellite_1.json");
        loadingAnimationView.setVisibility(View.VISIBLE);
        // A fixed count of 10000 replays, not endless looping.
        loadingAnimationView.setRepeatCount(10000);
        loadingAnimationView.playAnimation();
    }

    public void setText(String text) {
        satelliteText.setText(text);
    }
}
