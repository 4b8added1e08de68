/*
 * Stand-in for AgentWeb's com.just.agentweb.WebChromeClient (no registry here serves AgentWeb),
 * written from the app's callers: they subclass it, override onProgressChanged and also set it on
 * a plain android.webkit.WebView (module/event/EventDetailActivity), so it is the platform
 * WebChromeClient with nothing added.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
