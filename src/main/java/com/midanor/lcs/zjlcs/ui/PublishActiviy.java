/*
 * Lets the user compose and publish a post made of text, up to nine photos, an optional place, a
 * visibility scope and, when opened for sharing, a shared link preview. Photos come from the album
 * chooser or the camera and are compressed into thumbnail files whose paths are kept in both
 * mDataList and mUrlList. The grid shows these items and adds an extra "add" tile. When the
 * publish button is pressed with photos attached, mHandler uploads the thumbnail files and stores
 * the returned URLs in images, then addstream sends the post; with no photos, addstream is called
 * directly. A one-shot location fix fills the default coordinates, which the place picker can
 * later replace.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageDisplayer;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjPictureUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActiviy extends BaseActivity implements
		OnClickListener, AMapLocationListener, LocationSource {
	// 选择本地图片
	private static final int REQUEST_CHOOSEPHOTO = 8;
	// 选择拍照
	private static final int PHOTOGRAPH_REQUESTCODE = 3;
	/**
	 * Camera output location returned by the photograph helper; it is saved and restored across
	 * recreation because it is needed when the camera result arrives.
	 */
	private Uri imgUri;
	private Date date;
	// 查看大图
	private static final int REQUEST_SEEPHOTO = 9;
	// 选择地点
	private static final int REQUEST_LOCATION = 6;
	// 谁可以查看
	private static final int REQUEST_LOOK = 7;
	// 保存图片
	private static final int PROCESS_PICTURES = 16;

	private TextView text_place; // 选择地点
	private TextView text_wholook;// 谁能查看
	private EditText edit_content;
	private MyGridView mGridView;
	private ImagePublishAdapter mAdapter;
	private List<ImageItem> mDataList = new ArrayList<>();
	List<String> mUrlList = new ArrayList<>();
	private LoadingDailog loadingDailog;

	private AMapLocationClientOption mLocationOption = null;
	private AMapLocationClient mlocationClient = null;
	private String province, city, district;
	/**
	 * Fallback coordinates used until a location fix or a picked place replaces them; the place
	 * picker result uses the same defaults.
	 */
	private double longitude = 116.413554, latitude = 39.911013;

	/**
	 * Visibility scope sent with the post; 0 is shown as including superior and subordinate
	 * departments, any other value as this department only.
	 */
	private int department = 0;
	/**
	 * URLs returned by the image upload, passed unchanged to addstream; it stays an empty array
	 * when the post has no photos.
	 */
	private JSONArray images = new JSONArray();
	private String content;

	private String shareurl;
	private String sharetitle;
	private String shareimgurl;
	private boolean isShare;
	private ImageView img_share_logo;
	private TextView tv_share_title;
	private LinearLayout ll_share_text;

	/**
	 * Bound to the main looper, so both compression and the upload request start on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Recompresses every selected item, including ones compressed earlier, and rebuilds
			// mUrlList so its order matches mDataList. Each item gets a new thumbnail path named
			// from the current time in milliseconds.
			case REQUEST_CHOOSEPHOTO:
				mUrlList.clear();
				for (int i = 0; i < mDataList.size(); i++) {
					date = new Date();
					// 压缩后文件存储地址
					mDataList.get(i).thumbnailPath = ZjPhotographUtils
							.getInstance().getDCIMaddresTo(
									String.valueOf(date.getTime()));
					ZjPictureUtil.publishCompressPhoto(
							mDataList.get(i).sourcePath,
							mDataList.get(i).thumbnailPath);
					mUrlList.add(mDataList.get(i).thumbnailPath);
				}
				break;
			// Builds the upload list from thumbnail paths, so every item must already have been
			// compressed; the loading dialog is left showing until addstream's callbacks or an
			// upload failure close it.
			case PROCESS_PICTURES:
				ArrayList<File> files = new ArrayList<>();
				for (int i = 0; i < mDataList.size(); i++) {
					files.add(new File(mDataList.get(i).thumbnailPath));
				}

				Api.uploadTrueFile(appContext, files, 0, "",
						new HttpApiClient.OnRequestListener() {
							@Override
							public void onSuccess(JSONObject response) {
								try {
									// The server's "urls" array becomes the post's image list; a
									// missing key lands in the catch, which closes the dialog
									// without posting.
									images = response.getJSONArray("urls");
									addstream();
								} catch (JSONException e) {
									loadingDailog.dismiss();
									e.printStackTrace();
								}

							}

							@Override
							public void onError(cn.brisarex.http.VolleyError error) {
								loadingDailog.dismiss();
								ToastUtil.showMessage(appContext, "上传图片失败");

							}
						});

				break;
			}
		};
	};

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// The client is configured for a single fix, and stopping it on the first callback ensures
		// at most one result updates the coordinates.
		mlocationClient.stopLocation();
		if (null != aMapLocation) {

			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				aMapLocation.getLocationType();// 获取当前定位结果来源
				longitude = aMapLocation.getLongitude();// 获取经度
				latitude = aMapLocation.getLatitude();// 获取纬度
				// Province, city and district are checked only to return early; the coordinates
				// above are already stored whatever this check finds.
				if (aMapLocation == null || aMapLocation.getProvince() == null
						|| aMapLocation.getCity() == null
						|| aMapLocation.getDistrict() == null) {
					return;
				}

			} else {
				// Error code 12 gets the message asking the user to enable the permission and is
				// also logged; every other error asks the user to retry.
				if (aMapLocation.getErrorCode() == 12) {
					ToastUtil.showMessage(PublishActiviy.this, "定位失败，请开启权限！");
					ZjLog.e("AmapError", "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				} else {
					ToastUtil.showMessage(PublishActiviy.this, "定位失败，请重新定位！");
				}

			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {

	}

	@Override
	public void deactivate() {

	}

	/**
	 * 开始定位
	 */
	private void initAMap() {
		// Creates the client only once, so repeated calls neither restart location nor add a
		// second listener.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 定位一次
			mLocationOption.setOnceLocation(true);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 开始定位
			mlocationClient.startLocation();
		}
	}

	/**
	 * Reverse-geocoded address read when the place picker returns; this class only reads it and
	 * never assigns it.
	 */
	public static RegeocodeAddress regeocodeAddress;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imgUri", imgUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before the layout is built so that a camera result delivered after
			// recreation can still find the captured file.
			imgUri = savedInstanceState.getParcelable("imgUri");
		}
		setContentView(R.layout.activity_publish);
		initHeader();
		// Views must be bound here because initShare reads them right after the intent extras are
		// loaded.
		initView();
		shareurl = getIntent().getStringExtra("shareurl");
		sharetitle = getIntent().getStringExtra("sharetitle");
		shareimgurl = getIntent().getStringExtra("shareimgurl");
		isShare = getIntent().getBooleanExtra("isShare", false);
		initShare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				initAMap();
			}
		}).start();

	}

	private void initShare() {
		// In share mode the link preview is shown and the photo grid hidden, so a shared post
		// carries no photos chosen here.
		if (isShare) {
			img_share_logo.setVisibility(View.VISIBLE);
			tv_share_title.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(shareimgurl)) {
			ZjImageLoad.getInstance().loadImage(shareimgurl, img_share_logo, 0,
					R.id.img_share_logo);
		}
		tv_share_title.setText(sharetitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the shared link in the in-app web page.
		case R.id.ll_share_text:
			Intent intent2 = new Intent(this, MyWebActivity.class);
			intent2.putExtra("url", shareurl);
			intent2.putExtra("isShare", true);
			startActivity(intent2);

			break;
		case R.id.text_place: // 选择地点
			// Passes the current coordinates so the picker can start from the last fix or the last
			// picked place.
			Intent intent1 = new Intent(this, LocationMapActivity.class);
			intent1.putExtra("isFromPublish", true);
			intent1.putExtra("longitude", longitude);
			intent1.putExtra("latitude", latitude);
			intent1.putExtra("", true);
			intent1.putExtra("isaddnewstore", true);
			startActivityForResult(intent1, REQUEST_LOCATION);

			break;
		case R.id.text_wholook:// 谁能查看
			// Passes the current scope so the chooser can show the existing selection.
			Intent intent = new Intent(this, WhoLookActivity.class);
			intent.putExtra("department", department);
			startActivityForResult(intent, REQUEST_LOOK);
			break;

		}
	}

	public void initHeader() {
		TextView text = (TextView) findViewById(R.id.txt_title);
		text.setText("发表动态");

		TextView stream = (TextView) findViewById(R.id.txt_right);
		stream.setText("发表");
		stream.setVisibility(View.VISIBLE);
		stream.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The loading dialog is created once on first press and reused for later attempts.
				if (loadingDailog == null) {
					loadingDailog = LoadingDailog.createLoadingDialog(
							PublishActiviy.this, "发表中...");
				}
				loadingDailog.show();
				content = edit_content.getText().toString().trim();
				// Outside share mode, empty text or the unchanged prompt sentence is rejected; a
				// share may be posted with no text.
				if (!isShare
						&& (content.equals("工作挥洒汗水的你很有魄力，你想说点什么…")
								|| StringUtils.isEmpty(content))) {
					ToastUtil.showMessage(PublishActiviy.this, "请说点什么！");
					loadingDailog.dismiss();

					return;
				} else {
					if (mDataList.size() == 0) {
						addstream();
					} else {
						mHandler.sendEmptyMessage(PROCESS_PICTURES);
					}

				}
			}
		});

	}

	private void addstream() {
		String place = text_place.getText().toString();
		// Still showing the placeholder label means no place was picked, so the place is sent
		// empty with coordinates zero rather than the location fix.
		if (place.equals("地点")) {
			place = "";
			latitude = 0f;
			longitude = 0f;
		}
		Api.addstream(shareurl, sharetitle, shareimgurl, content, images,
				place, latitude, longitude, department, appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						loadingDailog.dismiss();
						try {
							if (!TextUtils.isEmpty(json.toString())) {
								String result = json.getString("result");
								// Result "107" shows the server message and sends the user back to
								// login; "0" reports success to the caller and closes the screen;
								// any other code only shows the server message.
								if (result.equals("107")) {
									ToastUtil.showMessage(PublishActiviy.this,
											json.getString("descr"));
									ZjUtils.ExitAndtoLogin(PublishActiviy.this);
								} else if (result.equals("0")) {
									if (isShare) {
										ToastUtil.showMessage(appContext,
												"分享成功");
									}
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtil.showMessage(PublishActiviy.this,
											json.getString("descr"));
								}
							}
						} catch (Exception e) {
							// Covers a missing "result" or "descr" key; the finally block closes
							// the dialog on every outcome.
							ToastUtil.showMessage(PublishActiviy.this, "发表动态失败");
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult changes mDataList without notifying the adapter; it runs before
		// onResume, so this refresh makes the grid show those changes.
		mAdapter.notifyDataSetChanged();
	}

	public void initView() {
		img_share_logo = (ImageView) findViewById(R.id.img_share_logo);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		text_place = (TextView) findViewById(R.id.text_place);
		text_place.setOnClickListener(this);
		text_wholook = (TextView) findViewById(R.id.text_wholook);
		text_wholook.setOnClickListener(this);
		ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
		ll_share_text.setOnClickListener(this);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index equal to the photo count is the add tile and opens the source
				// dialog; any other cell opens the pager at that photo.
				if (position == getDataSize()) {
					new SelectDailog(PublishActiviy.this).show();
				} else {
					Intent intent = new Intent(PublishActiviy.this,
							ZjImagePagerActivity.class);
					// The pager gets the compressed thumbnail paths, and its returned list is
					// matched against thumbnailPath when the result comes back.
					intent.putExtra("image_urls", (Serializable) mUrlList);
					intent.putExtra("starindex", position);
					intent.putExtra("ispublish", true);
					startActivityForResult(intent, REQUEST_SEEPHOTO);
				}

			}
		});
	}

	private class ImagePublishAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows the photos plus one add tile, and drops the tile once nine photos are reached.
			// For example, 3 photos give 4 cells with the tile at index 3, while 9 photos give
			// exactly 9 cells.
			return mDataList == null ? 1
					: (mDataList.size() == 9 ? 9 : mDataList.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			if (mDataList != null && mDataList.size() == 9) {
				return mDataList.get(position);
			} else {
				int item = position - 1;
				if (mDataList != null && item >= 0
						&& position <= mDataList.size()) {
					return mDataList.get(item);
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell without reusing convertView; this is enough
			// for a grid of at most nine cells.
			View view = View.inflate(PublishActiviy.this,
					R.layout.item_publish, null);
			ImageView iv = (ImageView) view.findViewById(R.id.item_grid_image);
			if (isShowAddItem(position)) {
				iv.setImageResource(R.drawable.btn_add_pic);

			} else {
				ImageItem item = mDataList.get(position);
				ImageDisplayer.getInstance(PublishActiviy.this).displayBmp(iv,
						item.thumbnailPath, item.sourcePath);
			}

			return view;
		}

		/**
		 * True only for the index just past the last photo; with nine photos the count stops at
		 * nine, so no index matches.
		 */
		private boolean isShowAddItem(int position) {
			int size = mDataList == null ? 0 : mDataList.size();
			return position == size;
		}

	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Remaining capacity passed to the album chooser, clamped at zero; for example, 7 photos
		// leave 2.
		int availableSize = 9 - mDataList.size();
		if (availableSize >= 0) {
			return availableSize;
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch below assumes a successful result and a non-null data intent, except the
		// camera branch, which reads imgUri instead.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CHOOSEPHOTO:// 选择本地图片
			List<ImageItem> datas = (List<ImageItem>) data
					.getSerializableExtra("image_list");
			if (datas != null) {
				mDataList.addAll(datas);
				// Compression of the newly added items is deferred to the handler's next message.
				mHandler.sendEmptyMessage(REQUEST_CHOOSEPHOTO);
			}
			break;
		case REQUEST_SEEPHOTO:// 查看大图
			List<ImageItem> newArrList = new ArrayList<>();
			mUrlList.clear();
			// The pager returns the thumbnail paths that remain after deletions. The loops keep
			// each item whose thumbnailPath appears in that list, and the item order follows
			// mDataList.
			mUrlList.addAll(data.getStringArrayListExtra("image_urls"));
			for (ImageItem item : mDataList) {
				for (int index = 0; index < mUrlList.size(); index++) {
					if (item.thumbnailPath.equals(mUrlList.get(index))) {
						newArrList.add(item);
					}
				}
			}
			mDataList.clear();
			mDataList.addAll(newArrList);
			break;
		case PHOTOGRAPH_REQUESTCODE:// 相机

			// Registers the new photo with the gallery before its path is read.
			ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
			// 相机获取图片
			String url;
			try {
				// Converts the file URI into a local filesystem path; a malformed URI is only
				// logged and nothing is added.
				url = new File(new URI(imgUri.toString())).getPath();
				// Only adds the photo while fewer than nine are selected; unlike album picks, it
				// is compressed right away and added to both lists.
				if (mDataList.size() < 9 && resultCode == RESULT_OK
						&& !TextUtils.isEmpty(url)) {
					ImageItem imageItem = new ImageItem();
					imageItem.sourcePath = url;
					date = new Date();
					// 压缩后文件存储地址
					imageItem.thumbnailPath = ZjPhotographUtils.getInstance()
							.getDCIMaddresTo(String.valueOf(date.getTime()));
					ZjPictureUtil.publishCompressPhoto(imageItem.sourcePath,
							imageItem.thumbnailPath);
					mUrlList.add(imageItem.thumbnailPath);
					mDataList.add(imageItem);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_LOCATION:

			// An incomplete reverse-geocoded address leaves the previous place and coordinates
			// unchanged.
			if (regeocodeAddress == null
					|| regeocodeAddress.getProvince() == null
					|| regeocodeAddress.getCity() == null
					|| regeocodeAddress.getDistrict() == null) {
				return;
			}
			province = regeocodeAddress.getProvince();
			city = regeocodeAddress.getCity();
			// An empty city is replaced by the province.
			if (StringUtils.isEmpty(regeocodeAddress.getCity())) {
				city = province;
			}
			district = regeocodeAddress.getDistrict();
			latitude = data.getDoubleExtra("latitude", 39.911013);
			longitude = data.getDoubleExtra("longitude", 116.413554);
			text_place.setText(regeocodeAddress.getFormatAddress());

			break;
		case REQUEST_LOOK:
			department = data.getIntExtra("department", 0);
			if (department == 0) {
				text_wholook.setText("包含上下级部门");
			} else {
				text_wholook.setText("仅本部门");
			}

			break;
		default:
			break;
		}
	}

	public class SelectDailog extends Dialog {

		public SelectDailog(Context context) {
			super(context, R.style.dialog_style);
			setContentView(R.layout.dialog_select);
			cancel = (TextView) findViewById(R.id.cancel);
			findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			findViewById(R.id.txt_fromPhotograph).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Stores the output URI before the camera returns, because the camera
							// branch of onActivityResult reads the captured file through it.
							imgUri = ZjPhotographUtils.getInstance()
									.fromPhotograph(PublishActiviy.this,
											PHOTOGRAPH_REQUESTCODE);
							dismiss();
						}
					});
			findViewById(R.id.txt_fromAlbum).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(PublishActiviy.this,
									ImageBucketChooseActivity.class);
							// Limits the album selection so the total never exceeds nine photos.
							intent.putExtra("can_add_image_size",
									getAvailableSize());
							startActivityForResult(intent, REQUEST_CHOOSEPHOTO);
							dismiss();
						}
					});
		}

		public TextView cancel;
	}

}
