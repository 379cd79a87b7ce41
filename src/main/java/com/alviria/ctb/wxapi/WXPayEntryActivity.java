package com.alviria.ctb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alviria.ctb.base.JniUtil;
import com.alviria.ctb.business.pay.PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with a payment's answer; it hands the answer to the waiting
 * PayCallback and broadcasts it for PayActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static PayCallback payCallback;

    private IWXAPI api;

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    public static void clearPayCallback() {
        payCallback = null;
    }

    /**
     * Hands the request to WeChat; when WeChat can't take it the payment has failed.
     */
    public static void sendPayRequest(Context context, String appId, PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.sendReq(req) && payCallback != null) {
            payCallback.onFail("微信支付不可用");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, JniUtil.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(PayActivity.ACTION_PAY_RESULT)
                .putExtra("wechatResult", resp.errCode)
                .setPackage(getPackageName()));
        if (payCallback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payCallback.onSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payCallback.onCancel();
            } else {
                payCallback.onFail(resp.errStr);
            }
        }
        finish();
    }
}
