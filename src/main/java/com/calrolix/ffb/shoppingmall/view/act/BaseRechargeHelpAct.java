package com.calrolix.ffb.shoppingmall.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;

/**
 * 描述 : 充值说明。显示 "url" 中给出的网页（见 ShoppingMallStore.openRechargeHelp）。
 */
public class BaseRechargeHelpAct extends BaseAct {
    private WebView webView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.wallet_act_recharge_help);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.wallet_recharge_help));
        webView = (WebView) findViewById(R.id.wallet_wv_recharge_help);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
