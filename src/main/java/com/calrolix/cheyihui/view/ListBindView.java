/*
 * Single callback that receives a complete list of any element type to show.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface ListBindView {
    void showAll(List<?> all);
}
