/*
 * Hosts the update dialog layout and makes its release notes scroll. UpdateActivity finds the
 * version, content, button and checkbox views inside it by id and binds them.
 */
package com.alviria.ctb.business.update;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alviria.ctb.R;

public class UpdateView extends RelativeLayout {
    private View rootView;
    LottieAnimationView backgroundAnimation;
    public UpdateView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a parent and no attach flag adds the layout under this view, so the ids
        // are found through this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_update, this);
        backgroundAnimation = rootView.findViewById(R.id.update_bkg);
        TextView updateContent = rootView.findViewById(R.id.update_content);
        // Lets long release notes scroll inside the TextView's bounds instead of being cut off.
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
