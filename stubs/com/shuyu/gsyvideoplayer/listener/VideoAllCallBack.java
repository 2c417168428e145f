// Stand-in for GSYVideoPlayer's playback callbacks (com.shuyu.gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
