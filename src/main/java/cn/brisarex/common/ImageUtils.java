/*
 * Loads a resource Drawable, or turns a Bitmap into Base64 text and passes it to a FileListener.
 */
package cn.brisarex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：取资源 Drawable，把 Bitmap 转成 Base64 文本。
 */
public class ImageUtils {

    /** Base64 结果回调 */
    public interface FileListener {
        void response(String value);
    }

    private ImageUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /** 把 bitmap 压成 JPEG 后编码为 Base64，交给 listener */
    public static void getImageBase64(Bitmap bitmap, FileListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; JPEG has no alpha channel, so transparent areas do
        // not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The listener runs synchronously on the caller's thread before this method returns, and
        // Base64.DEFAULT wraps the text into lines.
        listener.response(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }
}
