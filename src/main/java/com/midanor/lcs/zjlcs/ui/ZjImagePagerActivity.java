/*
 * Shows a list of image URLs as swipeable, zoomable pages and returns the edited list to the
 * caller. The intent flags decide what the screen offers: a delete button, a camera button that
 * uploads a new photo to replace the current page, and a long-press save to external storage. The
 * page adapter, the delete handler and the upload callback all share imageUrls and the
 * imageBitmaps cache, which are indexed by page position. After each change, notifyDataSetChanged
 * rebuilds the pages, and finish sends imageUrls back when an upload has succeeded.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brisarex.common.Base64Util;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.photoview.PhotoView;
import com.midanor.lcs.zjlcs.ui.viewpagerindicator.CirclePageIndicator;
import com.midanor.lcs.zjlcs.ui.viewpagerindicator.HackyViewPager;
import com.midanor.lcs.zjlcs.ui.viewpagerindicator.PageIndicator;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ImageDisplayer;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 需要传入的字段：
 * 1、"image_urls"-》需要加载的文件数组
 * 2、"starindex" -》 从第几张开始
 * 3、"istakephoto" -》是否支持拍照
 * */
public class ZjImagePagerActivity extends BaseActivity {
	/**
	 * Used as the key both for the incoming URL list and for the list returned through setResult.
	 */
	public static final String IMAGEURLS = "image_urls";
	// 图片网址标识，待删除，然后重新加载
	private static String ISFROMWEBTAG = "%isFromWeb%";
	/**
	 * Starts at the "starindex" extra and follows the page the user is on; the delete button acts
	 * on this index.
	 */
	private int currentPosition;
	/**
	 * Changed in place by delete and upload, and returned as the activity result, so the caller
	 * gets the edited list.
	 */
	private List<String> imageUrls;
	private DisplayImageOptions options;
	private ImagePagerAdapter adapter;
	private HackyViewPager pager;
	private SimpleDateFormat dateFormater;
	private PageIndicator mIndicator;
	/**
	 * isBackResult makes back return the list even without publish mode; isNeedBack is set only
	 * after a successful upload and makes finish attach the list.
	 */
	private boolean isBackResult, isNeedBack;
	private TextView txt_right;
	private boolean istakephoto;
	private final int PHOTOGRAPH_REQUESTCODE = 1012;// 照相机
	private final int CUTPHOTO_REQUESTCODE = 1013;// 相册
	private Uri imgUri;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches each page's loaded bitmap by position so a page can be shown again without reloading
	 * and so long-press save has a bitmap to write; slots stay null until a load completes.
	 */
	private Bitmap[] imageBitmaps;
	private boolean noDelete = false;// 当不需要删除按钮时启用此标识
	private boolean isneedwatermark;
	private LoadingDailog loadingDailog;
	private byte[] fileBytes;
	private boolean isNeedPosition;
	private String mAddress;

	/**
	 * Puts the URL list, start index, camera flag and watermark settings into the intent;
	 * "ispublish", "isBackResult" and "noDelete" are not set here, so they read as false and no
	 * delete button appears through this entry point.
	 */
	public static void toActivityForResult(int requestCode, Activity activity,
			List<String> imgs, int position, boolean istakephoto,
			boolean isneedwatermark, boolean isNeedPosition, String mAddress) {
		Intent intent = new Intent(activity, ZjImagePagerActivity.class);
		intent.putExtra(IMAGEURLS, (Serializable) imgs);
		intent.putExtra("starindex", position);
		intent.putExtra("istakephoto", istakephoto);
		intent.putExtra("isneedwatermark", isneedwatermark);
		intent.putExtra("isNeedPosition", isNeedPosition);
		intent.putExtra("mAddress", mAddress);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Keeps the camera output URI across activity re-creation so onActivityResult can still find
	 * the captured photo.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imgUri", imgUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imgUri = savedInstanceState.getParcelable("imgUri");
		}
		setContentView(R.layout.activity_image_pager);
		Drawable bkDrawable = getResources().getDrawable(R.drawable.bkcolor);
		getWindow().setBackgroundDrawable(bkDrawable);
		setHeader();
		initData();
		// Used only when a long press builds a file name from the current time.
		dateFormater = new SimpleDateFormat("yyyyMMddhhmmss");
	}

	/**
	 * Has to run before initData because it sets ispublish, which the adapter checks when it
	 * builds each page.
	 */
	private void setHeader() {
		ispublish = getIntent().getBooleanExtra("ispublish", false);
		istakephoto = getIntent().getBooleanExtra("istakephoto", false);
		isBackResult = getIntent().getBooleanExtra("isBackResult", false);
		noDelete = getIntent().getBooleanExtra("noDelete", false);
		((TextView) findViewById(R.id.txt_title)).setText("图片详情");
		ImageView right = (ImageView) findViewById(R.id.image_right);
		// The more icon opens SelectDailog, which starts the camera.
		if (istakephoto) {
			right.setImageResource(R.drawable.gengduo_white);
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new SelectDailog(ZjImagePagerActivity.this).show();
				}
			});
		}
		if (ispublish) {
			txt_right = (TextView) findViewById(R.id.txt_right);
			txt_right.setVisibility(View.VISIBLE);
			txt_right.setText("删除");
			txt_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deleting the last image empties the list and returns it right away.
					// Otherwise the current entry is removed, and removeAllViews plus
					// POSITION_NONE make the pager rebuild every page against the shifted list.
					if (imageUrls.size() == 1) {
                        removeImgs();
                        finishactivity();
                    } else {
                        removeImg(currentPosition);
                        pager.removeAllViews();
                        adapter.notifyDataSetChanged();
                    }
				}
			});
		}
		// noDelete wins over ispublish and hides the delete button after it has been set up.
		if (noDelete && txt_right != null) {
			txt_right.setVisibility(View.GONE);
		}
	}

	@Override
	public void back(View view) {
		// finish() still attaches the list when an upload set isNeedBack, even on the plain
		// branch.
		if (ispublish || isBackResult) {
			finishactivity();
		} else
			finish();
	}

	@Override
	public void onBackPressed() {
		if (ispublish || isBackResult) {
			finishactivity();
		}
		super.onBackPressed();
	}

	/**
	 * Reuses the incoming intent, so the caller's original extras come back too, with the URL key
	 * replaced by the current list. If isNeedBack is set, the overridden finish replaces this
	 * result with a new intent that holds only the list.
	 */
	private void finishactivity() {
		Intent intent = getIntent();
		intent.putExtra(IMAGEURLS, (Serializable) imageUrls);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void removeImgs() {
		imageUrls.clear();
	}

	/**
	 * Removes the URL and shifts later cached bitmaps one slot left, keeping bitmap indexes
	 * aligned with URL indexes; e.g. bitmaps [a,b,c] with position 1 become [a,c,null]. The array
	 * keeps its original length.
	 */
	private void removeImg(int position) {
		if (position + 1 <= imageUrls.size()) {
			imageUrls.remove(position);
			System.arraycopy(imageBitmaps, position + 1, imageBitmaps, position,
					imageBitmaps.length - position - 1);
			imageBitmaps[imageBitmaps.length - 1] = null;
		}
	}

	/**
	 * Publish mode: enables the delete button and changes how the adapter loads pages.
	 */
	private boolean ispublish;

	private void initData() {
		currentPosition = getIntent().getIntExtra("starindex", 0);
		isneedwatermark = getIntent().getBooleanExtra("isneedwatermark", false);
		// 判断是否需要添加岗位
		isNeedPosition = getIntent().getBooleanExtra("isNeedPosition", false);
		mAddress = getIntent().getStringExtra("mAddress");
		imageUrls = getIntent().getStringArrayListExtra(IMAGEURLS);
		// Sized once from the initial list; deletes only shrink the list, so indexes stay within
		// bounds.
		imageBitmaps = new Bitmap[imageUrls.size()];
		// Shows the error drawable for an empty URI or a failed load, caches on disk and scales to
		// the view exactly.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.imgload_big_error_icon)
				.showImageOnFail(R.drawable.imgload_big_error_icon)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		pager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new ImagePagerAdapter(this);
		pager.setAdapter(adapter);
		// Opens on the requested page; currentPosition already holds the same index.
		pager.setCurrentItem(currentPosition);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		// Page changes reach currentPosition through the listener registered on the indicator.
		mIndicator.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}
	};

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter(Context context) {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		/**
		 * In publish mode, a URL carrying ISFROMWEBTAG has the tag stripped and "?o" appended
		 * (e.g. "a.jpg%isFromWeb%" becomes "a.jpg?o") before loading; other URLs go to
		 * ImageDisplayer, which fills no bitmap slot. Outside publish mode, a cached bitmap is
		 * used first, then bytes from the local database, then a network load of URL plus "?o".
		 */
		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			if (ispublish) {
				if (imageUrls.get(position).contains(ISFROMWEBTAG)) {
					imageLoader
							.displayImage(
									imageUrls.get(position).replace(
											ISFROMWEBTAG, "") + "?o",
									imageView,
									options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											spinner.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											// On failure the page gets a white background and its
											// bitmap slot stays null, so long-press save does
											// nothing for it.
											imageView.setBackgroundColor(Color
													.parseColor("#ffffffff"));
											spinner.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											spinner.setVisibility(View.GONE);
											// position is fixed when the page is built, so a late
											// load still fills the slot of the page that asked for
											// it.
											imageBitmaps[position] = loadedImage;
										}
									});
				} else {
					ImageDisplayer.getInstance(ZjImagePagerActivity.this).displayBmp(imageView,null,imageUrls.get(position),false);
					// Clears any background left over from an earlier load.
					imageView.setBackgroundResource(0);
				}
			} else if (imageBitmaps[position] != null) {
				imageView.setImageBitmap(imageBitmaps[position]);
			} else {
				// 本地的图片
				String pictureUrl = imageUrls.get(position)
						.replace("?o", "");
				ImagesInfoBean img = ZjSQLUtil.getInstance().findByUrl(
						pictureUrl, ImagesInfoBean.class);
				if (img != null) {
					// Stored bytes are Base64 text; they are decoded into a bitmap and cached.
					try {
						Bitmap bitmap = ZjPhotographUtils.getInstance()
								.getPicFromBytes(
										Base64Util.decode(img.getBytes()), null);
						imageView.setImageBitmap(bitmap);
						imageBitmaps[position] = bitmap;
					} catch (UnsupportedEncodingException e) {
						ZjImageLoad.getInstance().loadImage("", imageView, 0,
								R.drawable.photo_default_icon);
					}
				} else {
					imageLoader
							.displayImage(
									imageUrls.get(position) + "?o",
									imageView,
									options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											spinner.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											imageView.setBackgroundColor(Color
													.parseColor("#ffffffff"));
											spinner.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											spinner.setVisibility(View.GONE);
											imageBitmaps[position] = loadedImage;
										}
									});
				}
			}

			view.addView(imageLayout, 0);
			// Offers to save whatever bitmap is cached for this page when the user long-presses;
			// returning false leaves the event unconsumed.
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					saveImgDialog(imageBitmaps[position], dateFormater.format(new Date())+".jpg");
					return false;
				}
			});
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged discard and rebuild all pages, which
		 * delete and upload need because URLs change or shift position.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Bottom sheet stretched to the full screen width; its tv_delete item saves the bitmap under
	 * fileName.
	 */
	private void saveImgDialog(final Bitmap bitmap, final String fileName) {
		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.view_bottom_items_img, null);
		bottomDialog.setContentView(contentView);
		contentView.findViewById(R.id.tv_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						saveFile(bitmap, fileName);
						bottomDialog.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomDialog.dismiss();
					}
				});
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.getWindow().setWindowAnimations(
				R.style.BottomDialog_Animation);
		bottomDialog.show();
	}

	private void saveFile(Bitmap bm, String fileName) {
		// A page whose image has not loaded has no bitmap, so nothing is saved and no message is
		// shown.
		if (bm == null) {
			return;
		}
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/zhongjiulcs";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			// mkdir creates only this last directory level.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path, fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// Writes a JPEG at quality 100; an IOException is only logged, so the user gets no
			// success toast.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			Uri uri = Uri.fromFile(myCaptureFile);
			// Asks the media scanner to index the new file so gallery apps can show it.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri);
			sendBroadcast(intent);
			ToastUtil.showMessage(appContext, "图片保存成功");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Photo source chooser; the album entry is hidden, so the camera is the only option the user
	 * can reach.
	 */
	public class SelectDailog extends Dialog {
		public TextView cancel;

		public SelectDailog(Context context) {
			super(context, R.style.dialog_style);
			setContentView(R.layout.dialog_select);
			cancel = (TextView) findViewById(R.id.cancel);
			findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dismiss();

						}
					});
			findViewById(R.id.txt_fromAlbum).setVisibility(View.GONE);
			findViewById(R.id.txt_fromPhotograph).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dismiss();
							// Stores the URI the camera will write to; onActivityResult and
							// onSaveInstanceState both depend on it.
							imgUri = ZjPhotographUtils.getInstance()
									.fromPhotograph(ZjImagePagerActivity.this,
											PHOTOGRAPH_REQUESTCODE);
						}
					});
			findViewById(R.id.txt_fromAlbum).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dismiss();
							ZjPhotographUtils.getInstance().fromAlbum(
									ZjImagePagerActivity.this,
									CUTPHOTO_REQUESTCODE);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored. A camera result uses the URI stored before
		// launch, and an album result takes the URI from the returned intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH_REQUESTCODE:
				// 通知系统刷新相册
				ZjPhotographUtils.getInstance().refreshDCIM(
						ZjImagePagerActivity.this, imgUri);
				uploadimg(imgUri);
				break;
			case CUTPHOTO_REQUESTCODE:
				imgUri = data.getData();
				uploadimg(imgUri);
				break;
			}
		}
	}

	/**
	 * Shows a loading dialog, compresses the image to bytes, adds the optional watermark fields
	 * and uploads them. Every server or network response dismisses the dialog.
	 */
	private void uploadimg(Uri imgUri) {
		loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
		loadingDailog.show();
		// 缩放成本地需要的size图片
		ImageCompressUtil.compressImageToBytes(this, imgUri,
				new ImageCompressUtil.OnCompressoByteCallBack() {

					@Override
					public void onSuccess(byte[] bytes) {
						final byte[] fileBytes = bytes;
						UserInfo userInfo = ZjSQLUtil.getInstance()
								.getUserInfo();
						String datestr = null, label_uname = null, modelNumber = null;
						// With watermarking on, the real name goes in the third upload argument.
						// The position and mAddress go with it when isNeedPosition is set;
						// otherwise only the store name goes, and it becomes null if the visit
						// task is missing.
						if (isneedwatermark) {
							datestr = userInfo.getRealname();
							if (isNeedPosition) {
								label_uname = userInfo.getPosition();
								modelNumber = mAddress;
							} else {
								try {
									modelNumber = appContext
											.getVisitTaskMsg().getStorename();
								} catch (NullPointerException e) {
									modelNumber = null;
								}
							}
						}
						Api.uploadInventedFile(userInfo.getAuthtoken(),
								fileBytes, datestr, label_uname, modelNumber,
								null, appContext,
								new Response.Listener<JSONObject>() {
									@TargetApi(Build.VERSION_CODES.KITKAT)
									@Override
									public void onResponse(JSONObject arg0) {
										loadingDailog.dismiss();
										try {
											if (!TextUtils.isEmpty(arg0
													.toString())) {
												String result = arg0
														.getString("result");
												// "107" shows the server message and logs the user
												// out. "0" stores the bytes locally under the
												// returned URL and replaces the current page. Any
												// other code only shows the server message.
												if (result.equals("107")) {
													ToastUtil.showMessage(
															ZjImagePagerActivity.this,
															arg0.getString("descr"));
													ZjUtils.ExitAndtoLogin(ZjImagePagerActivity.this);
												} else if (result.equals("0")) {
													String path = arg0.getString("url");
													ZjSQLUtil.getInstance().saveImageToLocal(path, fileBytes);
													isNeedBack = true;
													// 更新
													int index = pager.getCurrentItem();
													imageUrls.set(index, path);
													// Clearing the cached bitmap makes the rebuilt page
													// load the new URL, which outside publish mode goes
													// through the local-database lookup.
													imageBitmaps[index] = null;
													adapter.notifyDataSetChanged();
												} else {
													ToastUtil
															.showMessage(
																	ZjImagePagerActivity.this,
																	arg0.getString("descr"));
												}
											}
										} catch (Exception e) {
											ToastUtil.showMessage(
													ZjImagePagerActivity.this,
													"图片上传失败");
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										loadingDailog.dismiss();
										ToastUtil.showMessage(appContext,
												"网络异常");
									}
								});

					}
				});
	}

	/**
	 * Runs on every exit path; after a successful upload, a new intent holding only the current
	 * list becomes the result.
	 */
	@Override
	public void finish() {
		if (isNeedBack) {
			Intent intent = new Intent();
			intent.putExtra(IMAGEURLS, (Serializable) imageUrls);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
