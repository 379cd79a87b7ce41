/*
 * A bottom sheet for sharing one farmland, either as a password through ShareHelper after looking
 * up the farmland's group, or as a web link card sent to WeChat through the Umeng share SDK. The
 * constructor creates both data sources. onCreate binds the password, WeChat and cancel views to
 * their handlers. Both share paths cast the stored context to Activity, so the dialog has to be
 * created with an Activity context.
 */
package com.alviria.ctb.custom;

import analytics.EventTracker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.toast.Toaster;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.business.share.ShareHelper;
import com.alviria.ctb.model.land.LandGroupNetDataSource;
import com.alviria.ctb.util.DecimalUtil;
import com.alviria.helper.AppSettings;
import com.alviria.map.MapToolType;

import api.endpoints.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击分享弹出的窗口
 */
public class ShareDialog2 extends Dialog {


    private LandGroupNetDataSource landModel;

    private FarmlandGroupRepository detailModel;
    private FarmlandEntity farmland;
    private Context context;

    public ShareDialog2(Context paramContext, FarmlandEntity farmland) {
        super(paramContext, R.style.customDialog);
        this.farmland = farmland;
        this.context = paramContext;
        landModel = new LandGroupNetDataSource();
        detailModel = new FarmlandGroupRepository();
    }


    private boolean lacksStoragePermission() {
        // 检查SD写入权限
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED;
    }

    private void shareByPassword(View view) {
        EventTracker.trackShareEvent("口令分享");
        // The group is fetched by the farmland's group id, and only the first result is used. A
        // null or empty result and a failed request both show the same toast and close the dialog.
        // On success the dialog stays open.
        detailModel.getGroupById(farmland.getFarmlandGroupId(), new DataCallback<List<FarmlandGroupEntity>>() {
            @Override
            public void onDataComplete(List<FarmlandGroupEntity> data) {
                if (data != null && data.size() != 0) {
                    FarmlandGroupEntity group = data.get(0);

                    List<FarmlandGroupEntity> groupEntityList = new ArrayList<>();
                    List<FarmlandEntity> landEntities = new ArrayList<>();

                    groupEntityList.add(group);
                    landEntities.add(farmland);

                    // One-element lists pair this farmland with its group, because ShareHelper
                    // takes parallel lists.
                    ShareHelper.shareFarmlands((Activity) context, landEntities, groupEntityList);
                } else {
                    Toaster.show("数据查询失败");
                    dismiss();
                }
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity failedNetEntity) {
                Toaster.show("数据查询失败");
                dismiss();
            }
        });
    }

    private void shareToWechat(View paramView) {

        // The collection type is appended to the event name, so each type is counted separately,
        // including the types refused below.
        EventTracker.trackShareEvent("微信分享"+farmland.getCollectionType());

        //车载、打地长和按垄测模式 不让他分享数据
        if (MapToolType.CAR.getType().equals(farmland.getCollectionType())) {
            Toaster.show("车载模式不能分享哦");
            return;
        } else if (MapToolType.RANGE_LENGTH.getType().equals(farmland.getCollectionType())) {
            Toaster.show("打地长模式不能分享哦");
            return;
        } else if (MapToolType.RANGE_MEASURE_LENGTH.getType().equals(farmland.getCollectionType())) {
            Toaster.show("按垄测模式不能分享哦");
            return;
        }


        UserEntity userEntity = UserUtil.getUserEntity();
        String description = "";
        // The link is built from the server id, so a farmland without one is refused before any
        // text is assembled.
        if (farmland.getFarmlandId() == null) {
            Toaster.show("地块数据没有上传到服务器上，暂时不能分享");
            return;
        }

        // The description has two lines: the area to two decimals with the unit name from
        // AppSettings, then the perimeter in metres.
        description += "面积:" + DecimalUtil.formatTwoDecimals(farmland.getArea1()) + "亩（" + AppSettings.getAreaUnitName(true) + "）";
        description += "\n周长:" + DecimalUtil.formatTwoDecimals(farmland.getPerimeter()) + "米";
        UMImage umImage = new UMImage(context, R.mipmap.ic_launcher_not_r);
        String url;
        url = "http://www.share.example:8090/?farmlandId=" + farmland.getFarmlandId();


        UMWeb umWeb = new UMWeb(url);
        // The title embeds the nickname of the user returned by UserUtil.
        umWeb.setTitle("你的好友 " + userEntity.getNickname() + " 分享了一个地块给你");
        umWeb.setThumb(umImage);
        umWeb.setDescription(description);

        // No result callback is set, so the outcome of the share is never reported here; the
        // dialog closes as soon as the share is launched.
        ShareAction shareAction = new ShareAction((Activity) context).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null);
        UMShareAPI.get(context).doShare((Activity) context, shareAction, null);
        dismiss();
    }


    private void closeDialog(View paramView) {
        dismiss();
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.custom_share_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        LinearLayout llShareKey = findViewById(R.id.ll_share_key);

        LinearLayout llShareWechat = findViewById(R.id.ll_share_wechat);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        LinearLayout llShareReport = findViewById(R.id.ll_share_report);


        llShareKey.setOnClickListener(this::shareByPassword);
        llShareWechat.setOnClickListener(this::shareToWechat);
        tvCancel.setOnClickListener(this::closeDialog);

    }
}
