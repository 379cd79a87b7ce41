/*
 * Builds in code a SmartRefreshLayout that holds a RecyclerView, both filling this frame, and
 * forwards the library's refresh and load-more events to its own two listener interfaces. Whenever
 * the adapter reports a full data change, both indicators finish, so loading code ends the spinner
 * by calling notifyDataSetChanged. Item-range notifications do not reach onChanged and leave the
 * indicators running.
 */
package com.alviria.view.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * A RecyclerView inside a SmartRefreshLayout. Pull down calls onRefresh, pull up calls
 * onLoadMore; either indicator stops when the adapter's data changes.
 */
public class CustomRefreshRecycleView extends FrameLayout {
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;

    public CustomRefreshRecycleView(Context context) {
        this(context, null);
    }

    public CustomRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SmartRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // a vertical list unless a caller sets another layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The observer is registered on the adapter itself, so whichever code calls
     * notifyDataSetChanged stops the indicators, not only the loaders.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Both are finished because the same data change may answer either a refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Wraps the library callback so callers implement only onLoadMore and need no library types.
     */
    public void setLoadMoreListenerListener(final LoadMoreListener listener) {
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                listener.onLoadMore();
            }
        });
    }

    /**
     * Takes an OnLoadMoreListener, whose single method onRefresh runs on each pull-down refresh.
     */
    public void setRefreshListener(final OnLoadMoreListener listener) {
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                listener.onRefresh();
            }
        });
    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }

    public interface OnLoadMoreListener {
        public void onRefresh();
    }
}
