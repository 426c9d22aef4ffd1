package com.calrolix.ffb.randomkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrolix.ffb.shoppingmall.R;

/**
 * 车牌号键盘：在屏幕底部弹出，代替系统键盘向 EditText 输入。输入框为空时显示省份简称，
 * 其后显示数字与字母（车牌不用 I、O）；另有删除与完成键。同一时间只显示一个键盘。
 */
public class RandomKeyboard {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String CHARACTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final int KEYS_PER_ROW = 10;

    private static RandomKeyboard showing;

    private final EditText editText;
    private final PopupWindow window;
    private final LinearLayout provinceKeys;
    private final LinearLayout characterKeys;

    public RandomKeyboard(Context context, EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);
        provinceKeys = addKeys(context, root, PROVINCES);
        characterKeys = addKeys(context, root, CHARACTERS);

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        Button deleteKey = new Button(context);
        deleteKey.setText(R.string.wallet_key_delete);
        deleteKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = RandomKeyboard.this.editText.getText();
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
                updateKeys();
            }
        });
        Button doneKey = new Button(context);
        doneKey.setText(R.string.wallet_key_done);
        doneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        controls.addView(deleteKey, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        controls.addView(doneKey, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(controls);

        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        window.setOutsideTouchable(false);
        updateKeys();
    }

    /**
     * Adds the keys of one set, KEYS_PER_ROW to a row; each key appends its text.
     */
    private LinearLayout addKeys(Context context, LinearLayout root, String keys) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                panel.addView(row);
            }
            final String key = String.valueOf(keys.charAt(i));
            Button button = new Button(context);
            button.setText(key);
            button.setPadding(0, 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.append(key);
                    editText.setSelection(editText.getText().length());
                    updateKeys();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(panel);
        return panel;
    }

    /**
     * Province keys for the first character, numbers and letters after it.
     */
    private void updateKeys() {
        boolean first = editText.getText().length() == 0;
        provinceKeys.setVisibility(first ? View.VISIBLE : View.GONE);
        characterKeys.setVisibility(first ? View.GONE : View.VISIBLE);
    }

    public void show() {
        if (showing != null && showing != this) {
            showing.hide();
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        updateKeys();
        if (!window.isShowing()) {
            window.showAtLocation(editText.getRootView(), Gravity.BOTTOM, 0, 0);
        }
        showing = this;
    }

    public void hide() {
        if (window.isShowing()) {
            window.dismiss();
        }
        if (showing == this) {
            showing = null;
        }
    }
}
