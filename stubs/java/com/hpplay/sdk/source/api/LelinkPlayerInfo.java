/*
 * Stand-in for the LeLink (hpplay) cast SDK's LelinkPlayerInfo (no registry here serves that SDK),
 * with only the setters this app calls (module/classes/ClassDetailActivity) and the getters the
 * stand-in SDK reads, written from the app's callers: what to play on which receiver.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private String url;
    /** Media type; the app passes 102 for a video. */
    private int type;
    private LelinkServiceInfo lelinkServiceInfo;
    /** Where to start, in seconds. */
    private int startPosition;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getUrl() {
        return url;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
