/*
 * Declares two no-argument callbacks: one for when the cards change and one for when they are
 * reset.
 */
package com.zentafen.date.welo.presentation.find.widget;

public interface CardActionCallback {
    void onCardsChanged();

    void onCardsReset();
}
