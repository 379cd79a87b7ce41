/*
 * Hosts the four-tab home screen, with a title indicator driving a view pager, and starts the work
 * that runs on entry: a land-operation service, OAID lookup and upload, auto-login, update and
 * config checks, and an interstitial ad. Data arrives on three paths: presenter callbacks through
 * the MainView methods, EventBus messages filtered by event type, and share codes read from the
 * clipboard on each resume. Those share codes are decrypted and routed to a helper dialog, a
 * land-group dialog or a farmland lookup. The ad code shares two failure flags and a showing flag,
 * which link the full-screen video loader and the unified interstitial loader so each can fall
 * back to the other.
 */
package com.alviria.ctb.business.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ads.demo.config.AdCodeConfig;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bytedance.ad.sdk.mediation.strategy.ShowAdStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.alviria.common.source.network.encrypt.EncryptUtils;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.list.LandListFragment;
import com.alviria.ctb.business.login.LoginActivity;
import com.alviria.ctb.business.login.LoginPresenter;
import com.alviria.ctb.business.login.data.UserRemoteDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.MainRemoteDataSource;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.main.data.entity.HelperEntity;
import com.alviria.ctb.business.main.data.entity.MainEntityHolder;
import com.alviria.ctb.business.main.view.MainFragmentPagerAdapter;
import com.alviria.ctb.business.main.view.MainViewPager;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.mine.MineFragment;
import com.alviria.ctb.business.mine.data.entiy.AdConfigEntity;
import com.alviria.ctb.business.share.PermissionGrantedEvent;
import com.alviria.ctb.business.tool.ToolFragment;
import com.alviria.ctb.business.update.UpdateActivity;
import com.alviria.ctb.business.update.UpdateEntity;
import com.alviria.ctb.custom.ShareVipDialog;
import com.alviria.ctb.custom.ShowLandDialogFragment;
import com.alviria.ctb.model.land.entity.ResponseLandEntity;
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.common.flutter.FlutterChannelManager;
import com.alviria.ctb.service.LandOperateService;
import com.alviria.ctb.service.LandOperationImpl;
import com.alviria.ctb.util.OAIDHelper;
import com.alviria.ctb.util.StoragePermissionUtil;
import com.alviria.helper.ActivityStack;
import com.alviria.helper.AppSettings;
import com.alviria.helper.FadeAnimationUtil;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.ChannelUtil;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.event.ReportAddressEntity;
import com.alviria.view.widget.dialog.SimpleDialog;

import io.reactivex.annotations.NonNull;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.EventTracker;
import api.endpoints.DataCallback;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;

/**
 * Acts as the view side of the main contract and as the OAIDHelper callback target, so both
 * presenter results and device-id results end up in this activity's methods.
 */
public class MainActivity extends AppBaseActivity implements MainContract.MainView, OAIDHelper.OaidCallback {
    private static final String TAG = "MainActivity";
    /**
     * Created before super.onCreate and used by both fetchOaid and requestOaidPermission, which
     * query device ids through it.
     */
    OAIDHelper oaidHelper;
    private MainViewPager viewPager;
    private MainContract.MainPresenter presenter;
    private ConstraintLayout updateLayout;
    private ConstraintLayout bottomLogo;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private Activity activity;
    /**
     * Tab labels in page order; index i must match fragment i in createFragments, because clicking
     * title i selects page i.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Both listeners are replaced with new instances each time loadFullScreenVideoAd calls
     * initAdListeners.
     */
    private TTAdNative.FullScreenVideoAdListener fullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoInteractionListener;
    /**
     * Last full-screen video ad delivered by the SDK; showFullScreenVideoAd needs it non-null, and
     * onDestroy releases its mediation manager.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built once by getOrCreateInterstitialAd and reused for every later load.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set when the unified interstitial reports no ad; together with csjAdFailed it stops both
     * loaders once both sources have failed. Nothing in this class clears either flag, so after
     * both fail, later ad requests in this activity load nothing.
     */
    private boolean ylhAdFailed = false;
    private boolean csjAdFailed = false;
    /**
     * True from the moment a full-screen video is shown until it is closed or skipped; it keeps
     * the cached callback and new requests from showing a second one.
     */
    private boolean fullScreenAdShowing = false;
    /**
     * Used by checkFarmlandAndLoad to see whether a shared farmland is already in its group.
     */
    private FarmlandGroupRepository farmlandGroupRepository;
    /**
     * Network source for the land groups shown in the share dialogs.
     */
    private com.alviria.ctb.model.land.LandGroupNetDataSource landRepository;
    private MagicIndicator magicIndicator;
    /**
     * Request code shared by the all-files settings screen and the runtime permission request, so
     * both result callbacks recognise it and recheck.
     */
    public static int storagePermissionRequest = 800111;

    @Override
    public void onFailure(String message) {
        // Presenter errors appear as a toast; checkFarmlandAndLoad also reuses this for its
        // duplicate-farmland message.
        Toaster.show(message);
    }

    @Override
    public void onHide() {
        hideLoading();
    }

    @Override
    public void onShow() {
        showLoading();
    }

    @Override
    public void showUpdate(UpdateEntity update) {
        UpdateActivity.launch(MainActivity.this,update,true);
    }

    private void showLandDialog(String m) {
        long id;
        if (m.contains("@@")) {
            String[] split = m.split("@@");
            String s = split[0];
            id = Long.parseLong(s);
        } else {
            id = 0;
        }
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and id is assigned in two branches.
        long finalId = id;
        landRepository.searchGroups( id + "", new DataCallback<List<ResponseLandGroupEntity>>() {

            @Override
            public void onDataComplete(List<ResponseLandGroupEntity> data) {
                ArrayList<FarmlandGroupEntity> converted = new ArrayList<>();
                // Response groups are converted into FarmlandGroupEntity objects, the form
                // ShowLandDialogFragment takes.
                LandOperationImpl.convertGroupResponses(data, converted);
                ShowLandDialogFragment showLandDialogFragment = new ShowLandDialogFragment(null, String.valueOf(finalId), converted);
                showLandDialogFragment.show(getSupportFragmentManager(), "");
            }

            // On failure no dialog is shown.
            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedEntity) {

            }


        });

    }

    @Override
    public void onBackPressed() {

        long currentTimeMillis = System.currentTimeMillis();
        // A second press within 2000 ms exits. For example, a first press at 10,000 ms shows the
        // toast and stores 10,000; a press at 11,500 ms differs by 1,500, so exitApp runs. A press
        // at 12,500 ms would instead show the toast again and restart the window.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        } else {
            ActivityStack.getInstance().exitApp(getContext());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        // These helpers are created before super.onCreate, so they already exist when the base
        // class runs its creation code.
        activity = this;
        farmlandGroupRepository = new FarmlandGroupRepository();
        landRepository = new com.alviria.ctb.model.land.LandGroupNetDataSource();
        oaidHelper = new OAIDHelper(this);
        super.onCreate(savedInstanceState);
        // Matches tab 0, the page shown first; onPageSelected switches the style for other tabs.
        setStatusBarStyle(0);
        setContentView(R.layout.activity_main);
        // The presenter exists before EventBusHelper.register, which matters because sticky events
        // are delivered during registration and reportLogInfo calls the presenter.
        presenter = new MainPresenterImpl(this, new MainRemoteDataSource());
        viewPager = findViewById(R.id.view_pager);
        updateLayout = findViewById(R.id.update_layout);
        bottomLogo = findViewById(R.id.bottom_logo);

        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 启动服务
        startLandOperateService();

        // 注册事件
        EventBusHelper.register(this);

        // Order matters: the titles feed the indicator adapter, and initViewPager creates
        // landListFragment, which the page listener added in initTabIndicator calls.
        initTabTitles();
        initViewPager();
        initTabIndicator();

        // Returning true consumes every touch on the update layout, so views under it receive
        // none.
        updateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 获取OAID
        fetchOaid(getContext());

        // Re-logs in a saved user; fetchOaid above only starts an asynchronous lookup, whose
        // result arrives later in onOaidReceived.
        autoLogin();

        // 展示插屏
        showInterstitialAd();

        onMainCreated();

        // 检测更新
        presenter.update();
        presenter.loadConfig();

        // Turns the test-module setting off every time this screen is created.
        AppSettings.setTestModuleOpen(false);

    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered so it drops its reference to this activity; the video ad's
        // mediation manager is released only when an ad was loaded.
        EventBusHelper.unregister(MainActivity.this);
        if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
            fullScreenVideoAd.getMediationManager().destroy();
        }
        super.onDestroy();
    }

    /**
     * All subscriber methods here take EventMessage, and generic type arguments are erased, so
     * EventBus passes each of them every EventMessage and each one checks its own event type. This
     * one answers 420000 by requesting storage access in the way the OS version needs.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onExportEventPermission(EventMessage e) {
        if (e == null) return;
        if (e.getEventType() == 420000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // On Android 11 and later, broad file access is granted in a settings screen;
                    // this opens the per-app page, and if starting it throws, the general
                    // all-files page instead.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, storagePermissionRequest);
                } catch (Exception e2) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, storagePermissionRequest);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6 through 10 grant external storage through a runtime permission
                // request.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(MainActivity.this, permissions, storagePermissionRequest);
            } else {
                // Below Android 6 permissions are granted at install, so only a toast is shown.
                Toast.makeText(this, "该系统版本无需请求存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<MainEntityHolder> m) {
        if (m == null) return;
        if (m.getEventType() == 1010) {
            // Removing the sticky event stops it from being delivered again on a later
            // registration, such as the next MainActivity after login, which would log out again.
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(m);
            logoutToLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The runtime dialog reports here; the settings screen reports through onActivityResult.
        // Both lead to the same recheck.
        if (requestCode == storagePermissionRequest) {
            recheckStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == storagePermissionRequest) {
            recheckStoragePermission();
        }
    }

    /**
     * Posts PermissionGrantedEvent only when the check passes; otherwise a toast tells the user to
     * grant access in settings.
     */
    private void recheckStoragePermission() {
        if (StoragePermissionUtil.hasStoragePermission(getContext())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PermissionGrantedEvent());
        } else {
            Toaster.show("没有本地读取权限，请去设置");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reads the clipboard; empty text is ignored, and any other text goes to
        // handleClipboardMessage.
        readClipboardAsync(new DataCallback<String>() {
            @Override
            public void onDataComplete(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                handleClipboardMessage(data);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedEntity) {

            }
        });
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void reportLogInfo(EventMessage<ReportAddressEntity> m) {
        if (m == null) return;
        // Only event 450000 with non-null data is forwarded to the presenter.
        if (m.getEventType() == 450000 && m.getData() != null) {
            presenter.reportAddress(m.getData());
        }
    }

    @Override
    public void onOaidReceived(String oaid) {
        // Null or empty ids are ignored. A real id is stored under "oaid_sp", which makes
        // fetchOaid skip later lookups, uploaded with the channel, and then followed by a possible
        // OAID permission request.
        if (oaid == null || "".equals(oaid)) {
            return;
        }
        PreferenceStore.getDefault().putString("oaid_sp", oaid);
        new LoginPresenter(new UserRemoteDataSource())
                .uploadOaid(oaid, ChannelUtil.getChannel());
        LogUtil.debug("OAID : " + oaid);
        requestOaidPermission();
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void showBottomTool(EventMessage<Boolean> e) {
        if (e == null) return;
        // Event 430000: true fades the tab indicator in and the bottom logo out, and false does
        // the reverse.
        if (e.getEventType() == 430000) {
            FadeAnimationUtil.fadeToVisibility(magicIndicator, e.getData());
            FadeAnimationUtil.fadeToVisibility(bottomLogo, !e.getData());
        }
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void showInterstitialsAd(EventMessage<Boolean> e) {
        if (e == null) return;
        // Event 800000 runs showInterstitialAd again, which still applies its interval and config
        // checks.
        if (e.getEventType() == 800000) {
            LogUtil.debug("AD_TAG", "从新显示展示插屏策略");
            showInterstitialAd();
        }
    }

    public void fetchOaid(Context context) {
        // Device ids are queried only while no OAID is stored; results come back through
        // onOaidReceived.
        String oaidSp = PreferenceStore.getDefault().getString("oaid_sp");
        if (oaidSp.equals("")) {
            oaidHelper.getDeviceIds(context, true, false, false);
        }
    }

    /**
     * 展示帮助者弹窗
     *
     * @param message
     */
    private void showHelperDialog(String message) {
        EventTracker.trackEvent("帮助助力首页弹框");
        // split takes a regex, so "$$" is escaped. The helper id is the text before the first
        // "$$", so "42$$..." gives "42". A payload of just "$$" splits into an empty array, which
        // the next line guards against.
        String[] split = message.split("\\$\\$");
        if (split.length == 0) return;
        String helperId = split[0];
        // 向服务器请求帮助者信息

        new MainRemoteDataSource().getHelperInfo(helperId, new DataCallback<HelperEntity>() {
            @Override
            public void onDataComplete(HelperEntity data) {
                // The dialog is built from the helper's message, name and URL field returned by
                // the server.
                ShareVipDialog shareVipDialog = new ShareVipDialog(getContext(),
                        data.message,
                        data.helperUserName,
                        data.helperUserUrl);
                shareVipDialog.show();
                // 上报数据
                EventTracker.trackEvent("弹框内容" + data.message);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedEntity) {

            }
        });
    }

    /**
     * 展示上报
     */
    public void reportInterstitialShow() {
        // Reports a "展示" (shown) event for the interstitial under "ad", tagged with the current
        // ShowAdStrategy name and interval.
        ShowAdStrategy.StrategyEntity strategy = ShowAdStrategy.getInstance().getStrategy();
        Map<String, String> map = new HashMap<>();
        map.put("type", "展示");
        map.put("ad_type", "插屏");
        map.put("name", strategy.name);
        map.put("interval", String.valueOf(strategy.interval));
        LogUtil.debug("ad_strategy", strategy.toString());
        super.trackEvent("ad", map);
    }

    /**
     * 点击上报
     */
    public void reportInterstitialClick() {
        // Same fields as reportInterstitialShow, but typed as a click and sent under
        // "ad_click_chaping".
        ShowAdStrategy.StrategyEntity strategy = ShowAdStrategy.getInstance().getStrategy();
        Map<String, String> map = new HashMap<>();
        map.put("type", "点击");
        map.put("ad_type", "插屏");
        map.put("name", strategy.name);
        map.put("interval", String.valueOf(strategy.interval));
        super.trackEvent("ad_click_chaping", map);
    }

    /**
     * 退出账号，到登录页面
     */
    private void logoutToLogin() {
        // User data is cleared before the login screen opens, and finish removes this screen so
        // Back from login does not return here.
        UserUtil.clearUser();
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化tab 标题
     */
    private void initTabTitles() {
        // Tab order: measure, land plots, tools, mine.
        tabTitles.add("测亩");
        tabTitles.add("地块");
        tabTitles.add("工具");
        tabTitles.add("我的");
    }

    private List<Fragment> createFragments(){
        // Kept in a field because the page listener calls refreshGroups on it whenever tab 1 is
        // selected.
        landListFragment = LandListFragment.newInstance();
        List<Fragment> mVisibleFragments = new ArrayList<>();
        mVisibleFragments.add(MainFragment.newInstance());
        mVisibleFragments.add(landListFragment);
        mVisibleFragments.add(ToolFragment.newInstance());
        mVisibleFragments.add(MineFragment.newInstance());
        return mVisibleFragments;
    }

    private SimpleDialog dialog;
    private LandListFragment landListFragment;

    private void initTabIndicator() {

        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // 自适应大小
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The adapter reads tabTitles at the time it is queried, so the tab count always
                // equals the title count.
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 2 (LinePagerIndicator.MODE_EXACTLY) keeps the line at the fixed 25 dp width
                // set below, rather than the title's width.
                indicator.setMode(2);
                indicator.setRoundRadius(100);
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 25));
                indicator.setYOffset(DisplayUtils.dpToPx(context, 10));
                indicator.setColors(0xFF4AA568);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(0xFF999999);
                titleView.setSelectedColor(0xFF4AA568);
                titleView.setTextSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setText(tabTitles.get(index));
                // index is captured per title, so each title selects its own page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;

            }

        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A colorless ColorDrawable with a 15 dp intrinsic width acts as a transparent spacer.
        // SHOW_DIVIDER_MIDDLE places it only between titles, not at the ends.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(MainActivity.this, 15);
            }
        });

        // The indicator is not bound to the pager's scroll. It moves only when handlePageSelected
        // is called, animating over 300 ms with an overshoot.
        net.lucode.hackware.magicindicator.FragmentContainerHelper magicHelper = new net.lucode.hackware.magicindicator.FragmentContainerHelper(magicIndicator);
        magicHelper.setInterpolator(new OvershootInterpolator(2.0f));
        magicHelper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicHelper.handlePageSelected(position);

                // Tab 1 reloads its groups every time it is selected.
                if (position == 1) {
                    landListFragment.refreshGroups();
                }
                // 设置沉浸式状态栏
                setStatusBarStyle(position);
                // 上报页面被选择的事件
                reportTabSelected(position);
            }
        });

    }

    /**
     * 上报tab 被选择的事件
     *
     * @param tabIndex
     */
    private void reportTabSelected(int tabIndex) {
        // Maps a tab index to its analytics event; indexes outside 0–3 report nothing.
        if (tabIndex == 0) {
            trackEvent("main_tab_cetian");
        } else if (tabIndex == 1) {
            trackEvent("main_tab_dikuai");
        } else if (tabIndex == 2) {
            trackEvent("main_tab_tool");
        } else if (tabIndex == 3) {
            trackEvent("main_tab_mine");
        }
    }

    private void setStatusBarStyle(int position) {
        // Tab 0 lays content under a transparent status bar. Other tabs fit system windows and use
        // the primary color. The navigation bar stays white in both cases.
        if (position == 0) {
            ImmersionBar.with(MainActivity.this)
                    .fitsSystemWindows(false)
                    .statusBarColor(R.color.transparent)
                    .navigationBarColor(R.color.white)
                    .init();
        } else {
            ImmersionBar.with(MainActivity.this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.colorPrimary)
                    .navigationBarColor(R.color.white)
                    .init();
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {

        // The offscreen limit of 4 covers all four pages, so no tab fragment is torn down when the
        // user moves away from it.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //viewPager设置适配器
        viewPager.setOffscreenPageLimit(4);
        viewPager.setNoScroll(false);
        viewPager.setAdapter(new MainFragmentPagerAdapter(supportFragmentManager, createFragments()));
    }

    /** 主页面创建完成：打开与 Flutter 引擎的通道，登录后的 invokeDart 经它送达 */
    private void onMainCreated() {
        FlutterChannelManager.getInstance().initChannel();
    }

    private void startLandOperateService() {
        // From Android O, starting a service that may run while the app is in the background
        // requires startForegroundService, and the service must then call startForeground
        // promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, LandOperateService.class));
        } else {
            startService(new Intent(this, LandOperateService.class));
        }
    }

    private void loadUnifiedInterstitialAd() {
        Log.d("AD_TAG", "优量汇 插屏开始");
        // Returns at once when both sources have failed. Example with the video path first: its
        // onError sets csjAdFailed and calls this method, which passes because ylhAdFailed is
        // still false. If that load also returns no ad, onNoAD sets ylhAdFailed and calls
        // loadFullScreenVideoAd, which now returns at its own check, ending the chain.
        if (csjAdFailed && ylhAdFailed) return;
        interstitialAd = getOrCreateInterstitialAd();
        setVideoOption();
        interstitialAd.loadAD();  // 加载广告
        Log.d("AD_TAG", "优量汇 插屏结束");
    }

    private void loadFullScreenVideoAd() {
        Log.d("AD_TAG", "穿山甲 插屏开始");
        if (csjAdFailed && ylhAdFailed) return;
        // 竖屏全屏视频广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdCodeConfig.CSJ_FULL_SCREEN_CODE_ID)
                .setOrientation(1)
                .build();
        // The listeners are rebuilt just before the load, so the fields hold the instances tied to
        // this request.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // 初始化插屏监听
        initAdListeners();
        mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoListener);
        Log.d("AD_TAG", "穿山甲 插屏结束");
    }

    private void initAdListeners() {
        fullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AD_TAG", "InterstitialFull onError code = "+code +" msg = " +message);
                // When both sources have already failed, nothing more is attempted; otherwise the
                // video source is marked failed and the unified interstitial is tried.
                if (csjAdFailed && ylhAdFailed) return;
                csjAdFailed = true;
                loadUnifiedInterstitialAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("AD_TAG", "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("AD_TAG", "InterstitialFull onFullScreenVideoLoaded");
                // A delivered ad is stored and shown at once, which also sets fullScreenAdShowing.
                fullScreenVideoAd = ad;
                showFullScreenVideoAd();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d("AD_TAG", "InterstitialFull onFullScreenVideoCached");
                fullScreenVideoAd = ad;
                // The cached callback can follow the load callback for the same ad; the flag stops
                // a second show while the first video is on screen.
                if (!fullScreenAdShowing) {
                    showFullScreenVideoAd();
                }
            }

        };
        // Only close and skip change state, and both clear fullScreenAdShowing so a later request
        // can show a new video.
        fullScreenVideoInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d("AD_TAG", "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("AD_TAG", "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Log.d("AD_TAG", "InterstitialFull onAdClose");
                fullScreenAdShowing = false;
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Log.d("AD_TAG", "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("AD_TAG", "InterstitialFull onSkippedVideo");
                fullScreenAdShowing = false;
            }
        };
    }

    private UnifiedInterstitialAD getOrCreateInterstitialAd() {
        if (interstitialAd == null) {
            // Built on first use. onADReceive shows the ad as soon as it arrives, and onNoAD marks
            // this source failed and falls back to the full-screen video path.
            interstitialAd = new UnifiedInterstitialAD(MainActivity.this, "YOUR_YLH_POS_ID", new UnifiedInterstitialADListener() {

                @Override
                public void onADExposure() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADExposure");
                }

                @Override
                public void onADReceive() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADReceive");
                    showLoadedInterstitialAd();
                }

                @Override
                public void onVideoCached() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoCached");
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.e("AD_TAG", "InterstitialFull ylh onError code = "+error.getErrorCode() +" msg = " + error.getErrorMsg());
                    if (csjAdFailed && ylhAdFailed) return;
                    ylhAdFailed = true;
                    loadFullScreenVideoAd();
                }

                @Override
                public void onRenderSuccess() {
                    Log.d("AD_TAG", "InterstitialFull ylh onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.d("AD_TAG", "InterstitialFull ylh onRenderFail");
                }

                @Override
                public void onADClicked() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADOpened");
                }

                @Override
                public void onADClosed() {
                    Log.d("AD_TAG", "InterstitialFull ylh onADClosed");
                }
            });
            // The media listener only logs playback stages.
            interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoLoading");
                }

                @Override
                public void onVideoReady(long l) {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoReady");
                }

                @Override
                public void onVideoStart() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoComplete");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.e("AD_TAG", "InterstitialFull ylh  onVideoError onError code = "+error.getErrorCode() +" msg = " + error.getErrorMsg());
                }

                @Override
                public void onVideoPageOpen() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose() {
                    Log.d("AD_TAG", "InterstitialFull ylh onVideoPageClose");
                }
            });
        }
        return interstitialAd;
    }

    private void showFullScreenVideoAd() {
        if (fullScreenVideoAd == null) {
            Log.d("AD_TAG", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The flag is set before showing. The interaction listener is attached here because
        // fullScreenVideoAd changes with each load.
        fullScreenAdShowing = true;
        //step6:在获取到广告后展示
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoInteractionListener);
        fullScreenVideoAd.showFullScreenVideoAd(this);
    }

    private void showLoadedInterstitialAd() {
        if (interstitialAd == null) {
            LogUtil.error("AD_TAG", "请加载广告后再进行展示");
            return;
        }
        // Shows the ad only when isValid reports it usable; an ad already shown or not fully
        // loaded is logged instead.
        if(interstitialAd.isValid()) {
            interstitialAd.show(this);
            LogUtil.error("AD_TAG", "success");
        }else{
            LogUtil.error("AD_TAG", "广告已经展示或未成功拉取 请拉取广告后再进行展示");
        }
    }

    private void checkAdValidity() {
        if (interstitialAd == null) {
            // Toasts whether an interstitial exists and, if so, whether isValid reports it usable.
            Toast.makeText(this, "请加载广告后再进行校验 ！ ", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "广告" + (interstitialAd.isValid() ? "有效" : "无效"), Toast.LENGTH_LONG).show();
        }
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        builder.setAutoPlayMuted(true);
        builder.setAutoPlayPolicy(1);
        VideoOption option = builder.build();

        // interstitialAd must already exist here; loadUnifiedInterstitialAd calls this right after
        // getOrCreateInterstitialAd.
        interstitialAd.setVideoOption(option);
    }

    /**
     * 按策略展示插屏广告
     */
    private void showInterstitialAd() {
        // 广告角色不展示插屏
        if (UserUtil.isRewardRole()) return;

        // 控制插屏展示间隔
        long insertTime = PreferenceStore.getDefault().getLong("show_ad_time", 0L);
        // The value from ShowAdStrategy.getInterval() is multiplied by 1000 and compared with elapsed
        // milliseconds. For example, 60 makes any run within 60,000 ms of the stored time return
        // here. With no stored time the default of 0 lets the first run through.
        if ((System.currentTimeMillis()-insertTime)<(ShowAdStrategy.getInterval() * 1000L)){
            return;
        }
        // The time is saved before the config check, so a run that canShowInterstitials then
        // blocks still starts a new interval. Runs stopped by the reward-role check store nothing.
        PreferenceStore.getDefault().putLong("show_ad_time", System.currentTimeMillis());
        if (!AdConfigEntity.canShowInterstitials()) return;
        // When ShowAdStrategy.isFullScreenFirst() is true the full-screen video path is tried first, otherwise the
        // unified interstitial. Each path falls back to the other on failure.
        if (ShowAdStrategy.isFullScreenFirst()){
            LogUtil.debug("AD_TAG", "广告是否在展示中：" + fullScreenAdShowing);
            // In full-screen-first mode a new load starts only when no video is currently on
            // screen.
            if (!fullScreenAdShowing) {
                loadFullScreenVideoAd();
            }
        } else {
            loadUnifiedInterstitialAd();
        }
    }

    private void readClipboardAsync(DataCallback<String> callback) {
        // Posting to the decor view runs the read on a later main-thread turn, after onResume
        // returns. From Android 10 only the app with input focus can read the clipboard, and the
        // window may not have focus yet during onResume.
        getWindow().getDecorView().post(() -> readClipboard(callback));
    }


    /**
     * 处理剪切板消息
     *
     * @param clipboard
     */
    private void handleClipboardMessage(String clipboard) {
        try {
            // Text with the free-membership marker is treated as a helper code; any other text
            // must contain "条信息，". In both cases the key is the text between that marker and
            // "，打开", and it is decrypted. Text lacking the marker throws an index error that the
            // catch absorbs. That also skips clearClipboard, so the same text is tried again on
            // the next resume.
            if (clipboard.contains("【测亩王】免费领取会员")) {
                String clipboardMessage = clipboard.split("，打开")[0];
                String key = clipboardMessage.split("条消息，")[1];
                String decrypt = EncryptUtils.decrypt(key, EncryptUtils.key, EncryptUtils.IV_PARAM);
                // 展示帮助者弹窗
                if (decrypt.contains("$$")) {
                    // Only payloads containing "$$" open the helper dialog; the clipboard is
                    // cleared either way.
                    showHelperDialog(decrypt);
                }
                // Clearing after handling keeps the same code from being processed again on the
                // next resume.
                clearClipboard();
            } else {
                String clipboardMessage = clipboard.split("，打开")[0];
                String key = clipboardMessage.split("条信息，")[1];
                String decrypt = EncryptUtils.decrypt(key, EncryptUtils.key, EncryptUtils.IV_PARAM);
                // A "##" payload names a group and a farmland; any other payload is read as a
                // group id by showLandDialog.
                if (decrypt.contains("##")) {
                    // 验证并加载地块
                    checkFarmlandAndLoad(decrypt);
                } else {
                    // 弹窗展示地块组
                    showLandDialog(decrypt);
                }
                clearClipboard();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(e.toString());
        }
    }

    /**
     * 验证并加载地块
     *
     * @param decrypt
     */
    private void checkFarmlandAndLoad(String decrypt) {
        // "12##34" gives group 12 and farmland 34. Non-numeric parts, or nothing after "##", throw
        // here before any async call, so handleClipboardMessage's catch handles them.
        String[] split = decrypt.split("##");
        String groupIds = split[0];
        long groupId = Long.parseLong(groupIds);
        String farmlandIds = split[1];
        long farmlandId = Long.parseLong(farmlandIds);
        farmlandGroupRepository.getGroupById(groupId, new DataCallback<List<FarmlandGroupEntity>>() {

            @Override
            public void onDataComplete(List<FarmlandGroupEntity> data) {
                // Only the first returned group is checked; if it already holds the farmland, a
                // message is shown and nothing loads. In every other case, including a failed
                // lookup, the group is fetched from the network.
                if (data != null && data.size()>0) {
                    List<FarmlandEntity> farmlands = data.get(0).getFarmlands();
                    for (FarmlandEntity farmland : farmlands) {
                        if (farmlandId == farmland.getFarmlandId()){
                            onFailure("地块已经在列表中");
                            return;
                        }
                    }
                }
                loadFarmland(groupId, farmlandId);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedEntity) {
                loadFarmland(groupId, farmlandId);
            }

        });

    }

    private void loadFarmland(long groupId, long finalFarmlandId) {
        // Every callback path calls onHide, so the loading view shown here is always
        // hidden again. fetchGroup takes an int, so group ids are expected to fit in int range.
        onShow();
        landRepository.fetchGroup((int) groupId, new DataCallback<ResponseLandGroupEntity>() {

            @Override
            public void onDataComplete(ResponseLandGroupEntity data) {
                onHide();

                List<ResponseLandEntity> farmlands = data.getFarmlands();

                for (ResponseLandEntity farmland : farmlands) {
                    if (farmland.getFarmlandId() == (int) finalFarmlandId) {
                        break;
                    }
                }
                // The fetched group is wrapped in a one-element list so it uses the same converter
                // and dialog as showLandDialog.
                ArrayList<FarmlandGroupEntity> converted = new ArrayList<>();
                LandOperationImpl.convertGroupResponses(Collections.singletonList(data), converted);
                new ShowLandDialogFragment(null, String.valueOf(groupId), converted).show(getSupportFragmentManager(), "");
            }

            @Override

            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedEntity) {
                onHide();
            }


        });
    }

    /**
     * 读取剪切板信息
     *
     * @param callback
     */
    private void readClipboard(DataCallback callback) {
        // Reads the first item of the primary clip through coerceToText, which turns non-text
        // items into text.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboardManager) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (null != clipData) {
                ClipData.Item item = clipData.getItemAt(0);
                if (null != item) {
                    CharSequence text = item.coerceToText(this);
                    if (null != text) {
                        callback.onDataComplete(text.toString());
                    }
                }
            }
        }
        // Runs on every path, including after non-null text was delivered above; the onResume
        // callback returns early on empty text.
        callback.onDataComplete("");
    }

    /**
     * 清除剪切板数据
     */
    private void clearClipboard() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // clearPrimaryClip exists from Android 9, so older versions overwrite the clip
            // instead. On Android 9 itself, channels flagged by
            // ChannelUtil.needsManualClipboardClear also overwrite. Any exception is ignored so
            // clearing never interrupts the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
                    if (ChannelUtil.needsManualClipboardClear()) {
                        clearClipboardItems(clipboardManager);
                    } else {
                        clipboardManager.clearPrimaryClip();
                    }
                } else {
                    clipboardManager.clearPrimaryClip();
                }
            } else {
                clearClipboardItems(clipboardManager);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用空内容覆盖剪切板
     *
     * @param clipboardManager
     */
    private void clearClipboardItems(ClipboardManager clipboardManager) {
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Writes an empty plain-text clip once per item in the original clip; without a clip or
        // items nothing is written.
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                if (clipboardManager.hasPrimaryClip()) {
                    clipboardManager.getPrimaryClip().getItemAt(i).getText();
                }
            }
        }
    }

    private void autoLogin() {
        // 未登录不进行自动登录
        if (!UserUtil.isLoggedIn()) return;
        UserEntity user = PreferenceStore.getDefault().getObject("user_entity", UserEntity.class);
        new LoginPresenter(new UserRemoteDataSource()).login(user);
    }

    private void requestOaidPermission() {
        // The request is made only when the device supports OAID, access is limited, and
        // requesting is supported. Once granted, ids are queried again and reach onOaidReceived.
        if (oaidHelper.getIsSupported() && oaidHelper.getIsLimited() && oaidHelper.getIsSupportRequestOAIDPermission()) {
            oaidHelper.requestOAIDPermission(this, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] strings) {
                    oaidHelper.getDeviceIds(MainActivity.this, true, false, false);
                }

                @Override
                public void onDenied(List<String> list) {

                }

                @Override
                public void onAskAgain(List<String> list) {

                }
            });
        }
    }

    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        // Replaces the presenter created in onCreate with the one supplied.
        this.presenter = presenter;
    }


}
