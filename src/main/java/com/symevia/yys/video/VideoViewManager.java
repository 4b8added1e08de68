/*
 * Process-wide registry, created lazily on the first instance() call, that holds one VideoView per
 * tag; get returns null for a tag never added.
 */
package com.symevia.yys.video;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 tag 保存播放器: "pip" 是课程详情和悬浮窗共用的播放器, "list" 是分享列表的播放器.
 * 同一个 tag 加入新的播放器时, 原来的播放器被释放, 同一 tag 下只有一个视频在播放.
 */
public class VideoViewManager {
    private static VideoViewManager sInstance;

    private final Map<String, VideoView> mVideoViews = new HashMap<>();

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }

    public void add(VideoView videoView, String tag) {
        VideoView old = mVideoViews.get(tag);
        // Re-adding the same view must not release it; only a different view stored under that tag
        // is released first.
        if (old != null && old != videoView) {
            old.release();
        }
        mVideoViews.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return mVideoViews.get(tag);
    }
}
