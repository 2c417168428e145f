// Stand-in for AndroidVideoCache's proxy (com.danikula.videocache, not served): hands back a
// cached copy when one is in the cache folder, otherwise the original url.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, Integer.toHexString(url.hashCode()));
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(getCacheFile(url)).toString() : url;
    }

    public void shutdown() {
    }
}
