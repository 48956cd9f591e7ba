/*
 * Shows a paged, keyword-searchable list of stores from the server and, when a row is tapped,
 * opens ReturnsOrderSelectProductActivity for that store. Every load goes through searchResult.
 * onCreate, the search button and the clear button call it with isRefresh true to restart from
 * page 1. The scroll listener calls it with isRefresh false to append the next page once the list
 * stops at its last row. The response callback merges each page into searchlist, which ListAdapter
 * reads directly. isAddAll, pageindex and searchKey carry the paging state from one call to the
 * next.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/****
 *
 *退货单
 * 创建客户选择界面
 */
public class ReturnsOrderSelectCustomerActivity extends BaseActivity {

	/**
	 * Clear icon, made visible by the TextWatcher only while the trimmed search text is non-empty.
	 */
	@ViewInject(R.id.image_delete)
	private ImageView image_delete;

	@ViewInject(R.id.edit_search)
	private EditText edit_search;
	/**
	 * Empty-state layout; the response handler shows either this or listView, never both.
	 */
	@ViewInject(R.id.ll_nosearchdata)
	private LinearLayout ll_nosearchdata;

	@ViewInject(R.id.listView)
	private ListView listView;

	@ViewInject(R.id.flowlayout)
	private TagFlowLayout allFlowLayout;// 流动布局

	private ListAdapter searchAdapter;
	private TagAdapter<String> tagAdapter;

	List<String> datalist = new ArrayList<>();// 例：标签布局的数据
	private LoadingDailog mLoadingDailog;

	/**
	 * Rows the adapter draws. It is cleared only when a refresh response arrives, and each
	 * non-empty page is appended to it.
	 */
	private List<ZjStoreSelectBean> searchlist = new ArrayList();// 关键字搜索商店的list
	/**
	 * Holds the page just parsed before it is merged into searchlist.
	 */
	private List<ZjStoreSelectBean> tempsearchlist = new ArrayList();// 关键字搜索商店的临时list

	/**
	 * Set when a page comes back empty and reset by any refresh. While it is true, non-refresh
	 * calls only show a toast and return.
	 */
	private boolean isAddAll;// 是否加载完毕，没有数据，不再请求服务器
	/**
	 * Next page to request. It starts at 1, is reset by a refresh and is raised after each
	 * non-empty page. For example, after pages 1 and 2 both return rows it is 3.
	 */
	private int pageindex = 1;
	/**
	 * Lets scroll loads reuse the keyword of the refresh that began the paging, even if the edit
	 * text has changed since.
	 */
	private String searchKey = "";// 当前搜索的关键字

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returnsorder_selectcustomer);
		x.view().inject(this);

		searchAdapter = new ListAdapter();
		listView.setAdapter(searchAdapter);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing only toggles the clear icon; no search runs until tosearch or
				// deletesearch is clicked.
				if (StringUtils.isNotEmpty(edit_search.getText().toString().trim())) {
					image_delete.setVisibility(View.VISIBLE);

				} else {
					image_delete.setVisibility(View.GONE);

				}

			}

		});



		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Updated on every onScroll and read once scrolling stops.
			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// With no rows, getCount() - 1 is -1, so the check below could pass; this guard
				// keeps an empty list from requesting more.
				if (view.getCount() > 0) {
					if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
						// With 20 rows this fires when the last visible position reaches 19.
						// isRefresh is false, so the page is appended using the stored searchKey.
						if (lastVisibleItemPosition >= view.getCount() - 1) {
							searchResult(searchKey, true, false);
						}
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastVisibleItemPosition = listView.getLastVisiblePosition();
			}
		});

		// First load: empty keyword and a fresh page 1.
		searchResult("", true, true);// 搜索服务器得到数据返回
	}

	/**
	 * xUtils binds this to the back view's click; it calls the no-argument Activity finish, not
	 * itself.
	 */
	@Event(R.id.back)
	private void finish(View v) {
		ReturnsOrderSelectCustomerActivity.this.finish();
	}

	/**
	 * 点击搜索
	 *
	 * @param v
	 */
	@Event(R.id.tosearch)
	private void tosearch(View v) {
			// Restarts paging from page 1 with the trimmed text as the new keyword.
			searchResult(edit_search.getText().toString().trim(), true, true);
	}

	@Event(R.id.delete)
	private void deletesearch(View v) {
		// Clearing the text also lets the TextWatcher hide the clear icon before the unfiltered
		// list is reloaded.
		edit_search.setText("");
		searchResult("", true, true);// 搜索服务器得到数据返回
	}

	/**
	 * 加载搜索的结果
	 *
	 * @param storename   搜索的关键字
	 * @param showLoading 是否显示加载框
	 * @param isRefresh   是否刷新 ，
	 */
	private void searchResult(String storename, boolean showLoading, final boolean isRefresh) {
		// The reset happens before the isAddAll check, so a refresh always reaches the server even
		// after every page has been loaded.
		if (isRefresh) {
			isAddAll = false;
			pageindex = 1;
			searchKey = storename;
		}
		if (isAddAll) {
			ToastUtil.showMessage(appContext, "已加载全部数据");
			return;
		}

		// The dialog is created once and then reused by every later call.
		if (mLoadingDailog == null) {
			mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		if (showLoading && !mLoadingDailog.isShowing()) {
			mLoadingDailog.show();
		}
		// pageindex is read here when the request is built and is advanced only in the response,
		// so a failed request leaves the same page to be requested again.
		Api.getmemberstorelist(0, storename, 1, 0, 0, 0, 0, new JSONArray(), 0, 0, false, -1, -1, -1, -1, 0d, 0d,0, 10, pageindex, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Returning here still runs the finally block below.
					if (TextUtils.isEmpty(jsonObject.toString())) {
						return;
					} else {
						String key = jsonObject.getString("result");
						// "107" shows descr and calls ExitAndtoLogin; "0" merges the page; any
						// other code shows descr and leaves the list as it was.
						if (key.equals("107")) {
							ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
							ZjUtils.ExitAndtoLogin(ReturnsOrderSelectCustomerActivity.this);
						} else if (key.equals("0")) {
							tempsearchlist = MyJsonUtils.jsonToListClass(jsonObject.getString("memberstorelist"), ZjStoreSelectBean.class);

							// The old rows are cleared only once the new page has arrived, so they
							// stay visible while the request is in flight.
							if (isRefresh) {
								searchlist.clear();
							}

							// An empty page marks the end; pageindex is left unchanged.
							if (tempsearchlist.size() > 0) {
								searchlist.addAll(tempsearchlist);
								pageindex++;
							} else {
								isAddAll = true;// 暂时是没有数据了
							}
						} else {
							ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
						}
					}

				} catch (Exception e) {
					// A parse failure leaves searchlist as it was; the finally block still updates
					// the view.
					e.printStackTrace();
				} finally {
					// Runs on every outcome of the try, including the early return and any
					// exception, so the empty-state view, the adapter and the dialog are always
					// updated.
					if (searchlist.size() == 0) {
						ll_nosearchdata.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						ll_nosearchdata.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

					searchAdapter.notifyDataSetChanged();
					if (mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network error the list and paging state stay as they were, so the next
				// scroll to the bottom retries the same page.
				if (mLoadingDailog.isShowing()) {
					mLoadingDailog.dismiss();
				}
				ToastUtil.showMessage(appContext, "网络异常");

			}
		});
	}

	/**
	 * Rows are taken from searchlist by position, so notifyDataSetChanged after each merge is what
	 * refreshes the list.
	 */
	public class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchlist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A row is inflated only when there is no recycled view; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(ReturnsOrderSelectCustomerActivity.this).inflate(R.layout.listview_customer_management_item, null);
				holder.tv_storename = (TextView) view.findViewById(R.id.tv_storename);//名称
				holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);//距离
				holder.tv_address = (TextView) view.findViewById(R.id.tv_address);//地址
				holder.tv_level = (TextView) view.findViewById(R.id.tv_level);//等级
				holder.tv_feature = (TextView) view.findViewById(R.id.tv_feature);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_storename.setText(searchlist.get(position).getStorename());
			// Province, city and address are joined with no separator.
			holder.tv_address.setText(searchlist.get(position).getProvincename()+searchlist.get(position).getCityname()+searchlist.get(position).getAddress());
			// Feature 0 is labelled "终端" and shows the level; any other value is labelled "团购" and
			// hides it.
			if (searchlist.get(position).getFeature() == 0) {
				holder.tv_feature.setText("终端");
				holder.tv_level.setVisibility(View.VISIBLE);
			} else {
				holder.tv_feature.setText("团购");
				holder.tv_level.setVisibility(View.GONE);
			}

			// The level text is set only when levelname is non-empty.
			if (StringUtils.isNotEmpty(searchlist.get(position).getLevelname())) {
				holder.tv_level.setText(searchlist.get(position).getLevelname());
			}
			//点击
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//					跳转至新建退货单界面
					Intent intent=new Intent(ReturnsOrderSelectCustomerActivity.this,ReturnsOrderSelectProductActivity.class);
					// Passed as the "storeId" and "storeName" extras to the product selection
					// screen.
					intent.putExtra("storeId",searchlist.get(position).getStoreid());
					intent.putExtra("storeName",searchlist.get(position).getStorename());
					startActivity(intent);
				}
			});
			return view;
		}

		private class ViewHolder {
			private TextView tv_storename, tv_distance, tv_level, tv_address, tv_feature;
		}
	}



}
