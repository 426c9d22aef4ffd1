/*
 * Shows a list of tip strings and exposes a reset call.
 */
package com.calrolix.cheyihui.view;

import java.util.List;

public interface StringListView {
    void showStrings(List<String> tips);

    void reset();
}
