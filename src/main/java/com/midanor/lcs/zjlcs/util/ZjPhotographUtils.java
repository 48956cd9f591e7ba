package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图、裁剪，以及照片文件的存放与读取
 */
public class ZjPhotographUtils {

    /** 照片存放目录（相册 DCIM 下） */
    private static final String PHOTO_DIR = "zhongjiulcs";
    /** 裁剪输出的边长（像素） */
    private static final int CROP_SIZE = 300;

    private static ZjPhotographUtils instance;

    public static ZjPhotographUtils getInstance() {
        if (instance == null) {
            instance = new ZjPhotographUtils();
        }
        return instance;
    }

    private ZjPhotographUtils() {
        // 拍照、裁剪的输出地址是 file:// 形式，交给相机/裁剪应用（7.0 起默认会被 StrictMode 拦下）
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * 相册下一个新照片文件的路径，如 ".../DCIM/zhongjiulcs/1490000000000.jpg"
     */
    public String getDCIMaddresTo(String name) {
        // Creates the folder on first use; name is only the file stem, and ".jpg" is always
        // appended.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg").getPath();
    }

    private Uri newPhotoUri() {
        // The file itself is not created here: only the path and its parent folder exist until the
        // camera or crop app writes to it.
        return Uri.fromFile(new File(getDCIMaddresTo(String.valueOf(System.currentTimeMillis()))));
    }

    /**
     * 打开相机拍照，照片存到相册目录；返回照片的 file:// 地址，拍完后在 onActivityResult 中使用
     */
    public Uri fromPhotograph(Activity activity, int requestCode) {
        Uri uri = newPhotoUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the full image goes to that uri and the result intent need not
        // carry any data, which is why the uri is returned to the caller.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * 打开前置摄像头拍照（自拍签到），其它同 fromPhotograph
     */
    public Uri fromFrontPhotograph(Activity activity, int requestCode) {
        Uri uri = newPhotoUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These two extras are not MediaStore constants; a camera app that does not recognise them
        // opens its default camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * 打开相册选一张图片，结果在 onActivityResult 的 data.getData() 中
     */
    public void fromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把图片裁剪成正方形（如头像）；返回裁剪结果文件的 file:// 地址
     */
    public Uri cutphto(Activity activity, Uri source, int requestCode) {
        Uri output = newPhotoUri();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false the bitmap is kept out of the result intent. The cropped image,
        // 300 by 300 in JPEG, is written only to the output uri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return output;
    }

    /**
     * 通知系统媒体库扫描该文件，使新照片出现在相册中
     */
    public void refreshDCIM(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // sendBroadcast returns without waiting for the scan, so the photo may show up in the
        // gallery a little later.
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 读出 uri 指向的文件内容；compress 为 true 时按图片压缩成 JPEG。读不出返回 null
     */
    public byte[] getFile2byte(Context context, Uri uri, boolean compress) {
        try {
            // The compressed path goes through ImageCompressUtil, so the image is decoded, rotated
            // and sized there. The raw path copies the bytes unchanged in 8 KB reads.
            if (compress) {
                return ImageCompressUtil.compressToBytes(context, uri);
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 字节数组解码成图片；opts 可为 null
     */
    public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes == null) {
            return null;
        }
        if (opts != null) {
            // The result is null for bytes that cannot be decoded as well as for null input.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
