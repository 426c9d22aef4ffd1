/*
 * Builds the About screen: it shows the app version, website, service phone and WeChat rows, and
 * checks whether a newer app version exists. initView inflates the layout, initListener looks up
 * the views and builds both confirm dialogs, and loadData attaches this activity as click
 * listener, so loadData relies on the fields set in initListener. Version state flows through
 * downloadUrl: onResume and the update row both read the latest-version info from AppVersionUtils
 * and store its download URL, then post a message to handler, which shows the new-version badge or
 * a no-update toast. The phone and WeChat rows open confirm dialogs whose buttons dial or launch
 * the messaging app.
 */
package com.calrolix.cheyihui.view.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.AppVersionUtils;

/**
 * 关于-设置页面
 */
public class AboutAct extends BaseActMotionFinish implements View.OnClickListener {
    private RelativeLayout websiteRow, phoneRow, wechatRow;
    private View updateRow;
    private ImageView newVersionBadge;
    TextView versionText, websiteText, phoneText, wechatText;
    private ConfirmDialog callDialog, wechatDialog;// 客服电话、微信对话框
    /**
     * Set from the most recent version lookup; handler message 1 shows the badge only when this is
     * non-empty, so it must be assigned before that message is sent.
     */
    private String downloadUrl;// 新版本下载地址
    /**
     * Shown only while AppConstants.isTrial is true, hidden otherwise.
     */
    private View platformLayout; //平台行布局

    /**
     * Reached from onClick only when the lookup reports a non-zero flag; it just delegates to
     * startUpdate.
     */
    private void checkForUpdate() {
        startUpdate();
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * activity, which both cases need because they touch views. what 1 sets the badge from
     * downloadUrl, what 2 shows the up-to-date toast, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //是否存在新版本
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        newVersionBadge.setVisibility(View.VISIBLE);
                    } else {
                        newVersionBadge.setVisibility(View.GONE);
                    }
                    break;
                case 2: //无新版本
                    Toast.makeText(AboutAct.this, getResources().getString(R.string.soft_update_no), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override public void onRefresh(int what) {}

    @Override public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_about);
    }

    @Override public void initListener() {
        getBackButton();
        showTitle(getString(R.string.about));

        //初始化控件
        websiteRow = (RelativeLayout) findViewById(R.id.rl_website);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_customer_service_phone);
        wechatRow = (RelativeLayout) findViewById(R.id.rl_wechat_number);
        updateRow = findViewById(R.id.View_online_update);
        newVersionBadge = (ImageView) findViewById(R.id.img_vision_new);
        versionText = (TextView) findViewById(R.id.tv_vision);
        websiteText = (TextView) findViewById(R.id.tv_website);
        phoneText = (TextView) findViewById(R.id.tv_customer_service_phone);
        wechatText = (TextView) findViewById(R.id.tv_wechat_number);
        platformLayout = findViewById(R.id.ll_platform);
        // Prefixes the installed version name with V, e.g. a version name of 2.1 displays as V2.1.
        versionText.setText("V" + AppUtils.getVersionName(this));
        callDialog = new ConfirmDialog(this, getString(R.string.str_call_customer_service_title),
            getString(R.string.str_customer_service_content));
        wechatDialog = new ConfirmDialog(this, getString(R.string.str_copy_success), getString(R.string.str_add_wechat_content));
        if (AppConstants.isTrial) {
            platformLayout.setVisibility(View.VISIBLE);
        } else {
            platformLayout.setVisibility(View.GONE);
        }
    }

    public void showCallDialog() {
        // The dialog opens only when it is not already showing, and its button listeners are
        // attached after show() each time it opens.
        if (callDialog == null || !callDialog.isShowing()) {
            callDialog.show();
            callDialog.setPositiveButton(getString(R.string.str_call), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    callDialog.dismiss();
                }
            });
            callDialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callDialog.dismiss();
                }
            });
        }
    }

    /**
     * Uses the row fields assigned in initListener; every row routes to onClick below.
     */
    @Override public void loadData() {
        websiteRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
        updateRow.setOnClickListener(this);
    }

    //跳转到微信对话框
    public void showWechatDialog() {
        if (wechatDialog == null || !wechatDialog.isShowing()) {
            wechatDialog.show();
            wechatDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Any exception while launching the app is caught and reported with a toast,
                    // and the dialog closes either way.
                    try {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(AboutAct.this, getString(R.string.str_goto_wechat_fail), Toast.LENGTH_SHORT).show();
                    }
                    wechatDialog.dismiss();
                }
            });
            wechatDialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    wechatDialog.dismiss();
                }
            });
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_website://公司网站
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://vendor.example/"));
                startActivity(intent);
                break;
            case R.id.rl_customer_service_phone: //客服电话
                showCallDialog();
                break;
            case R.id.rl_wechat_number: //微信号
                // Copies the displayed WeChat ID to the clipboard before the dialog opens, so it
                // can be pasted after switching apps.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(wechatText.getText());
                showWechatDialog();
                break;
            case R.id.View_online_update: //在线更新
                IsLastAppVersion mIsLastAppVersion;
                // downloadUrl is refreshed on every tap; a zero flag reports up to date through
                // handler message 2, any other value calls checkForUpdate.
                mIsLastAppVersion = AppVersionUtils.getLastAppVersion(this);//获取最新版本信息
                downloadUrl = mIsLastAppVersion.getDownloadUrl();
                //判断是否为最新版本
                if (mIsLastAppVersion.getIsLastest() == 0) {   //0是没有新版本
                    handler.sendEmptyMessage(2);
                } else {
                    checkForUpdate();
                }
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Re-checks each time the screen comes to the foreground; message 1 is sent only for a
        // non-zero flag, so with a zero flag the badge keeps whatever visibility it already had.
        IsLastAppVersion isLastAppVersion;
        isLastAppVersion = AppVersionUtils.getLastAppVersion(this);//获取最新版本信息
        downloadUrl = isLastAppVersion.getDownloadUrl();
        if (isLastAppVersion.getIsLastest() != 0) {
            handler.sendEmptyMessage(1);
        }
    }
}
