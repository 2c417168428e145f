/*
 * File-private Function0 object; calling it has no effect beyond returning Unit.
 */
package com.zentafen.date.welo.domain.Repository

private object NoOpActionU : Function0<Unit> {
    override fun invoke() {

    }
}
