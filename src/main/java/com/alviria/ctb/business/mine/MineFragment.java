/*
 * Builds the 我的 page: onCreateView inflates the layout, caches its views, routes every clickable
 * row to one onClick dispatcher, creates a MinePresenter and asks it whether to show the auth-code
 * entry. User details are redrawn on each resume, and membership state on resume, when the page
 * becomes visible, and on a sticky EventBus event of type 400001, with registration lasting from
 * onCreateView to onDestroyView. The inServiceHours flag, computed once at view creation, sets the
 * contact row's background and whether a tap sends a customer-service request or only shows a
 * toast. The rating dialog stores its score in AppSettings, which decides whether the rating row
 * appears later.
 */
package com.alviria.ctb.business.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseFragment;
import com.alviria.ctb.base.JniUtil;
import com.alviria.ctb.business.auth.AuthCodeActivity;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.mine.data.MineRepository;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;
import com.alviria.ctb.business.report.ReportListActivity;
import com.alviria.ctb.business.reward.RewardActivity;
import com.alviria.ctb.business.set.SetActivity;
import com.alviria.ctb.business.share.ShareHelper;
import com.alviria.ctb.business.teach.TeachListActivity;
import com.alviria.helper.AppInfoUtil;
import com.alviria.helper.AppSettings;
import com.alviria.helper.DateUtil;
import com.alviria.helper.image.ImageLoader;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.ChannelUtil;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.map.farmland.util.GeoShapeUtil;
import com.alviria.view.widget.dialog.ChangeAreaDialog;
import com.alviria.view.widget.dialog.EnvRatingDialog;
import com.alviria.view.widget.dialog.SimpleDialog;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

import analytics.EventTracker;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import text.validate.TextValidator;

/**
 * 我的界面
 */
public class MineFragment extends AppBaseFragment implements View.OnClickListener, MineContract.View {

    /**
     * The view fields below stay null until onCreateView assigns them, so the refresh and click
     * methods that touch them depend on it having run.
     */
    private ConstraintLayout callPhoneLayout; //联系客服布局
    private ConstraintLayout aboutMeLayout; //关于我们
    private ConstraintLayout versionLayout; //版本
    private ConstraintLayout teachLayout; //使用教程

    private ConstraintLayout settingLayout; //设置
    private ConstraintLayout areaSettingLayout; //面积单位设置
    private ConstraintLayout shareLayout; //分享
    /**
     * Replaced with a white chat icon by updateBackground on one distribution channel; elsewhere
     * the layout's own image stays.
     */
    private ImageView callImage;

    /**
     * Hidden in onCreateView right after lookup, yet still registered with onClick, whose branch
     * for it starts an external tool screen.
     */
    private Button testButton;

    private ConstraintLayout evaluationLayout; //评价
    private ConstraintLayout reportListLayout; //报告列表

    private ImageView wechatGroupImage;
    private TextView payText;
    /**
     * Assigned in onCreateView, which replaces any value passed earlier through setPresenter.
     */
    private MineContract.Presenter presenter;
    private ImageView headImage;
    private TextView nameText;
    private TextView currentAreaText;
    private TextView versionText;

    /**
     * Held as a field so the button listeners installed inside its callback can reach the dialog;
     * each showChangeAreaDialog call replaces it with a new instance.
     */
    private ChangeAreaDialog changeAreaDialog;

    private TextView phoneText;
    private SimpleDialog simpleDialog;

    private TextView vipTimeText;
    private LinearLayout vipContainer, noVipContainer;
    private RelativeLayout vipLayout;
    /**
     * Set once in onCreateView for the 07:30 to 22:30 window and not recomputed on resume, so a
     * page left open across either bound keeps the value from view creation.
     */
    private boolean inServiceHours = false;
    private ConstraintLayout authCodeLayout;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void dialService() {
        // 获取今天是星期几
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        String phoneNumber = "13800000001"; // 默认号码
        // 周六或周日使用备用号码
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
            phoneNumber = "13800000002";
        } else {
            // 周一到周五的时间判断
            boolean isMorningHour = DateUtil.isTimeInRange("07:30", "10:00");
            if (isMorningHour) {
                phoneNumber = "13800000002"; // 早间时段使用备用号码
            }
        }
        // 构造拨打电话的 URI
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);

    }

    private void openAboutPage() {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    /**
     * Shows the unit name AppSettings returns; the area dialog's confirm button makes the same
     * call, so both places show the same text.
     */
    private void updateCurrentArea() {
        String currentArea = AppSettings.getAreaUnitName(false);
        currentAreaText.setText(currentArea);
    }

    /**
     * Chooses between the two rounded drawables by inServiceHours, so it has to run after that
     * flag is set, as onCreateView does.
     */
    private void updateBackground() {
        if (!inServiceHours) {
            callPhoneLayout.setBackgroundResource(R.drawable.corners_back_ground_97cfa9_100dp);  //更换为非工作时间背景颜色
        } else {
            callPhoneLayout.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp); //更换工作时间背景颜色
        }

        if (ChannelUtil.isHuaweiChannel()) {
            callImage.setImageResource(R.mipmap.wechat_white);
        }
    }

    /**
     * Runs from onResume so avatar, name, phone, version and area unit match the current UserUtil
     * and AppSettings values each time the page returns.
     */
    private void refreshUserInfo() {
        // The entity is dereferenced without a null check, so a user entity has to be available
        // whenever the page resumes.
        UserEntity entity = UserUtil.getUserEntity();

        //更新用户头像
        ImageLoader.loadRoundedUrl(getContext(), entity.getHeadImageUrl(), headImage, 1000);

        //更新用户名称
        nameText.setText(entity.getNickname());

        //更新手机号
        if (!TextValidator.isNullOrEmpty(entity.getPhone()) && entity.getPhone().length() == 11) {
            String phone = entity.getPhone();
            // Masks the middle four digits: "12345678901" becomes "123" + "****" + "8901" (indexes
            // 7 to 10). A phone of any other length, or an empty one, leaves phoneText as it was.
            String encryptedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneText.setText(encryptedPhone);
        }

        //更新版本号
        versionText.setText(AppInfoUtil.getVersionName(getContext()));
        updateCurrentArea();
    }

    /**
     * Called by MinePresenter.getConfig after the config values are persisted. Each action fires
     * only for the exact string "0"; any other value, including null, leaves the contact row
     * visible and posts nothing.
     */
    @Override
    public void onConfigLoaded(ConfigEntity entity) {

        //隐藏“联系客服”选项
        if ("0".equals(entity.getShowContactDetails())) {
            callPhoneLayout.setVisibility(View.GONE);
        }
        //是否要求强制更新
        if ("0".equals(entity.getMandatoryUpdateFreeVersion())) {
            // Broadcasts event type 200001 through EventBusHelper; what happens next is decided by
            // whichever subscriber handles that type.
            EventBusHelper.post(new EventMessage<Object>(200001));
        }
    }

    @Override
    public void showAuthCodeLayout(Boolean show) {
        // GONE rather than INVISIBLE, so a hidden auth-code row takes no space in the layout.
        authCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the member and non-member containers by UserUtil.isRewardRole. For members
     * it parses the cached user's role start and end times, treated as milliseconds by the day
     * arithmetic in isPermanentMember, and shows either the permanent-member text with the pay
     * label hidden or the end date formatted as yyyy年MM月dd日.
     */
    private void refreshVipState() {
        if (!UserUtil.isRewardRole()) {
            noVipContainer.setVisibility(View.VISIBLE);
            vipContainer.setVisibility(View.GONE);
        } else {
            vipContainer.setVisibility(View.VISIBLE);
            noVipContainer.setVisibility(View.GONE);
            UserEntity userEntity = UserUtil.getCachedUser();
            // Missing or empty times parse as 0; with both at 0 the span is 0 days, so the else
            // branch runs and formats an end time of 0.
            if (isPermanentMember(parseRoleStartTime(userEntity), parseRoleEndTime(userEntity))) {
                vipTimeText.setText("您已经是永久会员");
                payText.setVisibility(View.GONE);
            } else {
                vipTimeText.setText("会员有效期至:" + DateUtil.formatTime(parseRoleEndTime(userEntity), "yyyy年MM月dd日"));
            }
            // The label text is reset on every member refresh; its visibility stays as the branch
            // above left it.
            payText.setText("立即支付");
        }
    }

    /**
     * 检测是否需要展示评价
     */
    private void checkEvaluationVisibility() {
        // Shows the rating row only when the stored score is -1 or at least 4 and the channel
        // enables rating; otherwise the row keeps the visibility the layout gives it.
        if (AppSettings.getUserRatingScore() == -1 || AppSettings.getUserRatingScore() >= 4) {
            if (ChannelUtil.isRatingEnabled()) {
                evaluationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断用户是否永久会员
     *
     * @param startTime 会员开始时间
     * @param endTime   会员结束时间
     * @return true - 永久会员  false - 非永久会员
     */
    public static boolean isPermanentMember(long startTime, long endTime) {
        // Integer division by 86,400,000 ms per day drops any partial day: an end exactly 36828
        // days after the start gives 36828 and true, one millisecond less gives 36827 and false.
        // An end before the start gives a negative count and false.
        long diffDays = (endTime - startTime) / (24 * 60 * 60 * 1000);
        return diffDays >= 36828;
    }

    /**
     * A null or empty field becomes 0; any other non-numeric text makes Long.parseLong throw
     * NumberFormatException, which is not caught here.
     */
    private long parseRoleEndTime(UserEntity userEntity) {
        String endTime = userEntity.getRoleEndTime();
        endTime = TextValidator.isNullOrEmpty(endTime) ? "0" : endTime;
        return Long.parseLong(endTime);
    }

    /**
     * Same parsing rule as parseRoleEndTime, applied to the role start time.
     */
    private long parseRoleStartTime(UserEntity userEntity) {
        String startTime = userEntity.getRoleStartTime();
        startTime = TextValidator.isNullOrEmpty(startTime) ? "0" : startTime;
        return Long.parseLong(startTime);
    }

    /**
     * 调起微信客服页面
     */
    private void callCustomerService() {

        // Outside the service window only a toast appears; inside it, the app id from JniUtil
        // builds the IWXAPI handle used for the request.
        if (!inServiceHours) {
            Toaster.show(R.string.call_time);
        } else {
            String appId = JniUtil.getWxAppId();
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
            // 判断微信版本是否支持拉起客服功能
            if (api.getWXAppSupportAPI() >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "CORP_ID_PLACEHOLDER"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER"; // 客服URL
                api.sendReq(req);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, nothing is inflated, no field below is assigned and the EventBus
        // registration at the end is skipped.
        if (null == container) {
            return null;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);

        // A new presenter bound to this fragment is built on every view creation.
        presenter = new MinePresenter(this, new MineRepository());

        headImage = root.findViewById(R.id.head);
        payText = root.findViewById(R.id.goto_raw_text);
        nameText = root.findViewById(R.id.name);
        phoneText = root.findViewById(R.id.phone);
        wechatGroupImage = root.findViewById(R.id.wechat_group);
        callPhoneLayout = root.findViewById(R.id.call_phone_layout);
        aboutMeLayout = root.findViewById(R.id.about_me_layout);
        versionText = root.findViewById(R.id.version_text);
        versionLayout = root.findViewById(R.id.version_layout);
        teachLayout = root.findViewById(R.id.teach_layout);

        settingLayout = root.findViewById(R.id.setting_layout);
        areaSettingLayout = root.findViewById(R.id.area_setting_layout);
        currentAreaText = root.findViewById(R.id.current_area);
        shareLayout = root.findViewById(R.id.share_layout);
        testButton = root.findViewById(R.id.test);
        callImage = root.findViewById(R.id.call_image);
        evaluationLayout = root.findViewById(R.id.evaluation_layout);
        reportListLayout = root.findViewById(R.id.report_list_layout);

        testButton.setVisibility(View.GONE);

        // All rows share this fragment as listener; onClick tells them apart by comparing view
        // references.
        callPhoneLayout.setOnClickListener(this);
        aboutMeLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        teachLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        areaSettingLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        testButton.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        reportListLayout.setOnClickListener(this);
        vipLayout = root.findViewById(R.id.rl_vip);

        vipLayout.setOnClickListener(this);
        noVipContainer = root.findViewById(R.id.ll_no_vip);
        vipContainer = root.findViewById(R.id.ll_vip);
        vipTimeText = root.findViewById(R.id.tv_time);

        // Evaluated before updateBackground below, which reads it; callCustomerService later reads
        // the same value.
        inServiceHours = DateUtil.isTimeInRange("07:30", "22:30");
        authCodeLayout = root.findViewById(R.id.authorization_code_layout);
        authCodeLayout.setOnClickListener(this);
        // Both calls read fields assigned above, so they have to stay after the lookups.
        checkEvaluationVisibility();
        updateBackground();

        // The answer comes back through showAuthCodeLayout, which uses authCodeLayout, so this
        // call follows that field's assignment.
        presenter.checkAuthorization();

        // A sticky event is delivered at once, so this follows the findViewById calls above.
        EventBusHelper.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onCreateView so no sticky event reaches this fragment once
        // its views are destroyed.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    /**
     * sticky = true delivers the most recent posted event of this type on registration, so a
     * membership change posted before the page existed still triggers a refresh; MAIN keeps the
     * view updates on the UI thread. Other event types are ignored.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        if (event != null && event.getEventType() == 400001) {
            refreshVipState();
        }
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info comes before membership state; both read UserUtil afresh on every resume.
        refreshUserInfo();
        refreshVipState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the membership state is redrawn when the page becomes visible; user info waits for
        // the next onResume.
        if (isVisibleToUser) {
            refreshVipState();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by identity against the cached views; only some branches record analytics,
        // through trackEvent or EventTracker.
        if (view == callPhoneLayout) {
            callCustomerService();  //联系客服
            trackEvent("mine_call_me");
        } else if (view == aboutMeLayout) {
            openAboutPage();  //关于我们
            trackEvent("mine_about_me");
        } else if (view == versionLayout) {
            // Each tap both shows the version and counts toward the threshold in onVersionTapped.
            Toaster.show("当前版本是：" + AppInfoUtil.getVersionName(getContext()));
            onVersionTapped();
        } else if (view == teachLayout) {
            startActivity(TeachListActivity.createIntent(getContext()));  //使用教程
        } else if (view == settingLayout) {
            startActivity(new Intent(getContext(), SetActivity.class)); //设置
        } else if (view == areaSettingLayout) {
            showChangeAreaDialog();
            trackEvent("change_area");
        } else if (view == shareLayout) {
            ShareHelper.shareApp(getActivity(), "分享页面");
        } else if (view == testButton) {
            try {
                // Any Exception thrown while starting the tool is caught and its text appended to
                // the toast.
                com.bytedance.tools.util.ToolUtils.starActivity(getActivity());

            } catch (Exception e) {
                Toaster.show("测试工具不可用" + e);
            }

        } else if (view == vipLayout) {
            // The string argument labels this page as the entry source for the reward screen and
            // the click event.
            RewardActivity.start2(getContext(), "我的页面");
            EventTracker.trackClick("mine_button", "我的页面");
        } else if (view == evaluationLayout) {
            showRatingDialog();  //评价功能
        } else if (view == reportListLayout) {
            startActivity(ReportListActivity.createIntent(getContext()));
        } else if (view == authCodeLayout) {
            startActivity(new Intent(getContext(), AuthCodeActivity.class));
        }
    }

    private void logEnvelope() {
        WKTReader reader = new WKTReader();
        String wktFromDB = "LINESTRING(116.39717513547626 39.90294624057286,116.39745408521381 39.90296681665791,116.39779204354969 39.90297093187418,116.39821583257404 39.902975047090194,116.39832848535266 39.90297093187418,116.39832312093463 39.90284336005501,116.39809245095935 39.902851590502124,116.3978135012218 39.90286393617094,116.39738434777942 39.902855705725294,116.39718586431232 39.902847475278676,116.39719122873035 39.902728133691596,116.39769548402515 39.90274459461253,116.39814609513965 39.90275282507151,116.39834994302478 39.90273224892219,116.3983177565166 39.90263759855584,116.39783495889392 39.90261290713443,116.39739507661548 39.90262113760924,116.39721268640247 39.90261290713443,116.39719659314838 39.90253883281679,116.39735752568927 39.90250179562792,116.39774376378742 39.90251002611608,116.39823192582813 39.902522371846445,116.3983714006969 39.90250591087213,116.3983714006969 39.902435951687195,116.3982265614101 39.90239479919211,116.39726096616474 39.90240714494323,116.3972180508205 39.902390683941235,116.39721268640247 39.90232895514857,116.39755600915638 39.90232072463868,116.3980817221233 39.90231249412779,116.39832848535266 39.90230426361591,116.39832848535266 39.9022137279201,116.39810317979541 39.902205497396366,116.39755064473835 39.9022137279201,116.39723950849262 39.90217669055551,116.39722877965656 39.9021273073716,116.3981192730495 39.902119076837465,116.39838749395099 39.902123192104646)";
        try {
            Geometry geometry = reader.read(wktFromDB);
            Geometry envelope = geometry.getEnvelope();
            LogUtil.error("BaseFragment", "Envelope"+envelope.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void logPolygonArea() {
        WKTReader reader = new WKTReader();
        String wktFromDB = "LINESTRING(116.39717513547626 39.90294624057286,116.39745408521381 39.90296681665791,116.39779204354969 39.90297093187418,116.39821583257404 39.902975047090194,116.39832848535266 39.90297093187418,116.39832312093463 39.90284336005501,116.39809245095935 39.902851590502124,116.3978135012218 39.90286393617094,116.39738434777942 39.902855705725294,116.39718586431232 39.902847475278676,116.39719122873035 39.902728133691596,116.39769548402515 39.90274459461253,116.39814609513965 39.90275282507151,116.39834994302478 39.90273224892219,116.3983177565166 39.90263759855584,116.39783495889392 39.90261290713443,116.39739507661548 39.90262113760924,116.39721268640247 39.90261290713443,116.39719659314838 39.90253883281679,116.39735752568927 39.90250179562792,116.39774376378742 39.90251002611608,116.39823192582813 39.902522371846445,116.3983714006969 39.90250591087213,116.3983714006969 39.902435951687195,116.3982265614101 39.90239479919211,116.39726096616474 39.90240714494323,116.3972180508205 39.902390683941235,116.39721268640247 39.90232895514857,116.39755600915638 39.90232072463868,116.3980817221233 39.90231249412779,116.39832848535266 39.90230426361591,116.39832848535266 39.9022137279201,116.39810317979541 39.902205497396366,116.39755064473835 39.9022137279201,116.39723950849262 39.90217669055551,116.39722877965656 39.9021273073716,116.3981192730495 39.902119076837465,116.39838749395099 39.902123192104646)";
        try {
            Geometry geometry = reader.read(wktFromDB);
            double size = GeoAreaUtils.clippedArea(GeoShapeUtil.toPointList(geometry), 10);
            LogUtil.error("BaseFragment", "area" + size);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    private void logRouteResult() {
        WKTReader reader = new WKTReader();
        String wkt = "LINESTRING(116.39719705442009 39.902920850983236,116.39744381764946 39.902945542293686,116.39755110601006 39.90291262054446,116.39764230111656 39.902920850983236,116.39769594529686 39.90296200316238,116.3977764115673 39.90294965751123,116.39784078458366 39.902920850983236,116.39794807294426 39.90293731185786,116.39800909319935 39.90293371104188,116.39802451590118 39.90293165343267,116.39803792694626 39.902945542293686,116.39804932633457 39.90292805261638,116.39802183369217 39.9029157069591,116.39797556558666 39.90291982217845,116.39795880178032 39.90292908142104,116.39794941404877 39.902918278971235,116.39802988031921 39.9029079909222,116.39804999688683 39.90291467815424,116.39810632327614 39.90291879337364,116.3981358275753 39.90291879337364)";
        try {
            Geometry geometry = reader.read(wkt);
            LogUtil.error("BaseFragment", "restut" + GeoShapeUtil.simplifiedLineWkt(GeoShapeUtil.toPointList(geometry)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起用户的评价展示
     */
    private void showRatingDialog() {
        // Each call builds a new dialog. onRated opens the store page for ratings of 4 or more and
        // otherwise hides the rating row at once; in both cases it logs the rating and stores it
        // in AppSettings.
        new EnvRatingDialog(getContext(), new EnvRatingDialog.RatingListener() {
            @Override
            public void onRated(float rate) {
                String packgeName = "com.alviria.ctb";
                if (rate >= 4) {
                    // The store package depends on the OS level: SDK 29 and above uses the first
                    // package name, older versions the second.
                    String marketPackage = Build.VERSION.SDK_INT >= 29 ? "com.heytap.market" : "com.oppo.market";
                    openMarket(packgeName, marketPackage);
                } else {
                    //评分太低后不再展示评分
                    evaluationLayout.setVisibility(View.GONE);
                    Toaster.show("感谢您的评价");
                }

                EventTracker.logRating("" + rate);
                // For example a rate of 3.5 hides the row now and is stored, so a later
                // checkEvaluationVisibility finds 3.5, fails both conditions and leaves the row as
                // the layout sets it.
                AppSettings.setUserRatingScore(rate);
            }
        }).show();
    }

    /**
     * 打开应用市场
     *
     * @param packgeNmae
     * @param marketPackage
     */
    public void openMarket(String packgeNmae, String marketPackage) {
        try {
            if (TextUtils.isEmpty(packgeNmae)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packgeNmae);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // NEW_TASK starts the store in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts version taps for this fragment instance; onVersionTapped only increments it.
     */
    public int clickCount = 0;

    /**
     * 点击版本号触发动作,多次点击后会强制切换到华为
     */
    public void onVersionTapped() {
        // Taps 1 to 5 do nothing; from the sixth tap on, each tap writes true to the force-switch
        // preference key again.
        clickCount++;
        if (clickCount > 5) {
            PreferenceStore.getDefault().putBoolean("sp_force_switch_huawei", true);
        }
    }

    private void showChangeAreaDialog() {
        // The buttons are attached only inside onSuccess, so they exist once the dialog invokes
        // that callback. Confirm posts event type 100040 and rereads the unit name into the row;
        // cancel hides the dialog.
        changeAreaDialog = new ChangeAreaDialog(getContext(), new SimpleDialog.DialogCallback() {
            @Override
            public void onSuccess() {
                changeAreaDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHelper.post(new EventMessage<Object>(100040));
                        currentAreaText.setText(AppSettings.getAreaUnitName(false));
                    }
                });
                changeAreaDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeAreaDialog.hide();
                    }
                });
            }
        });

        changeAreaDialog.show();
    }
}
