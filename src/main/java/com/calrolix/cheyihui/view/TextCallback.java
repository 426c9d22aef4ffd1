package com.calrolix.cheyihui.view;

/**
 * 界面文本显示回调
 */

public interface TextCallback {

    /**
     * Receives the index interval text, and showLocTime below receives the location interval text.
     */
    void showIndexTime(String value);

    void showLocTime(String value);
}
