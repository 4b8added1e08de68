/*
 * Stand-in for the LeLink (hpplay) cast SDK's IBrowseListener (no registry here serves that SDK),
 * written from the app's callers (module/classes/MirrorActivity): the receivers found by
 * startBrowse. resultCode -1 means the SDK is not authorised (not bound); the list is then empty.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
