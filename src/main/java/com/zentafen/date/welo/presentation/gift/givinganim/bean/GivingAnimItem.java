/*
 * Interface for items that expose user, gift, count, price and timing values, take setters for
 * index, refresh time and send size, and can be ordered among themselves through Comparable.
 */
package com.zentafen.date.welo.presentation.gift.givinganim.bean;

public interface GivingAnimItem extends Comparable<GivingAnimItem> {
    int getTheSendGiftSize();

    int getTheUserId();

    int getTheGiftId();

    int getTheGiftCount();

    long getTheLatestRefreshTime();

    void setTheCurrentIndex(int index);

    void setTheLatestRefreshTime(long time);

    void setTheSendGiftSize(int size);

    long getTheGiftStay();

    int getGiftPrice();

}
