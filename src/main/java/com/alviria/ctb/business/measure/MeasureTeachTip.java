/*
 * Chooses between a normal tip view and a teaching tip view for one collection-type key, and opens
 * the matching teaching video when either view is tapped. bind or bindViews store the views and
 * key, then query the local object-box store for farmland entries of that type. With two or fewer
 * entries the teaching tip is shown, up to five times per key, as counted in preferences. The
 * query runs on an IO thread and the view updates run on the main thread.
 */
package com.alviria.ctb.business.measure;

import android.content.Context;
import android.view.View;

import com.alviria.common.source.local.box.BoxStoreManager;
import com.alviria.common.source.local.box.RxBaseDao;
import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.local.box.callback.BaseLocalSubscriber;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntityInfo;
import com.alviria.ctb.business.measure.draw.entity.MyObjectBox;
import com.alviria.ctb.business.teach.TeachVideoActivity;
import com.alviria.ctb.business.teach.data.TeachListEntity;
import com.alviria.ctb.business.teach.TeachListHolder;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.preference.PreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MeasureTeachTip implements View.OnClickListener {

    private Context context;

    private View normalView;
    private View teachView;
    private String teachKey;
    private boolean hideTeach;

    // Counts how often the teach tip was shown; gives up after five times.
    private boolean shouldShowTeach() {
        PreferenceStore preferenceStore = PreferenceStore.getDefault();
        String key = "sp_show_teach_new_" + teachKey;
        int showCount = preferenceStore.getInt(key, 0);
        // Each call that passes this check also raises the counter: stored counts 0 through 4
        // return true and become 1 through 5, and from the sixth call on the count stays 5 and
        // false is returned.
        if (showCount >= 5) {
            return false;
        }
        preferenceStore.putInt(key, showCount + 1);
        return true;
    }

    public void updateTeachVisibility(String key) {
        BoxStoreManager.getInstance(MyObjectBox.class, ApplicationUtil.getContext());
            final RxBaseDao<FarmlandEntity> mFarmlandEntityRxBaseDao = new RxBaseDao<>(FarmlandEntity.class);
            mFarmlandEntityRxBaseDao.query(mFarmlandEntityRxBaseDao.createQueryBuilder()
                    .equal(FarmlandEntityInfo.collectionTypeProperty, key))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseLocalSubscriber<>(new BaseLocalCallBack<List<FarmlandEntity>>() {
                        @Override
                        public void onSuccess(List<FarmlandEntity> farmlandEntityList) {
                            // With hideTeach set, both views become invisible regardless of the
                            // query result, leaving nothing to tap.
                            if (hideTeach) {
                                normalView.setVisibility(View.INVISIBLE);
                                teachView.setVisibility(View.INVISIBLE);
                                return;
                            }

                            // Because && short-circuits, the counter only advances when the list
                            // is null or has at most two entries; three saved fields show the
                            // normal tip without using up a teaching display.
                            if ((farmlandEntityList == null || farmlandEntityList.size() <= 2) && shouldShowTeach()) {
                                normalView.setVisibility(View.INVISIBLE);
                                teachView.setVisibility(View.VISIBLE);
                            } else {
                                normalView.setVisibility(View.VISIBLE);
                                teachView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, FailedLocalEntity failedLocalEntity) {
                            super.onFailure(e, failedLocalEntity);
                            // When the query fails, the normal tip is shown and the display
                            // counter is left untouched.
                            normalView.setVisibility(View.VISIBLE);
                            teachView.setVisibility(View.INVISIBLE);
                        }
                    }));

    }

    public void bind(Context context, View normalTip, View teachTip, String key) {
        bindViews(context, normalTip, teachTip, key, false);
    }

    public void bindViews(Context context, View normalTip, View teachTip, String key,
        boolean hideTeach) {
        // The fields are set before updateTeachVisibility runs, because its asynchronous callback
        // reads hideTeach and both views.
        this.context = context;
        this.normalView = normalTip;
        this.teachView = teachTip;

        this.teachKey = key;
        this.hideTeach = hideTeach;
        teachView.setOnClickListener(this);
        normalView.setOnClickListener(this);

        updateTeachVisibility(key);
    }

    @Override
    public void onClick(View v) {
        TeachListEntity teachListEntity =
            TeachListHolder.getTeachList().get(Integer.parseInt(teachKey) - 1);
        context.startActivity(TeachVideoActivity.newIntent(context, teachListEntity));
    }
}
