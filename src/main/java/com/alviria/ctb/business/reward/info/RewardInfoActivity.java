/*
 * Lists reward orders page by page with pull-to-refresh and load-more, fetching through a
 * RewardInfoPresenter backed by a RemoteProductDataSource. The activity keeps the page counter, a
 * loadingMore flag and one rewardOrders list shared with the adapter. Each successful response
 * either replaces that list or appends to it, then moves the page forward.
 */
package com.alviria.ctb.business.reward.info;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.reward.info.adapter.RewardInfoAdapter;
import com.alviria.ctb.model.product.RemoteProductDataSource;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RewardInfoActivity extends AppBaseActivity implements RewardInfoContract.RewardInfoContractView, View.OnClickListener, OnRefreshLoadMoreListener {

    private static int PAGE_SIZE = 20;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private RewardInfoAdapter adapter;

    private RewardInfoContract.RewardInfoContractPresenter presenter;

    /**
     * Index of the next page to request, starting at 0; only a successful response advances it, so
     * after a failure the same page is requested again.
     */
    private int page = 0;

    /**
     * True while a load-more is in flight; it tells showRewardOrders to append rather than
     * replace.
     */
    private boolean loadingMore = false;

    private List<RewardOrderEntity> rewardOrders = new ArrayList<>();

    private void initRecyclerView() {
        adapter = new RewardInfoAdapter(rewardOrders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        presenter.loadRewardOrders(page, PAGE_SIZE);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 0 makes the next response replace the list, as long as loadingMore is
        // false.
        page = 0;
        loadData();
    }

    @Override
    public void onFailure(String message) {
        // Both indicators are finished because the failure may come from either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loadingMore = false;
        Toaster.show(message);
    }

    @Override
    public void onShow() {
        hideLoading();
    }

    @Override
    public void onHide() {
        showLoading();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadingMore = true;
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColor(R.color.white)
                .init();
        presenter = new RewardInfoPresenter(this, new RemoteProductDataSource());
        findViewById(R.id.back_image).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter must exist before loadData, because the response callback hands the list to
        // it.
        initRecyclerView();
        loadData();
    }

    @Override
    public void showRewardOrders(List<RewardOrderEntity> orders) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // For example, a first load of 20 clears and fills the list and moves page from 0 to 1; a
        // load-more then appends 20 for 40 items and page 2.
        if (!loadingMore) {
            rewardOrders.clear();
        }
        rewardOrders.addAll(orders);
        adapter.updateOrders(rewardOrders);
        loadingMore = false;
        page++;
        // An empty list after the merge is reported through onFailure, which also resets the
        // indicators and shows a fixed toast.
        if (rewardOrders.isEmpty()) {
            onFailure("暂无数据");
        }
    }

    @Override
    public void setPresenter(RewardInfoContract.RewardInfoContractPresenter presenter) {

    }
}
