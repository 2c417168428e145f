/*
 * Serializable record keyed by likemeUid. equals and hashCode compare only that id, so the image,
 * like times, match state, blur state and user data do not affect equality or hashing.
 */
package com.zentafen.date.welo.presentation.like.bean;

import androidx.annotation.Keep;

import com.rentavik.weloapps.protocol.UserInfo;

import java.io.Serializable;

@Keep
public final class LikeYouCardInfo implements Serializable {

    /**
     * 点赞用户唯一标识
     */
    public int likemeUid;
    public String imageUrl = "";
    public boolean isSuperLike;
    public long likemeTimes;
    /**
     * Cards start blurred unless a caller clears isBlur.
     */
    public boolean isBlur = true;

    public long iLikeTimes;

    /**
     * 当前头像的位置
     */
    public int currentImagePosition;

    public boolean isMatchOK;

    public UserInfo user;

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (other instanceof LikeYouCardInfo) {
            LikeYouCardInfo that = (LikeYouCardInfo) other;
            return this.likemeUid == that.likemeUid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning the uid directly stays consistent with equals, which compares the same field.
        return likemeUid;
    }

    @Override
    public String toString() {
        return "LikeYouCardInfo(" +
                "likemeUid=" + likemeUid +
                ", imageUrl='" + imageUrl + '\'' +
                ", isSuperLike=" + isSuperLike +
                ")";
    }
}
