/*
 * A plain record of one reward order, holding its ids, state code, pay type, creation time and the
 * transaction and per-channel external order ids. It only stores values through getters and
 * setters, with no checks or logic.
 */
package com.alviria.ctb.model.product.entity;

public class RewardOrderEntity {
    private String alibabaOrderId;
    private String createTime;
    private int orderId;
    /**
     * An int code whose meanings are not defined in this class.
     */
    private int orderState;
    private String payType;
    private int productId;
    private String transactionId;
    private int useId;
    /**
     * Kept apart from alibabaOrderId; the class does not enforce which of the two is filled.
     */
    private String wechatOrderId;

    public String getAlibabaOrderId() {
        return alibabaOrderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getPayType() {
        return payType;
    }

    public int getProductId() {
        return productId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getUseId() {
        return useId;
    }

    public String getWechatOrderId() {
        return wechatOrderId;
    }

    public void setAlibabaOrderId(String alibabaOrderId) {
        this.alibabaOrderId = alibabaOrderId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUseId(int useId) {
        this.useId = useId;
    }

    public void setWechatOrderId(String wechatOrderId) {
        this.wechatOrderId = wechatOrderId;
    }
}
