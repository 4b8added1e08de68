/*
 * Runs background tasks on one shared cached pool, so callers submit Runnables without creating or
 * shutting down threads.
 */
package com.symevia.yys.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务(登录校验、图片压缩上传、停止录音、版本检查等)共用的线程池:
 * 线程按需创建,空闲的线程会被复用。
 */
public class ThreadPool {
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
