/*
 * Membership purchase screen: it loads products through the presenter, lets the user pick one
 * product and a payment type, then creates an order and hands it to WeChat Pay or Alipay. WeChat
 * results come back through PayCallback and Alipay results through payHandler. A WeChat success
 * then polls the presenter every second until showPayStatus reports paid. onPaySuccess credits
 * each order id once by extending the cached user's role end time, and closing its dialog finishes
 * the screen.
 */
package com.alviria.ctb.business.reward;

import analytics.EventTracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.alviria.common.pay.AuthResult;
import com.alviria.common.pay.PayResult;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;
import com.alviria.ctb.business.reward.adapter.RewardAdapter;
import com.alviria.ctb.business.reward.info.RewardInfoActivity;
import com.alviria.ctb.custom.RewardDialog;
import com.alviria.ctb.custom.ShareVipActionDialog;
import com.alviria.ctb.custom.WebViewActivity;
import com.alviria.ctb.model.product.RemoteProductDataSource;
import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.ctb.wxapi.PayCallback;
import com.alviria.ctb.wxapi.WXPayEntryActivity;
import com.alviria.helper.AppSettings;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.DateUtil;
import com.alviria.helper.StatusBarHelper;
import com.alviria.helper.image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import text.validate.TextValidator;

public class RewardActivity extends AppBaseActivity
        implements View.OnClickListener, RewardContract.RewardContractView, PayCallback, View.OnTouchListener {
    /**
     * Backing list shared with the adapter. selectProduct keeps one entry selected, and the pay
     * button orders the first selected entry.
     */
    private final List<RewardWarpEntity> wrapEntities = new ArrayList<>();
    private RewardAdapter adapter;
    private TextView payMoneyText;
    private TextView saveMoneyText;
    private TextView agreementText;
    private RewardContract.RewardContractPresenter presenter;
    /**
     * Either "wechat" or "alipay". It picks the price shown by showPrice and the order type sent
     * to createOrder.
     */
    private String payType = "wechat";
    private ProductListEntity.ProductsEntity selectedProduct;
    private ConstraintLayout loadingLayout;
    private RecyclerView productList;
    /**
     * Static so that start2 can set it before an instance exists. It labels the pay and success
     * tracking events.
     */
    private static String lastSource;
    private ImageView headImage;
    private TextView nameText;

    /**
     * When false, the next back press only resets it and may show the share dialog instead of
     * closing. The press after that finishes the screen.
     */
    public boolean closeOnBack = true;

    private void handleBack() {
        if (!closeOnBack) {
            closeOnBack = true;
            // If that activity type is not active, the press is consumed with no dialog shown.
            if (!AppSettings.isActivityActive("activity_share_get_free")
            ) {
                return;
            }

            ShareVipActionDialog shareVipActionDialog = new ShareVipActionDialog(getContext(), () -> {
                // 关闭

            }, "会员页面");
            shareVipActionDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void initList() {
        // A new adapter is built on every call with the current payType, so switching the payment
        // type recreates the adapter. The loop then shows the selected product's price for that
        // type.
        productList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new RewardAdapter(wrapEntities, payType);
        productList.setAdapter(adapter);
        adapter.setOnRewardClickListener(this::selectProduct);
        for (int i = 0; i < wrapEntities.size(); i++) {
            if (wrapEntities.get(i).isSelect()) {
                this.showPrice(wrapEntities.get(i).getProductsEntity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                handleBack();
                break;
            case R.id.vip_agreement:
                WebViewActivity.start(getContext(), "https://images.example/vip.htm", "会员协议");
                break;
            case R.id.tv_reward_list:
                startActivity(new Intent(this, RewardInfoActivity.class));
                EventTracker.trackEvent("明细查询");
                break;
            case R.id.tv_reward:
                EventTracker.trackEvent("去支付" + ":" + lastSource);
                // Only the first selected entry is used. If nothing is selected, no order is
                // created.
                for (RewardWarpEntity entity : wrapEntities) {
                    if (entity.isSelect()) {
                        selectedProduct = entity.getProductsEntity();
                        // Stored before ordering because onPaySuccess later reads its duration.
                        presenter.createOrder(String.valueOf(selectedProduct.getProductId()), payType);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新CheckBox的选中状态
     */
    private void updatePayChecks() {
        wechatCheck.setChecked(payType.equals("wechat"));
        alipayCheck.setChecked(payType.equals("alipay"));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP changes state. Returning true for every action consumes the touch, so the
        // CheckBox's own toggle never runs and the two boxes act as a radio pair. Any view other
        // than alipayCheck counts as the WeChat box.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (alipayCheck == v) {
                    alipayCheck.setChecked(true);
                    wechatCheck.setChecked(false);
                    payType = "alipay";
                    initList();
                } else {
                    wechatCheck.setChecked(true);
                    alipayCheck.setChecked(false);
                    payType = "wechat";
                    initList();
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void selectProduct(int position) {
        // Out-of-range positions and taps on the already selected entry are ignored, so repeated
        // taps neither reprice nor track.
        if (position < wrapEntities.size() && !wrapEntities.get(position).isSelect()) {
            for (int i = 0; i < wrapEntities.size(); i++) {
                wrapEntities.get(i).setSelect(false);
            }
            wrapEntities.get(position).setSelect(true);
            showPrice(wrapEntities.get(position).getProductsEntity());
            adapter.setRewards(wrapEntities);
            if (wrapEntities.get(position) != null && wrapEntities.get(position).getProductsEntity() != null) {
                ProductListEntity.ProductsEntity productsEntity = wrapEntities.get(position).getProductsEntity();
                EventTracker.trackProductSelect(productsEntity.getProductId() + "", productsEntity.getCurrentPrice() + "", productsEntity.getTitle(), productsEntity.getOriginPrice() + "", productsEntity.getDuration() + "");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The Alipay payment thread in showOrderCreated posts its payV2 result map under
                // this code.
                case WECHAT_PAY_WHAT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no WeChat order, onSuccess calls onPaySuccess directly. Any other
                        // status is passed to onFail as the dialog message.
                        RewardActivity.this.onSuccess();
                    } else {
                        RewardActivity.this.onFail(payResult.getResultStatus());
                    }
                    break;

                case ALIPAY_AUTH_WHAT:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatusAuth = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatusAuth, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Either outcome is shown in a plain alert dialog with the auth result
                        // appended.
                        showMessage(RewardActivity.this, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showMessage(RewardActivity.this, getString(R.string.auth_failed) + authResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setPresenter(RewardContract.RewardContractPresenter presenter) {

    }

    /**
     * Called on each interval tick. The tick count is unused; the current order's WeChat order id
     * goes to the presenter, which answers through showPayStatus.
     */
    private void pollPayStatus(Long aLong) throws Exception {
        presenter.checkPayStatus(order.order.wechatOrderId);
    }

    private void onSuccessDialogClosed() {
        finish();
    }

    /**
     * Id of the last order already credited, -1 until a payment succeeds. onPaySuccess compares
     * against it to skip repeats.
     */
    private Integer orderId = -1;

    @Override
    public void showPayStatus(boolean status) {
        // A false status leaves polling running, so another check follows a second later.
        if (status) {
            onPaySuccess();
            if (payDisposable != null)
                payDisposable.dispose();
        }

    }

    private void onRewardDialogClosed() {
        finish();
    }


    public static void start2(Context mContext, String source) {
        Intent intent = new Intent(mContext, RewardActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        lastSource = source;
    }
    private CheckBox alipayCheck;
    private CheckBox wechatCheck;

    private void showPrice(ProductListEntity.ProductsEntity productsEntity) {

        int amount;

        if (payType.equals("wechat")) {
            // Any payType other than "wechat" uses the Alipay price.
            amount = productsEntity.getCurrentPrice();
        } else {
            amount = productsEntity.getAlipayCurrentPrice();
        }
        // Prices are integers in hundredths. Example: an amount of 1990 with an origin price of
        // 2990 gives 19.9 paid and 10.0 saved before formatting. Savings are always measured
        // against the one origin price.
        payMoneyText.setText(AreaFormatter.format(String.valueOf(amount / 100.0)));
        int i = productsEntity.getOriginPrice() - amount;
        saveMoneyText.setText("已省¥" + AreaFormatter.format(String.valueOf(i / 100.0)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        presenter = new RewardPresenterImpl(this, new RemoteProductDataSource());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarHelper.applyTitlePadding(this, 0, findViewById(R.id.title_layout));

        // Registers this instance as the static WeChat pay callback; onDestroy clears it.
        WXPayEntryActivity.setPayCallback(this);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.tv_reward_list).setOnClickListener(this);
        findViewById(R.id.tv_reward).setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
        productList = findViewById(R.id.recycle_list);
        // Results arrive in showProducts, which fills wrapEntities and rebuilds the adapter.
        presenter.loadProducts(1, "wechat,alipay");
        payMoneyText = findViewById(R.id.tv_pay_money);
        saveMoneyText = findViewById(R.id.tv_save_money);
        agreementText = findViewById(R.id.vip_agreement);
        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_user_name);

        alipayCheck = findViewById(R.id.selected_albb_pay);
        wechatCheck = findViewById(R.id.selected_weichat_pay);
        alipayCheck.setOnTouchListener(this);
        wechatCheck.setOnTouchListener(this);
        agreementText.setOnClickListener(this);

        UserEntity userEntity = UserUtil.getUserEntity();
        ImageLoader.loadRoundedUrl(getContext(), userEntity.getHeadImageUrl(), headImage, 1000);
        nameText.setText(userEntity.getNickname());
        this.payType = "wechat";
        updatePayChecks();
        initList();

        EventTracker.trackEvent("浏览");
    }

    private CreateOrderEntity order;

    @Override
    public void showOrderCreated(CreateOrderEntity order) {
        this.order = order;
        // When an order carries both payloads, WeChat wins. The request fields are copied
        // unchanged from the created order.
        if (order.wechatOrder != null) {
            PayReq req = new PayReq();
            req.appId = order.wechatOrder.appId;
            req.partnerId = order.wechatOrder.partnerId;
            req.prepayId = order.wechatOrder.prepayId;
            req.packageValue = order.wechatOrder.packageValue;
            req.nonceStr = order.wechatOrder.nonceStr;
            req.timeStamp = order.wechatOrder.timeStamp;
            req.sign = order.wechatOrder.sign;

            WXPayEntryActivity.sendPayRequest(this, order.wechatOrder.appId, req);
        } else if (order.alipayOrder != null) {
            // payV2 blocks until the Alipay flow ends. It therefore runs on a new thread and posts
            // the result map to payHandler instead of touching views.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(RewardActivity.this);
                    Map<String, String> result = alipay.payV2(order.alipayOrder.orderStr, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = WECHAT_PAY_WHAT;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    public void showProducts(List<ProductListEntity> productListEntities) {

        if (productListEntities != null && productListEntities.size() > 0) {
            // Only the first product group is used. Its first product starts selected and priced.
            List<ProductListEntity.ProductsEntity> products = productListEntities.get(0).getProducts();
            for (int i = 0; i < products.size(); i++) {
                wrapEntities.add(new RewardWarpEntity(i == 0, products.get(i)));
                if (i == 0) {
                    showPrice(products.get(i));
                    if (products.get(i).getDefaultSelectedPaymentType().equals("wechat")) {
                        this.payType = "wechat";
                    }
                }
            }
        }
        // initList then rebuilds the adapter for the current payType and reprices the selected
        // entry.
        adapter.setRewards(wrapEntities);
        updatePayChecks();
        initList();
        productList.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public long parseRoleEndTime(UserEntity userEntity) {
        // A null or empty end time counts as 0, which means an expired role. A non-numeric value
        // makes parseLong throw NumberFormatException.
        return Long.parseLong(TextValidator.isNullOrEmpty(userEntity.getRoleEndTime()) ? "0" : userEntity.getRoleEndTime());
    }

    @Override
    public void onFail(String failMessage) {
        EventTracker.trackEvent("支付失败");
        // The failure dialog shows the given text and does nothing when closed.
        new RewardDialog(this, false, failMessage, RewardActivity::doNothing).show();
    }

    private Disposable payDisposable;

    public void onPaySuccess() {
        if (order == null) {
            return;
        }
        // Objects.equals compares the Integer values. If order 42 was already credited, a second
        // call returns here.
        if (Objects.equals(orderId, order.order.orderId)) {
            return;
        }
        orderId = order.order.orderId;
        // onFailure only shows a toast, here with the success text.
        onFailure("支付成功");
        // Without a selected product, the role is left unchanged and closing the dialog finishes
        // the screen.
        if (selectedProduct == null) {

            new RewardDialog(this, true, "",
                    this::onSuccessDialogClosed).show();
            return;
        }

        UserEntity userEntity = UserUtil.getCachedUser();
        userEntity.setRole("role_reward");
        // For an unexpired role, the duration in days is added to the current end time. The long
        // cast matters: 30 days is 2,592,000,000 ms, which overflows int. For an expired role, the
        // new period starts at the end of today and ends that many days later.
        if (parseRoleEndTime(userEntity) > System.currentTimeMillis()) {
            userEntity.setRoleEndTime("" + (parseRoleEndTime(userEntity)
                    + ((long) selectedProduct.getDuration() * 24 * 60 * 60 * 1000)));
        } else {
            userEntity.setRoleEndTime("" + DateUtil.endOfTodayPlusDays(selectedProduct.getDuration()));
            userEntity.setRoleStartTime("" + DateUtil.endOfToday());
        }
        UserUtil.saveUser(userEntity);
        new RewardDialog(this, true, "",
                this::onRewardDialogClosed).show();

        EventBusHelper.post(new EventMessage<>(400001));
        EventTracker.trackEvent("支付成功" + ":" + lastSource);
        // Resets back handling so that back closes the screen directly.
        closeOnBack = true;
    }

    @Override
    public void onFailure(String message) {
        Toaster.show(message);
    }

    @Override
    public void onSuccess() {
        if (order != null && order.wechatOrder != null) {

            // The interval fires at once and then every second on the main thread until
            // showPayStatus(true) or onDestroy disposes it.
            payDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::pollPayStatus);
        } else {
            onPaySuccess();
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onShow() {
        // onShow hides the loading view, and onHide shows it.
        hideLoading();
    }

    @Override
    public void onHide() {
        showLoading();

    }

    private static void doNothing() {

    }

    @Override
    protected void onDestroy() {
        // Stops polling and drops the static callback so that no later result reaches this
        // instance.
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        WXPayEntryActivity.clearPayCallback();
        super.onDestroy();
    }

    private final static int WECHAT_PAY_WHAT = 0x01;

    private static final int ALIPAY_AUTH_WHAT = 0x02;

    /**
     * 显示提示信息
     *
     * @param ctx context
     * @param msg 要显示的信息
     */
    private static void showMessage(Context ctx, String msg) { showDialog(ctx, msg, null); }

    /**
     * 显示提示信息
     *
     * @param ctx context
     * @param msg 要显示的信息
     */
    private static void showDialog(Context ctx, String msg, DialogInterface.OnDismissListener clearCacheOnClickListener) {
        // A single confirm button with no action. The dismiss listener may be null, as showMessage
        // passes.
        new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton(R.string.confirm, null).setOnDismissListener(clearCacheOnClickListener).show();
    }

}
