/*
 * Full-screen camera screen that collects up to nine photo paths in the static photoList, shows
 * the newest one as a thumbnail with a count, and hands the list back to its caller. onCreate
 * seeds the list from the incoming extra or clears it. The shutter button flashes an overlay and
 * asks the preview to capture. The thumbnail opens a pager whose result replaces the list, and the
 * finish button returns the list with RESULT_OK. Touch events reaching onTouchEvent go to a
 * ScaleGestureDetector that steps the preview's zoom.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.definedphoto.MyCameraPreview;
import com.midanor.lcs.zjlcs.ui.view.definedphoto.RectOnCamera;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TakePhotoActivity extends BaseActivity implements RectOnCamera.IAutoFocus {
    /**
     * Request code for the photo pager; onActivityResult only reacts when the result carries this
     * code.
     */
    private static final int REQUEST_SEEPHOTO = 0x10;
    @ViewInject(R.id.cameraSurfaceView)
    private MyCameraPreview mCameraSurfaceView;
    @ViewInject(R.id.img_photo_first)
    private ImageView img_photo_first;
    @ViewInject(R.id.rectOnCamera)
    private RectOnCamera mRectOnCamera;
    @ViewInject(R.id.rl_bottom_btn)
    private RelativeLayout rl_bottom_btn;
    @ViewInject(R.id.view_bg_black)
    private View view_bg_white;
    @ViewInject(R.id.tv_photo_num)
    private TextView tv_photo_num;
    /**
     * Static, so the list outlives this instance and other classes can read it; onCreate either
     * replaces it with the caller's list or clears it, so each launch starts from the extra's
     * contents.
     */
    public static ArrayList<String> photoList = new ArrayList<String>();
    /**
     * Key used both for the list that arrives in the intent and for the list returned on finish.
     */
    public static String RESLUT_PHOTO_LIST = "photoList";
    public static int bottomHeight;
    /**
     * A path containing this marker is loaded through ZjImageLoad with the marker removed; paths
     * without it are decoded as local files.
     */
    private static String ISFROMWEBTAG = "%isFromWeb%";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo);
        // Fills the @ViewInject fields and binds the @Event click method; it must follow
        // setContentView so the views exist.
        x.view().inject(this);
        bottomHeight = rl_bottom_btn.getHeight();
        //手势缩放相机
        gestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {
            // Span seen at the previous callback; each onScale compares against it, giving one
            // zoom step per event. Example: 200px then 230px calls zoomOut, then 210px calls
            // zoomIn.
            float mScaleFactor;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (detector.getCurrentSpan() > mScaleFactor) {
                    mCameraSurfaceView.zoomOut();
                } else {
                    mCameraSurfaceView.zoomIn();
                }
                mScaleFactor = detector.getCurrentSpan();

                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Resets the baseline so the first onScale of a pinch compares against the span
                // where the pinch began.
                mScaleFactor = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mScaleFactor = detector.getCurrentSpan();
            }
        });
        ArrayList<String> lastList = getIntent().getStringArrayListExtra(RESLUT_PHOTO_LIST);
        // A missing or empty extra takes the else branch, which empties the shared list.
        if (lastList != null && lastList.size() > 0) {
            photoList = lastList;
            //如果是h5 传过来的图片，去除标记
            if(photoList.get(photoList.size() - 1).contains(ISFROMWEBTAG)){
                ZjImageLoad.getInstance().loadImage(photoList.get(photoList.size() - 1).replace(ISFROMWEBTAG, ""), img_photo_first, 0, R.drawable.img_product_default);
            }else {
                img_photo_first.setImageBitmap(BitmapFactory.decodeFile(photoList.get(photoList.size() - 1)));
            }
            tv_photo_num.setText(String.valueOf(lastList.size()));
            tv_photo_num.setVisibility(View.VISIBLE);
        } else {
            photoList.clear();
            tv_photo_num.setVisibility(View.GONE);
        }
    }

    @Event({R.id.img_photo_first, R.id.btn_finish, R.id.btn_take_photo})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_take_photo:
                if (ZjUtils.isFastClick()) {
                    return;
                }
                // Capture is refused once the list holds exactly nine paths.
                if (photoList.size() == 9) {
                    ToastUtil.showMessage(appContext, "最多9张照片");
                    return;
                }
                // The overlay is shown for 200 ms (50 * 4) as shutter feedback; a runnable posted
                // on the preview hides it again.
                view_bg_white.setVisibility(View.VISIBLE);
                mCameraSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view_bg_white.setVisibility(View.GONE);
                    }
                }, 50 * 4);
                // The callback only displays the saved file; the count is read from
                // photoList.size() when it runs, and this code does not add the path itself.
                mCameraSurfaceView.takePicture(new MyCameraPreview.TakePhotoFinish() {
                    @Override
                    public void finish(String path) {
                        //保存成功了，加载到显示界面
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        img_photo_first.setImageBitmap(bitmap);
                        tv_photo_num.setText(String.valueOf(photoList.size()));
                        tv_photo_num.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.img_photo_first:
                // The pager opens on the last index, and its result comes back to onActivityResult
                // under REQUEST_SEEPHOTO.
                Intent intent = new Intent(this, ZjImagePagerActivity.class);
                intent.putExtra("image_urls", photoList);
                intent.putExtra("starindex", photoList.size() - 1);
                intent.putExtra("ispublish", true);
                startActivityForResult(intent, REQUEST_SEEPHOTO);
                break;
            case R.id.btn_finish:
                intent = new Intent();
                // The same static list object is returned to the caller.
                intent.putExtra(RESLUT_PHOTO_LIST, photoList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pager leaves the list and thumbnail unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SEEPHOTO:
                    // Clear plus addAll keeps the same list object instead of reassigning the
                    // static field.
                    photoList.clear();
                    photoList.addAll(data.getStringArrayListExtra("image_urls"));
                    if (photoList.size() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(photoList.get(photoList.size() - 1));
                        //如果是h5 传过来的图片，去除标记
                        if (photoList.get(photoList.size() - 1).contains(ISFROMWEBTAG)) {
                            ZjImageLoad.getInstance().loadImage(photoList.get(photoList.size() - 1).replace(ISFROMWEBTAG, ""), img_photo_first, 0, R.drawable.img_product_default);
                        } else {
                            img_photo_first.setImageBitmap(bitmap);
                        }
                        tv_photo_num.setVisibility(View.VISIBLE);
                    } else {
                        // An empty list shows a plain color in place of a photo and hides the
                        // count.
                        img_photo_first.setImageResource(R.color.black_02);
                        tv_photo_num.setVisibility(View.GONE);
                    }
                    tv_photo_num.setText(String.valueOf(photoList.size()));
                    break;
            }
        }
    }

    @Override
    public void autoFocus() {
        mCameraSurfaceView.setAutoFocus();
    }

    ScaleGestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its return value is ignored and the default
        // handling still runs.
        gestureDetector.onTouchEvent(event); // 这个是为了手势事件传递给  scaleGestureDetector
        return super.onTouchEvent(event);
    }
}
