/*
 * Stand-in for the LeLink (hpplay) cast SDK's IConnectListener (no registry here serves that
 * SDK), written from the app's callers (module/classes/ClassDetailActivity): connection to a
 * receiver made or lost. The app reads these disconnect codes: what 212000 = disconnected;
 * what 212010 = connect failed, with extra 212011 failed, 212012 waiting for confirmation,
 * 212013 refused, 212014 timed out, 212015 blacklisted.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int connectType);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
