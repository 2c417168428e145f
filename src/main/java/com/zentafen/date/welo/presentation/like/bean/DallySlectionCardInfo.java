/*
 * Serializable card record whose identity is currUid alone. equals and hashCode ignore the image,
 * user and flags, so collections treat cards that share a currUid as the same card.
 */
package com.zentafen.date.welo.presentation.like.bean;

import androidx.annotation.Keep;

import com.rentavik.weloapps.protocol.UserInfo;

import java.io.Serializable;

@Keep
public final class DallySlectionCardInfo implements Serializable {
    public String imageUrl = "";
    public UserInfo user;
    public int currUid;
    public boolean isBlur;
    public int sayHelloTime;
    public int itemType;
    public int possible;

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (other instanceof DallySlectionCardInfo) {
            DallySlectionCardInfo that = (DallySlectionCardInfo) other;
            return this.currUid == that.currUid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return currUid;
    }

    @Override
    public String toString() {
        // Prints only currUid, imageUrl and isBlur, under the labels shown.
        return "LikeYouCardInfo(" +
                "likemeUid=" + currUid +
                ", imageUrl='" + imageUrl + '\'' +
                ", isBlur=" + isBlur +
                ')';
    }
}
