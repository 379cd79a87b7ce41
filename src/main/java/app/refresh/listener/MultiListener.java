/*
 * Combines the library's refresh and load-more callbacks with StateChangeListener and adds header
 * and footer callbacks for start, moving, released and finish, so one object can follow a refresh
 * layout's whole pull cycle.
 */
package app.refresh.listener;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public interface MultiListener extends OnRefreshLoadMoreListener, StateChangeListener {

    void onHeaderStart(RefreshHeader header, int height, int maxDragHeight);

    void onFooterStart(RefreshFooter footer, int height, int maxDragHeight);

    /**
     * Only onHeaderReleased and onFooterMoving receive isDragging, percent and offset; the other
     * start, moving and released calls get just height and maxDragHeight.
     */
    void onHeaderReleased(RefreshHeader header, boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onHeaderMoving(RefreshHeader header, int height, int maxDragHeight);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onFooterReleased(RefreshFooter footer, int height, int maxDragHeight);
}
