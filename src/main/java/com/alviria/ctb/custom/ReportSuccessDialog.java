/*
 * Shows where an exported report was saved locally and online, and offers three actions: open the
 * report list, copy the online address, or send the local file to a WeChat chat. Both addresses
 * come from the constructor; onCreate displays them and wires the handlers. Sharing copies the
 * file into the app's external files directory, turns the copy into a FileProvider content URI
 * that the WeChat package may read, and sends that URI as a file message through the WeChat SDK.
 */
package com.alviria.ctb.custom;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.hjq.toast.Toaster;
import com.alviria.ctb.R;
import com.alviria.ctb.base.JniUtil;
import com.alviria.ctb.business.report.ReportListActivity;
import com.alviria.helper.ui.DisplayUtils;

import java.io.File;

import files.FileUtil;

/**
 * 导出报告成功窗口
 */
public class ReportSuccessDialog extends Dialog {

    private Context context;
    /**
     * The address that copyNetAddress places on the clipboard and that the dialog displays.
     */
    private String netAddress;
    /**
     * A file path; shareFileToWechat reads the file at this path and copies it.
     */
    private String localAddress;
    private ImageView imageView;

    public ReportSuccessDialog(Context paramContext, String localAddress, String netAddress) {
        super(paramContext, R.style.customDialog);
        context = paramContext;
        this.localAddress = localAddress;
        this.netAddress = netAddress;
    }


    /**
     * 打开我的报告
     */
    private void openReportList(View view) {
        // Uses the stored constructor context, and the dialog stays open behind the new activity.
        context.startActivity(ReportListActivity.createIntent(getContext()));
    }

    /**
     * 复制报告地址
     */
    private void copyNetAddress(View view) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Replaces whatever the clipboard held; the dialog stays open.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", netAddress));
        Toaster.show("复制成功");
    }

    /**
     * 分享文件到微信
     */
    private void shareFileToWechat(View view) {
        File file = new File(localAddress);

        // 复制到应用外部目录，再通过FileProvider授权给微信
        File shareFile = new File(context.getExternalFilesDir(null) + "/shareData/" + file.getName());
        FileUtil.copyFile(file, shareFile.getPath());

        // getShareUri returns null when the copied file does not exist at the target path.
        String shareUri = getShareUri(context, shareFile);

        // 创建WXFileObject对象
        WXFileObject wxFileObject = new WXFileObject();
        wxFileObject.setFilePath(shareUri);

        // 创建WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(wxFileObject);
        msg.title = file.getName(); // 文件标题

        // 创建SendMessageToWX.Req对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // 唯一标识符
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到好友（WXSceneTimeline是朋友圈）

        // The API object is created and registered with the app id on every share rather than kept
        // between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context, JniUtil.getWxAppId(), true);
        api.registerApp(JniUtil.getWxAppId()); // 注册到微信
        // 调用sendReq()方法发送文件
        api.sendReq(req);

        dismiss();
    }


    @Nullable
    public String getShareUri(Context context, File shareFile) {
        // Returns null for a null or missing file; otherwise it builds a content URI from the
        // fixed provider authority.
        if (shareFile != null && shareFile.exists()) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.alviria.ctb.umFileProvider", shareFile);
            // Read access is granted explicitly to the WeChat package because the URI travels
            // inside the SDK request rather than in an Intent carrying the grant flag.
            context.grantUriPermission("com.tencent.mm",apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return apkUri.toString();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_report_success_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog is 75 dp narrower than the display; at a density of 3, that is 225 px less.
        p.width = d.getWidth() - DisplayUtils.dpToPx(75F);
        p.height = d.getHeight();
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);

        TextView copyTextView = findViewById(R.id.tv_copy_url);
        TextView openReportListTextView = findViewById(R.id.tv_report_list);
        TextView shareTextView = findViewById(R.id.tv_share);


        openReportListTextView.setOnClickListener(this::openReportList);
        copyTextView.setOnClickListener(this::copyNetAddress);
        shareTextView.setOnClickListener(this::shareFileToWechat);


        TextView localAddressTextView = findViewById(R.id.tv_local_address);
        TextView netAddressTextView = findViewById(R.id.tv_net_address);

        findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        localAddressTextView.setText(localAddress);
        netAddressTextView.setText(netAddress);
    }
}
