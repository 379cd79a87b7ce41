/*
 * Shows a splash ad and then sends the user on to the main screen. fetchAd skips ads entirely for
 * reward-role users or when the ad config forbids a splash. Otherwise it waits one second and
 * picks the CSJ path (loadAndShowCSJSplashAd with the listeners from initListeners) or the YLH
 * path (loadAndShowYLHSplashAd). Either path puts the ad in mSplashContainer, hides the slogan and
 * shows the VIP button. Load failures, close events and returning after onStop all converge on
 * goToMainActivity, which opens the main page and finishes this activity.
 */
package com.alviria.ctb.business.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ads.demo.config.AdConfig;
import com.bytedance.ad.sdk.mediation.strategy.ShowAdStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.alviria.ctb.R;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.mine.data.entiy.AdConfigEntity;
import com.alviria.ctb.business.reward.RewardActivity;
import com.alviria.helper.ActivityStack;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;

import analytics.EventTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alviria.helper.ui.DisplayUtils;

/** 开屏广告页：按配置加载穿山甲或优量汇开屏广告，广告结束或出错后进入主页面 */
public class SplashMoreActivity extends BaseSplashMoreActivity implements View.OnClickListener {

    private static final String TAG = SplashMoreActivity.class.getSimpleName();

    /**
     * Extra key written by createIntent and read back in onCreate into mFromApplication; a missing
     * extra reads as false.
     */
    private static final String INTENT_FROM_APPLICATION = "intent_from_application";
    private static final int MSG_GO_MAIN = 1;
    // 开屏广告最多等待时间,单位ms
    private static final int AD_TIME_OUT = 30000;
    /**
     * Code id sent in the CSJ AdSlot; the YLH path uses getPosId instead.
     */
    private final String mAdUnitId = AdConfig.SPLASH_AD_UNIT_ID;

    /**
     * Only touched by cancel, which tolerates it being null.
     */
    private Disposable mDisposable;

    /**
     * Both listeners are created by initListeners right before each CSJ load, so they are null
     * until the CSJ path runs.
     */
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * Held from render success onward so the splash view can be read from it.
     */
    private CSJSplashAd mCsjSplashAd;

    private FrameLayout mSplashContainer;

    /** 页面停止后再回到前台时直接进入主页面 */
    private boolean mForceGoMain;
    /**
     * Assigned in fetchYLHSplashAD before fetching, so onADLoaded can read it back to report
     * bidding and show the ad.
     */
    private SplashAD splashAD;
    private boolean onPaused = false;
    /**
     * Once set by a click, onADDismissed no longer navigates, leaving the exit to the
     * onStop/onResume path.
     */
    private boolean ylhIsClicked = false;
    /**
     * Shown when a CSJ ad renders or a YLH ad loads, and hidden again on YLH click, YLH dismiss or
     * CSJ close.
     */
    private TextView mGotoVip;

    private boolean mHasLoaded;
    /**
     * Visible until an ad is ready, then replaced by the ad view.
     */
    private LinearLayoutCompat mSlogan;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a non-Activity context, such as
     * the Application.
     */
    public static Intent createIntent(Context context, boolean fromApplication) {
        Intent intent = new Intent(context, SplashMoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 开屏页面从 Application中启动
        intent.putExtra(INTENT_FROM_APPLICATION, fromApplication);
        return intent;
    }


    /**
     * Disposes the stored Rx subscription only if one exists and is still live; it runs on CSJ
     * render success and in onDestroy.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            Log.d("AD_TAG", "====Rx定时器取消======");
        }
    }

    @Override
    void fetchAd() {
        // Reward-role users never see a splash ad and go straight to the main page.
        if (UserUtil.isRewardRole()) {
            goToMainActivity();
            return;
        }
        if (!AdConfigEntity.canShowSplash()) {
            Log.d("AD_TAG", "splash load fail  can go to main");
            goToMainActivity();
            return;
        }
        // 延迟 1 秒后加载开屏广告
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            // When isCsjSplash() is true the CSJ splash is loaded; otherwise the YLH splash is used.
            boolean isNewVersion = ShowAdStrategy.isCsjSplash();
            // The timer emission is observed on the main thread, so the SDK calls and view changes
            // in either load path run on the UI thread.
            if (isNewVersion) {
                loadAndShowCSJSplashAd();
            } else {
                loadAndShowYLHSplashAd();
            }
        });

    }

    @Override
    void finishThis() {
        finish();
    }
//执行加载、展示穿山甲广告
    private void loadAndShowCSJSplashAd() {
        LogUtil.debug("AD_TAG", "开始展示gromore开屏广告");
        // Express size is in dp and image size is in px; both heights include the status bar. For
        // example, a 2340 px screen with a 63 px status bar gives dp1 = 2403 px, and at density 3
        // that converts to about 801 dp.
        int statusBarHeight = (int) DisplayUtils.getStatusBarHeight(this);
        float width = DisplayUtils.getScreenWidthDp(this);
        int dp = DisplayUtils.getScreenWidth(this);
        int dp1 = DisplayUtils.getScreenHeight(this) + statusBarHeight;
        float height = DisplayUtils.px2dip(this, dp1);
        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(dp, dp1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationSplashRequestInfo(new MediationSplashRequestInfo("pangle", "YOUR_SLOT_ID", "YOUR_APP_ID", "YOUR_APP_KEY") {})
                        .setMuted(false)
                        .setUseSurfaceView(true)
                        .build())
                .build();

        TTAdNative adManager = TTAdSdk.getAdManager().createAdNative(this);


        // Must come before loadSplashAd, because the load call takes mCSJSplashAdListener and a
        // null listener would receive no callbacks.
        initListeners();
        // The load timeout is AD_TIME_OUT / 3, i.e. 30000 / 3 = 10000 ms.
        adManager.loadSplashAd(adSlot, mCSJSplashAdListener, AD_TIME_OUT / 3);

        // Results arrive later through the listener, so this log only marks that the request was
        // issued.
        LogUtil.debug("AD_TAG", "结束展示gromore开屏广告");

    }

    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                Log.d("AD_TAG", "splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d("AD_TAG", "splash load fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                // A failed load leaves nothing to show, so the user moves on immediately.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                Log.d("AD_TAG", "splash render success");
                mCsjSplashAd = ad;
                // The interaction listener is attached before the view is inserted so that close
                // events reach onSplashAdClose.
                ad.setSplashAdListener(mCSJSplashInteractionListener);
                mSlogan.setVisibility(View.GONE);
                mGotoVip.setVisibility(View.VISIBLE);
                View splashView = mCsjSplashAd.getSplashView();
                // A View can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                DisplayUtils.removeFromParent(splashView);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(splashView);
                cancel();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.d("AD_TAG", "splash render fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                // Render failure also leaves the splash page.
                goToMainActivity();
            }
        };
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                Log.d("AD_TAG", "splash show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                Log.d("AD_TAG", "splash click");
            }

            //关闭广告

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                Log.d("AD_TAG", "splash onSplashAdClose");
                // Only closeType 1 or 2 navigates; any other value leaves the page open.
                if (1 == closeType || 2 == closeType) {
                    goToMainActivity();
                    mGotoVip.setVisibility(View.GONE);
                }
            }



        };
    }

    /**
     * The adContainer argument is not used here; fetchFullScreenAdOnly only loads, and display
     * waits for onADLoaded.
     */
    private void fetchYLHSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAD.fetchFullScreenAdOnly();
    }

    /** 执行加载、展示优量汇开屏 */
    private void loadAndShowYLHSplashAd() {
        fetchYLHSplashAD(this, mSplashContainer, getPosId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d("AD_TAG", "onADDismissed");
                // After a click the dismiss is ignored, so the page stays open until the activity
                // stops and resumes.
                if (ylhIsClicked) {
                    return;
                }
                mGotoVip.setVisibility(View.GONE);
                goToMainActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("AD_TAG", adError.getErrorMsg() + "  " + adError.getErrorCode());
                /* 如果加载广告失败
                 * 则进入主页面去
                 */
                goToMainActivity();
            }

            @Override
            public void onADPresent() {
                Log.d("AD_TAG", "onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.d("AD_TAG", "onADClicked");
                // 跳转广告落地页
                ylhIsClicked = true;
                mGotoVip.setVisibility(View.GONE);
            }

            @Override
            public void onADTick(long l) {
                Log.d("AD_TAG", "onADTick   " + l);
            }

            @Override
            public void onADExposure() {
                Log.d("AD_TAG", "onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                Log.d("AD_TAG", "onADLoaded" + l);
                // 上报竞价的广告的参与的价格等数据
                reportBiddingResult(splashAD);

                mSlogan.setVisibility(View.GONE);
                mGotoVip.setVisibility(View.VISIBLE);
                // Shows the loaded ad full screen inside mSplashContainer.
                splashAD.showFullScreenAd(mSplashContainer);

            }
        }, AD_TIME_OUT / 3);
    }

    /**
     * Reports the bidding win/loss and, only when DemoUtil asks for it, sets a fixed bid ECPM of
     * 300.
     */
    private void reportBiddingResult(SplashAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // The views are looked up before the intent check so they are non-null for every later
        // callback and for onDestroy.
        mSplashContainer = findViewById(R.id.splash_container);
        mSlogan = findViewById(R.id.slogan);
        mGotoVip = findViewById(R.id.goto_vip);
        mGotoVip.setOnClickListener(this);
        Intent intent = getIntent();
        // With a null intent nothing further runs: no ActivityStack registration and no agreement
        // flow.
        if (null == intent) {
            return;
        }

        ActivityStack.getInstance().addActivity(this);
        LogUtil.debug("AD_TAG", "开屏添加 SplashMoreActivity");


        // 开屏页面从 Application中启动

        mFromApplication = intent.getBooleanExtra(INTENT_FROM_APPLICATION, false);

        // The privacy flag decides between afterAgree and showPrivateDialog.
        boolean agreeAgreement = PreferenceStore.getDefault().getBoolean("agree_privacy_agreement", false);

        if (agreeAgreement) {
            afterAgree();
        } else {
            showPrivateDialog();
        }

    }


    @Override
    protected void goToMainActivity() {
        gotoMain();
        // Passing 0, 0 suppresses the transition animation.
        overridePendingTransition(0, 0);


        // The ad view is dropped from the container before finish.
        mSplashContainer.removeAllViews();
        finish();

        Log.d("AD_TAG", "finish");
    }


    @Override
    public void onClick(View v) {
        // Opens RewardActivity from the application context and records an event, while the splash
        // page itself stays open.
        if (v == mGotoVip) {
            String pageName = "广告页面";
            RewardActivity.start2(SplashMoreActivity.this.getApplicationContext(), pageName);
            EventTracker.trackEvent("ad_page", pageName);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the ad views and the timer, then unregisters from ActivityStack before the
        // superclass teardown.
        mSplashContainer.removeAllViews();
        cancel();
        ActivityStack.getInstance().removeActivity(this);
        LogUtil.debug("AD_TAG", "开屏移除 SplashMoreActivity");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, so each index pairs a permission with
        // its result.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if ("android.permission.READ_PHONE_STATE".equals(permission)) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // Only denials are written; a later grant leaves an earlier true flag in
                    // place.
                    PreferenceStore.getDefault().putBoolean("reject_permission_read_phone_state", true);
                }
                continue;
            }
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    PreferenceStore.getDefault().putBoolean("reject_permission_write_external_storage", true);
                }
                continue;
            }
            if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    PreferenceStore.getDefault().putBoolean("reject_permission_access_coarse_location", true);
                }
                continue;
            }
        }
        // Request code 888888 triggers fetchAd once the user has answered, whatever the grant
        // results were.
        if (requestCode == 888888) {
            fetchAd();
        }
    }

    private void showToast(String msg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean agreeAgreement = PreferenceStore.getDefault().getBoolean("agree_privacy_agreement", false);
        // Before agreement these lifecycle hooks do nothing, so the privacy dialog flow is not cut
        // short.
        if (!agreeAgreement){
            return;
        }
        // Set once the privacy agreement is accepted.
        onPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean agreeAgreement = PreferenceStore.getDefault().getBoolean("agree_privacy_agreement", false);
        if (!agreeAgreement){
            return;
        }
        // Set by onStop, so coming back to the page after it was hidden leaves straight for the
        // main page.
        if (mForceGoMain) {
            goToMainActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean agreeAgreement = PreferenceStore.getDefault().getBoolean("agree_privacy_agreement", false);
        if (!agreeAgreement){
            return;
        }
        // Marks that the page left the foreground; onResume reads this flag.
        mForceGoMain = true;
    }

    private String getPosId() {
        return "YOUR_POS_ID";
    }

    private List<String> getPermissionsInManifest() {
        //获取权限列表
        String[] shouldRequestPermissions = null;
        try {
            // requestedPermissions lists the permissions declared in this app's manifest.
            shouldRequestPermissions = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Arrays.asList(shouldRequestPermissions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, so the back key does not close the
        // splash page.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
