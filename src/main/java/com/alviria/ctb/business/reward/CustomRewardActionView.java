/*
 * A banner view that shows a reward image with a close button and routes taps by the bound
 * reward's activity type. bind supplies the reward and source; until bind is called, a tap opens
 * the reward purchase screen. Analytics events record exposure, clicks and closes with the reward
 * type, source and activity type.
 */
package com.alviria.ctb.business.reward;

import analytics.EventTracker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alviria.ctb.R;
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity;
import com.alviria.ctb.custom.ActivityShareVipWebView;
import com.alviria.ctb.custom.WebViewNoLoadActivity;
import com.alviria.helper.image.ImageLoader;

public class CustomRewardActionView extends ConstraintLayout {

    private View rootLayout;
    private ImageView sourceImage;
    /**
     * Source tag passed on to RewardActivity and to tracking. It is null until bind is called.
     */
    private String source;
    private RewardResourcesEntity reward;

    public CustomRewardActionView(Context context) {
        super(context);
        initView(context);
    }

    public CustomRewardActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRewardActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.action_view_layout, this);
        rootLayout = inflate.findViewById(R.id.root_layout);
        sourceImage = inflate.findViewById(R.id.action_source);
        sourceImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null reward opens the purchase screen and returns before the tracking call,
                // which reads reward fields.
                if (reward == null) {
                    RewardActivity.start2(getContext(), source);
                    return;
                } else {
                    // The share-for-free type opens the share page and xing_tu_ad opens a fixed
                    // web page. Any other type opens the purchase screen.
                    if ("activity_share_get_free".equals(reward.activityType)
                    ) {
                        ActivityShareVipWebView.startShareVipPage(getContext(), "首页广告位");
                    } else if ("xing_tu_ad".equals(reward.activityType)
                    ) {
                        WebViewNoLoadActivity.start(getContext(), "https://www.wjx.cn/vm/tc53IPK.aspx#");
                    } else {
                        RewardActivity.start2(getContext(), source);
                    }
                }
                EventTracker.trackEvent(reward.type, source, reward.activityType);
            }
        });
        inflate.findViewById(R.id.action_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the inner root layout rather than this view itself. A later bind makes it
                // visible again.
                rootLayout.setVisibility(GONE);
                if (reward != null) {
                    EventTracker.trackEvent("关闭" + reward.type, source, reward.activityType);
                }
            }
        });
    }

    public void bind(RewardResourcesEntity reward, String source) {
        this.source = source;
        this.reward = reward;
        rootLayout.setVisibility(VISIBLE);
        // Fields and visibility are set before this check. A bind on a destroyed activity
        // therefore still stores the reward but skips the image load and the exposure event.
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        ImageLoader.loadSimple(getContext(), reward.url, sourceImage);
        EventTracker.trackEvent("曝光" + reward.type, source, reward.activityType);
    }
}
