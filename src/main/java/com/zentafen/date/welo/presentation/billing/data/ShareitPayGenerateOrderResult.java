/*
 * A two-level mutable holder for an order-creation response. The outer object carries bizCode,
 * message and a nested DataBean. DataBean carries the order id, request URL, sign, trade number
 * and an int status. Both levels are marked @Keep, so their names survive code shrinking.
 */
package com.zentafen.date.welo.presentation.billing.data;

import androidx.annotation.Keep;

/**
 * <p>
 * description:  shareit pay 生成订单结果数据
 */
@Keep
public class ShareitPayGenerateOrderResult {

    private String bizCode;
    private DataBean data;
    private String message;

    public String getBizCode() {
        return bizCode;
    }

    /**
     * Returns null when no data object was set, so callers must check before reading DataBean
     * fields.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A static nested class, so a DataBean can be created without an enclosing result instance.
     */
    @Keep
    public static class DataBean {

        private String orderId;
        private String requestUrl;
        private String sign;
        /**
         * A primitive int, so an absent status reads as 0 rather than null.
         */
        private int status;
        private String tradeNo;

        public String getOrderId() {
            return orderId;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public String getSign() {
            return sign;
        }

        public int getStatus() {
            return status;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}
