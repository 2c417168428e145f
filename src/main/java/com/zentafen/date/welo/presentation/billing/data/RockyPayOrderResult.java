/*
 * A mutable holder for an order-creation response: a cashier URL, the order and trade numbers, and
 * a sign value, each with a getter and a setter. @Keep keeps the class and member names through
 * code shrinking.
 */
package com.zentafen.date.welo.presentation.billing.data;

import androidx.annotation.Keep;

/**
 * <p>
 * description:递客支付，下单结果
 */
@Keep
public class RockyPayOrderResult {


    /**
     * cashierUrl : str
     * orderNo : str
     * sign : str
     * tradeNo : str
     */

    private String cashierUrl;
    /**
     * Any field that is never set stays null.
     */
    private String orderNo;
    private String sign;
    private String tradeNo;

    public String getCashierUrl() {
        return cashierUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setCashierUrl(String cashierUrl) {
        this.cashierUrl = cashierUrl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
