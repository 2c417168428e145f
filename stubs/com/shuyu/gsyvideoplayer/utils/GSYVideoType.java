// Stand-in for GSYVideoPlayer's render settings (com.shuyu.gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    private static int renderType = TEXTURE;
    private static int showType = 0;

    public static int getRenderType() {
        return renderType;
    }

    /**
     * Only stored in this stub, which always plays through a bare MediaPlayer; in the library the
     * render type chooses the kind of view that shows the video.
     */
    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
