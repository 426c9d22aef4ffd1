package com.calrolix.ffb.loopview.view.pickerview;

import android.app.Activity;

import com.calrolix.ffb.loopview.util.PickerUtil;

import java.util.List;

/**
 * 底部弹出的滚轮选择器，即 PickerView。
 */
public class PickerPopupWindow extends PickerView {

    public PickerPopupWindow(Activity activity, int selectedIndex,
                             PickerUtil.OnOptionsSelectListener listener, List... options) {
        super(activity, selectedIndex, listener, options);
    }
}
