/*
 * Shows a payment screen whose button asks the order service to create an order. When the reply
 * carries WeChat order data, the button hands those signed fields to the WeChat SDK as a PayReq.
 * The WeChat API object is created and registered with the app id in onCreate, before any click
 * can send a request. The outcome arrives separately as a broadcast with ACTION_PAY_RESULT, which
 * the receiver turns into a success or failure toast. The receiver is registered in onStart and
 * unregistered in onDestroy.
 */
package com.alviria.ctb.business.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.R;
import com.alviria.ctb.base.JniUtil;
import com.alviria.ctb.business.pay.order.OrderServiceImpl;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;

import service.OrderService;

public class PayActivity extends Activity {

    /**
     * Launches this screen from any context; no extras are passed, and the activity reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Action that the payment result broadcast must carry; the filter built in onStart matches on
     * it and onReceive checks it again.
     */
    public static final String ACTION_PAY_RESULT = "com.alviria.ctb";
    private static final String TAG = "payDebug";
    private IWXAPI wxApi;

    private IntentFilter receiverFilter;

    private OrderService orderService = new OrderServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);

        // Registering the app id here, before any click, lets the later sendReq in onSuccess reach
        // WeChat under this app.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(JniUtil.getWxAppId());
        Button appayBtn = (Button) findViewById(R.id.appay_btn);
        appayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderService.createOrder("3", "alipay", new ResponseConsumer<DefaultResponse<CreateOrderEntity>>(){
                    @Override
                    public void onFail(int code, String msg) {
                        // Failure handling is left entirely to the ResponseConsumer default, and
                        // no payment request is sent.
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(DefaultResponse<CreateOrderEntity> data) {
                        CreateOrderEntity createOrderEntity = data.getData();
                        // Without order data or a WeChat part in the reply, nothing is sent, so
                        // the user never reaches a payment screen.
                        if (createOrderEntity == null || createOrderEntity.wechatOrder == null) {
                            return;
                        }

                        // Each PayReq field is copied unchanged from the server's WeChat order;
                        // the sign comes from the server and is not computed here.
                        PayReq req = new PayReq();
                        req.appId           = createOrderEntity.wechatOrder.appId;
                        req.partnerId       = createOrderEntity.wechatOrder.partnerId;
                        req.prepayId        = createOrderEntity.wechatOrder.prepayId;
                        req.packageValue    = createOrderEntity.wechatOrder.packageValue;
                        req.nonceStr        = createOrderEntity.wechatOrder.nonceStr;
                        req.timeStamp       = createOrderEntity.wechatOrder.timeStamp;
                        req.sign            = createOrderEntity.wechatOrder.sign;
                        wxApi.sendReq(req);
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(ACTION_PAY_RESULT);
        // On API 33 and above the receiver is flagged not exported, so only broadcasts from within
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, receiverFilter);
        }
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PAY_RESULT)){
                // A missing wechatResult extra defaults to 0 and is therefore shown as success;
                // any other value shows the failure toast.
                if(intent.getIntExtra("wechatResult", 0) == 0) {
                    Toaster.show("支付成功");
                }
                else {
                    Toaster.show("支付失败");
                }
            }
        }
    };

}
