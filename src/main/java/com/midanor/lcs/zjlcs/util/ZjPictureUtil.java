/*
 * Handles two kinds of image files. Photos for publishing are decoded down-sampled against a 1280
 * px limit, compressed by ImageCompressUtil with a 300 KB limit, and written to a path the caller
 * chooses. The start-screen ad picture is saved as PNG and read back from a startad folder under
 * the app's files directory. Saving and reading both resolve the name through getStartAdFile,
 * which creates that folder when it is missing.
 */
package com.midanor.lcs.zjlcs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.midanor.lcs.zjlcs.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件：发布前压缩照片，读写启动页广告图
 */
public class ZjPictureUtil {

    /** 启动页广告图所在目录名（在应用文件目录下） */
    private static final String START_AD_DIR = "startad";
    /** 发布图片压缩后长边的最大像素 */
    private static final int PUBLISH_MAX_SIDE = 1280;
    /** 发布图片压缩后的目标大小（字节） */
    private static final int PUBLISH_MAX_BYTES = 300 * 1024;

    private ZjPictureUtil() {
    }

    /**
     * 把 sourcePath 的照片压缩（缩小、摆正、JPEG）后写到 targetPath；读不出图片时不写
     */
    public static void publishCompressPhoto(String sourcePath, String targetPath) {
        try {
            Bitmap bitmap = ImageCompressUtil.decodeSampledBitmap(AppContext.getAppContext(),
                    Uri.fromFile(new File(sourcePath)), PUBLISH_MAX_SIDE);
            byte[] bytes = ImageCompressUtil.compressBitmap(bitmap, PUBLISH_MAX_BYTES);
            // The bitmap is recycled as soon as the compressed bytes exist, so its pixel memory is
            // freed before the file write.
            bitmap.recycle();
            writeFile(new File(targetPath), bytes);
        } catch (IOException e) {
            ZjLog.e("ZjPictureUtil", "compress failed: " + sourcePath);
        }
    }

    /**
     * 读出已缓存的启动页广告图，没有时返回 null
     */
    public static Bitmap getStartAdBitmap(String filename) {
        File file = getStartAdFile(filename);
        // A missing file returns null without decoding, and BitmapFactory also returns null for a
        // file it cannot decode.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 缓存启动页广告图（PNG）
     */
    static boolean saveStartAdBitmap(String filename, Bitmap bitmap) {
        File file = getStartAdFile(filename);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // out stays null when opening the file threw, and that IOException has already made
            // the result false.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 启动页广告图的缓存文件
     */
    static File getStartAdFile(String filename) {
        File dir = new File(AppContext.getAppContext().getFilesDir(), START_AD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, filename);
    }

    private static void writeFile(File file, byte[] bytes) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
