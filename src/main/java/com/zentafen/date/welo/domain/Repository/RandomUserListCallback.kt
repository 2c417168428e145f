/*
 * Reads the list out of a Ref.ObjectRef when invoked, not when built, so onSuccess receives
 * whatever list ref.element holds at that moment.
 */
package com.zentafen.date.welo.domain.Repository

import kotlin.jvm.internal.Ref

internal class RandomUserListCallback(
    private val ref: Ref.ObjectRef<MutableList<Any?>>,
    private val owner: RandomUserListProcessor
) : Function0<Unit> {
    override fun invoke() {
        owner.outer.onSuccess(ref.element)
    }
}
