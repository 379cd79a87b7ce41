/*
 * Gson maps the create-order reply onto these public fields by their serialized names: the order
 * record, plus an Alipay part and a WeChat payment part. Any key absent from the JSON leaves its
 * field null, which is why callers null-check wechatOrder before using it.
 */
package com.alviria.ctb.business.pay.order.data.entity;

import com.google.gson.annotations.SerializedName;

public class CreateOrderEntity {

    @SerializedName("order")
    public OrderEntity order;
    @SerializedName("alipayOrder")
    public AlipayOrderEntity alipayOrder;
    @SerializedName("wechatOrder")
    public WechatOrderEntity wechatOrder;


    public static class OrderEntity {
        @SerializedName("orderId")
        public Integer orderId;
        @SerializedName("useId")
        public Integer useId;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("orderState")
        public Integer orderState;
        @SerializedName("wechatOrderId")
        public String wechatOrderId;
        /**
         * Declared as Object, so Gson fills it with whatever JSON value arrives, such as null, a
         * string, or a number read as Double.
         */
        @SerializedName("transactionId")
        public Object transactionId;
        @SerializedName("payType")
        public String payType;
        @SerializedName("alibabaOrderId")
        public Object alibabaOrderId;
        @SerializedName("productId")
        public Integer productId;
    }

    public static class AlipayOrderEntity {

        @SerializedName("orderStr")
        public String orderStr;

    }

    /**
     * PayActivity copies these seven strings one-for-one into a WeChat PayReq.
     */
    public static class WechatOrderEntity {

        @SerializedName("sign")
        public String sign;
        @SerializedName("appId")
        public String appId;
        @SerializedName("nonceStr")
        public String nonceStr;
        @SerializedName("prepayId")
        public String prepayId;
        @SerializedName("timeStamp")
        public String timeStamp;
        @SerializedName("partnerId")
        public String partnerId;
        @SerializedName("packageValue")
        public String packageValue;

    }
}
