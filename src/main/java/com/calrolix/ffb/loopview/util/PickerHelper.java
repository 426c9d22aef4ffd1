package com.calrolix.ffb.loopview.util;

import android.app.Activity;

import com.calrolix.ffb.loopview.view.loopview.BaseContent;
import com.calrolix.ffb.loopview.view.pickerview.PickerView;

import java.util.List;

/**
 * 创建底部弹出的滚轮选择器（一到三列联动）。
 */
public class PickerHelper {

    /**
     * @param selectedIndex 第一列初始选中的位置
     * @param options       各列的选项，见 PickerView
     */
    public static PickerView createPicker(Activity activity, int selectedIndex,
                                          OnOptionsSelectListener listener, List... options) {
        return new PickerView(activity, selectedIndex, listener, options);
    }

    /**
     * 点确定时收到各列选中的项，没有的列为 null
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(BaseContent option1, BaseContent option2, BaseContent option3);
    }
}
