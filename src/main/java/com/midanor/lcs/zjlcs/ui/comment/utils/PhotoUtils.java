/*
 * Holds the images picked for a comment and does their processing on a main-thread handler. A
 * REQUEST_CHOOSEPHOTO message compresses each chosen source image into a new file and hands the
 * new paths to CommentUtils for display. A PROCESS_PICTURES message compresses those files again
 * and uploads them while a loading dialog shows, then stores the returned URLs and calls the
 * submit listener. setCommentUtils and addSubmitListener must be called before these messages are
 * sent, since the handler uses both without null checks.
 */
package com.midanor.lcs.zjlcs.ui.comment.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjPictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUtils {

    private CommentUtils commentUtils;
    private onSubmitListener onSubmit;
    /**
     * Request codes for the camera and gallery activities. REQUEST_CHOOSEPHOTO also serves as a
     * handler message code.
     */
    public static final int PHOTOGRAPH_REQUESTCODE =1012;
    public static final int REQUEST_CHOOSEPHOTO = 1013;
    /**
     * Handler message code that starts compress-and-upload.
     */
    public static final int PROCESS_PICTURES=0x10;
    /**
     * Chosen images. Each item's thumbnailPath is overwritten with its compressed copy, and
     * CommentUtils removes items by thumbnail position.
     */
    private List<ImageItem> mDataList =new ArrayList<>();
    private LoadingDailog loadingDailog;
    List<String> mUrlList = new ArrayList<>();
    private Uri imgUri;
    private Date date;
    /**
     * URLs from the last upload, replaced on success and read back by getImages.
     */
    JSONArray images = new JSONArray();
    public Activity activity;

    /**
     * Bound to the main looper, so messages may be sent from any thread while dialogs and views
     * are still updated on the UI thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(final Message msg) {
            int w=msg.what;
            if(w==PROCESS_PICTURES){

                // The dialog is created once and reused for later submits.
                if(loadingDailog==null){
                    loadingDailog=LoadingDailog.createLoadingDialog(activity,"发表中...");
                }
                loadingDailog.show();
                ArrayList<String> list=new ArrayList<>();
                for(int i=0;i<mDataList.size();i++){
                    // The compressed copies are uploaded, not the original sources.
                    list.add(mDataList.get(i).thumbnailPath);
                }

                ImageCompressUtil.compressImages(activity, list, new ImageCompressUtil.OnMoreCompressCallBack() {
                    @Override
                    public void onSuccess(ArrayList<File> file,ArrayList<String> list) {
                        //图片上传
                        Api.uploadTrueFile(AppContext.getAppContext(), file, 0, "", new HttpApiClient.OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject json) {

                                try {
                                    // If the reply lacks a 'urls' array, images keeps its previous
                                    // value and submit still proceeds.
                                    images = json.getJSONArray("urls");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                loadingDailog.dismiss();
                                onSubmit.onSubmit();
                            }
                            @Override
                            public void onError(VolleyError error) {
                                // On a failed upload only the dialog is dismissed; the submit
                                // listener is not called.
                                loadingDailog.dismiss();
                            }
                        });
                    }
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        loadingDailog.dismiss();

                    }
                    @Override
                    public void onStart() {
                    }
                });
            }else if(w==REQUEST_CHOOSEPHOTO){
                mUrlList.clear();
                for (int i =0;i< mDataList.size();i++){
                    // Each copy is named from the current time in milliseconds.
                    date = new Date();
                    mDataList.get(i).thumbnailPath= ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(date.getTime()));
                    ZjPictureUtil.publishCompressPhoto (mDataList.get(i).sourcePath,mDataList.get(i).thumbnailPath);
                    mUrlList.add(mDataList.get(i).thumbnailPath);
                }
                // mUrlList itself is passed, so CommentUtils shares this list.
                commentUtils.onLoadImage(mUrlList);
            }
        }
    };


    public PhotoUtils(Activity activity){
        this.activity = activity;
    }

    public void setCommentUtils(CommentUtils commentUtils){
        this.commentUtils = commentUtils;
    }

    public void addSubmitListener(onSubmitListener onSubmit){
        this.onSubmit = onSubmit;
    }


    public interface onSubmitListener{
        void onSubmit();
    }

    public int getAvailableSize() {
        // Allows up to 9 images: with 4 held this returns 5, and with more than 9 it returns 0.
        int availSize = 9 - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }

    public Uri getUri() {
        return imgUri;
    }

    public void setUri(Uri uri){
        this.imgUri = uri;
    }

    public List<ImageItem> getmDataList() {
        return mDataList;
    }


    public List<String> getmUrlList() {
        return mUrlList;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Converts the stored JSON array to strings. An element that cannot be read is logged and
     * skipped.
     */
    public List<String> getImages(){
        List<String> list = new ArrayList<>();
        for (int i =0;i<images.length();i++){
            try {
                list.add(images.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void clearImge(){
        // Resets the picked images, the uploaded URLs and the path list. If CommentUtils was last
        // loaded from mUrlList, it shows no thumbnails once its adapter is next notified.
        mDataList.clear();
        images = new JSONArray();
        mUrlList.clear();
    }
}
