/*
 * Loads local images into ImageViews off the main thread. displayBmp picks either the thumbnail or
 * the source file, along with a target size, and serves a hit from an in-memory LRU cache at once.
 * On a miss it decodes on a two-thread pool through ImageCompressUtil.decodeSampledBitmap, caches
 * the bitmap and sets it on the main thread. The view's tag holds the key of its latest request,
 * so results for rows that have since been recycled are dropped.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示本地图片：优先用缩略图，没有时从原图按尺寸缩小读出；后台解码，内存缓存
 */
public class ImageDisplayer {

    /** 显示缩略图时长边的最大像素 */
    private static final int THUMB_SIDE = 256;
    /** 显示大图时长边的最大像素 */
    private static final int FULL_SIDE = 1280;

    private static ImageDisplayer instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageDisplayer(Context context) {
        // Keeps the application context so that the shared instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        // The cache budget is one eighth of the maximum heap, counted in KB to match sizeOf: a 256
        // MB heap gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer(context);
        }
        return instance;
    }

    /**
     * 显示缩略图（thumbPath 不存在时用 sourcePath 缩小显示）
     */
    public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
        displayBmp(iv, thumbPath, sourcePath, true);
    }

    /**
     * 显示本地图片
     *
     * @param showThumb true 显示缩略图，false 按大图尺寸显示原图
     */
    public void displayBmp(final ImageView iv, String thumbPath, String sourcePath, boolean showThumb) {
        final String path;
        final int maxSide;
        if (showThumb && !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            path = thumbPath;
            maxSide = THUMB_SIDE;
        } else if (!TextUtils.isEmpty(sourcePath)) {
            path = sourcePath;
            maxSide = showThumb ? THUMB_SIDE : FULL_SIDE;
        } else {
            iv.setImageBitmap(null);
            return;
        }
        // The size is part of the key, so "/x.jpg#256" and "/x.jpg#1280" are cached separately.
        final String key = path + "#" + maxSide;
        // Set before the cache lookup, so any earlier load still pending for this view no longer
        // matches its tag.
        iv.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            iv.setImageBitmap(cached);
            return;
        }
        iv.setImageBitmap(null);
        // Two requests for the same uncached key both decode, and the second put replaces the
        // first entry. On a read error the view is left blank.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = ImageCompressUtil.decodeSampledBitmap(context, Uri.fromFile(new File(path)), maxSide);
                } catch (IOException e) {
                    ZjLog.e("ImageDisplayer", "cannot read " + path);
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表复用时，只有仍显示这张图的 ImageView 才设置
                        if (key.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
