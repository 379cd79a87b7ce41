/*
 * Receives a non-null RefreshLayout through onInitialized.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface RefreshLayoutListener {
    void onInitialized(@NonNull RefreshLayout refreshLayout);
}
