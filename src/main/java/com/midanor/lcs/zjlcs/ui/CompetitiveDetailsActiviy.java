/*
 * Shows the details of a competitor promotion for one store and lets the user end a promotion that
 * is still running. toActivity passes the store and promotion ids as int extras, and onCreate
 * injects the views with xUtils, attaches three adapters and calls loadData. The response is
 * parsed into bean: label entries are appended to lablelist, while productlist and photolist are
 * replaced. The adapters read these outer fields, so notifying them after the load shows the new
 * data. The top-right icon opens a confirm dialog whose confirm button calls the server to end the
 * promotion, then broadcasts CompetingActivitiesActiviy.updateKey and closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.LableDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetitiveActivityBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetitiveActivityProductBean;
import com.midanor.lcs.zjlcs.ui.Adapter.DetailLableAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CompetitiveDetailsActiviy extends BaseActivity {

	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;

	private LoadingDailog loadingDailog;

	@ViewInject(R.id.image_right)
	private ImageView image_right;

	@ViewInject(R.id.tv_activityname)
	private TextView tv_activityname;
	@ViewInject(R.id.tv_activitystore)
	private TextView tv_activitystore;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;

	// 相关产品相关
	@ViewInject(R.id.rcv_involve_competing)
	private RecyclerView rcv_involve_competing;
	/**
	 * Reads the productlist field on every call, so reassigning the field in loadData is enough
	 * for it to see the new products.
	 */
	private MyRecycleViewAdapter productadapter;
	private List<ZjCompetitiveActivityProductBean> productlist = new ArrayList<>();

	// 自定义标签
	@ViewInject(R.id.listview)
	private MyListView listview;
	private DetailLableAdapter lableadapter;
	/**
	 * DetailLableAdapter is given this exact list instance, so labels must be added to it in
	 * place, not by assigning a new list.
	 */
	private List<LableDetailBean> lablelist = new ArrayList<>();

	// 备注
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;

	// 图片
	@ViewInject(R.id.gridview)
	private MyGridView gridview;
	private GridAdapter photoadapter;

	// 活动图片
	private List<String> photolist = new ArrayList<String>();

	private ZjCompetitiveActivityBean bean;
	private int storeid;
	/**
	 * Used both to fetch the details and to end the promotion.
	 */
	private int promotiongid;

	public static void toActivity(Activity activity, int storeid,
			int promotionid) {
		Intent intent = new Intent(activity, CompetitiveDetailsActiviy.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("promotiongid", promotionid);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitivedetails);
		x.view().inject(this);
		// A missing extra becomes 0 and is sent to the server as is.
		storeid = getIntent().getIntExtra("storeid", 0);
		promotiongid = getIntent().getIntExtra("promotiongid", 0);
		setHeaderTitle("活动详情");
		// loadData makes the icon visible when the promotion status is 0; otherwise its visibility
		// stays as the layout defines it.
		image_right.setImageResource(R.drawable.more_btn);
		// RecycleView相关的设置
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rcv_involve_competing.setHasFixedSize(true);
		rcv_involve_competing.setLayoutManager(layoutManager);
		productadapter = new MyRecycleViewAdapter();
		rcv_involve_competing.setAdapter(productadapter);
		// ListView的相关设置
		lableadapter = new DetailLableAdapter(lablelist, this);
		listview.setAdapter(lableadapter);
		// GridView相关设置
		photoadapter = new GridAdapter();
		gridview.setAdapter(photoadapter);
		// 加载数据
		loadData();
	}

	/**
	 * 竞品活动视图
	 * 
	 */
	class MyRecycleViewAdapter extends
			RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(CompetitiveDetailsActiviy.this)
					.inflate(R.layout.recycleview_competingactivity_item,
							parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Products with a null or empty image list load an empty path, which shows the
			// terminal default icon.
			if (productlist.get(position).getImages()!=null&&productlist.get(position).getImages().size()>0){
				ZjImageLoad.getInstance().loadImage(productlist.get(position).getImages().get(0), holder.img_product, 0, R.drawable.terminal_default_icon);
			}else{
				ZjImageLoad.getInstance().loadImage("", holder.img_product, 0, R.drawable.terminal_default_icon);
			}
			holder.tv_product_name.setText(productlist.get(position).getProductname());

		}

		@Override
		public int getItemCount() {
			return productlist.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView img_product;
			private TextView tv_product_name;

			public ViewHolder(View view) {
				super(view);
				img_product = (ImageView) view.findViewById(R.id.img_product);
				tv_product_name = (TextView) view
						.findViewById(R.id.tv_product_name);
			}
		}
	}

	/**
	 * 右上角小标签
	 * 
	 * @param view
	 */
	@Event(R.id.image_right)
	private void cancle(View view) {
		// Bound to the top-right icon through the xUtils @Event annotation; the server call
		// happens only after the user confirms.
		final AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle("中止这个活动");
		dialog.setContentInVisible();
		dialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnSureClickListener("中止", new AlertDialog.OnSureClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancleactivity();
			}
		});
		dialog.show();
	}

	/**
	 * 中止这个竞品活动
	 */
	private void cancleactivity() {
		// Reuses the dialog that loadData created, and creates one only if none exists yet.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(
					CompetitiveDetailsActiviy.this, "加载中...");
		}
		loadingDailog.show();
		Api.updatecompetepromotionenddate(promotiongid, appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject msg) {
						try {
							if (msg.toString().isEmpty()) {
								// The finally block still dismisses the dialog on this early
								// return.
								return;
							}
							String errorCode = msg.getString("result");
							if (errorCode.equals("107")) {
								ToastUtil.showMessage(
										CompetitiveDetailsActiviy.this,
										msg.getString("descr"));
								ZjUtils.ExitAndtoLogin(CompetitiveDetailsActiviy.this);
								return;
							} else if (!errorCode.equals("0")) {
								ToastUtil.showMessage(
										CompetitiveDetailsActiviy.this,
										msg.getString("descr"));
							}else{
								// On success, a broadcast with the list screen's update action is
								// sent before this screen closes.
								Intent intent = new Intent(CompetingActivitiesActiviy.updateKey);
								sendBroadcast(intent);
								finish();
								
							}
						} catch (Exception e) {
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(appContext, "网络异常");
						loadingDailog.dismiss();
					}
				});
	}

	/**
	 * 加载终端活动数据
	 * 
	 */
	private void loadData() {
		// A new loading dialog is created for each load, and cancleactivity later reuses it.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.getcompetingpromotioninfo(storeid, promotiongid, appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject msg) {
						try {
							if (msg.toString().isEmpty()) {
								return;
							}
							String errorCode = msg.getString("result");
							if (errorCode.equals("107")) {
								ToastUtil.showMessage(
										CompetitiveDetailsActiviy.this,
										msg.getString("descr"));
								ZjUtils.ExitAndtoLogin(CompetitiveDetailsActiviy.this);
								return;
							} else if (!errorCode.equals("0")) {
								ToastUtil.showMessage(
										CompetitiveDetailsActiviy.this,
										msg.getString("descr"));
							} else {
								bean = MyJsonUtils.jsonToBean(
										msg.getString("promotioninfo"),
										ZjCompetitiveActivityBean.class);
								// Status 0 is the only case that shows the end-promotion icon.
								if (bean.getStatus()==0){
									image_right.setVisibility(View.VISIBLE);
								}
								// 标签集合
								for (String str : bean.getLabelfield()
										.keySet()) {
									// Each key of the label map becomes one entry holding the type
									// name and the labels stored under that key.
									LableDetailBean lableDetailBean = new LableDetailBean();
									lableDetailBean.setLabletypename(str);
									lableDetailBean.setLables(bean.getLabelfield().get(str));
									lablelist
											.add(lableDetailBean);
								}
								// 产品集合
								productlist = bean.getProductlist();
								// 图片集合
								photolist = bean.getImages();
								//处理活动详情数据
								handledata();
							}
						} catch (Exception e) {
							// Any failure while parsing, including missing fields or a null map or
							// list, shows a load-failed toast instead of crashing.
							ToastUtil.showMessage(appContext, "数据加载失败！");
						} finally {
							// This runs on every path, including early returns and errors, so the
							// adapters are always refreshed and the view scrolls back to the top.
							loadingDailog.dismiss();
							productadapter.notifyDataSetChanged();
							lableadapter.notifyDataSetChanged();
							photoadapter.notifyDataSetChanged();
							scrollview.smoothScrollTo(0, 0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(appContext, "网络异常");
						loadingDailog.dismiss();
					}
				});
	}
	/**
	 * 处理活动基本信息数据
	 * 
	 */
	private void handledata() {
		tv_activityname.setText(bean.getName());
		tv_activitystore.setText(bean.getStorename() + "  参加");
		tv_starttime.setText(ZjUtils.getFormateDateByType(bean.getStartTime(), 2)+" 开始");
		// Promotions with no end time hide the end line completely.
		if (StringUtils.isNotEmpty(bean.getEndTime())) {
			tv_endtime.setVisibility(View.VISIBLE);
			tv_endtime.setText(ZjUtils.getFormateDateByType(bean.getEndTime(), 2)+" 结束");
		} else {
			tv_endtime.setVisibility(View.GONE);
		}
		tv_remark.setText(bean.getDescription());
	}

	/**
	 * 图片组控制相关
	 * 
	 * 
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public Object getItem(int position) {
			return photolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// If the grid already has a child at this position, that view is used instead of
			// convertView, and its tag must hold a ViewHolder1.
			if (parent != null && parent.getChildCount() > position) {
				view = parent.getChildAt(position);
			}
			final ViewHolder1 holder;
			if (view == null) {
				view = LayoutInflater.from(appContext).inflate(
						R.layout.item_photos_circle, null);
				holder = new ViewHolder1();
				holder.img_photos = (ImageView) view
						.findViewById(R.id.img_photos);
				view.setTag(holder);
			} else {
				holder = (ViewHolder1) view.getTag();
			}
			ZjImageLoad.getInstance().loadImage(photolist.get(position),
					holder.img_photos, 0, R.drawable.photo_default_icon);
			// Each photo is a square of (screen width - 40) / 3 pixels; for example, a 1080 px
			// wide screen gives 1040 / 3 = 346 px after integer division.
			DisplayMetrics dm = appContext.getScreenSize();
			android.widget.LinearLayout.LayoutParams linlp = new android.widget.LinearLayout.LayoutParams(
					(dm.widthPixels - 40) / 3, (dm.widthPixels - 40) / 3);
			holder.img_photos.setLayoutParams(linlp);
			// 点击事件
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the pager on the full photo list at the tapped index, with request
					// code 0.
					ZjImagePagerActivity.toActivityForResult(0,
							CompetitiveDetailsActiviy.this, photolist,
							position, false, false, false, null);
				}
			});
			return view;
		}

	}

	/**
	 * Caches the image view in each grid cell's tag so the cell can be bound again without another
	 * lookup.
	 */
	private class ViewHolder1 {
		ImageView img_photos;
	}
}
