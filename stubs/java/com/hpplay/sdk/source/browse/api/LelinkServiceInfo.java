/*
 * Stand-in for the LeLink (hpplay) cast SDK's LelinkServiceInfo (no registry here serves that
 * SDK), written from the app's callers (module/classes/MirrorActivity, ClassDetailActivity), which
 * only read its name: a cast receiver.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
