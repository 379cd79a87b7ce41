/*
 * A plain data holder for one product group: a title, a creation time, an expired value, a group
 * id and the list of products in it. The nested ProductsEntity holds each product's prices,
 * duration, payment-type strings and text. Getters and setters only store and return values and do
 * no checks. Nothing links the group id on an item to its parent's group id.
 */
package com.alviria.ctb.model.product.entity;

import java.util.List;

public class ProductListEntity {
    private String createTime;
    private int expired;
    private int productGroupId;
    /**
     * Null until setProducts is called; the getter hands back the same list instance, so changing
     * that list changes this object's contents.
     */
    private List<ProductsEntity> products;
    private String title;

    public String getCreateTime() {
        return createTime;
    }

    public int getExpired() {
        return expired;
    }

    public int getProductGroupId() {
        return productGroupId;
    }

    /**
     * Returns the stored reference, not a copy; a caller may get null here.
     */
    public List<ProductsEntity> getProducts() {
        return products;
    }

    public String getTitle() {
        return title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public void setProductGroupId(int productGroupId) {
        this.productGroupId = productGroupId;
    }

    public void setProducts(List<ProductsEntity> products) {
        this.products = products;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static, so items can be built and used without any outer ProductListEntity instance, as a
     * parser would create them.
     */
    public static class ProductsEntity {
        /**
         * Set to 0 explicitly, which equals the int default the other price fields already start
         * with.
         */
        private int alipayCurrentPrice = 0;
        /**
         * Prices are plain ints with no unit or range enforced here.
         */
        private int currentPrice;
        /**
         * Public, unlike most fields, so code can read or write it directly as well as through the
         * getter and setter; both reach the same value.
         */
        public String defaultSelectedPaymentType;
        private String description;
        private int duration;
        private int firstBuyPrice;
        private int originPrice;
        /**
         * Also public, with the same direct access as defaultSelectedPaymentType.
         */
        public String paymentType;
        /**
         * Kept per item as well as on the parent list; the two values are never compared or
         * synced.
         */
        private int productGroupId;
        private int productId;
        private String recommend;
        private String title;

        public int getAlipayCurrentPrice() {
            return alipayCurrentPrice;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public String getDefaultSelectedPaymentType() {
            return defaultSelectedPaymentType;
        }

        public String getDescription() {
            return description;
        }

        public int getDuration() {
            return duration;
        }

        public int getFirstBuyPrice() {
            return firstBuyPrice;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public int getProductGroupId() {
            return productGroupId;
        }

        public int getProductId() {
            return productId;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getTitle() {
            return title;
        }

        public void setAlipayCurrentPrice(int alipayCurrentPrice) {
            this.alipayCurrentPrice = alipayCurrentPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }

        public void setDefaultSelectedPaymentType(String defaultSelectedPaymentType) {
            this.defaultSelectedPaymentType = defaultSelectedPaymentType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFirstBuyPrice(int firstBuyPrice) {
            this.firstBuyPrice = firstBuyPrice;
        }

        public void setOriginPrice(int originPrice) {
            this.originPrice = originPrice;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public void setProductGroupId(int productGroupId) {
            this.productGroupId = productGroupId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Meant for logging: it prints ids, most prices, duration and the text fields. It leaves
         * out alipayCurrentPrice and both payment-type strings.
         */
        @Override
        public String toString() {
            // String fields are wrapped in single quotes and a null prints as 'null'. For example,
            // productId 3 with a null title gives ...productId=3..., title='null'}.
            return "ProductsEntity{" +
                    "productId=" + productId +
                    ", productGroupId=" + productGroupId +
                    ", currentPrice=" + currentPrice +
                    ", originPrice=" + originPrice +
                    ", duration=" + duration +
                    ", firstBuyPrice=" + firstBuyPrice +
                    ", recommend='" + recommend + '\'' +
                    ", description='" + description + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
