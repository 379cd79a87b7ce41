/*
 * Shows the user's exported reports as a paged list of ten entries per request, with
 * pull-to-refresh and load-more. The activity owns the reports list, which the adapter reads
 * directly, and it also owns a page counter. Both onRefresh and onLoadMore go through loadReports,
 * and only the success callback advances the page.
 */
package com.alviria.ctb.business.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.report.adapter.ReportListAdapter;
import com.alviria.ctb.model.report.ReportApiImpl;
import com.alviria.ctb.model.report.entity.ReportFileEntity;
import com.alviria.view.widget.list.CustomRefreshRecycleView;

import api.endpoints.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 报告列表
 */
public class ReportListActivity extends AppBaseActivity implements CustomRefreshRecycleView.LoadMoreListener, CustomRefreshRecycleView.OnLoadMoreListener {

    private final List<ReportFileEntity> reports = new ArrayList<>();
    private ReportApiImpl repository;

    private CustomRefreshRecycleView recyclerView;
    private ReportListAdapter adapter;

    /**
     * Zero-based index of the next page to request. Refresh resets it to 0 and only a successful
     * load increments it, so after a failure the next load-more asks for the same page again.
     */
    private int page = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, ReportListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        repository = new ReportApiImpl();

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).navigationBarColor(R.color.white).init();
        findViewById(R.id.back_image).setOnClickListener(this::onBackClick);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportListAdapter(this, reports);
        recyclerView.setAdapter(adapter);
        // The activity is registered as both the load-more and the refresh listener, so scrolling
        // and pulling both end in loadReports.
        recyclerView.setLoadMoreListenerListener(this);
        recyclerView.setRefreshListener(this);

        loadReports();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadReports();
    }

    @Override
    public void onLoadMore() {
        loadReports();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadReports() {
        showLoading();
        repository.loadReports(
                page,
                10,
                new DataCallback<List<ReportFileEntity>>() {

                    @Override
                    public void onDataComplete(List<ReportFileEntity> data) {
                        hideLoading();
                        // Page 0 means a first load or a refresh, so the old rows are dropped
                        // before the new ones are added. Later pages only append.
                        if (page == 0) {
                            reports.clear();
                        }
                        reports.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Example: a refresh that returns nothing leaves the list empty and shows
                        // the no-data toast. If page 2 returns nothing while earlier rows remain,
                        // the no-more toast shows instead.
                        if (reports.isEmpty()) {
                            Toaster.show("暂无数据");
                        } else if (page != 0 && data.isEmpty()) {
                            Toaster.show("暂无更多");
                        }
                        // The page still advances when data is empty.
                        page++;
                    }

                    @Override
                    public void onDataNotAvailable(Throwable error, FailedNetEntity failedNetEntity) {
                        // The loading view is hidden on failure too, and page stays unchanged.
                        hideLoading();
                        Toaster.show("请求失败");
                    }

                }
        );

    }

}
