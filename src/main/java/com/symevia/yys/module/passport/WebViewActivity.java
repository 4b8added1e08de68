/*
 * Shows a web page inside the activity using AgentWeb, with the toolbar title picked from the
 * "from" extra and the page address taken from the "url" extra. A loading indicator is shown
 * before the page loads and is hidden once progress passes half. Page script can call
 * submitAndroid on the bridge object registered as "submitAndroid", which marks questionnaire
 * pages for a result. Every way out goes through onBackClick, which then reports RESULT_OK before
 * finishing so the caller can reload.
 */
package com.symevia.yys.module.passport;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.symevia.yys.R;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.widgets.CustomToolBar;

public class WebViewActivity extends BaseMvpActivity<PassportPresenter> {

    private CustomToolBar mCustomToolBar;
    private LinearLayout mLayout;
    private Bundle mBundle;
    private String url;
    private String from;
    /**
     * Set only by the JavaScript bridge, on the UI thread; when true, leaving the page returns
     * RESULT_OK, which QuestionnaireListFragment uses to reload its list.
     */
    private boolean isForResult = false;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mLayout = findViewById(R.id.layout);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Defaults to an empty string so the equals checks below cannot fail on an absent
            // extra; any value other than "about" or "guide" gets the detail title.
            from = mBundle.getString("from", "");
            url = mBundle.getString("url");
            if (from.equals("about")) {
                mCustomToolBar.setTitleString(R.string.title_about);
            } else if (from.equals("guide")) {
                mCustomToolBar.setTitleString(R.string.title_user_guide);
            } else {
                mCustomToolBar.setTitleString(R.string.title_detail);
            }
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        LogUtils.d(url);

        // Hidden again by mWebChromeClient once page progress passes 50.
        showLoading(true, "");
        // Builds the web view inside mLayout, filling it on both sides (-1 is MATCH_PARENT),
        // registers the bridge under the script name "submitAndroid", then loads url.
        AgentWeb.with(this)
                .setAgentWebParent(mLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getColor(R.color.transparent))
                .setWebChromeClient(mWebChromeClient)
                .addJavascriptInterface("submitAndroid", new SubmitAndroidInterface())
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the system does not handle it as well; the
        // activity is closed rather than stepping back through the page's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit path shared by the toolbar arrow, the back key and onBackPressed.
     */
    private void onBackClick() {
        // Only questionnaire pages that called submitAndroid set RESULT_OK; otherwise the caller
        // receives the default cancelled result.
        if (isForResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            LogUtils.d("");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress callback above 50 posts its own hideLoading call 800 ms later, so the
            // indicator goes away shortly after the page is half loaded.
            if (newProgress > 50) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 800);
            }
        }
    };


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_webview;
    }

    class SubmitAndroidInterface {
        @JavascriptInterface
        public void submitAndroid() {

            BaseActivity.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only questionnaire pages mark the activity for a result; a submit call from
                    // any other page changes nothing.
                    if (from.equals("questionnaire")) {
                        isForResult = true;
                        LogUtils.d("submitAndroid");
                    }
                }
            });
        }
    }

}
