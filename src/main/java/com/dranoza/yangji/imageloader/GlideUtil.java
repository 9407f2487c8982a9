/*
 * Static helpers that build Glide requests and load them into ImageViews. Several loaders go
 * through contextLoad, which calls Glide.with(context).load. The loaders then add placeholders,
 * error images, caching choices, or corner and circle transforms before calling into. Avatar loads
 * first rewrite the URL with avatarResize, which appends a resize query for one of three fixed
 * sizes.
 */
package com.dranoza.yangji.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dranoza.yangji.utils.StringUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GlideUtil {

    public static final String TAG = "GlideUtil";

    public interface OnLoadBitmapListener {
        void onLoadBitmapSuccess(Bitmap bitmap);
        void onLoadBitmapFailed();
    }

    /**
     * Limits AvatarSize-annotated ints to the three constants below during lint checks; the
     * annotation is not kept at runtime.
     */
    @IntDef({AVATAR_SMALL, AVATAR_MIDDLE, AVATAR_LARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvatarSize {
    }

    public static final int AVATAR_SMALL = 0;
    public static final int AVATAR_MIDDLE = 1;
    public static final int AVATAR_LARGE = 2;


    /**
     * Returns silently on a null context, an empty path or a null view. The raw path is loaded
     * without interceptUrl, and only the decoded resource is cached on disk, not the original
     * data.
     */
    public static void loadImageNoCompress(Context context, String path, ImageView imageView) {
        if (context == null || StringUtil.isEmpty(path) || imageView == null) {
            return;
        }
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }



    /**
     * Only the context is checked; path and view go straight to contextLoad and Glide.
     */
    public static void loadImage(Context context, String path, ImageView imageView) {
        if (context == null) {
            return;
        }


        contextLoad(context, path).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        if (context == null) {
            return;
        }
        // The int argument is boxed and resolves to the Integer overload of contextLoad, the only
        // overload that accepts it.
        contextLoad(context, resId).into(imageView);
    }


    public static void loadTopCornerImage(Context context, String url, ImageView target, int round) {
        CornerTransform transform = new CornerTransform(context, round);
        //只是绘制左上角和右上角圆角
        transform.setExceptCorner(false, false, true, true);
        // Skips both the memory and disk caches, so each call fetches and transforms the URL
        // again. The context is not null-checked here.
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(transform)
                .into(target);
    }

    public static void loadTopCornerImage(Context context, String url, ImageView target, int round, int placeholder) {
        CornerTransform transform = new CornerTransform(context, round);
        //只是绘制左上角和右上角圆角
        transform.setExceptCorner(false, false, true, true);
        // Unlike the overload above, this one keeps Glide's default caching and shows the
        // placeholder resource while loading.
        Glide.with(context).load(url).transform(transform)
                .placeholder(placeholder).into(target);
    }

    public static void loadImage(Context context, String path, ImageView imageView, @DrawableRes int defaultId, @DrawableRes int errorId) {
        if (context == null) {
            return;
        }
        contextLoad(context, path).placeholder(defaultId).error(errorId).into(imageView);
    }


    public static void loadCornersImage(final Context context, final String url, int corner, final ImageView imageView) {
        // Builds the request with the application context, so the request follows the
        // application's lifecycle rather than an Activity's. CenterCrop runs first, and the
        // corners are then rounded on the cropped bitmap.
        contextLoad(context.getApplicationContext(), url)
                .transform(new CenterCrop(), new GlideRoundTransform(context, corner))
                .skipMemoryCache(true)
                .into(imageView);
    }

    public static void loadCornersImage(final Context context, final String url, int corner, final ImageView imageView, @DrawableRes int defaultId, @DrawableRes int errorId) {
        contextLoad(context.getApplicationContext(), url)
                .transform(new CenterCrop(), new GlideRoundTransform(context, corner))
                .placeholder(defaultId)
                .error(errorId)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * 加载圆形的普通图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleImageView(Context context, String url, ImageView imageView, @DrawableRes int defaultId, @DrawableRes int errorId) {
        // Returns early for a destroyed Activity, since Glide.with throws for one.
        if (context == null || ((context instanceof Activity && ((Activity) context).isDestroyed()))) {
            return;
        }
        // CircleCrop, placeholder and error are combined in one RequestOptions; dontAnimate turns
        // off the transition from placeholder to image.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(defaultId).error(errorId)).dontAnimate().into(imageView);
    }


    public static void loadAvatar(Context context, String url, ImageView imageView, @AvatarSize int imageSize) {
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        contextLoad(context, avatarResize(url, imageSize)).dontAnimate().into(imageView);
    }


    /**
     * Maps the size constant to a square edge: small 100, middle 200, large 300, and any other
     * value leaves both at 0. For example, AVATAR_MIDDLE on a.jpg gives
     * a.jpg?x-oss-process=image/resize,h_200,w_200. The query is always appended after a question
     * mark.
     */
    public static String avatarResize(String url, @AvatarSize int imageSize) {
        int w = 0;
        int h = 0;
        switch (imageSize) {
            case AVATAR_SMALL:
                w = 100;
                h = 100;
                break;
            case AVATAR_MIDDLE:
                w = 200;
                h = 200;
                break;
            case AVATAR_LARGE:
                w = 300;
                h = 300;
                break;
            default:
                break;
        }
        return url + "?x-oss-process=image/resize,h_" + h + ",w_" + w;
    }


    /**
     * Builds the same query as avatarResize from caller-given sizes, height first. For example, w
     * 300 and h 150 give ...resize,h_150,w_300.
     */
    public static String imageResize(String url, int w, int h) {
        return url + "?x-oss-process=image/resize,h_" + h + ",w_" + w;
    }

    /**
     * The only contextLoad overload that runs its argument through interceptUrl.
     */
    public static RequestBuilder<Drawable> contextLoad(Context context, String path) {
        return Glide.with(context).load(interceptUrl(path));
    }

    public static RequestBuilder<Drawable> contextLoad(Context context, File file) {
        return Glide.with(context).load(file);
    }

    public static RequestBuilder<Drawable> contextLoad(Context context, Integer resId) {
        return Glide.with(context).load(resId);
    }

    public static RequestBuilder<Drawable> contextLoad(Context context, byte[] image) {
        return Glide.with(context).load(image);
    }

    public static RequestBuilder<Drawable> contextLoad(Context context, ImageView imageView) {
        return Glide.with(context).load(imageView);
    }

    public static RequestBuilder<Drawable> contextLoad(Context context, Uri uri) {
        return Glide.with(context).load(uri);
    }



    /**
     * Returns the URL unchanged; string paths given to contextLoad all pass through here.
     */
    public static String interceptUrl(String originUrl) {
        return originUrl;
    }

}
