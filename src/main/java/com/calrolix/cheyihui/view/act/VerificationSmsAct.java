/*
 * Screen for requesting and entering an SMS verification code. initListener finds the views and
 * builds a 60-second countdown before loadData attaches the click handlers, so the timer exists
 * before any click can start it. Tapping the send-code button starts the countdown, which keeps
 * the button disabled and shows the remaining seconds until onFinish enables it again. onDestroy
 * cancels the timer so that no tick touches views after the screen is gone.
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
import com.calrolix.ffb.desnutilslib.util.LogUtil;

public class VerificationSmsAct extends BaseActMotionFinish implements View.OnClickListener {

    private CountDownTimer countDownTimer;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button okButton;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_verification_sms);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_sms_verification));
        codeEdit = (EditText) findViewById(R.id.et_verification_sms);
        sendCodeButton = (Button) findViewById(R.id.btn_verification_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        // Must run before loadData registers sendCodeButton, because onClick calls start on this
        // timer.
        initCountDownTimer();

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
        sendCodeButton.setOnClickListener(this);
    }

    public void initCountDownTimer() {
        // Counts down 60000 ms in 1000 ms steps, which gives about one tick per second for one
        // minute.
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Disabled again on every tick, so the button stays unusable for the whole
                // countdown.
                disableSendButton();
                // The remaining time is shown in whole seconds by integer division, e.g. 42700 ms
                // left gives "(42)".
                sendCodeButton.setText(getString(R.string.str_repeat_send) + "(" + millisUntilFinished / 1000 + ")");
                sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_verification_code_btn));
                LogUtil.d("onTick", millisUntilFinished / 1000 + "秒后重新获取");
            }

            // Enables the button again and swaps back to the normal background, so another code
            // can be requested.
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.str_repeat_send);
                sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_login_btn));
            }

            public void disableSendButton() {
                sendCodeButton.setEnabled(false);
            }
        };

    }

    @Override
    public void onRefresh(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification_code:
                // An empty or whitespace-only code disables the OK button; the countdown below
                // starts either way.
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    okButton.setEnabled(false);
                }
                countDownTimer.start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
