/*
 * Change-password screen with an old and a new password field, a tip label under each, a show/hide
 * toggle and an OK button. On OK, both inputs are trimmed and checked: neither may be empty and
 * they must differ. It then calls updatePassword on PasswordPresenter when the session's login
 * type is "USER", and changePassword otherwise. The presenter talks back through StatusView: it
 * reads the inputs through getOldPassword and getNewPassword, and reports a result through
 * onPasswordChanged or showPasswordError. Listeners are attached in loadData, after initListener
 * has found the views.
 */
package com.calrolix.cheyihui.view.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.PasswordPresenter;
import com.calrolix.cheyihui.view.StatusView;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.utils.SessionUtils;

/**
 * 修改密码
 */
public class ModifyPswAct extends BaseActMotionFinish implements TextWatcher, View.OnClickListener, StatusView {

    /**
     * mPsw and mNewPsw hold the trimmed inputs captured on the last valid click. The presenter
     * reads them back through getOldPassword and getNewPassword.
     */
    private EditText mPswEdit, mNewPswEdit;
    private TextView mPswTip;
    private TextView mNewPswTip;
    private Button mOkButton;
    private String mPsw, mNewPsw;
    private CheckBox mShowPswBox;
    /**
     * setCompoundDrawables draws with each drawable's existing bounds, so both icons get their
     * bounds set once in initListener before use.
     */
    private Drawable mShowPswIcon, mHidePswIcon;
    private PasswordPresenter mPasswordPresenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_modify_psw1);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.main_xiugaimima));
        mShowPswBox = findViewById(R.id.rb_show_psw);
        mShowPswIcon = getResources().getDrawable(R.drawable.gzi);
        mShowPswIcon.setBounds(0, 0, mShowPswIcon.getMinimumWidth(), mShowPswIcon.getMinimumHeight());
        mHidePswIcon = getResources().getDrawable(R.drawable.gzj);
        mHidePswIcon.setBounds(0, 0, mHidePswIcon.getMinimumWidth(), mHidePswIcon.getMinimumHeight());
        mShowPswBox.setCompoundDrawables(mShowPswIcon, null, null, null);

        mPswEdit = findViewById(R.id.et_old_psw);
        mNewPswEdit = findViewById(R.id.et_new_psw);
        // Both fields start as plain text, and the checkbox starts with the show icon at 162 to
        // match.
        mPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mNewPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mPswTip = findViewById(R.id.tv_old_psw_tip);
        mNewPswTip = findViewById(R.id.tv_new_psw_tip);
        mOkButton = findViewById(R.id.btn_ok);
        mPasswordPresenter = new PasswordPresenter(this, this);
    }

    @Override
    public void loadData() {
        // Attached here rather than in initListener, so every view and the presenter already exist
        // when the first event arrives.
        mPswEdit.addTextChangedListener(this);
        mNewPswEdit.addTextChangedListener(this);
        mOkButton.setOnClickListener(this);
        mShowPswBox.setOnCheckedChangeListener(mShowPswListener);
    }

    private CompoundButton.OnCheckedChangeListener mShowPswListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only the rb_show_psw box is given this listener, so this is the only case handled.
            switch (compoundButton.getId()) {
                case R.id.rb_show_psw:
                    // Checked shows plain text with the show icon; unchecked masks the text and
                    // switches to the hide icon.
                    if (b) {
                        mShowPswBox.setCompoundDrawables(mShowPswIcon, null, null, null);
                        setTransformation(HideReturnsTransformationMethod.getInstance());
                    } else {
                        mShowPswBox.setCompoundDrawables(mHidePswIcon, null, null, null);
                        setTransformation(PasswordTransformationMethod.getInstance());
                    }
                    break;
            }
        }
    };

    /**
     * The same method is applied to both fields. The cursor of each is moved to the end of its
     * text so it stays after the last character when the display changes.
     */
    private void setTransformation(TransformationMethod method) {
        mPswEdit.setTransformationMethod(method);
        mPswEdit.postInvalidate();
        CharSequence pws = mPswEdit.getText();
        // EditText text is normally an Editable, which is Spannable; the check only guards the
        // cast.
        if (pws instanceof Spannable) {
            Selection.setSelection((Spannable) pws, pws.length());
        }
        mNewPswEdit.setTransformationMethod(method);
        mNewPswEdit.postInvalidate();
        CharSequence newPws = mNewPswEdit.getText();
        if (newPws instanceof Spannable) {
            Selection.setSelection((Spannable) newPws, newPws.length());
        }
    }

    @Override
    public void onRefresh(int i) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing in either field hides both tips. This includes a message put there by showPasswordError.
        if (!TextUtils.isEmpty(s)) {
            // A change that leaves a field empty does not reach here, so clearing a field keeps
            // the tips as they are.
            mPswTip.setVisibility(View.GONE);
            mNewPswTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Both inputs are stored before the checks run, so the getters return these values
                // even after a click that fails validation. Trimming means "  abc " is stored as
                // "abc" and an input of spaces only counts as empty.
                mPsw = mPswEdit.getText().toString().trim();
                mNewPsw = mNewPswEdit.getText().toString().trim();
                if (mPsw.length() <= 0) {
                    mPswTip.setVisibility(View.VISIBLE);
                    mPswTip.setText(R.string.str_empty_old_psw);
                    return;
                }
                if (mNewPsw.length() <= 0) {
                    mNewPswTip.setVisibility(View.VISIBLE);
                    mNewPswTip.setText(R.string.str_empty_psw);
                    return;
                }
                // The comparison is on trimmed values, so "abc" and " abc " count as the same
                // password.
                if (mPsw.equals(mNewPsw)) {
                    mNewPswTip.setVisibility(View.VISIBLE);
                    mNewPswTip.setText(R.string.str_do_not_same_psw);
                    return;
                }
                // With no user in the session, the click does nothing after the checks.
                User user = SessionUtils.getUser(ModifyPswAct.this);
                if (user != null) {
                    // Only the exact string "USER" selects updatePassword; any other login type
                    // uses changePassword.
                    if (user.getLoginType().equals("USER")) {
                        mPasswordPresenter.updatePassword();
                    } else {
                        mPasswordPresenter.changePassword();
                    }

                }
                break;
        }
    }

    /**
     * Clears both fields but keeps the screen open.
     */
    @Override
    public void onPasswordChanged() {
        // Clearing the fields fires onTextChanged with empty text, which leaves the tip labels
        // alone.
        ToastUtil.showToast(this, getString(R.string.up_success));
        mPswEdit.getText().clear();
        mNewPswEdit.getText().clear();
    }

    /**
     * Both passwords stay null until a click passes all the checks above.
     */
    @Override
    public String getOldPassword() {
        return mPsw;
    }

    @Override
    public String getNewPassword() {
        return mNewPsw;
    }

    /**
     * Every error is shown in the old-password tip, whichever field it concerns.
     */
    @Override
    public void showPasswordError(String value) {
        mPswTip.setVisibility(View.VISIBLE);
        mPswTip.setText(value);
    }
}
