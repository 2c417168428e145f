package com.rentavik.tecentim.utils;

import com.rentavik.tecentim.TUIKit;

import java.io.File;

public class FileUtil {

    /** Creates the IM cache directory named in the TUIKit configs, if it is missing. */
    public static void initPath() {
        if (TUIKit.getConfigs() == null || TUIKit.getConfigs().getAppCacheDir() == null) {
            return;
        }
        File dir = new File(TUIKit.getConfigs().getAppCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
