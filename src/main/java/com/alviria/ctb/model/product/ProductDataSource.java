/*
 * Declares three product lookups, and each one delivers its list through a DataCallback instead of
 * a return value. They fetch products by expired flag and payment type, reward orders by page, and
 * all products.
 */
package com.alviria.ctb.model.product;

import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;
import api.endpoints.DataCallback;

import java.util.List;

public interface ProductDataSource {

    void loadExpiredProducts(int expired, String paymentType, DataCallback<List<ProductListEntity>> callback);

    void loadRewardOrders(int pageNo, int pageSize, DataCallback<List<RewardOrderEntity>> callback);

    void loadAllProducts(DataCallback<List<ProductListEntity>> callback);
}
