/*
 * Empty no-argument callback; fetchGoldBalance invokes it for result codes 0, 2 and 9.
 */
package com.zentafen.date.welo.domain.Repository

internal object NoOpActionGoldB : Function0<Unit> {
    override fun invoke() {

    }
}
