package com.calrolix.ffb.shoppingmall.view;

import java.util.List;

/**
 * A screen that shows one page of a list at a time.
 */
public interface ListDataView {

    /**
     * One page of items, possibly empty. May be called off the main thread.
     */
    void onListLoaded(List<?> items);

    /**
     * The page could not be loaded. May be called off the main thread.
     */
    void onLoadFailed(String error);

    /**
     * The mall refused a request for the account, e.g. {@link CarOrderView#ERROR_NOT_BALANCE}.
     */
    void onRequestError(int error);
}
