// Stand-in for GSYVideoPlayer's shared player (com.shuyu.gsyvideoplayer, not served): one
// android.media.MediaPlayer for the whole app, as in the library.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import java.io.File;
import java.util.Map;

public class GSYVideoManager {

    /** Told when the shared player is ready, finished or failed. */
    public interface PlayerListener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);
    }

    private static GSYVideoManager instance;
    private MediaPlayer player;
    private PlayerListener listener;
    private boolean needMute;
    private boolean prepared;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        GSYVideoManager m = instance();
        if (m.isPlaying()) m.player.pause();
    }

    public static void onResume() {
        GSYVideoManager m = instance();
        if (m.player != null && m.prepared && !m.player.isPlaying()) m.player.start();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerListener getListener() {
        return listener;
    }

    /**
     * Only url and loop reach the MediaPlayer here, so header, speed, cache and cachePath are
     * ignored, whereas the library passes them on to its player and its cache proxy.
     */
    public void prepare(String url, Map<String, String> header, boolean loop, float speed, boolean cache, File cachePath) {
        releaseMediaPlayer();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(url);
            mp.setLooping(loop);
            applyMute();
            mp.setOnPreparedListener(p -> {
                prepared = true;
                p.start();
                if (listener != null) listener.onPrepared();
            });
            mp.setOnCompletionListener(p -> {
                if (listener != null) listener.onAutoCompletion();
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (listener != null) listener.onError(what, extra);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onError(-1, 0);
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    private void applyMute() {
        if (player != null) {
            float v = needMute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void seekTo(long position) {
        if (player != null && prepared) player.seekTo((int) position);
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
