/*
 * Single callback that receives a list of items of any element type.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface ItemListView {
    void showItems(List<?> items);
}
