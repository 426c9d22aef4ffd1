/*
 * Receives a string-to-string parameter map and a signal that work has finished.
 */
package com.calrolix.cheyihui.view;

import java.util.HashMap;

public interface ParamView {
    void showParams(HashMap<String, String> params);

    void onFinish();
}
