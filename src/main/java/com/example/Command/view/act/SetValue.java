package com.example.Command.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.bean.CommandContent;

/**
 * Edits one free-text command value and broadcasts it back under the "commandContent" action and
 * extra.
 */
public class SetValue extends DLBaseAct {
    private CommandContent commandContent;
    private EditText valueEdit;

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.editor);
        commandContent = this.getIntent().getParcelableExtra("commandContent");
    }

    @Override
    public void initView() {
        setTitleText(commandContent.getName());
        getRightButton().setText(getString(R.string.home_queding));
        valueEdit = (EditText) findViewById(R.id.et_value);
       /*
       显示不同输入类型键盘
        */
        if (commandContent.getViewType().equals("pwd")) {
            valueEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (commandContent.getViewType().equals("num")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (commandContent.getViewType().equals("phone")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        valueEdit.setText(commandContent.getContent());
        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action saves. Other actions return false so their default handling
                // still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the activity exits.
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    Intent intent = new Intent("commandContent");
                    // Content and value both get the raw text, including empty or untrimmed input.
                    commandContent.setContent(valueEdit.getText().toString());
                    commandContent.setValue(valueEdit.getText().toString());
                    intent.putExtra("commandContent", commandContent);
                    context.sendBroadcast(intent);
                    onExit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRightClick(int id) {
        // The right button saves the same way as the Done key.
        Intent intent = new Intent("commandContent");
        commandContent.setContent(valueEdit.getText().toString());
        commandContent.setValue(valueEdit.getText().toString());
        intent.putExtra("commandContent", commandContent);
        context.sendBroadcast(intent);
        onExit();
    }
}
