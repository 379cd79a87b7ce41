package com.alviria.ctb.business.history;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;

/**
 * Pairs the history view with its presenter; neither side adds methods here.
 */
public interface HistoryContract {
    public interface HistoryView extends BaseMvpView<HistoryPresenterContract> {
    }

    public interface  HistoryPresenterContract extends BasePresenter {
    }
}
