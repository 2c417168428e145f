// Stand-in for GSYVideoPlayer's base player (com.shuyu.gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends GSYVideoControlView directly, unlike the library, where GSYBaseVideoPlayer sits between
 * them.
 */
public abstract class GSYVideoPlayer extends GSYVideoControlView {
    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
}
