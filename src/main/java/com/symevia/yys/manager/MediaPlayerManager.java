/*
 * Plays one audio URL at a time through a single MediaPlayer, created on demand and held by a
 * process-wide instance. doPlayVoice stops and replaces a player that is still playing, resets it,
 * sets the URL and prepares asynchronously, and playback begins only from the prepared callback.
 * When playback completes, the registered status listener receives the end status and the player
 * is released and cleared, so the next call builds a new one. stopPlay stops and releases the
 * player only when it reports that it is playing.
 */
package com.symevia.yys.manager;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnAudioPlayStatusListener;

import java.io.IOException;

public class MediaPlayerManager {
    private static MediaPlayerManager mInstance;
    private MediaPlayer mMediaPlayer;
    private OnAudioPlayStatusListener mOnAudioPlayStatusListener;

    public void setOnAudioPlayStatusListener(OnAudioPlayStatusListener onAudioPlayStatusListener) {
        mOnAudioPlayStatusListener = onAudioPlayStatusListener;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * synchronization.
     */
    public static MediaPlayerManager getsInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerManager();
        }
        return mInstance;
    }

    public void doPlayVoice(String url) {
        boolean isPlaying = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setLooping(false);
        }

        // isPlaying throws IllegalStateException when the player is in a state that does not allow
        // the query, and the catch replaces it with a fresh player.
        try {
            isPlaying = mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }
        if (isPlaying) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }
        // reset returns the player to the idle state so that setDataSource is accepted, whether
        // the player is new or reused.
        mMediaPlayer.reset();
        LogUtils.d(isPlaying);
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starting is deferred to this callback because prepareAsync returns before
                    // the source is ready.
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }

        // Registered after prepareAsync but on the same player, so it fires when this playback
        // ends. Clearing the field makes the next doPlayVoice create a new player.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                if (mOnAudioPlayStatusListener != null) {
                    mOnAudioPlayStatusListener.audioPlayStatus(CommonConstant.AUDIO_PLAY_STATUS_END);
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        });
    }

    public void stopPlay() {
        if (mMediaPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
            }
            // A player that is not playing is left as it is.
            if (isPlaying) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
}
