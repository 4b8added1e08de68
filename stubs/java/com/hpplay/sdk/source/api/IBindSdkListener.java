/*
 * Stand-in for the LeLink (hpplay) cast SDK's IBindSdkListener (no registry here serves that SDK),
 * written from the app's callers (module/classes/ClassDetailActivity): told whether bindSdk
 * succeeded.
 */
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean isBind);
}
