/*
 * Starts the system camera with its output aimed at a new time-stamped JPEG under the public DCIM
 * folder, and decodes saved photos at a reduced size. takePhoto returns the target File so the
 * caller can read it once onActivityResult arrives with request code TAKEPHOTO.
 * decodeSampledBitmapFromFile reads only the image bounds first, then decodes with a sample size
 * from calculateInSampleSize.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照
 */
public class TakePhotoUtil {
    /**
     * Request code the caller's onActivityResult must compare against to find the camera result.
     */
    public static int TAKEPHOTO = 100;
    public static File takePhoto(Activity context) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        // Without mounted external storage the user sees a toast and the caller gets null, so the
        // return value must be null-checked.
        if (!sdCardExist) {
            ToastUtil.showMessage(context, "请检查sd卡是否可用");
            return null;
        }

        //定义文件名称
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())); //系统当前时间
        /*定义图片地址*/
        File Path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/zhongjiuwang/lcs",time + ".jpg");
        // Names have one-second resolution, so two calls in the same second share a file: the old
        // one is deleted and an empty one is created.
        try {
            if (!Path.getParentFile().exists()) {
                Path.getParentFile().mkdirs();
            }
            if (Path.exists()) {
                Path.delete();
            }
            Path.createNewFile();
        } catch (IOException e) {
            // A failure here is only printed; the camera is still launched and the File is still
            // returned.
            e.printStackTrace();
            System.out.println("catch");
        }

        /*启动拍照*/
        Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Path));
        // The result comes back on the passed Activity, so this must be an Activity that handles
        // onActivityResult.
        context.startActivityForResult(openCameraIntent, TAKEPHOTO);
        return Path;
    }

    /**
     * 按屏幕尺寸压缩图片
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath,int w,int h) {
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filePath, options);
        // The target size is the screen's pixel size, so the decoded bitmap is scaled to roughly
        // fit the display.
        DisplayMetrics metrics = AppContext.getAppContext().getScreenSize();
        options.inSampleSize=calculateInSampleSize(options,metrics.widthPixels,metrics.heightPixels);
        options.inJustDecodeBounds=false;
        return BitmapFactory.decodeFile(filePath,options);
    }
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // For example, a 3000x4000 image with a 1080x1920 target gives widthRatio round(2.78)=3
        // and heightRatio round(2.08)=2, so the result is 3. An image that already fits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中较大的比率作为inSampleSize的值
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        // The platform decoder applies this as a power of two at or below the value, so 3 decodes
        // at one half.
        return inSampleSize;
    }

}
