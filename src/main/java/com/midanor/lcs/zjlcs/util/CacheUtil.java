/*
 * Measures and clears the app's cache folders, deletes temporary compressed images, and keeps the
 * start-screen ad image on disk in step with the server. getCacheDirs supplies the same three
 * folders to both the size count and the clearing, so the reported size covers what clearing
 * removes. The ad flow runs in the network callback: it compares the server's first ad URL with
 * the one recorded in SPUtils and with the saved file, downloads on a worker thread when they
 * differ, and reports a result to AppStart on success, failure or a parse error.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppStart;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AdPictureBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存：统计与清理缓存，清理压缩临时图片，缓存启动页广告图
 */
public class CacheUtil {

    /** 启动页广告的广告位 */
    private static final String START_AD_POSITION = "2";
    /** 网络图片的磁盘缓存目录（与 ZjImageLoad 中配置的相同） */
    private static final String IMAGE_CACHE_DIR = "/zhongjiuwang/lcs/cacheImages";

    private CacheUtil() {
    }

    /**
     * 缓存的总大小，如 "0K"、"12.34KB"、"1.50MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Bytes are summed as a long and only turned into a readable unit at the end.
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * 清除应用缓存目录、外部缓存目录和网络图片缓存
     */
    public static void clearAllCache(Context context) {
        // Guarded so the image loader is touched only after it has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        for (File dir : getCacheDirs(context)) {
            // Null folders, which getCacheDirs returns when external storage is not mounted, are
            // skipped inside deleteDirContent.
            deleteDirContent(dir);
        }
    }

    /**
     * 清掉图片压缩留下的临时文件
     */
    public static void deleteCache() {
        deleteDirContent(ImageCompressUtil.getCompressDir(AppContext.getAppContext()));
    }

    /**
     * 取启动页广告：有新图时在后台下载并缓存；随后把广告项放入启动页的等待队列，
     * isUpdate 为 true 表示本次是新下载的图（这次启动不展示）
     */
    public static void cacheStartAdImage() {
        Api.getadconfigbypositionid(START_AD_POSITION, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stays false unless a new download is started, so an ad taken offline or an
                // unchanged cached image reports false.
                boolean isUpdate = false;
                try {
                    if ("0".equals(response.optString("result"))) {
                        JSONArray adlist = response.optJSONArray("adlist");
                        String imgUrl = "";
                        if (adlist != null && adlist.length() > 0) {
                            // Only the first entry of adlist is used.
                            imgUrl = adlist.getJSONObject(0).optString("imgurl", "");
                        }
                        AdPictureBean cached = (AdPictureBean) SPUtils.getInstance().getCache(SPUtils.AD_PICTURE);
                        if (TextUtils.isEmpty(imgUrl)) {
                            // 广告已下线，不再展示
                            SPUtils.getInstance().setCache(SPUtils.AD_PICTURE, new AdPictureBean());
                        } else if (cached == null || !imgUrl.equals(cached.getImgUrl())
                                || !ZjPictureUtil.getStartAdFile(imgUrl.replace("/", "_")).exists()) {
                            // Reached when nothing is recorded, the URL changed, or the file saved
                            // under the URL with slashes turned into underscores is missing.
                            isUpdate = true;
                            downloadAdImage(imgUrl);
                        }
                    }
                } catch (Exception e) {
                    ZjLog.e("CacheUtil", "start ad: " + e.getMessage());
                } finally {
                    // In finally so AppStart hears back even when the JSON parsing throws; a
                    // non-zero result code also lands here with false.
                    AppStart.put(isUpdate, AppStart.DataVersion.DOWLOAD_AD_IMAGE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure counts as no new image.
                AppStart.put(false, AppStart.DataVersion.DOWLOAD_AD_IMAGE);
            }
        });
    }

    /**
     * 后台下载广告图，存好后再记下广告信息
     */
    private static void downloadAdImage(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = HttpApiClient.httpImg(imgUrl);
                // The recorded URL is updated only after the file is saved, so a failed download
                // or save leaves the old record and the next call downloads again.
                if (bitmap != null && ZjPictureUtil.saveStartAdBitmap(imgUrl.replace("/", "_"), bitmap)) {
                    AdPictureBean bean = new AdPictureBean();
                    bean.setImgUrl(imgUrl);
                    SPUtils.getInstance().setCache(SPUtils.AD_PICTURE, bean);
                }
            }
        }).start();
    }

    private static File[] getCacheDirs(Context context) {
        File external = null;
        File images = null;
        // The external cache and the image loader's folder are counted only while external storage
        // is mounted; otherwise those slots stay null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
            images = new File(Environment.getExternalStorageDirectory().getPath() + IMAGE_CACHE_DIR);
        }
        return new File[]{context.getCacheDir(), external, images};
    }

    /**
     * Recurses into folders and adds file lengths; a missing or null entry counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的所有内容（保留目录本身）
     */
    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied first because File.delete does not remove a non-empty directory.
            if (child.isDirectory()) {
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    /**
     * Example: 1572864 bytes gives kb 1536, mb 1.5, so "1.50MB"; anything under 1024 bytes gives
     * "0K".
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        // Double.toString first so rounding works on the shown decimal digits.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
