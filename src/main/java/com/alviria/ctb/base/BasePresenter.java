package com.alviria.ctb.base;

/**
 * MVP 中的 Presenter：随页面创建与销毁
 */
public interface BasePresenter {
    void create();

    void destroy();
}
