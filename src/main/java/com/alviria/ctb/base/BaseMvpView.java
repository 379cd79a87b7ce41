package com.alviria.ctb.base;

/**
 * MVP 中的 View：持有自己的 Presenter
 */
public interface BaseMvpView<T> {
    void setPresenter(T presenter);
}
