/*
 * Stand-in for AgentWeb's com.just.agentweb.AgentWeb (no registry here serves AgentWeb). It has
 * only the members this app calls (module/passport/WebViewActivity,
 * module/statistics/StatisticsFragment), written from the app's callers:
 *   AgentWeb.with(activity or fragment).setAgentWebParent(parent, layoutParams)
 *       .useDefaultIndicator(color).setWebChromeClient(client)
 *       .addJavascriptInterface(name, object).createAgentWeb().ready().go(url)
 * puts a WebView (JavaScript and DOM storage on, pages opened inside it) with a thin progress line
 * in the given colour into the parent and loads the URL; getWebCreator().getWebView() gives the
 * WebView.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {
    private final Builder builder;
    private final FrameLayout frame;
    private final WebView webView;
    private final View indicator;
    private final WebCreator webCreator;

    private AgentWeb(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        frame = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new android.webkit.WebViewClient());
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setScaleX(newProgress / 100f);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (AgentWeb.this.builder.webChromeClient != null) {
                    AgentWeb.this.builder.webChromeClient.onProgressChanged(view, newProgress);
                }
            }
        });
        for (Map.Entry<String, Object> entry : builder.jsInterfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        if (builder.useIndicator) {
            indicator = new View(context);
            indicator.setBackgroundColor(builder.indicatorColor);
            indicator.setPivotX(0);
            indicator.setScaleX(0);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics());
            frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        } else {
            indicator = null;
        }

        webCreator = new WebCreator(webView);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    /** Puts the web view into the parent given to setAgentWebParent. */
    public AgentWeb ready() {
        if (frame.getParent() == null) {
            builder.parent.addView(frame, builder.layoutParams);
        }
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    /** Gives the WebView that AgentWeb created. */
    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class Builder {
        private final Context context;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private int indicatorColor;
        private WebChromeClient webChromeClient;
        private final Map<String, Object> jsInterfaces = new LinkedHashMap<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** A thin line along the top that grows with the page's load progress, in this colour. */
        public Builder useDefaultIndicator(int color) {
            this.useIndicator = true;
            this.indicatorColor = color;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        /** Makes the object reachable from the page's JavaScript as window.name. */
        public Builder addJavascriptInterface(String name, Object object) {
            jsInterfaces.put(name, object);
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
