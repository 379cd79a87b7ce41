package app.refresh.listener;

import androidx.annotation.NonNull;

import app.refresh.api.RefreshLayout;

/**
 * Called with the refresh layout once it has been attached.
 */
public interface RefreshLayoutCallback {
    void onAttached(@NonNull RefreshLayout refreshLayout);
}
