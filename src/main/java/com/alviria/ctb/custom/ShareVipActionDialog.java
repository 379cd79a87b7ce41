/*
 * Non-cancellable dialog advertising the share activity. Its background image alternates by a
 * static counter shared by every instance. Tapping the image opens ActivityShareVipWebView with
 * the stored shareUrl. The close image runs the optional CloseCallback before dismissing.
 */
package com.alviria.ctb.custom;

import analytics.EventTracker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alviria.ctb.R;

public class ShareVipActionDialog extends AlertDialog {

    CloseCallback closeCallback;
    String shareUrl;

    public ShareVipActionDialog(Context context, CloseCallback closeCallback, String shareUrl) {
        super(context, R.style.customDialog);
        this.closeCallback = closeCallback;
        this.shareUrl = shareUrl;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Counts onCreate runs across all instances for the life of the process; onCreate runs once
     * per dialog object, so showing the same dialog again does not advance it.
     */
    static int showCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCount++;
        setContentView(R.layout.share_vip_activity_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView bgView = findViewById(R.id.bg_image);
        // Every third created dialog uses the second image: counts 1 and 2 show image 1, count 3
        // shows image 2, and count 4 goes back to image 1.
        if (showCount % 3 == 0) {
            bgView.setImageResource(R.mipmap.share_fetch_vip_dialog_2);
        } else {
            bgView.setImageResource(R.mipmap.share_fetch_vip_dialog_1);
        }
        // Tracked on every creation, whichever image was chosen.
        EventTracker.onDialogShow(shareUrl);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the page does not call closeCallback; only the close image does.
                ActivityShareVipWebView.startShareVipPage(getContext(), shareUrl);
                dismiss();
            }
        });
        findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeCallback != null) {
                    closeCallback.close();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public interface CloseCallback {
        public void close();
    }
}
