/*
 * Turns an image URL into a file in Glide's disk cache by downloading it at original size if
 * needed; the get() call blocks the calling thread until the file is ready.
 */
package com.dranoza.yangji.selectpic;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * @描述：图库图片缓存帮助类
 */
public class ImageCacheUtils {
    public static File getCacheFileTo3x(Context context, String url) {
        try {
            // 先将图片下载到disk cache 中，再从disk cache 中取出文件
            return Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            // Any failure returns null, which GlideCacheEngine turns into an empty path.
            e.printStackTrace();
            return null;
        }
    }

    public static File getCacheFileTo4x(Context context, String url) {
        return null;
    }


}
