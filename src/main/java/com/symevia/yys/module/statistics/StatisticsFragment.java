/*
 * Builds a comma-joined list of component values from the shared ModuleConstant.reportModule
 * array, then loads a bundled local page inside an AgentWeb view, passing the session token and
 * that list as query parameters. The chrome client hides the loading indicator once page progress
 * reaches 95. When no components are found, no web view is created, so updataData does nothing.
 * updataData shows the loading indicator and reloads the page, and the chrome client hides it
 * again.
 */
package com.symevia.yys.module.statistics;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.TextUtil;

import java.util.Iterator;

@SuppressWarnings("ALL")
public class StatisticsFragment extends BaseMvpFragment<PassportPresenter> {
    private LinearLayout mLayout;
    private WebView webView;
    private String url;

    private AgentWeb mAgentWeb;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress of 95 or more counts as loaded, which ends the loading indicator that
            // updataData shows.
            if (newProgress >= 95) {
                LogUtils.e("newProgress: " + newProgress);
                hideLoading();
            }
        }
    };

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this,getContext());
    }

    @Override
    protected void initView(View view) {
        mLayout = view.findViewById(R.id.layout);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected void initData() {
        super.initData();
        // Each entry is cast to JSONObject. Example: components "a" and "b" give "a,b,", and
        // TextUtil.removeEndComma trims it before the URL is built.
        String module_ids = "";
        if (ModuleConstant.reportModule != null && !ModuleConstant.reportModule.isEmpty()) {
            for (Object module:ModuleConstant.reportModule) {
                JSONObject obj = (JSONObject) module;
                module_ids += obj.getString("component") + ",";
            }
        }
        // With no report modules nothing is loaded and webView stays null, which turns updataData
        // into a no-op.
        if (TextUtils.isEmpty(module_ids))
            return;
        url = "file:///android_asset/index.html#/statistic?token=" + HttpConstant.tokenStr + "&module_ids=" + TextUtil.removeEndComma(module_ids);
        LogUtils.d(url);
        // The web view fills mLayout, since -1 is MATCH_PARENT for both sides, and the progress
        // indicator is coloured transparent.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLayout, new LinearLayout.LayoutParams(-1, -1)) //传入AgentWeb 的父控件。
                .useDefaultIndicator(getContext().getColor(R.color.transparent))
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // Kept so updataData can reload the page directly.
        webView = mAgentWeb.getWebCreator().getWebView();


    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    public void updataData() {
        LogUtils.d("updataData");
        // Stays null until initData has actually loaded a page.
        if (webView != null) {
            showLoading(true,"");
            webView.reload();
        }
    }

}
