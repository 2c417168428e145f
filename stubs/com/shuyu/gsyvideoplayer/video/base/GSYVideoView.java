// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer, not served): keeps the
// url and state of one video and plays it through GSYVideoManager.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import java.io.File;
import java.util.HashMap;

public abstract class GSYVideoView extends FrameLayout implements GSYVideoManager.PlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected Context mContext;
    protected String mUrl = "";
    protected String mTitle = "";
    protected File mCachePath;
    protected boolean mCache;
    protected boolean mLooping;
    protected int mPlayPosition = -22;
    protected VideoAllCallBack mVideoAllCallBack;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * fullFlag is ignored in this stub; the library uses it to build the full-screen copy of the
     * player.
     */
    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public void startPlayLogic() {
        mCurrentState = CURRENT_STATE_PREPAREING;
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().prepare(mUrl, new HashMap<>(), mLooping, 1f, mCache, mCachePath);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getDuration() {
        return (int) (getGSYVideoManager().getListener() == this ? getGSYVideoManager().getDuration() : 0);
    }

    public void onVideoPause() {
        if (getGSYVideoManager().getListener() == this && getGSYVideoManager().isPlaying()) {
            getGSYVideoManager().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void release() {
        if (getGSYVideoManager().getListener() == this) {
            getGSYVideoManager().releaseMediaPlayer();
            getGSYVideoManager().setListener(null);
        }
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    protected void onSurfaceAvailable(Surface surface) {
    }

    protected void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public void onPrepared() {
        mCurrentState = CURRENT_STATE_PLAYING;
        // This stub passes null once playback is prepared and never gives the shared MediaPlayer a
        // surface, so no picture is drawn. In the library, the render view hands over the real
        // surface.
        onSurfaceAvailable(null);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    @Override
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public void onError(int what, int extra) {
        mCurrentState = CURRENT_STATE_ERROR;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }
}
