package com.calrolix.ffb.shoppingmall.presenter;

import android.content.Context;

import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;

/**
 * Base of the mall's order presenters: a screen shows an item it offers with showItem and buys it
 * with purchase. Messages go out as toasts through MessagePresenter.
 */
public abstract class BasePresenter extends MessagePresenter {

    /**
     * @param context the screen the presenter serves
     */
    public BasePresenter(Context context) {
        super();
    }

    /**
     * Shows the item the user picked on the screen.
     */
    public abstract <T> void showItem(T item);

    /**
     * Buys the item.
     */
    public abstract <T> void purchase(T item);
}
