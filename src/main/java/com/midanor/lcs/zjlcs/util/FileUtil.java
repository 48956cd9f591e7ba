/*
 * Hands a local file to whichever installed app can view it, choosing the MIME type from the file
 * extension so that an apk reaches the package installer. It also removes an element from an
 * org.json JSONArray by editing the array's private backing list through reflection. Both helpers
 * are static and keep no state.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import org.json.JSONArray;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * 文件相关：用系统应用打开文件（如下载好的安装包），以及低版本上删除 JSONArray 元素
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 用能处理该类型的应用打开文件；apk 会打开系统安装界面
     */
    public static void openFile(Context context, File file) {
        // 直接把 file:// 地址交给别的应用（7.0 起默认会被 StrictMode 拦下）
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        context.startActivity(intent);
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /**
     * 删除 JSONArray 中 index 位置的元素（JSONArray.remove 在 API 19 才有，这里直接改内部列表）
     */
    @SuppressWarnings("unchecked")
    public static void JSONArray_remove(int index, JSONArray array) throws Exception {
        Field field = JSONArray.class.getDeclaredField("values");
        field.setAccessible(true);
        List<Object> values = (List<Object>) field.get(array);
        // An index outside 0..size-1 leaves the array unchanged instead of throwing.
        if (index >= 0 && index < values.size()) {
            values.remove(index);
        }
    }
}
