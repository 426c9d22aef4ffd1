/*
 * Receives two separate lists of any element type, each through its own callback.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface DualListView {

    void showFirstList(List<?> list);

    void showSecondList(List<?> list);
}
