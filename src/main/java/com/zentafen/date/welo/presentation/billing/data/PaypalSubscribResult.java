/*
 * A plain mutable holder for five nullable strings and one boolean, with a getter and a setter for
 * each. @Keep stops code shrinking from removing or renaming the class and its members, so they
 * keep their names at run time.
 */
package com.zentafen.date.welo.presentation.billing.data;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public final class PaypalSubscribResult {

    @Nullable
    private String billingToken;
    @Nullable
    private String facilitatorAccessToken;
    @Nullable
    private String orderID;
    /**
     * Defaults to false until setPayal is called. It is read through getPayal, not isPayal.
     */
    private boolean payal;
    @Nullable
    private String productId;
    @Nullable
    private String subscriptionID;


    @Nullable
    public final String getBillingToken() {
        return this.billingToken;
    }

    /**
     * Setters accept null and store the value as given, without validation.
     */
    public final void setBillingToken(@Nullable String billingToken) {
        this.billingToken = billingToken;
    }

    @Nullable
    public final String getFacilitatorAccessToken() {
        return this.facilitatorAccessToken;
    }

    public final void setFacilitatorAccessToken(@Nullable String facilitatorAccessToken) {
        this.facilitatorAccessToken = facilitatorAccessToken;
    }

    @Nullable
    public final String getOrderID() {
        return this.orderID;
    }

    public final void setOrderID(@Nullable String orderID) {
        this.orderID = orderID;
    }

    public final boolean getPayal() {
        return this.payal;
    }

    public final void setPayal(boolean payal) {
        this.payal = payal;
    }

    @Nullable
    public final String getProductId() {
        return this.productId;
    }

    public final void setProductId(@Nullable String productId) {
        this.productId = productId;
    }

    @Nullable
    public final String getSubscriptionID() {
        return this.subscriptionID;
    }

    public final void setSubscriptionID(@Nullable String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

}
