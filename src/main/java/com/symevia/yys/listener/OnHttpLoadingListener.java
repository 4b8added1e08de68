/*
 * Reports file transfer results. FileManager passes 886 for download, 887 for upload and 888 for
 * compression as the code.
 */
package com.symevia.yys.listener;

import com.symevia.yys.bean.FileInfoBean;

public interface OnHttpLoadingListener {

    void onSuccess(int code, FileInfoBean fileInfoBean, Object objData);

    void onProgress(int code, FileInfoBean fileInfoBean, int progress, boolean done);

    void onError(int code, int errorCode, int resIntErrorString);
}
