/*
 * Non-cancellable dialog showing a rounded avatar loaded from headUrl, along with a name and a
 * description. Its background image links to the share-activity page. Tapping the background
 * starts ActivityShareVipWebView with a fixed source label and then dismisses; in this code that
 * tap is the only way the dialog closes.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alviria.ctb.R;
import com.alviria.helper.image.ImageLoader;

public class ShareVipDialog extends AlertDialog {


    private String describeText;
    private String nameText;
    private String headUrl;

    public ShareVipDialog(Context context, String describe,
                          String name, String headUrl) {
        super(context, R.style.customDialog);
        this.headUrl = headUrl;
        this.describeText = describe;
        this.nameText = name;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_vip_dialog);
        setCanceledOnTouchOutside(false);
        // With both disabled, back presses and outside taps leave the dialog open.
        setCancelable(false);
        TextView describeView = findViewById(R.id.describe);
        TextView nameView = findViewById(R.id.name);
        ImageView headView = findViewById(R.id.head_image);

        ImageLoader.loadRoundedUrl(getContext(), headUrl, headView, 1000);
        describeView.setText(describeText);
        nameView.setText(nameText);
        findViewById(R.id.bg_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed label fills the shareUrl argument, so it is only recorded by tracking,
                // not loaded as a page.
                ActivityShareVipWebView.startShareVipPage(getContext(), "首页活动弹窗");
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public interface Callback2 {
        public void close();
    }
}
