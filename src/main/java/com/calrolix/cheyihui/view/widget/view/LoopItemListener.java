package com.calrolix.cheyihui.view.widget.view;

/**
 * 滚轮选择器停在某一项时的回调
 */
public interface LoopItemListener {
    /**
     * @param itemIndex 选中项在 setItems 所给列表中的序号
     */
    void onItemSelected(int itemIndex);
}
