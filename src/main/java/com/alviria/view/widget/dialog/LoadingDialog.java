/*
 * Shows a borderless loading dialog that plays a looping Lottie animation from the
 * loading_earth.json asset. The cancel argument sets whether the back key can cancel it, and
 * outside touches never do. Passing show makes the constructor display it at once, which runs
 * onCreate.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alviria.view.R;

public class LoadingDialog extends BaseProgressDialog {
    protected Context context;
    protected LinearLayout container;
    private LottieAnimationView animationView;
    
    private String message = null;
    private boolean cancelable = false;
    
    public LoadingDialog(Context context, String text, boolean cancel, boolean show) {
        super(context, R.style.CustomProgressDialog);
        this.message = text;
        this.cancelable = cancel;
        this.context = context;
        
        if (show) {
            this.show();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and setContentView, since window features cannot be added
        // after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_progress_layout);
        container = (LinearLayout) findViewById(R.id.dialog_ll);
        animationView = (LottieAnimationView)findViewById(R.id.loading_animation_view);

        // Lottie's setAnimation(String) loads this file name from the app's assets.
        animationView.setAnimation("loading_earth.json");
        animationView.setVisibility(View.VISIBLE);
        // 10000 repeats keeps the animation running through long waits instead of stopping after
        // one pass.
        animationView.setRepeatCount(10000);
        animationView.playAnimation();
    }

}
