/*
 * Callback that takes a type, an id and one further integer.
 */
package com.symevia.yys.listener;

public interface OnShareReplayListener {
    void onShareReplay(int type, int id, int other);
}
