/*
 * Callback through which the media player reports a playback status code.
 */
package com.symevia.yys.listener;

public interface OnAudioPlayStatusListener {

    //播放器状态
    void audioPlayStatus(int status);

}
