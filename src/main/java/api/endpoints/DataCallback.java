/*
 * Result callback: one method receives the data, the other an error plus a failure entity.
 */
package api.endpoints;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;

public interface DataCallback<T> {
    void onDataComplete(T data);

    void onDataNotAvailable(Throwable e, FailedNetEntity failedNetEntity);

}
