/*
 * Singleton around Universal Image Loader that puts images into ImageViews. loadImage first looks
 * up a Base64 copy stored in the local database under the URL and shows it directly when present.
 * Without a stored copy, it goes through the loader with memory and disc caching, with a
 * rounded-corner displayer and a default image for empty or failed URIs. initImageLoader must run
 * once first; before that, the loader path returns without showing anything. clearDiscCache
 * empties both the loader's disc cache and the cache folder on external storage.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.brisarex.common.Base64Util;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载
 */
public class ZjImageLoad {

    private static ZjImageLoad INSTANCE;
    private ImageLoader mImageLoader = null;
    /**
     * URIs that have already faded in once. The list only grows for the life of the singleton.
     */
    private List<String> mDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

    public static ZjImageLoad getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ZjImageLoad();
        return INSTANCE;
    }

    private ZjImageLoad(){}
    /**
     * 初始化图片加载器
     * @param context
     */
    public void initImageLoader(Context context) {
        // The null check makes repeated calls no-ops, because the global loader is configured only
        // once.
        if (mImageLoader == null) {
            // Files go to a fixed folder on external storage, with no size limit and named by the
            // MD5 of the URL. LIFO order serves the most recently requested image first.
            File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/zhongjiuwang/lcs/cacheImages");
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .writeDebugLogs() // Remove for release app
                    .build();
            ImageLoader.getInstance().init(config);
            mImageLoader = ImageLoader.getInstance();
        }
    }

    /**
     * 加载网络图片
     * @param url
     * @param iv
     * @param radius
     * @param defaultRes
     */
    public void loadImage(String url, final ImageView iv, int radius,int defaultRes) {

        // A non-positive defaultRes is replaced by the launcher icon, which is then shown for
        // empty URIs and for failures.
        if(defaultRes<=0)  defaultRes = R.mipmap.ic_launcher;

        // The key drops every "?o" occurrence, so URLs that differ only by it share one stored
        // entry. A null or empty url gives the key "".
        String keyUrl = url != null && url.length() > 0 ? url.replace("?o", "") : "";
        ImagesInfoBean infoBean = ZjSQLUtil.getInstance().findByUrl(keyUrl,ImagesInfoBean.class);
        if(infoBean!=null){
            try {
                // A stored entry whose bytes are null falls through to the network load below.
                if (infoBean.getBytes()!=null) {
                    iv.setImageBitmap(ZjPhotographUtils.getInstance().getPicFromBytes(Base64Util.decode(infoBean.getBytes()), null));
                    return;
                }
            }catch (Exception e){
                // When decoding or display throws, it first loads the default photo icon through
                // an empty URL. Execution then continues to the network load with the original
                // url.
                getInstance().loadImage("",iv,0,R.drawable.photo_default_icon);
            }
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        if (null==mImageLoader) {
            return;
        }
        mImageLoader.displayImage(url, iv,options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                        // Only the first successful display of a URI fades in; later displays of
                        // that URI appear without animation.
                        if (null!=bmp) {
                            ImageView iv = (ImageView)view;
                            if (!mDisplayedImages.contains(imageUri)) {
                                FadeInBitmapDisplayer.animate(iv, 100);
                                mDisplayedImages.add(imageUri);
                            }
                        }
                    }
                });

    }

    public void loadLocalImage(String uri, ImageView iv){
        // Decodes the file on the calling thread at full size. A failed decode returns null, which
        // leaves the ImageView empty.
        iv.setImageBitmap(BitmapFactory.decodeFile(uri));
    }

    public void clearDiscCache(){
        ImageLoader.getInstance().clearDiscCache();

        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/zhongjiuwang/lcs/cacheImages");
        if(!cacheDir.exists()){
            return;
        }

        // Deletes only the folder's direct children; files inside subfolders stay.
        File[] files = cacheDir.listFiles();
        if(files!=null&&files.length>0) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
