/*
 * Builds the home tab of application shortcuts. On creation it requests banner ads and home data,
 * sorts the server's action ids into two icon grids (common and other), fills a horizontal strip
 * of statistic tiles, and records the organisation list and current organisation id. Tapping a
 * grid icon dispatches on the action id to start an activity. Tapping the company title opens a
 * popup of organisations, and choosing one runs switchAccount, then getUserInfo, then
 * loadCommonData, each started from the previous one's success callback. In every network
 * callback, result 107 shows descr and calls ZjUtils.ExitAndtoLogin, any other non-zero result
 * shows descr, and only 0 processes the payload.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjAdBannerBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.CompanyAdapter;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.FunctionNotOpenActivity;
import com.midanor.lcs.zjlcs.ui.IndividualUserActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalActivity;
import com.midanor.lcs.zjlcs.ui.MyWebActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;
import com.midanor.lcs.zjlcs.ui.SteeringActivity;
import com.midanor.lcs.zjlcs.ui.SteeringRecordActivity;
import com.midanor.lcs.zjlcs.ui.ZjDailyVisitActivity02;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;
import com.midanor.lcs.zjlcs.ui.ZjWorkDiaryActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.ScrollImageView;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationFragment2 extends BaseFragment {
   /**
    * Assigned in onCreateView, so it holds the most recently created instance; being static, it
    * can be reached without a reference to the fragment.
    */
   public static ApplicationFragment2 fragment;
   private View view;
   public ScrollImageView scrollImageView;
   private ArrayList<HashMap<String, Object>> applicationCommonDataList;
   private ArrayList<HashMap<String, Object>> applicationOtherDataList;
   private ArrayList<HashMap<String, Object>> companyDataList;
   private MyGridView gv_common_application, gv_other_application;
   private MyGridViewAdapter adapterCommonApplication, adapterOtherApplication;
   private TextView tv_title_copany_name;
   private ListPopupWindow popWindow;
   private LinearLayout ll_other_application, ll_title_company_name;
   /**
    * Static organisation id copied from the home data's currorgid. It picks which organisation
    * name fills the title and is passed to CompanyAdapter when the popup is built.
    */
   public static String currorgid;
   private View view_tag;
   private RecyclerView recyclerview_horizontal;
   /**
    * Label/value pairs for the statistic tiles. After the first setData call the adapter holds
    * this same list instance, so clearing and refilling it in dealWithData also changes what the
    * adapter sees.
    */
   private ArrayList<HashMap<String, String>> dataList;
   private MyRecyclerAdapter recyclerAdapter;
   private TextView tv_bg_image;
   private LoadingDailog loadingDailog;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Called before init so that the static reference is set before any request starts.
      fragment = this;
      view = inflater.inflate(R.layout.fragment_application, null);
      // init must run before loadHomeData, because the request callbacks use the lists and views
      // that init creates.
      init();
      loadHomeData();
      return view;
   }

   /**
    * Starts two independent requests: banner ads and home data. Neither waits for the other, so
    * their callbacks can arrive in either order. The method is public and can be called again to
    * reload; each reload clears the lists before it refills them.
    */
   public void loadHomeData() {
      //获取首页滚动图片数据
      loadScrollImageData();
      Api.getHomeData(appContext, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            try {
               // Returns with no toast when the response text is empty.
               if (TextUtils.isEmpty(response.toString())) {
                  return;
               }
               String code = response.getString("result");
               // Result 107 shows the server's descr and logs out through ZjUtils.ExitAndtoLogin.
               // Any other non-zero result only shows descr, and only "0" reaches dealWithData.
               if (code.equals("107")) {
                  ToastUtil.showMessage(activity, response.getString("descr"));
                  ZjUtils.ExitAndtoLogin(getActivity());
               } else {
                  if (!code.equals("0")) {
                     ToastUtil.showMessage(activity, response.getString("descr"));
                  } else {
                     dealWithData(response);
                  }
               }
            } catch (Exception e) {
               // Any exception here, such as a missing result or descr key or a non-JSON exception
               // thrown out of dealWithData, ends in the same network error toast.
               ToastUtil.showMessage(appContext, "网络异常");
            }
         }
      }, new Response.ErrorListener() {

         @Override
         public void onErrorResponse(VolleyError error) {
            ToastUtil.showMessage(appContext, "网络异常");
         }
      });
   }

   /**
    * Refreshes three sections from one response: the application grids, the statistic tiles and
    * the organisation list. Each section has its own try block, so a JSONException in one (for
    * example a missing actionidlist) skips only that section and the others still update.
    */
   private void dealWithData(JSONObject response) {
      try {
         // Clearing first makes a reload replace the icons instead of appending duplicates.
         applicationCommonDataList.clear();
         applicationOtherDataList.clear();
         // Each entry's actionid is compared with a fixed set of labels. A match becomes a map
         // with id (the raw actionid), name (the display text) and iamgeid (a drawable resource
         // id). Entries that match no label are dropped, and the icons keep the order of
         // actionidlist.
         JSONArray actionid = response.getJSONArray("actionidlist");
         for (int i = 0; i < actionid.length(); i++) {
            //日常拜访
            if (actionid.getJSONObject(i).get("actionid").equals("日常拜访")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "日常拜访");
               map.put("iamgeid", R.drawable.application_day);
               applicationCommonDataList.add(map);
               //销售下单
            } else if (actionid.getJSONObject(i).get("actionid").equals("销售下单")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "销售下单");
               map.put("iamgeid", R.drawable.sale_deal);
               applicationCommonDataList.add(map);
               //我的订单
            } else if (actionid.getJSONObject(i).get("actionid").equals("我的订单")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "我的订单");
               map.put("iamgeid", R.drawable.my_orders);
               applicationCommonDataList.add(map);
               //终端管理
            } else if (actionid.getJSONObject(i).get("actionid").equals("终端管理")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "终端管理");
               map.put("iamgeid", R.drawable.application_zhongduan);
               applicationCommonDataList.add(map);
               //配送管理
            } else if (actionid.getJSONObject(i).get("actionid").equals("配送管理")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "配送管理");
               map.put("iamgeid", R.drawable.dis_managment);
               applicationCommonDataList.add(map);
               //中酒头条
            } else if (actionid.getJSONObject(i).get("actionid").equals("中酒头条")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "中酒头条");
               map.put("iamgeid", R.drawable.application_new);
               applicationCommonDataList.add(map);
               //日常报表
            } else if (actionid.getJSONObject(i).get("actionid").equals("日常报表")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "日常报表");
               map.put("iamgeid", R.drawable.common_chart);
               applicationCommonDataList.add(map);
               //工作日志
            } else if (actionid.getJSONObject(i).get("actionid").equals("工作日志")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "工作日志");
               map.put("iamgeid", R.drawable.work_log);
               applicationCommonDataList.add(map);
               //我的审批
            } else if (actionid.getJSONObject(i).get("actionid").equals("我的审批")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "我的审批");
               map.put("iamgeid", R.drawable.shenqing2);
               applicationCommonDataList.add(map);
               //车销订单
            } else if (actionid.getJSONObject(i).get("actionid").equals("车销订单")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "车销订单");
               map.put("iamgeid", R.drawable.car_deals);
               // 车销订单, 赊销订单, 自定义任务 and 结案管理 are the only ids added to the other grid. Every other
               // match goes to the common grid.
               applicationOtherDataList.add(map);
               //赊销订单
            } else if (actionid.getJSONObject(i).get("actionid").equals("赊销订单")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "赊销订单");
               map.put("iamgeid", R.drawable.shexiao_deals);
               applicationOtherDataList.add(map);
               //自定义任务
            } else if (actionid.getJSONObject(i).get("actionid").equals("自定义任务")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               // The display name differs from the id here. The id stays 自定义任务, so the click
               // switch in MyGridViewAdapter still matches it.
               map.put("name", "我的任务");
               map.put("iamgeid", R.drawable.my_task);
               applicationOtherDataList.add(map);
               //结案管理
            }             else if (actionid.getJSONObject(i).get("actionid").equals("结案管理")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "结案管理");
               map.put("iamgeid", R.drawable.application_finish);
               applicationOtherDataList.add(map);
               //团购客户
            }             else if (actionid.getJSONObject(i).get("actionid").equals("团购客户")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               // Shown as 团购用户 while the id stays 团购客户. Unlike the four entries before it, this
               // one goes to the common grid.
               map.put("name", "团购用户");
               map.put("iamgeid", R.drawable.application_person);
               applicationCommonDataList.add(map);
               //督导打分
            } else if (actionid.getJSONObject(i).get("actionid").equals("督导打分")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "督导打分");
               map.put("iamgeid", R.drawable.steering);
               applicationCommonDataList.add(map);
               //督导记录
            } else if (actionid.getJSONObject(i).get("actionid").equals("督导记录")) {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put("id", actionid.getJSONObject(i).get("actionid"));
               map.put("name", "督导记录");
               map.put("iamgeid", R.drawable.steeringhistory);
               applicationCommonDataList.add(map);
            }
         }
         // New adapters are built on every load over the same list instances, so each grid is
         // rebound in full rather than notified of changes.
         adapterCommonApplication = new MyGridViewAdapter(applicationCommonDataList);
         adapterOtherApplication = new MyGridViewAdapter(applicationOtherDataList);
         gv_common_application.setAdapter(adapterCommonApplication);
         gv_other_application.setAdapter(adapterOtherApplication);
         // An empty common list hides only its grid. An empty other list hides the whole
         // ll_other_application container.
         if (applicationCommonDataList.size() <= 0) {
            gv_common_application.setVisibility(View.GONE);
         } else {
            gv_common_application.setVisibility(View.VISIBLE);
         }
         if (applicationOtherDataList.size() <= 0) {
            ll_other_application.setVisibility(View.GONE);
         } else {
            ll_other_application.setVisibility(View.VISIBLE);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // Each statistic key must be present, or getString throws and the rest of this block is
      // skipped. It must also be non-empty to become a tile, and the order of the checks is the
      // tile order. For example, with dayvisit "3" and saleamount "", the first tile is 今日拜访次数
      // with 3 and no sales tile is added.
      try {
         dataList.clear();
         if (response.getString("dayvisit").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "今日拜访次数");
            map.put("value", response.getString("dayvisit"));
            dataList.add(map);
         }
         if (response.getString("saleamount").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "本月销售额");
            map.put("value", response.getString("saleamount"));
            dataList.add(map);
         }
         if (response.getString("salecompleterate").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "销售完成率");
            map.put("value", response.getString("salecompleterate"));
            dataList.add(map);
         }
         if (response.getString("deliveryorders").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "配送订单量");
            map.put("value", response.getString("deliveryorders"));
            dataList.add(map);
         }
         if (response.getString("distributionmileage").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "配送里程");
            map.put("value", response.getString("distributionmileage"));
            dataList.add(map);
         }
         if (response.getString("ordersranking").length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "订单量排名");
            map.put("value", response.getString("ordersranking"));
            dataList.add(map);
         }
         // With no tiles the strip is hidden and setData is not called, so the adapter keeps the
         // tile widths from the previous load.
         if (dataList.size() <= 0) {
            recyclerview_horizontal.setVisibility(View.GONE);
         } else {
            recyclerview_horizontal.setVisibility(View.VISIBLE);
            recyclerAdapter.setData(dataList);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         companyDataList.clear();
         // Rebuilds the id/name list that the company popup shows.
         JSONArray orglist = response.getJSONArray("orglist");
         for (int i = 0; i < orglist.length(); i++) {
            HashMap<String, Object> companyMap = new HashMap<String, Object>();
            companyMap.put("id", orglist.getJSONObject(i).get("id"));
            companyMap.put("name", orglist.getJSONObject(i).get("name"));
            companyDataList.add(companyMap);
         }
         // currorgid is read after the loop. If orglist is missing, the JSONException skips this
         // line and currorgid keeps its previous value.
         currorgid = response.getString("currorgid");
         for (int i = 0; i < companyDataList.size(); i++) {
            // Ids are compared as strings, so an orglist id of 12 matches a currorgid of "12". If
            // nothing matches, the title keeps its previous text.
            if (companyDataList.get(i).get("id").toString().equals(currorgid)) {
               tv_title_copany_name.setText(companyDataList.get(i).get("name").toString());
               break;
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * 初始化
    */
   private void init() {
      // The lists are created here, before any request is made, because dealWithData clears and
      // fills them in place.
      applicationCommonDataList = new ArrayList<>();
      applicationOtherDataList = new ArrayList<>();
      companyDataList = new ArrayList<HashMap<String, Object>>();
      dataList = new ArrayList<>();
      tv_title_copany_name = (TextView) view.findViewById(R.id.tv_title_company_name);
      tv_bg_image = (TextView) view.findViewById(R.id.tv_bg_image);
      view_tag = view.findViewById(R.id.view_tag);
      ll_title_company_name = (LinearLayout) view.findViewById(R.id.ll_title_company_name);
      ll_title_company_name.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // The popup is rebuilt on every tap from the current companyDataList and currorgid, so
            // it shows the latest home data.
            getPopWindow(tv_title_copany_name, companyDataList);
            // getPopWindow is annotated for Honeycomb. Below that API level the popup is built but
            // not shown, and the arrow image stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
               popWindow.show();
               // Switches the arrow to its up state. The popup's dismiss listener puts it back.
               tv_bg_image.setBackgroundResource(R.drawable.zhongduan_tabbar_up_btn);
            }
         }
      });
      //横向滚动视图
      recyclerview_horizontal = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
      //水平排列
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
      //设置水平滚动
      linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      recyclerview_horizontal.setLayoutManager(linearLayoutManager);
      // The adapter starts with no items. Tiles appear only once dealWithData calls setData.
      recyclerAdapter = new MyRecyclerAdapter(getActivity());
      recyclerview_horizontal.setAdapter(recyclerAdapter);
      // scrollImageView must be assigned here, because onResume, which runs after onCreateView,
      // calls onStart on it.
      scrollImageView = (ScrollImageView) view.findViewById(R.id.sv_banner);
      scrollImageView.setActivity(activity, 750, 356);
      ll_other_application = (LinearLayout) view.findViewById(R.id.ll_other_application);
      gv_common_application = (MyGridView) view.findViewById(R.id.gv_common_application);
      gv_other_application = (MyGridView) view.findViewById(R.id.gv_other_application);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Starts the banner when the fragment resumes. onPause stops it, so the two calls come in
      // pairs.
      scrollImageView.onStart(5);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
      scrollImageView.onPause();
   }

   /**
    * Adapts one list of action maps to a grid. The constructor replaces the field's initial empty
    * list with the caller's list, held by reference.
    */
   private class MyGridViewAdapter extends BaseAdapter {
      ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

      public MyGridViewAdapter(ArrayList<HashMap<String, Object>> dataList) {
         super();
         this.dataList = dataList;
      }

      @Override
      public int getCount() {
         return dataList.size();
      }

      @Override
      public Object getItem(int position) {
         return dataList.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         // If the parent already has a child at this position, that child is used instead of
         // convertView. Each position then gets back the view it was first given, and its holder
         // is read from the tag.
         if (parent != null && parent.getChildCount() > position) {
            convertView = parent.getChildAt(position);
         }
         ViewHolder holder = null;
         if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                  R.layout.view_navigation_item2, null);
            holder = new ViewHolder();
            holder.tv_image = (TextView) convertView.findViewById(R.id.tv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }
         appContext.getScreenSize();
         // iamgeid holds a drawable resource int, which is turned back into an Integer through its
         // string form.
         holder.tv_image.setBackgroundResource(Integer.valueOf(dataList.get(position).get(
               "iamgeid").toString()));
         holder.tv_name.setText(dataList.get(position).get("name").toString());
         // A new listener is set on every bind. It captures position, so a tap looks up that row's
         // id.
         convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The switch is on id, not name, so the entries whose display names differ (自定义任务,
               // 团购客户) still reach their cases.
               switch (dataList.get(position).get("id").toString()) {
                  case "日常拜访":
                     //日常拜访
                     ZjDailyVisitActivity02.toActivity(getActivity(),
                           ZjDailyVisitActivity02.class);
                     break;
                  case "我的订单":
                     //我的订单
                     ZjMyOrderActivity.toActivity(activity,
                           ZjMyOrderActivity.class);
                     break;
                  case "终端管理":
                     //终端管理
                     MyTerminalActivity.toActivity(getActivity(),
                           MyTerminalActivity.class, 0);
                     break;
                  // 终端管理 and 销售下单 open the same MyTerminalActivity, told apart only by the last
                  // argument, 0 or 1.
                  case "销售下单":
                     //销售下单
                     MyTerminalActivity.toActivity(getActivity(),
                           MyTerminalActivity.class, 1);
                     break;
                  case "配送管理":
                     //配送管理
                     DistributionManagementActivity.toActivity(activity,
                           DistributionManagementActivity.class);
                     break;
                  case "车销订单":
                     // This case and several below only open FunctionNotOpenActivity.
                     FunctionNotOpenActivity.toActivity(getActivity(),
                           FunctionNotOpenActivity.class);
                     break;
                  case "赊销订单":
                     //赊销订单
                     FunctionNotOpenActivity.toActivity(getActivity(),
                           FunctionNotOpenActivity.class);
                     break;
                  case "市场督导":
                     //市场督导
                     FunctionNotOpenActivity.toActivity(getActivity(),
                           FunctionNotOpenActivity.class);
                     break;
                  case "中酒头条":
                     // Does not open a screen directly. It first requests a link from the server,
                     // and opening happens in that callback.
                     checkExistAndOpen();
                     break;
                  case "日常报表":
                     //日常报表
                     getActivity().startActivity(
                           new Intent(getActivity(), ReportFormActivity.class));
                     break;
                  case "工作日志":
                     //工作日志
                     ZjWorkDiaryActivity.toActivity(getActivity(),
                           ZjWorkDiaryActivity.class);
                     break;
                  case "我的审批":
                     //我的审批
                     getActivity().startActivity(
                           new Intent(getActivity(),
                                 MyExamineActivity.class));
                     break;
                  case "自定义任务":
                     //我的任务
                     getActivity().startActivity(
                           new Intent(getActivity(),
                                 MyTaskActivity.class));
                     break;
                  case "结案管理":
                     //结案管理
                     FunctionNotOpenActivity.toActivity(getActivity(),
                           FunctionNotOpenActivity.class);
                     break;
                  case "竞品收集":
                     //竞品收集
                     break;
                  case "团购客户":
                     IndividualUserActivity.toActivity(getActivity(), false);
                     break;
                  case "督导打分":
                     SteeringActivity.toActivity(getActivity(), SteeringActivity.class);
                     break;
                  case "督导记录":
                     Intent steering = new Intent(getActivity(),
                           SteeringRecordActivity.class);
                     // Started through the fragment's own startActivity, whereas most other cases
                     // call it on getActivity().
                     startActivity(steering);
                     break;
               }
            }
         });
         return convertView;
      }
   }

   /**
    * Holds the two views of one grid cell and is stored as the cell's tag, so a reused view skips
    * findViewById.
    */
   private class ViewHolder {

      TextView tv_image, tv_name;

   }

   /**
    * Builds a new modal ListPopupWindow on each call, anchored to view_tag and listing list
    * through CompanyAdapter, which also receives currorgid; the caller must call show. Picking a
    * row sets textView to that row's name at once, before the switch request returns. It then
    * parses the row's id with Integer.valueOf, so a non-numeric id throws NumberFormatException
    * there.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void getPopWindow(final TextView textView, final ArrayList<HashMap<String, Object>> list) {
      popWindow = new ListPopupWindow(getActivity());
      CompanyAdapter adapter = new CompanyAdapter(getActivity(), list, currorgid);
      popWindow.setAdapter(adapter);
      // ListPopupWindow总是相对于某个View对象显示出来
      popWindow.setAnchorView(view_tag);
      // Modal, so the popup takes all touch input and a touch outside it dismisses it, which also
      // fires the dismiss listener below.
      popWindow.setModal(true);
      popWindow
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
               // 设置项点击监听
               @Override
               public void onItemClick(AdapterView<?> parent, View view,
                                       int position, long id) {
                  textView.setText(list.get(position).get("name")
                        .toString());
                  int i = Integer.valueOf(list.get(position).get("id").toString());
                  switchAccount(i);
                  popWindow.dismiss();
               }
            });
      popWindow
            .setOnDismissListener(new PopupWindow.OnDismissListener() {

               @Override
               public void onDismiss() {
                  // Restores the arrow image that was changed when the popup was shown.
                  tv_bg_image.setBackgroundResource(R.drawable.zhongduan_tabbar_btn);
               }
            });
   }

   /**
    * 切换账户
    *
    * @param orgId
    */
   private void switchAccount(int orgId) {
      // Shows a loading dialog that stays up through the follow-up getUserInfo request. Here it is
      // dismissed on a non-zero result other than 107, on an exception and on a network error. On
      // success, getUserInfo's finally block dismisses it.
      loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "账套切换中");
      loadingDailog.show();
      Api.changeorg(orgId, appContext, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            try {
               if (TextUtils.isEmpty(response.toString())) {
                  return;
               }
               String code = response.getString("result");
               if (code.equals("107")) {
                  ToastUtil.showMessage(activity, response.getString("descr"));
                  ZjUtils.ExitAndtoLogin(getActivity());
               } else {
                  if (!code.equals("0")) {
                     loadingDailog.dismiss();
                     ToastUtil.showMessage(getActivity(), response.getString("descr"));
                  } else {
                     // On success the dialog is left open and getUserInfo continues the switch
                     // under the new organisation.
                     getUserInfo();
                  }
               }
            } catch (Exception e) {
               loadingDailog.dismiss();
               ToastUtil.showMessage(appContext, "账套切换失败！");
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

   /**
    * 获取当前用户信息
    */
   private void getUserInfo() {
      // The token is read once and used both for the request and to set the token on the parsed
      // user, so the saved user keeps the same token.
      final String authtoken = ZjSQLUtil.getInstance().getToken();
      Api.getprofile(authtoken, appContext, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            try {
               if (TextUtils.isEmpty(response.toString())) {
                  return;
               }
               String code = response.getString("result");
               if (code.equals("107")) {
                  ToastUtil.showMessage(activity, response.getString("descr"));
                  ZjUtils.ExitAndtoLogin(getActivity());
               } else {
                  if (!code.equals("0")) {
                     ToastUtil.showMessage(getActivity(), response.getString("descr"));
                  } else {
                     //切换账套成功
                     //清除拜访缓存数据
                     //清空用于判断日程表的拜访时间段文件
                     SPUtils.getInstance().setStringSP("last_time", "");
                     //清空已经获取的显示在日程表中的拜访文件
                     SPUtils.getInstance().setStringSP("last_visit", "");
                     //清空联系人文件
                     SPUtils.getInstance().setStringSP("oa_contactlist", "");
                     //清空联系人数据库,成员表
                     ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
                     ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);
                     //获取用户信息
                     UserInfo parse = UserInfo.parse(response.getJSONObject("profile"));
                     parse.setAuthtoken(authtoken);
                     // orgnizationcount is read from the top level of the response, not from
                     // profile. getInt throws if it is missing, which ends in the failure toast
                     // after the caches above were already cleared.
                     parse.setOrgnizationcount(response.getInt("orgnizationcount"));
                     //保存到本地数据库
                     ZjSQLUtil.getInstance().saveUser(parse, true);
                     // loadCommonData is asynchronous, so the success toast and the broadcast go
                     // out before the common configuration is stored.
                     loadCommonData();
                     ToastUtil.showMessage(appContext, "切换账套成功！");
                     //发送切换账套广播
                     MainActivity.SwitchAccountBroadcastReceiver.sendReceiver(appContext);
                  }
               }
            } catch (Exception e) {
               loadingDailog.dismiss();
               ToastUtil.showMessage(appContext, "账套切换失败！");
            } finally {
               // The finally block runs on every path through this listener, including the early
               // return and the 107 branch, so the dialog from switchAccount is always closed
               // here.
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

   /**
    * 获取系统通用配置信息
    */
   private void loadCommonData() {
      // On result 0, parses the response into ZjCommonInfoBean and stores it under the cache key
      // cache_common. Exceptions are swallowed with no message, so a payload that fails to parse
      // leaves the earlier cached value in place.
      Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext,
            new Response.Listener<JSONObject>() {
               @Override
               public void onResponse(JSONObject response) {
                  try {
                     if (TextUtils.isEmpty(response.toString())) {
                        return;
                     }
                     String code = response.getString("result");
                     if (code.equals("107")) {
                        ToastUtil.showMessage(activity,
                              response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                     } else {
                        if (!code.equals("0")) {
                           ToastUtil.showMessage(getActivity(),
                                 response.getString("descr"));
                        } else {
                           //系统通用配置信息存入本地
                           ZjCommonInfoBean parse = ZjCommonInfoBean.parse(response);
                           SPUtils.getInstance().setCache("cache_common", parse);
                        }
                     }
                  } catch (Exception e) {
                  }

               }
            }, new Response.ErrorListener() {

               @Override
               public void onErrorResponse(VolleyError error) {
                  ToastUtil.showMessage(appContext, "网络异常");
               }
            });
   }

   private List<String> strList = new ArrayList<>();
   private List<ZjAdBannerBean> beanList = new ArrayList<>();

   /**
    * 加载滚动图片数据
    */
   private final void loadScrollImageData() {
      // Requests ad configuration with position id "1". On success it passes the image URLs and
      // parsed beans to scrollImageView, along with a placeholder drawable.
      Api.getadconfigbypositionid("1", appContext,
            new Response.Listener<JSONObject>() {
               @Override
               public void onResponse(JSONObject response) {
                  try {
                     if (TextUtils.isEmpty(response.toString())) {
                        return;
                     }
                     String code = response.getString("result");
                     if (code.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                     } else {
                        if (!code.equals("0")) {
                           ToastUtil.showMessage(activity, response.getString("descr"));
                        } else {
                           // getString turns a JSON null adlist into the text "null", so that case
                           // returns here before getJSONArray would throw.
                           if (response.getString("adlist").equals("null")) {
                              return;
                           }
                           JSONArray data = response.getJSONArray("adlist");
                           int length = data.length();
                           List<String> strList = new ArrayList<>();
                           ZjAdBannerBean bean;
                           for (int i = 0; i < length; i++) {
                              bean = ZjAdBannerBean.parse(data.getJSONObject(i));
                              beanList.add(bean);
                              // "?o" is appended to every image URL before it is passed to the
                              // view.
                              strList.add(bean.getImgurl() + "?o");
                           }
                           // An empty adlist adds nothing, and the banner is left as it was.
                           if (strList.size() > 0) {
                              scrollImageView.addImageView(strList, beanList, R.drawable.default_750_356, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                    String tag = ((ZjAdBannerBean) view.getTag()).getImgurl();
                                    if (tag != null) {
                                       tag.trim();
                                    }
                                 }
                              });
                           }
                        }
                     }
                  } catch (Exception e) {
                     // Any parse or view failure ends in this generic failure toast.
                     ToastUtil.showMessage(appContext, "失败");
                  }
               }
            }, new Response.ErrorListener() {

               @Override
               public void onErrorResponse(VolleyError error) {

                  ToastUtil.showMessage(appContext, "网络异常");
               }
            });

   }

   /**
    * 首页横向recyclerview
    */
   public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

      private ArrayList<HashMap<String, String>> mDatas = new ArrayList<>();
      private LayoutInflater mInflater;
      private LinearLayout.LayoutParams params;

      public MyRecyclerAdapter(Context context) {
         mInflater = LayoutInflater.from(context);
      }

      /**
       * Sizes the tiles from the item count. One tile fills the width, two tiles get half the
       * screen width each, and three or more get a third each, so three fit on screen and the rest
       * scroll. For example, on a 1080-pixel screen four tiles are 360 pixels wide each, and two
       * would be 540. With zero items params is not reassigned, and nothing is bound.
       */
      public void setData(ArrayList<HashMap<String, String>> mDatas) {
         // Keeps the caller's list by reference rather than copying it.
         this.mDatas = mDatas;
         DisplayMetrics displayMetrics = new DisplayMetrics();
         int screenWidth;
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         if (mDatas.size() == 1) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         } else if (mDatas.size() == 2) {
            screenWidth = displayMetrics.widthPixels / 2;
            params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
         } else if (mDatas.size() >= 3) {
            screenWidth = displayMetrics.widthPixels / 3;
            params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
         }
         notifyDataSetChanged();
      }

      @Override
      public int getItemCount() {
         return mDatas.size();
      }

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Passing parent with false gives the row layout params from the RecyclerView without
         // attaching it, which the RecyclerView does itself.
         View view = mInflater.inflate(R.layout.item_recycler_view, parent, false);
         ViewHolder holder = new ViewHolder(view);
         holder.ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
         holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
         holder.tv_descrption = (TextView) view.findViewById(R.id.tv_descrption);
         return holder;
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position) {
         // Every tile shares the one params object computed in setData. Binding only happens once
         // items exist, and items only exist after setData, so params is set by then.
         holder.ll_contacts.setLayoutParams(params);
         holder.tv_num.setText(mDatas.get(position).get("value"));
         holder.tv_descrption.setText(mDatas.get(position).get("name"));
      }

      public class ViewHolder extends RecyclerView.ViewHolder {

         TextView tv_num;
         TextView tv_descrption;
         LinearLayout ll_contacts;

         public ViewHolder(View itemView) {
            super(itemView);
         }

      }
   }

   /**
    * 获取跳转地址并打开，打开失败时改用网页打开
    */
   private void checkExistAndOpen() {
      // Requests a link with argument 1. On result 0 it tries to open the link's param as a VIEW
      // intent in a new task. If that throws, for example because no activity can handle the URI,
      // the fallback opens urlonfail inside MyWebActivity instead.
      Api.getSchema(appContext, 1,
            new Response.Listener<JSONObject>() {
               @Override
               public void onResponse(JSONObject response) {
                  try {
                     if (TextUtils.isEmpty(response.toString())) {
                        return;
                     }
                     String code = response.getString("result");
                     if (code.equals("107")) {
                        ToastUtil.showMessage(activity,
                              response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                     } else {
                        if (!code.equals("0")) {
                           ToastUtil.showMessage(activity,
                                 response.getString("descr"));
                        } else {
                           try {
                              Intent it = new Intent("android.intent.action.VIEW", Uri.parse(response.getString("param")));
                              // The new-task flag lets the target start in its own task.
                              it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              getActivity().startActivity(it);
                           } catch (Exception e) {
                              e.printStackTrace();
                              // If urlonfail is missing, getString throws inside this catch, and
                              // the outer handler shows the 打开失败 toast.
                              String urlonfail = response.getString("urlonfail");
                              Intent intent = new Intent(getActivity(), MyWebActivity.class);
                              intent.putExtra("url", urlonfail);
                              getActivity().startActivity(intent);
                           }
                        }
                     }
                  } catch (Exception e) {
                     ToastUtil.showMessage(appContext, "打开失败");
                  }
               }
            }, new Response.ErrorListener() {

         @Override
         public void onErrorResponse(VolleyError error) {
            ToastUtil.showMessage(appContext, "打开失败");
         }
      });

   }

}
