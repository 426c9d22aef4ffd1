/*
 * Screen for entering a phone number. initView inflates the layout, initListener finds the input
 * and OK button and makes the keyboard's Done key hide the soft keyboard, and loadData attaches
 * the click handler to the OK button. onDestroy cancels a countdown timer if one is set.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

public class VerificationPhoneAct extends BaseActMotionFinish implements View.OnClickListener {

    /**
     * May be null here, which is why onDestroy checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    private EditText phoneEdit;
    private Button okButton;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_verification_phone);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_verification_phone_number));
        phoneEdit = (EditText) findViewById(R.id.et_verification_phone_number);
        okButton = (Button) findViewById(R.id.btn_ok);

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action after hiding the keyboard; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {//判断是否是“完成”键
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void loadData() {

        okButton.setOnClickListener(this);
    }


    @Override
    public void onRefresh(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification_code:
                // Disables the OK button when the number field is empty after trimming, e.g. input
                // of only spaces.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    okButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling is skipped while the field is null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
