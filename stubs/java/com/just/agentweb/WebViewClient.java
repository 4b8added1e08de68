/*
 * Stand-in for AgentWeb's com.just.agentweb.WebViewClient (no registry here serves AgentWeb),
 * written from the app's callers: they subclass it and override onPageStarted and
 * onReceivedSslError (calling super), so it is the platform WebViewClient with nothing added.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
