/*
 * Sets a title text and a subtitle text on the implementing view.
 */
package com.calrolix.cheyihui.view;

public interface TextPairView {
    void setTitle(String title);

    void setSubtitle(String subtitle);
}
