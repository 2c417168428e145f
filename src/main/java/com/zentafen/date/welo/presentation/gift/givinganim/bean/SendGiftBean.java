/*
 * Holds the data for one gift in the giving animation and exposes it through GivingAnimItem, so
 * RewardLayout can match, time and sort rows. The sender and gift identity, names, image, price
 * and stay time are set by the constructor, while counts, index and refresh time change as combos
 * run.
 */
package com.zentafen.date.welo.presentation.gift.givinganim.bean;

/**
 * One gift sent in a chat or call: who sent it, which gift, how many in the current combo and how
 * long its row stays on screen.
 */
public class SendGiftBean implements GivingAnimItem, Cloneable {
    private int theUserId;
    private int theGiftId;
    private String userName;
    private String giftName;
    private String giftImg;
    private int giftPrice;
    /**
     * RewardLayout uses this as the delay in ms before an idle row is removed.
     */
    private long theGiftStay;
    private int theGiftCount;
    /**
     * Defaults to 1, while theGiftCount starts at 0.
     */
    private int theSendGiftSize = 1;
    private int theCurrentIndex;
    /**
     * RewardLayout sets this to System.currentTimeMillis on each add or combo.
     */
    private long theLatestRefreshTime;

    public SendGiftBean(int userId, int giftId, String userName, String giftName, String giftImg, int giftPrice, long giftStay) {
        this.theUserId = userId;
        this.theGiftId = giftId;
        this.userName = userName;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.giftPrice = giftPrice;
        this.theGiftStay = giftStay;
    }

    @Override
    public int getTheUserId() {
        return theUserId;
    }

    @Override
    public int getTheGiftId() {
        return theGiftId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    @Override
    public int getGiftPrice() {
        return giftPrice;
    }

    @Override
    public long getTheGiftStay() {
        return theGiftStay;
    }

    @Override
    public int getTheGiftCount() {
        return theGiftCount;
    }

    public void setTheGiftCount(int count) {
        theGiftCount = count;
    }

    @Override
    public int getTheSendGiftSize() {
        return theSendGiftSize;
    }

    @Override
    public void setTheSendGiftSize(int size) {
        theSendGiftSize = size;
    }

    public int getTheCurrentIndex() {
        return theCurrentIndex;
    }

    @Override
    public void setTheCurrentIndex(int index) {
        theCurrentIndex = index;
    }

    @Override
    public long getTheLatestRefreshTime() {
        return theLatestRefreshTime;
    }

    @Override
    public void setTheLatestRefreshTime(long time) {
        theLatestRefreshTime = time;
    }

    /** Rows that were refreshed last sort first. */
    @Override
    public int compareTo(GivingAnimItem other) {
        // The arguments are reversed so the later time comes first: this at 2000 and other at 1000
        // gives compare(1000, 2000) = -1, which puts this first.
        return Long.compare(other.getTheLatestRefreshTime(), theLatestRefreshTime);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
