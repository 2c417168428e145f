/*
 * A serializable pairing of a UserInfo with a separate userId, kept intact through code shrinking
 * by @Keep.
 */
package com.zentafen.date.welo.presentation.find.bean;

import androidx.annotation.Keep;

import com.rentavik.weloapps.protocol.UserInfo;

import java.io.Serializable;

@Keep
public final class VideoInfo implements Serializable {
    public UserInfo user;
    public int userId;
}
