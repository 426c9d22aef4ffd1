/*
 * Shows the web page named by the "url" intent extra in a ProgressWebView and uses each page's
 * title as the screen title. The back key walks the web history first.
 */
package com.calrolix.cheyihui.view.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.ffb.baseacitylib.view.view.ProgressWebView;

public class BannerDetailAct extends BaseAct implements ProgressWebView.ProgressListener {
    private ProgressWebView webView;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_banner_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initListener() {
        showTitle(getString(R.string.str_ad));
        webView = (ProgressWebView) findViewById(R.id.wv_banner_detail);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // Registering this activity lets the view call onReceivedTitle, which replaces the initial
        // title with the loaded page's title.
        webView.setProgressWebViewChromeClient(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onRefresh(int what) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, back moves one page back and is consumed; otherwise
        // onBackClick runs and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else {
                onBackClick();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        showTitle(title);
    }
}
