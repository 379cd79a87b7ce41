/*
 * Receives a non-null RefreshLayout through onAttached.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshLayoutCallback {
    void onAttached(@NonNull RefreshLayout refreshLayout);
}
