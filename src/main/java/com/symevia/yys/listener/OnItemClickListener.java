/*
 * ButtonAudioManager calls this with id 0 and action codes 8 to 11 for audio events.
 */
package com.symevia.yys.listener;

/**
 * 设置item的点击事件的接口
 */
public interface OnItemClickListener {

    void onItemClick(int id, int action);
}
