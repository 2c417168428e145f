package com.zentafen.date.welo.presentation.profile.bean

/** Posted when the photo preview closes: the page shown last, or -1. */
class ProfileEvent {
    var index = -1
}
