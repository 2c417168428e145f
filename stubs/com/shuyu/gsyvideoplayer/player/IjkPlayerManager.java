// Stand-in for GSYVideoPlayer's ijk player manager (com.shuyu.gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
