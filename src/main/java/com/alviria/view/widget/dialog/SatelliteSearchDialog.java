/*
 * Shows a satellite-search progress dialog with a looping Lottie animation, a status text, a
 * hidden weak-signal warning and a close icon. Callers drive it through setMessage, showWeakSignal
 * and finishSearch. These write to views bound in onCreate, so they work only after the dialog has
 * been shown once. The close icon notifies CloseListener and then dismisses. The cancel argument
 * sets back-key cancelability, and show displays the dialog from the constructor.
 */
package com.alviria.view.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alviria.view.R;

public class SatelliteSearchDialog extends BaseProgressDialog {
    protected Context context;
    private LottieAnimationView animationView;
    private TextView textView, weakSignalView;
    private CloseListener listener;

    private String message = null;
    private boolean cancelable = false;

    public SatelliteSearchDialog(Context context, String text, boolean cancel, boolean show, CloseListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.message = text;
        this.cancelable = cancel;
        this.context = context;
        this.listener = listener;
        if (show) {
            this.show();
        }
    }

    /**
     * Needs onCreate to have run, because before the first show textView is still null.
     */
    public void setMessage(String msg) {
        textView.setText(msg);
    }

    /**
     * Once shown, the warning stays visible until finishSearch hides it.
     */
    public void showWeakSignal() {
        weakSignalView.setVisibility(View.VISIBLE);
    }

    /**
     * The search has enough satellites: shows the success text and hides the weak-signal warning.
     */
    public void finishSearch() {
        textView.setText("搜星成功");
        weakSignalView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_satellite_layout);
        animationView = (LottieAnimationView) findViewById(R.id.loading_animation_view);
        textView = (TextView) findViewById(R.id.dialog_satellite_text);
        weakSignalView = (TextView) findViewById(R.id.signal_weak);
        // Lottie loads this name from the app's assets; 10000 repeats keep it looping through a
        // long search.
        animationView.setAnimation("search_statellite_1.json");
        animationView.setVisibility(View.VISIBLE);
        animationView.setRepeatCount(10000);
        animationView.playAnimation();
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies before dismissing, so the caller can stop the search while the dialog
                // is still up.
                if (listener != null) {
                    listener.close();
                }
                dismiss();
            }
        });
    }

    public interface CloseListener {
        public void close();
    }
}
