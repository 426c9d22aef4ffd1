package com.calrolix.ffb.loopview.view.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrolix.cheyihui.view.widget.view.LoopItemListener;
import com.calrolix.cheyihui.view.widget.view.LoopView;
import com.calrolix.ffb.loopview.util.PickerHelper;
import com.calrolix.ffb.loopview.view.loopview.BaseContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的滚轮选择器，一到三列，每列一个 LoopView，显示各项的 name。
 * options[0] 为第一列的 List&lt;BaseContent&gt;；options[1]（可选）为第二列，按第一列的每一项各给一个列表；
 * options[2]（可选）为第三列，按第一、二列的每一对各给一个列表。前一列换项时，后面的列换成对应的列表并回到第一项。
 * 点确定时把各列选中的项交给监听器并关闭，点取消只关闭。
 */
public class PickerView extends PopupWindow {

    private final PickerHelper.OnOptionsSelectListener listener;
    private final List<?> firstItems;
    private final List<?> secondItems;
    private final List<?> thirdItems;

    private LoopView secondColumn;
    private LoopView thirdColumn;
    private int option1;
    private int option2;
    private int option3;

    public PickerView(Activity activity, int selectedIndex, PickerHelper.OnOptionsSelectListener listener,
                      List... options) {
        super(activity);
        this.listener = listener;
        firstItems = options.length > 0 ? options[0] : null;
        secondItems = options.length > 1 ? options[1] : null;
        thirdItems = options.length > 2 ? options[2] : null;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button okButton = new Button(activity);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        bar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int count = firstItems == null ? 0 : firstItems.size();
        option1 = Math.max(0, Math.min(selectedIndex, count - 1));
        LoopView firstColumn = addColumn(activity, wheels);
        firstColumn.setItems(names(firstItems));
        firstColumn.setInitPosition(option1);
        firstColumn.setListener(new LoopItemListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                option1 = itemIndex;
                showSecond();
            }
        });
        if (secondItems != null) {
            secondColumn = addColumn(activity, wheels);
            secondColumn.setListener(new LoopItemListener() {
                @Override
                public void onItemSelected(int itemIndex) {
                    option2 = itemIndex;
                    showThird();
                }
            });
        }
        if (thirdItems != null) {
            thirdColumn = addColumn(activity, wheels);
            thirdColumn.setListener(new LoopItemListener() {
                @Override
                public void onItemSelected(int itemIndex) {
                    option3 = itemIndex;
                }
            });
        }
        showSecond();

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private LoopView addColumn(Activity activity, LinearLayout wheels) {
        LoopView column = new LoopView(activity);
        column.setNotLoop();
        wheels.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    private void showSecond() {
        option2 = 0;
        if (secondColumn != null) {
            secondColumn.setItems(names(item(secondItems, option1)));
            secondColumn.setInitPosition(0);
        }
        showThird();
    }

    private void showThird() {
        option3 = 0;
        if (thirdColumn != null) {
            thirdColumn.setItems(names(item(item(thirdItems, option1), option2)));
            thirdColumn.setInitPosition(0);
        }
    }

    /**
     * Hands the chosen items to the listener and closes. With nothing to choose it only closes.
     */
    private void confirm() {
        dismiss();
        BaseContent first = (BaseContent) item(firstItems, option1);
        if (first == null || listener == null) {
            return;
        }
        BaseContent second = (BaseContent) item(item(secondItems, option1), option2);
        BaseContent third = (BaseContent) item(item(item(thirdItems, option1), option2), option3);
        listener.onOptionsSelect(first, second, third);
    }

    /**
     * The index'th element of list (a List), or null when there is none.
     */
    private static <T> T item(Object list, int index) {
        if (!(list instanceof List)) {
            return null;
        }
        List<?> items = (List<?>) list;
        return index >= 0 && index < items.size() ? (T) items.get(index) : null;
    }

    private static List<String> names(Object list) {
        List<String> names = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                names.add(item instanceof BaseContent ? ((BaseContent) item).name : String.valueOf(item));
            }
        }
        return names;
    }
}
