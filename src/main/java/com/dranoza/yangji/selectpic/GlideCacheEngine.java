/*
 * Gives the picture selector library a local file path for an image URL by delegating to
 * ImageCacheUtils.getCacheFileTo3x, and shares one instance through a lazily created singleton.
 */
package com.dranoza.yangji.selectpic;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * @描述：缓存图片加载引擎
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    /**
     * 根据图片路径返回缓存的真实路径，获取失败时返回空字符串
     */
    @Override
    public String onCachePath(Context context, String url) {
        // Stays empty when the lookup yields no file, which is what the contract above requires.
        String cachePath = "";
        // GLIDE_VERSION is the constant 3, so this branch always runs.
        if (GLIDE_VERSION >= 3) {
            // Glide 3.x 版本获取缓存文件
            File cacheFile = ImageCacheUtils.getCacheFileTo3x(context, url);
            if (cacheFile != null) {
                cachePath = cacheFile.getAbsolutePath();
            }
        }
        return cachePath;
    }

    public static GlideCacheEngine instance;
    public static final int GLIDE_VERSION = 3;

    /**
     * 单例获取
     */
    public static GlideCacheEngine createCacheEngine() {
        // The check is repeated inside the lock so that two threads racing past the outer check
        // still create only one instance.
        if (null == instance) {
            synchronized (GlideCacheEngine.class) {
                if (null == instance) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

}
