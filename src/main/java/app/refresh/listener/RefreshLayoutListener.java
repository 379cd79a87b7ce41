package app.refresh.listener;

import androidx.annotation.NonNull;

import app.refresh.api.RefreshLayout;

/**
 * Receives the refresh layout once it has finished initializing.
 */
public interface RefreshLayoutListener {
    void onInitialized(@NonNull RefreshLayout refreshLayout);
}
