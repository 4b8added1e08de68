package com.symevia.yys.net;

/**
 * Callback for transfer progress. progress is a whole percentage computed from currentLength and
 * totalLength.
 */
public interface OnProgressListener {
    /**
     * 进度回调
     *
     * @param currentLength 当前长度
     * @param totalLength   总长度
     * @param progress      百分比
     * @param done          完成
     */
    void onProgress(long currentLength, long totalLength, int progress, boolean done);
}
