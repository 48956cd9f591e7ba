/*
 * Shows one display record, picked by the "vividid" intent extra, as read-only details loaded from
 * the server: brand, type, grade, distributed count, state, up to two main photos and a list of
 * dated image rows. onCreate takes the common selection data from the SPUtils cache, or requests
 * it when the cache is empty, then fills the fixed state options and sends the brand and record
 * requests. Every server response is checked the same way: result "107" shows the message and
 * sends the user to login, any other non-"0" result only shows the message, and "0" parses the
 * payload. Tapping a photo opens ZjImagePagerActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingImageBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreVisitVividTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by initView. setData writes to these, so it depends on initView having run first.
	 */
	private TextView textview_brand, textview_type, textview_grade,text_state,text_bottlenum;
	private LoadingDailog loadingDailog;
	List<ZjBaseSelectBean> vividgradelist = new ArrayList<>();
	List<ZjBaseSelectBean> typelist = new ArrayList<>();
	List<ZjBaseSelectBean> brandlist = new ArrayList<>();
	List<ZjBaseSelectBean> vividtypelist = new ArrayList<>();
	/**
	 * Backing data for mListAdapter. Nothing in this class adds items to it.
	 */
	List<ZjBaseSelectBean> dialoglist = new ArrayList<>();
	private LinearLayout ll_parent;
	private ZjCommonInfoBean commonbean;
	private ImageView image1,image2,image_takephoto;
	/**
	 * Both hold the same main photo URLs, appended in order by setData. mUrlList is the list given
	 * to the photo pager from onClick.
	 */
	private JSONArray filesurl = new JSONArray();
	private List<String> mUrlList = new ArrayList<String>();
	private int vividid;
	private ZjMerchandisingBean bean;
	/**
	 * Request code passed to ZjImagePagerActivity each time a photo viewer is opened from this
	 * screen.
	 */
	public static final int REQUEST_CODE_GET_PHOTO = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storevisitvividtype);
		// Defaults to 0 when the extra is absent. That value is still sent to the server as the
		// record id.
		vividid=getIntent().getIntExtra("vividid", 0);
		commonbean=(ZjCommonInfoBean)SPUtils.getInstance().getCache("cache_common");
		if(commonbean==null){
			//公共选择数据从服务器获取
			loadCommonData();
		}else{
			// Only the grade and type lists are taken from the cached bean.
			vividgradelist=	commonbean.getVividgradelist();
			vividtypelist=commonbean.getVividtypelist();
		}
		
		// All three loaders share one dialog, created by whichever call runs first. Each response
		// dismisses it in its finally block or its error handler.
		getTypedata();
		getBranddata();
		loaddate();
		initView();
		initHeader();
		this.addListner();
	}
	private void loaddate() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
		}
		loadingDailog.show();
		ZjSQLUtil.getInstance().getToken();
		// On result "0" the "info" object is parsed into bean, and setData runs only if parsing
		// gives a non-null bean. An empty JSON text returns early, but finally still dismisses the
		// dialog. Parse exceptions are caught silently.
		Api.getvividinfo(vividid, appContext, new Response.Listener<JSONObject>()	{
			@Override
			public void onResponse(JSONObject jsonObject) {
				try  {
					if (TextUtils.isEmpty(jsonObject.toString())){
						return;
					}
					String result = jsonObject.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(StoreVisitVividTypeActivity.this, jsonObject.getString("descr"));
						ZjUtils.ExitAndtoLogin(StoreVisitVividTypeActivity.this);
					} else if (!result.equals("0")) {
						ToastUtil.showMessage(StoreVisitVividTypeActivity.this, jsonObject.getString("descr"));
					} else {
						 bean= ZjMerchandisingBean.parse(jsonObject.getJSONObject("info"));
						if(bean!=null){
							setData();
						}
					}
				} catch (Exception e) {
				} finally {
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
		
	}
	private void setData() {
		textview_brand.setText(bean.getBrandname());
		textview_type.setText(bean.getVividname());
		// Clears any compound drawables on the type field.
		textview_type.setCompoundDrawables(null, null, null, null);
		textview_grade.setText(bean.getGradename());
		text_bottlenum.setText(bean.getDistributionnumber()+"");
		if(bean.isDisabled()){
			text_state.setText("结束");
		}else{
			text_state.setText("进行中");
		}
		// Null and empty lists both fall to the else branch, which shows only the take-photo
		// button.
		if(bean.getVividphotourl()!=null&&bean.getVividphotourl().size()>0){
			// Trims the list to its first two entries, removing from the end so indexes don't
			// shift. With 4 URLs, i runs 3 then 2, leaving indexes 0 and 1.
			if(bean.getVividphotourl().size()>2){
				for(int i=bean.getVividphotourl().size()-1;i>=2;i--){
					bean.getVividphotourl().remove(i);
				}
			}
			for (String vividurl : bean.getVividphotourl()) {
				filesurl.put(vividurl);
				mUrlList.add(vividurl);
			}
			// Two photos show both views and hide take-photo. One photo shows image1 and keeps
			// take-photo visible so a second can be added.
			if (bean.getVividphotourl().size() ==2) {
				image1.setVisibility(View.VISIBLE);
			    image2.setVisibility(View.VISIBLE);
			    image_takephoto.setVisibility(View.GONE);
				ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0, R.drawable.photo_default_icon);
				ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(1), image2, 0, R.drawable.photo_default_icon);
			}else if(bean.getVividphotourl().size() ==1){
				image1.setVisibility(View.VISIBLE);
			    image2.setVisibility(View.GONE);
			    image_takephoto.setVisibility(View.VISIBLE);
				ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0, R.drawable.photo_default_icon);
			}
		}else{
			image_takephoto.setVisibility(View.VISIBLE);
			image1.setVisibility(View.GONE);
		    image2.setVisibility(View.GONE);
		}
		// Adds one inflated row to ll_parent per image entry. These local image1 and image2 hide
		// the fields of the same name, so the fields and their listeners stay unchanged.
		for(final ZjMerchandisingImageBean imagebean:bean.getImagelist()){
			View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.view_addvivid_image, null);
			TextView text_date=(TextView)view.findViewById(R.id.text_date);
			final ImageView image1=(ImageView)view.findViewById(R.id.image1);
			final ImageView image2=(ImageView)view.findViewById(R.id.image2);
			if(!StringUtils.isEmpty(imagebean.getDate())){
				text_date.setText(imagebean.getDate());
				// Keeps only the text before the first space. For example, "day time" shows as
				// "day".
				if(imagebean.getDate().contains(" ")){
					text_date.setText(imagebean.getDate().substring(0, imagebean.getDate().indexOf(" ")));
				}
			}
			// Only the first two images of an entry are shown. Each one gets its URL as its tag,
			// which toBigImage reads back.
			if(imagebean.getImages().size()>0){
				if (imagebean.getImages().size()==1) {
					// INVISIBLE rather than GONE, so the first image keeps its place in the row.
					image2.setVisibility(View.INVISIBLE);
					ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(0), image1, 0, R.drawable.photo_default_icon);
					image1.setTag(imagebean.getImages().get(0));
					image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toBigImage(image1);
						}
					});
				} else {
					ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(0), image1, 0, R.drawable.photo_default_icon);
					ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(1), image2, 0, R.drawable.photo_default_icon);
					image1.setTag(imagebean.getImages().get(0));
					image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toBigImage(image1);
						}
					});
					
					image2.setTag(imagebean.getImages().get(1));
					image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toBigImage(image2);
						}
					});
				}

			}else{
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
			}
			ll_parent.addView(view);
		}
	}
	/**
	 * Attaches only the top-level photo views. Row images get their own listeners in setData.
	 */
	private void addListner() {
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
	}

	private void loadCommonData() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
		}
		loadingDailog.show();
		// On success, stores the parsed bean under "cache_common" so later screens skip this
		// request. Only vividgradelist is updated on this screen.
		Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (TextUtils.isEmpty(jsonObject.toString())) {
						return;
					}
					String result = jsonObject.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(StoreVisitVividTypeActivity.this, jsonObject.getString("descr"));
						ZjUtils.ExitAndtoLogin(StoreVisitVividTypeActivity.this);
					} else if (!result.equals("0")) {
						ToastUtil.showMessage(StoreVisitVividTypeActivity.this,  jsonObject.getString("descr"));
					} else {
						ZjCommonInfoBean bean = ZjCommonInfoBean.parse(jsonObject);
						SPUtils.getInstance().setCache("cache_common",bean);
						vividgradelist = bean.getVividgradelist();
					}
				} catch (Exception e) {
				} finally {
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");

			}
		});
	}


	private void initHeader() {
		setHeaderTitle("生动化陈列");
	}

	private void initView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		textview_brand = (TextView) findViewById(R.id.textview_brand);
		textview_type = (TextView) findViewById(R.id.textview_type);
		textview_grade = (TextView) findViewById(R.id.textview_grade);
		text_state = (TextView) findViewById(R.id.text_state);
		text_bottlenum = (TextView) findViewById(R.id.text_bottlenum);
		image1=(ImageView)findViewById(R.id.image1);
		image2=(ImageView)findViewById(R.id.image2);
		image_takephoto=(ImageView)findViewById(R.id.image_takephoto);
	}
	/**
	 * Expects the view's tag to be a String URL, as setData sets it. Opens the pager on a one-item
	 * list at index 0.
	 */
	private void toBigImage(ImageView v){
		List<String> list = new ArrayList<>();
		list.add((String) v.getTag());
		ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO,this, list, 0, false,
				true, false, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1:
			ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO,this, mUrlList, 0, false,
					true, false, null);
			break;
		case R.id.image2:
			// Control then runs on into default, which only breaks, so the effect is the same as a
			// break here.
			ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO,this, mUrlList, 1, false,
					true, false, null);
		default:
			break;
		}
	}
/**
 * Reuses recycled row views: the holder is stored as the view's tag so findViewById runs only when
 * a row is first inflated.
 */
private class mListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dialoglist.size();
		}

		@Override
		public Object getItem(int position) {
			return dialoglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since the items carry no stable id here.
			return position;
		}

		@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(StoreVisitVividTypeActivity.this).inflate(
						R.layout.item_popwindow_detail_merchandising, null);
				
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(dialoglist.get(position).getName());
				return convertView;
			}

			private class ViewHolder {
			TextView text;
			}
		}


	/**
	 * Appends the two state options, ids 0 and 1, with the same texts setData shows for an active
	 * or disabled record. Calling it again would append duplicates, so onCreate calls it once.
	 */
	public void getTypedata() {
		ZjBaseSelectBean tbean1=new ZjBaseSelectBean();
		tbean1.setName("进行中");
		tbean1.setId(0);
		typelist.add(tbean1);
		ZjBaseSelectBean tbean2=new ZjBaseSelectBean();
		tbean2.setName("结束");
		tbean2.setId(1);
		typelist.add(tbean2);
	}
	/**
	 * On result "0", maps each "brandlistinfo" entry to a select bean holding the brand's id and
	 * name, appended to brandlist. Only JSONException is caught here, unlike the other handlers,
	 * which catch Exception.
	 */
	public void getBranddata() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
		}
		loadingDailog.show();
		Api.productbrandget(false, appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (TextUtils.isEmpty(jsonObject.toString())) {
								return;
							}
							String result = jsonObject.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(StoreVisitVividTypeActivity.this,
										jsonObject.getString("descr"));
								ZjUtils.ExitAndtoLogin(StoreVisitVividTypeActivity.this);
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(StoreVisitVividTypeActivity.this,
										 jsonObject.getString("descr"));
							} else {
								JSONArray array = jsonObject
										.getJSONArray("brandlistinfo");
								int length = array.length();
								for (int i = 0; i < length; i++) {
									ZjBrandBean zbrandbean = ZjBrandBean.parse(array
											.getJSONObject(i));
									ZjBaseSelectBean bean = new ZjBaseSelectBean();
									bean.setId(zbrandbean.getId());
									bean.setName(zbrandbean.getBrandname());
									brandlist.add(bean);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(StoreVisitVividTypeActivity.this, "网络异常");
					}
				});
	}
}
