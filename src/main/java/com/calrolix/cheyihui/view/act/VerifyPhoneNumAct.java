/*
 * Lets the user change the phone number used for alarm notifications and send the result back to
 * the caller. initListener reads the current number and channel type from the intent, sets up the
 * fields and a 60-second resend countdown. The send-code button validates the number and asks
 * RegisterPresenter2 for a code; the countdown begins only when onRetry is called. Submitting, by
 * button or by the keyboard's Done key, is blocked if the entered number equals the current one,
 * and otherwise calls presenter.submitRegister. onNumberChanged ends the screen with RESULT_OK and
 * the type, and UserNotifyAlarmInfoAct uses that type to fetch the settings again.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.RegisterPresenter2;
import com.calrolix.cheyihui.view.RetryCallback;
import com.calrolix.cheyihui.view.FormView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.utils.ValidateUtil;

public class VerifyPhoneNumAct extends BaseActMotionFinish implements View.OnClickListener, RetryCallback, FormView {
    private RegisterPresenter2 presenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button registerButton;
    private Button sendCodeButton;
    /**
     * The number shown by the caller, which can be its "not set" text; it is used only to reject
     * an unchanged number. If the extra is missing it becomes null, equals then returns false, and
     * the submit goes ahead.
     */
    private String originalPhone = "";
    private CountDownTimer countDownTimer;
    /**
     * Channel type from the caller; it is passed to submitRegister and returned in the result
     * intent.
     */
    private String type = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_verify_phone_num);
        presenter = new RegisterPresenter2(this, this, this);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_change_phone_num));
        originalPhone = getIntent().getStringExtra("tvPhoneNum");
        type = getIntent().getStringExtra("type");
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_verification_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        sendCodeButton = (Button) findViewById(R.id.btn_verification_code);
        registerButton.setText(R.string.str_send);
        initCountDownTimer();

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {//判断是否是“完成”键
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Same duplicate check as the register button, so submitting with the Done key
                    // follows the same rule, though it shows a different message string.
                    if (phoneEdit.getText().toString().trim().equals(originalPhone)) {
                        ToastUtil.showToast(VerifyPhoneNumAct.this, getString(R.string.str_same_verify_phone));
                    } else {
                        presenter.submitRegister(type);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void loadData() {

        registerButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onRefresh(int position) {

    }

    @Override
    public String getPhone() {
        // Trimmed, just like the text compared with originalPhone in the submit checks.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void onNumberChanged() {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // RESULT_OK together with the "type" extra matches the resultCode and extra that the
        // calling screen checks before it fetches again.
        setResult(RESULT_OK, intent);
        finish();

    }

    public void initCountDownTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                disableSendButton();
                // Shows the remaining whole seconds before the message text, e.g. 45300 ms left
                // gives "45" followed by the seconds text.
                sendCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.str_seconds_to_get_verify));
                sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_verification_code_btn));
                LogUtil.d("onTick", millisUntilFinished / 1000 + getString(R.string.str_seconds_to_get_verify));
            }

            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.str_get_verify));
                sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_login_btn));
            }

            public void disableSendButton() {
                sendCodeButton.setEnabled(false);
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                if (phoneEdit.getText().toString().trim().equals(originalPhone)) {
                    ToastUtil.showToast(VerifyPhoneNumAct.this, getString(R.string.the_phone_number_you_want_to_modify_is_the_same_as_the_current_phone_number));
                } else {
                    presenter.submitRegister(type);
                }
                break;
            case R.id.btn_verification_code:
                // Checks run in order: an empty number shows a long toast, then an invalid mobile
                // format shows a short toast, and only a number that passes both is sent to the
                // presenter.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(VerifyPhoneNumAct.this, getString(R.string.reg_phonenil), Toast.LENGTH_LONG).show();
                } else if (!ValidateUtil.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showToast(VerifyPhoneNumAct.this, getString(R.string.reg_phoneformat));
                } else {
                    presenter.sendVerifyCode(phoneEdit.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is always assigned in initListener via initCountDownTimer. Cancelling stops
        // ticks after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        // The countdown starts here and not in onClick, so the send-code button stays enabled
        // until this callback fires.
        countDownTimer.start();
    }

}
