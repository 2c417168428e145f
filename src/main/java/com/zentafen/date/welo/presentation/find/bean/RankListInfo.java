/*
 * A serializable rank entry holding the ranked user, their value and reward text (which defaults
 * to "0"), plus the viewer's own value and rank. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.zentafen.date.welo.presentation.find.bean;

import androidx.annotation.Keep;

import com.rentavik.weloapps.protocol.UserInfo;

import java.io.Serializable;

@Keep
public final class RankListInfo implements Serializable {
    public UserInfo user;
    public int value;
    public String rewardNumb = "0";
    public int selfValue;
    public int selfRank;
}
