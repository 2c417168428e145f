/*
 * An empty callback, passed where BillingClientLifecycle expects a completion action that should
 * do nothing.
 */
package com.zentafen.date.welo.base.google.billing

object NoOpAction : () -> Unit {
    override fun invoke() { /* do nothing! */ }
}
