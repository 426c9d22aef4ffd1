/*
 * Shows a list of any element type and shows a single tip string.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface TipListView {
    void showList(List<?> list);

    void showTip(String arrzh);
}
