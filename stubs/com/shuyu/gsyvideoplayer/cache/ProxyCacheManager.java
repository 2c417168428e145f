// Stand-in for GSYVideoPlayer's cache manager (com.shuyu.gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;
import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheManager {
    private static HttpProxyCacheServer proxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) proxy = new HttpProxyCacheServer(context.getApplicationContext());
        return proxy;
    }
}
