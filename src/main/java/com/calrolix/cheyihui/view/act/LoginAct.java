/*
 * Login screen that collects an account or IMEI, a password and a server, and passes them to
 * LoginPresenter through the UserProfileView getters. initListener looks up the views, creates the
 * presenter and builds the login-type popup. loadData then attaches the click handlers, which use
 * those fields, so it needs initListener to have run first. Picking a saved user or a login type
 * writes AppConstants statics (name, alias, base URL and user type), which other code reads as
 * global state. updateLoginType keeps the hint, the type label and the register link in line with
 * the current type.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.LoginPresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.UserProfileView;
import com.calrolix.cheyihui.view.adapter.UserManageAdapter;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.List;

public class LoginAct extends BaseAct implements View.OnClickListener, UserProfileView {
    private LoginPresenter loginPresenter;
    private EditText userNameEdit, pswEdit;//账号,密码
    private Button loginButton;//登录
    private TextView registerText, serviceText, joinText, loginTypeText, touristText, versionText;//注册,服务器,加入,登录方式,游客,版本号
    private ImageView userListButton;//用户列表
    private UserManageAdapter userAdapter;
    /**
     * Holds only the login-type popup built in showLoginTypePopup. The tv_logintype click shows
     * it, so it must be built before that click.
     */
    private PopupWindow popupWindow;

    /**
     * Opens a drop-down of saved users. Picking one fills the fields, switches the login type and
     * points AppConstants at that user's server.
     */
    private void showUserPopup(View v) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
        // This local popup shadows the field, so the user list and the login-type popup are
        // separate windows. A new one is built on every call.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        ListView listView = (ListView) contentView.findViewById(R.id.listView_pop);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = userAdapter.getUser(position);
                // Fields are cleared and then appended rather than set, which leaves the cursor at
                // the end of each field.
                userNameEdit.getText().clear();
                pswEdit.getText().clear();
                userNameEdit.append(user.getUserName());
                pswEdit.append(user.getPsw());
                serviceText.setText(user.getServiceName());
                //设置服务器,并保存为全局变量,不同的加登录方法需要
                updateLoginType(user.getLoginType());
                AppConstants.appName = user.getServiceName();
                AppConstants.appAlias = user.getServerPrefix();
                AppConstants.baseUrl = user.getServiceUrl();
                AppConstants.userType = user.getLoginType();
                popupWindow.dismiss();
            }
        });
        // The result of this call chain is cast to a List of User and feeds the adapter. When it
        // is null, the popup is never shown.
        com.sqlite.c.b.a db = (com.sqlite.c.b.a) com.sqlite.c.c.a.a(this).a(
                com.calrolix.ffb.desnnetlib.db.DbHelper.class, User.class);
        List<User> users = (List<User>) db.a(
                (Object) new User(), (String[]) null, (String[]) null, (String[]) null, (String) null, (String) null);
        if (users != null) {
            userAdapter = new UserManageAdapter(users, this);
            listView.setAdapter(userAdapter);
            popupWindow.showAsDropDown(v, 0, 10);
            userAdapter.setOnUserDeletedListener(new UserManageAdapter.OnUserDeletedListener() {
                @Override
                public void onUserDeleted(User user, int position) {
                    // Deleting the user currently in the account field also clears the fields and
                    // the session and resets AppConstants to its defaults. The login type is then
                    // refreshed from the reset userType.
                    String userName = userNameEdit.getText().toString();
                    if (!TextUtils.isEmpty(userName) && userName.equals(user.getUserName())) {
                        userNameEdit.getText().clear();
                        pswEdit.getText().clear();
                        serviceText.setText("");
                        serviceText.setHint(LoginAct.this.getResources().getString(R.string.log_selserver));
                        SessionUtils.clearSession(LoginAct.this);
                        AppConstants.resetDefaults();
                        updateLoginType(AppConstants.userType);
                    }
                    // Removing the entry at position 0 closes the popup. Other deletions leave it
                    // open.
                    if (position == 0) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds the two-entry login-type popup without showing it. Account login (ENTERPRISE) is
     * added first and IMEI login (USER) second, so they sit at positions 0 and 1.
     */
    private void showLoginTypePopup(View v) {
        LoginAct act = this;
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        ListView listView = contentView.findViewById(R.id.listView_pop);
        /*初始化service适配器并设置数据*/
        final ServiceAdapter adapter = new ServiceAdapter(act, R.layout.item_select_service);
        final ServiceItem localLogin = new ServiceItem(getString(R.string.str_imei_login), "USER");
        final ServiceItem intelligentLogin = new ServiceItem(getString(R.string.str_account_login), "ENTERPRISE");
        adapter.add(intelligentLogin);
        adapter.add(localLogin);
        /* 设置集团类型 */
        if (TextUtils.isEmpty(loginTypeText.getText().toString().trim())) {
            AppConstants.userType = intelligentLogin.loginType;
            updateLoginType(intelligentLogin.loginType);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry sets the label, the global user type and the field hints
                // together, then closes the popup.
                ServiceItem itemData = adapter.getItem(position);
                loginTypeText.setText(itemData.name);
                AppConstants.userType = itemData.loginType;
                updateLoginType(itemData.loginType);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only the exact string "USER" selects IMEI mode, which uses the IMEI hint and hides
     * registration. Any other value selects account mode. A null type throws, because equals is
     * called on it.
     */
    private void updateLoginType(String currentLoginType) {
        if (currentLoginType.equals("USER")) {
            userNameEdit.setHint(getString(R.string.str_input_imei));
            loginTypeText.setText(getString(R.string.str_imei_login));
            registerText.setVisibility(View.GONE);
        } else {
            userNameEdit.setHint(getString(R.string.log_user));
            loginTypeText.setText(getString(R.string.str_account_login));
            registerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(int refreshType) {

    }

    @Override
    public void onLoginSuccess(User user) {
        // After success it opens the main menu and then calls onBackClick.
        app.setEnabled(false);
        startActivityWithExtras(LoginAct.this, MainMenuAct.class, null);
        onBackClick();
    }

    @Override
    public void setUserName(String userName) {
        userNameEdit.setText(userName);
    }

    @Override
    public Context getActivityContext() {
        // Returns the application context, not this activity, so the presenter cannot use it for
        // activity-only work such as showing dialogs.
        return getApplicationContext();
    }

    @Override
    public String getAccount() {
        // Trimmed, so surrounding spaces typed in either field never reach the presenter.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pswEdit.getText().toString().trim();
    }

    @Override
    public void setPassword(String password) {
        pswEdit.setText(password);
    }

    @Override
    public void setServiceName(String serviceName) {
        serviceText.setText(serviceName);
    }

    /**
     * Also updates the global userType.
     */
    @Override
    public void setLoginType(String loginType) {
        AppConstants.userType = loginType;
        updateLoginType(loginType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the register launch in onClick. Only a RESULT_OK return fills the
        // server, account and password from its extras.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            serviceText.setText(data.getStringExtra("serviceType"));
            userNameEdit.getText().clear();
            pswEdit.getText().clear();
            userNameEdit.setText(data.getStringExtra("userName"));
            pswEdit.setText(data.getStringExtra("psw"));
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initListener() {
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        pswEdit = (EditText) findViewById(R.id.et_psw);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_user_register);
        serviceText = (TextView) findViewById(R.id.et_service_lists);
        loginTypeText = (TextView) findViewById(R.id.tv_logintype);
        joinText = (TextView) findViewById(R.id.tv_application_to_join);
        touristText = (TextView) findViewById(R.id.tv_tourist);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText("V" + AppUtils.getVersionName(this));
        userListButton = (ImageView) findViewById(R.id.img_user_list);
        AppPreferences.getInstance(this);
        loginPresenter = new LoginPresenter(this, this);
        // Building the popup here also sets the default login type on screen start, before any
        // user interaction.
        showLoginTypePopup(loginTypeText);
        pswEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME "done" action hides the keyboard and starts a non-tourist login.
                // Other actions return false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    loginPresenter.login(false);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void loadData() {
        // These listeners use views assigned in initListener, so they would fail with null views
        // if that method had not run first.
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        joinText.setOnClickListener(this);
        loginTypeText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        userListButton.setOnClickListener(this);
        touristText.setOnClickListener(this);
    }

    /**
     * A display name paired with the login-type code stored in AppConstants.userType.
     */
    class ServiceItem {
        String name, loginType;

        ServiceItem(String name, String loginType) {
            this.name = name;
            this.loginType = loginType;
        }
    }

    class ServiceAdapter extends ArrayAdapter<ServiceItem> {
        private int layoutId;

        public ServiceAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItem itemData = getItem(position);
            // Inflates a new row on every call instead of reusing convertView, and shows only the
            // item's name.
            View view = getLayoutInflater().inflate(layoutId, null);
            TextView itemName = (TextView) view.findViewById(R.id.item_tv_service_name);
            itemName.setText(itemData.name);
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // Both the login button and the tourist text go through loginPresenter.login, with false
        // for a normal login and true for a tourist login. The server list popup is left to the
        // presenter.
        switch (view.getId()) {
            case R.id.btn_login://登录
                loginPresenter.login(false);
                break;
            case R.id.tv_user_register://注册
                Intent intent = new Intent(this, RegisterAct.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.et_service_lists://服务器列表
                loginPresenter.showPopup(view);
                break;
            case R.id.img_user_list://用户列表
                showUserPopup(userListButton);
                break;
            case R.id.tv_application_to_join://加入用户
                startActivityWithExtras(LoginAct.this, JoinInAct.class, null);
                break;
            case R.id.tv_logintype:
                // Shows the popup built during initListener, anchored directly under the type
                // label.
                popupWindow.showAsDropDown(loginTypeText, 0, 0);
                break;
            case R.id.tv_tourist://游客登录
                loginPresenter.login(true);
                break;
        }
    }
}
