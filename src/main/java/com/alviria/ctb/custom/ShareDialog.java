/*
 * Bottom-anchored share sheet that shows a text block and sends it through the social share SDK to
 * the WEIXIN platform. One constructor supplies the full text. The other supplies a name and a
 * count, which are placed into a built-in template when no text was given. Sharing reads whatever
 * the text view currently holds, dismisses the dialog, and logs an analytics event.
 */
package com.alviria.ctb.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.alviria.ctb.R;

import analytics.EventTracker;
import text.validate.TextValidator;

public class ShareDialog extends Dialog {

    private Context context;
    private String name;

    private String note;
    private String info;

    private String count;


    public ShareDialog(Context context,String info,String note,boolean flag) {
        super(context,R.style.customDialog);
        this.context = context;
        this.info = info;
        this.note = note;
    }

    /**
     * Leaves info null, so onCreate always uses the template with this name and count.
     */
    public ShareDialog(Context context,String n,String c) {
        super(context,R.style.customDialog);
        this.context = context;
        this.name = n;
        this.count = c;
    }

    private void onCloseClick(View vw) {
        dismiss();
    }

    /**
     * Requires an Activity context for both the ShareAction and doShare, and passes no result
     * callback, so share success or failure is not reported here.
     */
    private void onShareClick(TextView tvInfo, View vw) {
        ShareAction action = new ShareAction((Activity) context)
                .withText(tvInfo.getText().toString())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(null);
        UMShareAPI.get(context).doShare((Activity) context, action, null);
        // Dismissed right after the share is started, without waiting for it to finish.
        dismiss();
        EventTracker.trackEvent("点击分享按钮");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_land_info_dialog);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so only the close icon or the share button leaves
        // the dialog.
        setCancelable(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onCloseClick);
        TextView tvInfo = findViewById(R.id.tv_info);
        // Non-empty info wins; otherwise the template is filled, for example with a name and a
        // count of 3 plot records.
        if (!TextValidator.isNullOrEmpty(info)) {
            tvInfo.setText(info);
        } else {
            tvInfo.setText("长按后再复制这条信息，" + name + "，打开【测亩王】查看" + count + "条地块信息，如果没有下载测亩王，去应用市场搜索【测亩王】下载");
        }
        RelativeLayout rlWx = findViewById(R.id.rl_share_wx);
        rlWx.setOnClickListener(v -> {
            onShareClick(tvInfo, v);
        });
    }


}
