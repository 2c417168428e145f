/*
 * When invoked, signals failure through the owner's outer onFailure.
 */
package com.zentafen.date.welo.domain.Repository

internal class VideoUserListErrorAction(private val owner: VideoUserListReqHandler) : () -> Unit {
    override fun invoke() {
        owner.outer.onFailure()
    }
}
