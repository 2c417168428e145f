package com.zentafen.date.welo.presentation.profile.bean

import androidx.annotation.Keep
import java.io.Serializable

/** The photos ProfileDetailPhotoPreviewFragment shows, passed in its arguments. */
@Keep
class PhotoInfo : Serializable {
    var photoList: List<String> = ArrayList()
    var showBlur = false
    var targetuid = 0
    var currentImagePosition = 0
    var fromWhere = 0
}
