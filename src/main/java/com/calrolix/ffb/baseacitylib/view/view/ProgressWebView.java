package com.calrolix.ffb.baseacitylib.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView。加载进度交给 OnProgressChangedListener，页面标题交给 ProgressListener；
 * 进度到 100 时进度条隐藏。
 */
public class ProgressWebView extends WebView {

    /**
     * 页面标题回调
     */
    public interface ProgressListener {
        void onReceivedTitle(WebView view, String title);
    }

    /**
     * 加载进度回调
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    private ProgressBar progressBar;
    private ProgressListener progressListener;
    private OnProgressChangedListener progressChangedListener;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setMax(100);
        addView(progressBar);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * 设置页面标题回调
     */
    public void setProgressWebViewChromeClient(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 设置加载进度回调
     */
    public void setProgressChanged(OnProgressChangedListener listener) {
        this.progressChangedListener = listener;
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            if (progressChangedListener != null) {
                progressChangedListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (progressListener != null) {
                progressListener.onReceivedTitle(view, title);
            }
        }
    }
}
