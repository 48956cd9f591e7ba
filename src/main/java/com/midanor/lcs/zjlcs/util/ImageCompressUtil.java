package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片压缩：按尺寸缩小、按拍摄方向摆正后以 JPEG 压到 300KB 左右。
 * 在后台线程压缩，回调在主线程执行
 */
public class ImageCompressUtil {

    /** 压缩后长边的最大像素 */
    private static final int MAX_SIDE = 1280;
    /** 压缩后的目标大小（字节） */
    private static final int MAX_BYTES = 300 * 1024;
    /** 压缩临时文件所在的目录名（在应用缓存目录下） */
    static final String COMPRESS_DIR = "compress";

    /**
     * A single worker is shared by every caller, so a long batch in compressImages delays all
     * later single-image or byte requests until it finishes.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCompressUtil() {
    }

    /** 单张压缩成文件的回调 */
    public interface OnCompressCallBack {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }

    /** 多张压缩成文件的回调；出错时给出出错图片的序号 */
    public interface OnMoreCompressCallBack {
        void onStart();

        void onSuccess(ArrayList<File> files, ArrayList<String> compressPaths);

        void onError(int index, Throwable e);
    }

    /** 压缩成字节数组的回调 */
    public interface OnCompressoByteCallBack {
        void onSuccess(byte[] bytes);
    }

    /**
     * 把 path 处的图片压缩成缓存目录下的新文件
     */
    public static void compressImage(final Context context, final String path, final OnCompressCallBack callBack) {
        // onStart runs synchronously on the caller's thread before any work is queued; onSuccess
        // or onError arrives later on the main thread.
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = compressToFile(context, Uri.fromFile(new File(path)));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 依次压缩多张图片；全部成功后回调压缩后的文件及其路径（顺序与 paths 相同）
     */
    public static void compressImages(final Context context, final List<String> paths, final OnMoreCompressCallBack callBack) {
        callBack.onStart();
        // A snapshot of the paths, so changes the caller makes to its own list after this call do
        // not affect the batch.
        final List<String> sources = new ArrayList<>(paths);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = new ArrayList<>();
                final ArrayList<String> compressPaths = new ArrayList<>();
                // Stops at the first failure and reports only onError with that index; files
                // already written for earlier paths stay in the compress directory and are not
                // reported. An empty list goes straight to onSuccess with two empty lists.
                for (int i = 0; i < sources.size(); i++) {
                    try {
                        File file = compressToFile(context, Uri.fromFile(new File(sources.get(i))));
                        files.add(file);
                        compressPaths.add(file.getPath());
                    } catch (final Exception e) {
                        final int index = i;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(index, e);
                            }
                        });
                        return;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(files, compressPaths);
                    }
                });
            }
        });
    }

    /**
     * 把 uri 指向的图片（file:// 或 content://）压缩成 JPEG 字节；读不出图片时不回调
     */
    public static void compressImageToBytes(final Context context, final Uri uri, final OnCompressoByteCallBack callBack) {
        // There is no onStart here, and only IOException is caught: an unreadable image is just
        // logged and the callback is never invoked.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] bytes = compressToBytes(context, uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(bytes);
                        }
                    });
                } catch (IOException e) {
                    ZjLog.e("ImageCompressUtil", "compress failed: " + uri);
                }
            }
        });
    }

    /**
     * 压缩临时文件目录
     */
    static File getCompressDir(Context context) {
        // Created on first use under the app cache directory.
        File dir = new File(context.getCacheDir(), COMPRESS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File compressToFile(Context context, Uri uri) throws IOException {
        byte[] bytes = compressToBytes(context, uri);
        // Names the file from the current time in milliseconds and the byte count, for example
        // "<millis>_204800.jpg" for a 200 KB result.
        File file = new File(getCompressDir(context), System.currentTimeMillis() + "_" + bytes.length + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 读出、缩小、摆正并压缩成 JPEG 字节
     */
    static byte[] compressToBytes(Context context, Uri uri) throws IOException {
        // The bitmap is recycled once it is encoded, so only the byte array leaves this method.
        Bitmap bitmap = decodeSampledBitmap(context, uri, MAX_SIDE);
        byte[] bytes = compressBitmap(bitmap, MAX_BYTES);
        bitmap.recycle();
        return bytes;
    }

    /**
     * 按长边不超过 maxSide 缩小读出图片，并按拍摄方向旋转
     */
    static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. It uses up the stream, so the image is opened
        // a second time for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while the halved long side would still be at least maxSide. A
        // 4000 px side with maxSide 1280 stops at 2 (4000/4 = 1000 < 1280) and decodes at about
        // 2000 px. Any side under 2560 keeps a sample size of 1.
        while (side / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // decodeStream returns null instead of throwing for data it cannot decode, so that case
        // becomes an IOException, the same as a uri that cannot be opened.
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        int rotation = readRotation(context, uri);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same instance, so the source is recycled only when a
            // new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * 读出拍摄方向对应的顺时针旋转角度；读不出时为 0
     */
    private static int readRotation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            // Only the three pure rotations are handled; mirrored orientations or a missing tag
            // give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 以 JPEG 压缩，质量从 90 起每次降 10，直到不超过 maxBytes 或质量降到 30
     */
    static byte[] compressBitmap(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tries quality 90, 80 and so on down to 30, which is at most seven encodes. If even
        // quality 30 is over maxBytes, that last result is returned anyway.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 30) {
            quality -= 10;
            // reset empties the buffer so that each attempt's size is measured on its own.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
