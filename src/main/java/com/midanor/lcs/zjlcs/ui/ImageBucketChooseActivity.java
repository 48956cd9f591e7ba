/*
 * Lets the user pick images from the device's albums and returns them to the caller. After the
 * read permission is granted, MediaStore images are grouped into albums; the album list and the
 * image grid share one screen and take turns being visible, with currentBucket telling which one
 * is showing. Selections go into selectedList and are capped at canAddSize across all albums.
 * Tapping the right-hand text returns the list as "image_list" with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ImageBucket;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.PermissionListener;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图: lists the phone's image albums (MediaStore buckets); tapping one shows its images to pick
 * at most "can_add_image_size" of them, returned as "image_list" (a List of ImageItem).
 */
public class ImageBucketChooseActivity extends BaseActivity {

    private ListView lv_image_bucket;
    private GridView gv_image_choose;
    private TextView txt_title;
    private TextView txt_right;

    private int canAddSize;// 还能添加几张
    private List<ImageBucket> bucketList = new ArrayList<>();
    private ImageBucket currentBucket;// 正在看的相册, null 时显示相册列表
    /**
     * Shared across all albums, so images chosen in one album stay chosen after opening another;
     * its size is what the limit checks and the title shows.
     */
    private ArrayList<ImageItem> selectedList = new ArrayList<>();

    private BucketAdapter bucketAdapter;
    private ImageAdapter imageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket_choose);
        // When the caller passes no "can_add_image_size", up to 9 images can be picked.
        canAddSize = getIntent().getIntExtra("can_add_image_size", 9);
        // The views and adapters are set up before the permission request, because loadBuckets
        // calls bucketAdapter.notifyDataSetChanged when it finishes.
        initView();
        // Albums are loaded only in the granted callback; if the permission is denied, a toast
        // appears and the album list stays empty.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                loadBuckets();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                ToastUtil.showMessage(ImageBucketChooseActivity.this, "没有读取相册的权限");
            }
        });
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_right = (TextView) findViewById(R.id.txt_right);
        lv_image_bucket = (ListView) findViewById(R.id.lv_image_bucket);
        gv_image_choose = (GridView) findViewById(R.id.gv_image_choose);
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成: 返回所选图片
                Intent data = new Intent();
                // The ArrayList itself is put in the Intent as a Serializable, so every selected
                // item travels with it, including ones from albums other than the one on screen.
                data.putExtra("image_list", (Serializable) selectedList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        bucketAdapter = new BucketAdapter();
        lv_image_bucket.setAdapter(bucketAdapter);
        lv_image_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(bucketList.get(position));
            }
        });

        imageAdapter = new ImageAdapter();
        gv_image_choose.setAdapter(imageAdapter);
        gv_image_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps use currentBucket, which is set whenever the grid is visible because
                // showBucket sets it before showing the grid.
                ImageItem item = currentBucket.imageList.get(position);
                // A selected image is always unselected, even at the limit; only adding a new
                // image checks the cap.
                if (item.isSelected) {
                    item.isSelected = false;
                    selectedList.remove(item);
                } else {
                    // The cap applies to the total across all albums: with canAddSize 3 and three
                    // images already chosen, a fourth tap only shows the toast and changes
                    // nothing.
                    if (selectedList.size() >= canAddSize) {
                        ToastUtil.showMessage(ImageBucketChooseActivity.this, "最多还能选择" + canAddSize + "张图片");
                        return;
                    }
                    item.isSelected = true;
                    selectedList.add(item);
                }
                // The grid is redrawn to update the check marks, and the counter text is refreshed
                // to match.
                imageAdapter.notifyDataSetChanged();
                updateRight();
            }
        });
        // The screen starts on the album list, with currentBucket null and the grid hidden.
        showBucketList();
    }

    /**
     * 从 MediaStore 读取图片, 按相册(bucket)分组, 新的在前
     */
    private void loadBuckets() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come sorted by last-modified time, newest first, so each album's image list is
        // built newest first too.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A LinkedHashMap keeps albums in the order their first row was seen, so albums are
        // ordered by their newest image.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                ImageBucket bucket = buckets.get(bucketId);
                // An album is created only when one of its images arrives, so each album holds at
                // least one image; the cover lookup in BucketAdapter relies on this.
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    bucket.imageList = new ArrayList<>();
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                item.sourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                bucket.imageList.add(item);
                // The count goes up once per image added, so it always equals imageList.size().
                bucket.count++;
            }
            cursor.close();
        }
        // The old contents are cleared before the new albums are added, so loading again does not
        // duplicate albums.
        bucketList.clear();
        bucketList.addAll(buckets.values());
        bucketAdapter.notifyDataSetChanged();
        if (bucketList.isEmpty()) {
            ToastUtil.showMessage(this, "相册中没有图片");
        }
    }

    private void showBucketList() {
        // Clears the selected flag of the album being left before dropping the reference.
        if (currentBucket != null) {
            currentBucket.selected = false;
        }
        currentBucket = null;
        txt_title.setText("选择相册");
        lv_image_bucket.setVisibility(View.VISIBLE);
        gv_image_choose.setVisibility(View.GONE);
        updateRight();
    }

    private void showBucket(ImageBucket bucket) {
        currentBucket = bucket;
        // The grid adapter reads currentBucket, so it must be set before notifyDataSetChanged
        // redraws the grid.
        bucket.selected = true;
        txt_title.setText(bucket.bucketName);
        imageAdapter.notifyDataSetChanged();
        lv_image_bucket.setVisibility(View.GONE);
        gv_image_choose.setVisibility(View.VISIBLE);
        updateRight();
    }

    /**
     * 右上角: 完成(已选/可选)
     */
    private void updateRight() {
        // For example, with two chosen and a limit of 9, the text reads 完成(2/9).
        txt_right.setText("完成(" + selectedList.size() + "/" + canAddSize + ")");
    }

    @Override
    public void onBackPressed() {
        // From an album's images, back returns to the album list first.
        if (currentBucket != null) {
            showBucketList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 相册列表适配器
     */
    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bucketList.size();
        }

        @Override
        public Object getItem(int position) {
            return bucketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BucketHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_image_bucket, parent, false);
                holder = new BucketHolder();
                holder.img_bucket_cover = (ImageView) convertView.findViewById(R.id.img_bucket_cover);
                holder.tv_bucket_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
                holder.tv_bucket_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
                convertView.setTag(holder);
            } else {
                holder = (BucketHolder) convertView.getTag();
            }
            ImageBucket bucket = bucketList.get(position);
            holder.tv_bucket_name.setText(bucket.bucketName);
            // The count is shown with the 张 suffix, e.g. 12张.
            holder.tv_bucket_count.setText(bucket.count + "张");
            // The newest image of the album is its cover.
            ZjImageLoad.getInstance().loadImage("file://" + bucket.imageList.get(0).sourcePath, holder.img_bucket_cover, 0, R.drawable.photo_default_icon);
            return convertView;
        }

        private class BucketHolder {
            ImageView img_bucket_cover;
            TextView tv_bucket_name;
            TextView tv_bucket_count;
        }
    }

    /**
     * 相册内图片适配器
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no album open, the grid reports no images, so it stays empty while the album
            // list is showing.
            return currentBucket == null ? 0 : currentBucket.imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentBucket.imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_image_choose, parent, false);
                holder = new ImageHolder();
                holder.img_choose_image = (ImageView) convertView.findViewById(R.id.img_choose_image);
                holder.img_choose_check = (ImageView) convertView.findViewById(R.id.img_choose_check);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            ImageItem item = currentBucket.imageList.get(position);
            ZjImageLoad.getInstance().loadImage("file://" + item.sourcePath, holder.img_choose_image, 0, R.drawable.photo_default_icon);
            // The check mark comes from the item's own isSelected flag, which the grid's click
            // handler keeps in step with selectedList.
            holder.img_choose_check.setImageResource(item.isSelected ? R.drawable.app_checkbox_checked : R.drawable.app_checkbox_normal);
            return convertView;
        }

        private class ImageHolder {
            ImageView img_choose_image;
            ImageView img_choose_check;
        }
    }
}
