/*
 * Stand-in for the LeLink (hpplay) cast SDK's ILelinkPlayerListener (no registry here serves that
 * SDK), written from the app's callers (module/classes/ClassDetailActivity): the state of the
 * media playing on the receiver. Positions are in seconds. Among the error codes the app reads:
 * what 210000 with extra 210001 = file does not exist.
 */
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onError(int what, int extra);

    void onInfo(int type, int extra);

    void onSeekComplete(int position);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
