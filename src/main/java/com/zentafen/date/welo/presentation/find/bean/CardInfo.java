/*
 * Holds one user's card data: the UserInfo, a page type that defaults to -1, the background image
 * URLs and the index of the one shown. preloadPicManager is transient, so Java serialization skips
 * it and it is null after deserializing.
 */
package com.zentafen.date.welo.presentation.find.bean;

import cc.zenlabex.common.converter.UserProfileKt;

import com.rentavik.architecture.core.image.GlidePicPreloadManager;
import com.rentavik.weloapps.protocol.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CardInfo implements Serializable {
    public UserInfo user;
    public int pageType = -1;
    public transient GlidePicPreloadManager preloadPicManager;
    public List<String> bgImages = new ArrayList<>();
    public int currentImagePosition;

    public final void setBgImagesDataForJava() {
        // Replaces bgImages with the portrait URL list that UserProfileKt derives from the current
        // user.
        bgImages = UserProfileKt.getPortraitUrls(user, false, "");
    }
}
