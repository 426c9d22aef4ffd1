/*
 * Single callback that receives a list of any element type to show.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface ListDataView {

    void showList(List<?> list);
}
