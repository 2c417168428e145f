package com.rentavik.tecentim.config;

/**
 * Settings handed to TUIKit.init: the directory under which received files are kept.
 */
public class TUIKitConfigs {

    private String appCacheDir;

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public TUIKitConfigs setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }
}
