/*
 * Popup offering a take-photo action and cancel, and turning the captured photo into a Bitmap.
 * Tapping take photo asks TakePhotoUtil.takePhoto for the target file and keeps it in imageFile.
 * getBitmap, given a request and result code, then reads that same file, so the take-photo action
 * has to happen before it. Touches on the area above the panel, or cancel, dismiss the window.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ImageUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.util.TakePhotoUtil;

import java.io.File;

public class SelectCameraPopupWindow extends PopupWindow {
    private TextView text_take_photo;
    private TextView text_cancel;
    private Activity currentActivity;
    private View contentView;
    /**
     * File returned by TakePhotoUtil.takePhoto; getBitmap reads it for request code 100.
     */
    private File imageFile;
    /**
     * Last decoded photo, returned by getBitmap and also read by the Base64 callback.
     */
    private Bitmap bitmap;

    public SelectCameraPopupWindow(final Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_popupwindow_camera, null);
        currentActivity = context;

        text_take_photo = (TextView) contentView.findViewById(R.id.takephoto);
        text_cancel = (TextView) contentView.findViewById(R.id.cancel);
        text_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        text_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps the returned file so getBitmap can decode it later, then closes the popup.
                imageFile = TakePhotoUtil.takePhoto(context);

                dismiss();
            }
        });

        // 设置SelectCameraPopupWindow的View
        this.setContentView(contentView);
        // 设置SelectCameraPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectCameraPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectCameraPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectCameraPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个空的BitmapDrawable
        BitmapDrawable dw = new BitmapDrawable();
        // 设置SelectCameraPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击popWindow外部
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // Finds the top of the visible panel inside the full-width content; a finger lifted
            // above it, e.g. y = 40 with the panel top at 300, dismisses the popup. Returning true
            // consumes every touch on the content view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Returns null and clears the stored bitmap unless resultCode is RESULT_OK; request code 100
     * decodes imageFile, and any other code returns the bitmap kept from an earlier call.
     */
    public Bitmap getBitmap(int requestCode, int resultCode) {
        Activity context = currentActivity;
        if (resultCode != Activity.RESULT_OK) {
            bitmap = null;
            return null;
        }

        switch (requestCode) {
            case 100:
                // 通知相册更新
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                media.setData(Uri.parse(imageFile.getPath()));
                currentActivity.sendBroadcast(media);

                BitmapFactory.Options option = new BitmapFactory.Options();
                // 直接解析原图大小
                option.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call fills outWidth and outHeight without
                // allocating pixels.
                BitmapFactory.decodeFile(imageFile.getPath(), option);
                int height = option.outHeight;
                int width = option.outWidth;
                // Passes the original height and width as the requested size to TakePhotoUtil's
                // sampled decode.
                bitmap = TakePhotoUtil.decodeSampledBitmapFromFile(
                        imageFile.getPath(), height, width);
                // The Base64 text arrives through the callback and is written to the log.
                ImageUtils.getImageBase64(bitmap, new ImageUtils.FileListener() {
                    @Override
                    public void response(String value) {
                        Bitmap bit = bitmap;

                        // 取图片文件的后缀
                        String suffix = "";
                        if (imageFile.getPath() != null
                                && imageFile.getPath().length() > 0) {
                            // The suffix runs from the last dot to the end and keeps the dot, e.g.
                            // "photo.jpg" gives ".jpg".
                            suffix = imageFile.getPath().toString()
                                    .substring(imageFile.getPath().toString().lastIndexOf("."),
                                            imageFile.getPath().toString().length());
                        }

                        Log.e("IAMGE_BASE64", value);
                    }
                });
                break;
            default:
                break;

        }
        return bitmap;
    }

}
