package com.calrolix.cheyihui.view;

/**
 * 界面文本显示回调
 */

public interface TextCallback {

    /**
     * Receives the title text, and showContent below receives the body text separately.
     */
    void showTitle2(String value);

    void showContent(String value);
}
