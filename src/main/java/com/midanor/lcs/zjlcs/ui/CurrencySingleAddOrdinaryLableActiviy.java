/*
 * Lets the user pick one label from a list loaded from the server, either by tapping it in a flow
 * layout or by searching and tapping a match. loaddata fills lablelist and the parallel name list
 * all_label_List, marks the names passed in labelnames as preselected, then initAllLeblLayout
 * binds the tags. The shared set holds the selected positions, and every selection path rewrites
 * it. savelabel turns those positions into AddLableBean entries, which save and the save dialog
 * return to the caller as "addlist". Back and close check isSelectionUnchanged to decide between
 * finishing at once and asking whether to save.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.LableBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * @Description:  通用  【单选】控件    添加标签 方法  
 */
public class CurrencySingleAddOrdinaryLableActiviy  extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.edit_search)
	private EditText edit_search;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.tv_nodata)
	private TextView tv_nodata;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	/**
	 * Search hits for the current query, stored as HTML with the matched text wrapped in a font
	 * tag, so they must be rendered with Html.fromHtml and stripped before comparing to plain
	 * names.
	 */
	private List<String> datalist = new ArrayList<String>();
	private ListAdapter adapter;
	/**
	 * Label names in server order, filled in the same loop as lablelist, so index i names the same
	 * label in both lists.
	 */
	private List<String> all_label_List = new ArrayList<String>();



	@ViewInject(R.id.id_flowlayout_two)
	private TagFlowLayout allFlowLayout;
	private TagAdapter<String> tagAdapter;
	/**
	 * Positions into all_label_List that are currently selected; savelabel and
	 * isSelectionUnchanged read it.
	 */
	final Set<Integer> set = new HashSet<Integer>();
	/**
	 * The three ids default to 0 when the extra is missing and are sent to the label request;
	 * fieldid is also copied into every AddLableBean.
	 */
	private int  fieldid;
	private int  objectid;
	private int  labeltype;
	/**
	 * Comma-separated names of labels already chosen, matched exactly against server label names
	 * to preselect them.
	 */
	private String labelnames;


	private List<LableBean> lablelist = new ArrayList<LableBean>();
	private List<AddLableBean> addlist = new ArrayList<AddLableBean>();
	private LoadingDailog loadingDailog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addordinarylable);
		x.view().inject(this);
		setHeaderTitle("添加标签");

		fieldid=getIntent().getIntExtra("fieldid", 0);
		objectid=getIntent().getIntExtra("objectid", 0);
		labeltype=getIntent().getIntExtra("labeltype", 0);
		labelnames=getIntent().getStringExtra("labelnames");

		txt_right.setVisibility(View.VISIBLE);

		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	
		loaddata(); //加载配置好的标签，获取后台数据
		
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Emptying the search box, by typing or by close(), hides the result list and the
			// no-data text.
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(s.toString())){
					setNodata();
				}

			}
		});

	}

	/**
	 * The literal "搜索标签" is treated like empty input, so searching for exactly that text only
	 * shows the toast. Example: query "客户" on label "客户A" stores "<font
	 * color='#FF4559'>客户</font>A", which onItemClick later strips back to "客户A".
	 */
	@Event(R.id.tv_search)
	private void search(View view){

		String value = edit_search.getText().toString().trim();

		if(value.equals("搜索标签")||StringUtils.isEmpty(value)){
			ToastUtil.showMessage(this, "搜索内容不能为空！");
			return;
		}

		datalist.clear();
		for (String str : all_label_List) {
			if(str.contains(value)){
				String replace = str.replace(value, "<font color='#FF4559'>"+value+"</font>");
				datalist.add(replace);
			}
		}

		if(datalist.size()>0){
			listView.setVisibility(View.VISIBLE);
		}else{
			tv_nodata.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();


	}


	@Event(R.id.iv_close)
	private void close(View v){
		edit_search.setText("");
		setNodata();
	}

	@Override
	@Event(R.id.block_imv)
	public void back(View v){
		// While search results are showing, the first back tap only clears the search; a second
		// tap runs the save check.
		if(datalist.size()>0){
			edit_search.setText("");
			setNodata();
			return;
		}
		savelabel();
		if(isSelectionUnchanged()){
			finish();
		}else{
			showdialog();
		}

	}

	@Override
	public void onBackPressed() {
		savelabel();
		if(isSelectionUnchanged()){
			finish();
		}else{
			showdialog();
		}
	}

	/**
	 * The dialog's disabled EditText serves as the message. "保存" rebuilds addlist and returns it
	 * with RESULT_OK; "不保存" finishes without setting a result.
	 */
	private void showdialog(){
		final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
		alertEditDialog.setTitle("提示");
		EditText editText = alertEditDialog.getEditText();
		editText.setText("是否保存本次编辑？");
		editText.setEnabled(false);

		Button btn_p = (Button) alertEditDialog.findViewById(R.id.positiveButton);
		btn_p.setText("保存");
		Button btn_n = (Button) alertEditDialog.findViewById(R.id.negativeButton);
		btn_n.setText("不保存");

		alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertEditDialog.dismiss();
				savelabel();

				Intent intent = getIntent();
				intent.putExtra("addlist", (Serializable)addlist);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertEditDialog.dismiss();
				finish();
			}
		});
		alertEditDialog.show();
	}


	/**
	 * Builds addlist from scratch. Names are collected from the selected positions, then matched
	 * against lablelist in lablelist order, so each config entry whose name equals a selected name
	 * yields one bean. More than one entry only triggers the warning toast; addlist keeps them
	 * all, and callers continue.
	 */
	private void savelabel() {
		addlist.clear();
		List<String> selectlist = new ArrayList<String>();
		for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
			int position = it.next();
			String name = all_label_List.get(position);
			selectlist.add(name);
		}

		for (LableBean bean : lablelist) {
			for (String string : selectlist) {
				if(bean.getLabelname().equals(string)){
					AddLableBean addbean = new AddLableBean();
					addbean.setFieldId(fieldid);
					addbean.setLabelId(bean.getLabelconfigid());
					addbean.setLabelName(string);
					addbean.setCustom(bean.iscustom());
					addlist.add(addbean);
				}
			}
		}

		if(addlist.size()>1){
			ToastUtil.showMessage(this, "管理员已将此选项修改为单选，请您清除多余选项后再提交");
			return;
		}
	}

	/**
	 * Empties the search results and hides both the list and the no-data text; the size check
	 * always passes because the list was just cleared.
	 */
	private void setNodata() {
		datalist.clear();
		tv_nodata.setVisibility(View.GONE);
		if(datalist.size()==0){
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Event(R.id.txt_right)
	private void save(View view) {
		savelabel();

		Intent intent = getIntent();
		intent.putExtra("addlist", (Serializable)addlist);

		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Number of labels preselected from labelnames, counted in loaddata. back() and
	 * onBackPressed() close without asking when the rebuilt addlist has this many entries and the
	 * selected positions are exactly the preselected ones.
	 */
	int length=0;

	/**
	 * Returns false as soon as one label's preselected flag differs from its membership in set.
	 * Example: labelnames "A,C" over [A,B,C] gives length 2, and set {0,2} rebuilds two entries,
	 * so this is true; after tapping B, set is {1} and it returns false at index 0.
	 */
	private boolean isSelectionUnchanged() {
		for (int i = 0; i < lablelist.size(); i++) {
			if(lablelist.get(i).isHasoperation()!=set.contains(i)){
				return false;
			}
		}
		return addlist.size()==length;
	}

	private void loaddata() {
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		// Response handling: "107" shows the message and calls ZjUtils.ExitAndtoLogin; any other
		// result except "0" only shows the message.
		Api.getconfiglabelsbytype(fieldid, objectid, labeltype, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(TextUtils.isEmpty(response.toString())){
						return;
					}
					String result = response.getString("result");
					if(result.equals("107")){
						ToastUtil.showMessage(CurrencySingleAddOrdinaryLableActiviy.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(CurrencySingleAddOrdinaryLableActiviy.this);
						return ;
					}
					if(!result.equals("0")){
						ToastUtil.showMessage(CurrencySingleAddOrdinaryLableActiviy.this, response.getString("descr"));
						return ;
					}

					//当前字段已配置标签列表
					lablelist = (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(response.getString("singlelist"), LableBean.class);
					// Each bean's flag is reset first, then set when its name equals any
					// comma-separated entry of labelnames; length counts the beans that end up
					// flagged.
					for (LableBean b : lablelist) {
						b.setHasoperation(false);
						//标记字段已选择的标签
						if(!StringUtils.isEmpty(labelnames)){
							String [] array = labelnames.split(",");
							if(array.length>0){
								for (String name : array) {
									if(b.getLabelname().equals(name)){
										b.setHasoperation(true);
									}
								}
							}
						}

						if(b.isHasoperation()){
							length++;
						}
						all_label_List.add(b.getLabelname());
					}

				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "数据请求失败！");
				}finally{
					loadingDailog.dismiss();
					initAllLeblLayout();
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
	 * Preselected flags are copied into both the adapter and set by index, which relies on
	 * lablelist and all_label_List sharing positions.
	 */
	private void initAllLeblLayout() {
		//流式布局
		tagAdapter = new TagAdapter<String>(all_label_List) {
			@Override
			public View getView(FlowLayout parent, int position, String o) {
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter, allFlowLayout, false);
				tv.setText(o);
				return tv;
			}
		};

		allFlowLayout.setAdapter(tagAdapter);

		for (int i = 0; i <lablelist.size(); i++) {
			if(lablelist.get(i).isHasoperation()){
				tagAdapter.setSelectedList(i);
				set.add(i);
			}
		}
		tagAdapter.notifyDataChanged();

		allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Clearing set and the adapter selection before selecting the tapped tag keeps at
				// most one tag selected.
				delAll();
				tagAdapter.setSelectedList(position);
				set.add(position);

				return false;
			}
		});

		allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				// Replaces set with the positions the layout reports, so set mirrors the layout's
				// own selection state.
				set.clear();
				set.addAll(selectPosSet);
			}
		});


	}




	/**
	 * The HTML tags are removed to recover the plain name, then the current selection is cleared
	 * and every position whose name equals it is selected in both the adapter and set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = datalist.get(position);
		name = name.replace("<font color='#FF4559'>", "");
		name = name.replace("</font>","");
		edit_search.setText("");
		listView.setVisibility(View.GONE);
		delAll();
		for (int i = 0; i < all_label_List.size(); i++) {
			if(all_label_List.get(i).equals(name)){
				tagAdapter.setSelectedList(i);
				set.add(i);
			}
		}

		for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
			int i = it.next();
			tagAdapter.setSelectedList(i);
		}
		tagAdapter.notifyDataChanged();

	}


	private void delAll() {
		set.clear();
		tagAdapter.setSelectedList(set);
	}


	/**
	 * Lists the search hits in datalist, rendering each through Html.fromHtml so the matched part
	 * shows in the highlight color.
	 */
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(CurrencySingleAddOrdinaryLableActiviy.this).inflate(R.layout.listview_addordinarylable, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_lable.setText(Html.fromHtml(datalist.get(position)));

			return convertView;
		}

		private class ViewHolder {
			private	TextView tv_lable;
			public ViewHolder(View convertView) {
				tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
			}

		}

	}



}
