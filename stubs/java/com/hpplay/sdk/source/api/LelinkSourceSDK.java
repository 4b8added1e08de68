/*
 * Stand-in for the LeLink (hpplay) cast SDK's LelinkSourceSDK (no registry here serves that SDK).
 * No cast device is rebuilt: it has only the members this app calls
 * (module/classes/ClassDetailActivity, MirrorActivity), written from the app's callers, so that
 * those screens run. bindSdk always succeeds; startBrowse reports the one receiver the stand-in
 * knows ("客厅电视"), or resultCode -1 and no receiver before a bind, so stopBrowse has nothing left
 * to stop; startPlayMedia connects to the chosen receiver and reports loading, start and the start
 * position, or error 210000/210001 (file does not exist) for an empty URL. Callbacks come on the
 * calling thread.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    private static final String TAG = "LelinkSourceSDK";
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final LelinkServiceInfo livingRoomTv = new LelinkServiceInfo("客厅电视");
    private boolean bound;
    private boolean debugMode;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkServiceInfo connected;

    private LelinkSourceSDK() {
    }

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        bound = true;
        log("bindSdk " + appId);
        if (listener != null) {
            listener.onBindCallback(true);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setBrowseResultListener(IBrowseListener browseListener) {
        this.browseListener = browseListener;
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setPlayListener(ILelinkPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void startBrowse() {
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (bound) {
            list.add(livingRoomTv);
        }
        log("startBrowse found " + list.size());
        if (browseListener != null) {
            browseListener.onBrowse(bound ? 1 : -1, list);
        }
    }

    public void stopBrowse() {
        log("stopBrowse");
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        LelinkServiceInfo target = info.getLelinkServiceInfo();
        if (target != null && target != connected) {
            connected = target;
            if (connectListener != null) {
                connectListener.onConnect(target, 1);
            }
        }
        log("startPlayMedia " + info.getUrl());
        if (playerListener == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getUrl())) {
            playerListener.onError(210000, 210001);
            return;
        }
        playerListener.onLoading();
        playerListener.onStart();
        playerListener.onPositionUpdate(0, info.getStartPosition());
    }

    private void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
