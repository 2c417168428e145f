/*
 * A list of CardInfo items that accepts every item and excludes none, with an empty key; adding
 * and clearing go straight to IndexedList, so all cursor rules come from there.
 */
package com.zentafen.date.welo.presentation.find.adapter;

import com.zentafen.date.welo.presentation.find.bean.CardInfo;

public class CardInfoList extends IndexedList<CardInfo> {
    @Override
    public boolean isExcluded(CardInfo item) {
        return false;
    }

    @Override
    public boolean canAdd(CardInfo item) {
        return true;
    }

    @Override
    public String getKey() {
        return "";
    }

    @Override
    public void add(CardInfo item) {
        super.add(item);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
