/*
 * Pairs a product with a selection flag for the reward product list. RewardActivity selects the
 * first product on load, and selectProduct clears every flag before setting one, so one entry is
 * marked at a time.
 */
package com.alviria.ctb.business.reward;

import com.alviria.ctb.model.product.entity.ProductListEntity;

public class RewardWarpEntity {
    private boolean isSelect;
    private ProductListEntity.ProductsEntity productsEntity;


    public RewardWarpEntity() {}

    public ProductListEntity.ProductsEntity getProductsEntity() {
        return productsEntity;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setProductsEntity(ProductListEntity.ProductsEntity productsEntity) {
        this.productsEntity = productsEntity;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "RewardWarpEntity{" +
                "isSelect=" + isSelect +
                ", productsEntity=" + productsEntity +
                '}';
    }

    /**
     * RewardActivity.showProducts passes true only for index 0.
     */
    public RewardWarpEntity(boolean isSelect, ProductListEntity.ProductsEntity productsEntity) {
        this.isSelect = isSelect;
        this.productsEntity = productsEntity;
    }
}
