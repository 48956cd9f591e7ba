/*
 * Shows a warning-detail screen: a header title, a ScrollView kept at its top, and a MyListView.
 * Its rows are inflated from warning_detail_list_item through a view-holder adapter backed by
 * list. onCreate sets the layout, then initView finds the views, fills list through loadData and
 * attaches the adapter, and initOperate runs last.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class WarningDetailActivity extends BaseActivity {

 private ScrollView scrollView; //滚动视图
 private MyListView listView; //列表视图
 private ListAdapter adapter;
 private List<String> list;

 /**
  * Starts whatever class is passed, not necessarily this activity, with a plain intent and no
  * extras.
  */
 public static void toActivity(Activity activity,Class cls){
  Intent intent = new Intent(activity,cls);
  activity.startActivity(intent);
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_warning_detail);

  // 初始化头视图
  initHeader();
  // 初始化变量
  initView();
  // 初始化操作
  initOperate();
 }

 /**
  * 初始化头视图
  */
 private void initHeader() {
  // 设置标题
  setHeaderTitle("预警详情");
 }

 /**
  * 初始化变量
  */
 private void initView() {
  scrollView = (ScrollView) findViewById(R.id.scrollview);
  // Scrolls the outer view back to its top so the screen opens at the beginning.
  scrollView.smoothScrollTo(0,0);
  listView = (MyListView) findViewById(R.id.mylistview);
  adapter = new ListAdapter();

  // loadData must run before setAdapter, because the ListView asks getCount for list.size() and
  // list is null until loadData creates it.
  loadData();

  listView.setAdapter(adapter);
 }

 /**
  * 初始化操作
  */
 private void initOperate() {

 }

 /**
  * 加载数据
  */
 private void loadData() {
  list = new ArrayList<>();
  for(int i = 0 ; i < 3 ; i++){
  }
 }

 private class ListAdapter extends BaseAdapter{
  @Override
  public int getCount() {
   return list.size();
  }

  @Override
  public Object getItem(int position) {
   return list.get(position);
  }

  @Override
  public long getItemId(int position) {
   return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   ViewHolder viewHolder;
   // Inflates a row only when no recycled view is given, and keeps its TextViews in a holder
   // stored as the tag.
   if (convertView == null){
    convertView = LayoutInflater.from(WarningDetailActivity.this).inflate(R.layout.warning_detail_list_item,null);
    viewHolder = new ViewHolder(convertView);
    convertView.setTag(viewHolder);
   }else {
    viewHolder = (ViewHolder) convertView.getTag();
   }

   return convertView;
  }

  private class ViewHolder{
   private TextView shopName;
   private TextView shopStore;
   public ViewHolder(View view){
    shopName = (TextView) view.findViewById(R.id.shopName);
    shopStore = (TextView) view.findViewById(R.id.shopStore);

   }
  }
 }
}
