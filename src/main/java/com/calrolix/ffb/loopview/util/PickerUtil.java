package com.calrolix.ffb.loopview.util;

import android.app.Activity;

import com.calrolix.ffb.loopview.view.pickerview.PickerPopupWindow;

import java.util.List;

/**
 * 创建滚轮选择弹窗，与 PickerHelper 相同，返回 PickerPopupWindow。
 */
public class PickerUtil {

    /**
     * @param selectedIndex 第一列初始选中的位置
     * @param options       各列的选项，见 PickerView
     */
    public static PickerPopupWindow createPicker(Activity activity, int selectedIndex,
                                                 OnOptionsSelectListener listener, List... options) {
        return new PickerPopupWindow(activity, selectedIndex, listener, options);
    }

    /**
     * 点确定时收到各列选中的项，没有的列为 null
     */
    public interface OnOptionsSelectListener extends PickerHelper.OnOptionsSelectListener {
    }
}
