/*
 * Offers two ways to share. shareFarmlands gathers group ids and plot ids, sends them to the
 * backend, and on success turns the returned share id into clipboard text through shareText.
 * shareText encrypts the id together with a count using EncryptUtils' key and IV, then wraps the
 * result in a sentence. shareApp and share send a web link to the network layer's base URL through
 * Umeng's ShareAction to WeChat.
 */
package com.alviria.ctb.business.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.hjq.toast.Toaster;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.encrypt.EncryptUtils;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.list.data.LandRemoteRepository;
import com.alviria.ctb.business.list.data.ShareFarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shares plots as a share code on the clipboard (read back by MainActivity's clipboard handler),
 * or the app as a link through Umeng share.
 */
public class ShareHelper {

    /** Stores the groups of the chosen plots on the backend and copies the share code. */
    public static void shareFarmlands(Activity activity, List<FarmlandEntity> farmlands, List<FarmlandGroupEntity> groups) {
        // LinkedHashSet drops duplicate group ids and keeps first-seen order. With groups [5] and
        // plots in groups 5 and 7, the set becomes {5, 7}.
        Set<Long> groupIds = new LinkedHashSet<>();
        for (FarmlandGroupEntity group : groups) {
            groupIds.add(group.getFarmlandGroupId());
        }
        List<Integer> farmlandIds = new ArrayList<>();
        for (FarmlandEntity farmland : farmlands) {
            // Each plot also adds its own server group id, so a plot shared without its group
            // still sends that group.
            groupIds.add(farmland.getFarmLandGroupServiceId());
            farmlandIds.add(farmland.getFarmlandId());
        }
        new LandRemoteRepository().shareFarmlands(groupIds, farmlandIds, new ResponseConsumer<DefaultResponse<ShareFarmlandEntity>>() {
            @Override
            public void onSuccess(DefaultResponse<ShareFarmlandEntity> response) {
                try {
                    // The count is the size of both lists added together, not the number of unique
                    // ids: 2 plots and 1 group give 3. Any exception here, including null data,
                    // ends in the failure toast.
                    String text = shareText(response.getData().shareFarmlandId, farmlands.size() + groups.size());
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
                    Toaster.show("分享口令已复制，发给好友即可");
                } catch (Exception e) {
                    Toaster.show("分享失败");
                }
            }
        });
    }

    /** The clipboard text: the share code sits between "条信息，" and "，打开". */
    public static String shareText(String shareFarmlandId, int count) throws Exception {
        // The plaintext is id, then "@@", then count. An id of 42 with 3 items gives 42@@3 before
        // encryption.
        String code = EncryptUtils.encrypt(shareFarmlandId + "@@" + count, EncryptUtils.key, EncryptUtils.IV_PARAM);
        return "好友分享了" + count + "条信息，" + code + "，打开App即可查看地块";
    }

    /** Shares the app's link; from names the page the share started on. */
    public static void shareApp(Activity activity, String from) {
        // No listener is passed, so the share result reaches no caller.
        share(activity, (UMShareListener) null);
    }

    public static void share(Activity activity, UMShareListener listener) {
        // The shared link is the network layer's base URL, with a fixed title and description.
        UMWeb web = new UMWeb(NetWork.getInstance().getBaseUrl());
        web.setTitle("测量土地面积，就用这个App");
        web.setDescription("走一圈、画一画，面积周长马上知道");
        // The platform is always WeChat; the listener, which may be null, gets the share result.
        ShareAction action = new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(listener);
        UMShareAPI.get(activity).doShare(activity, action, null);
    }
}
