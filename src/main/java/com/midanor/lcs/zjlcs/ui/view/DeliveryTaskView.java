/*
 * Shows delivery tasks as a paged list fetched from the order API with the stored token, and each
 * row has buttons to dial the customer, get directions to the address or open the order detail.
 * setDateAndUpdate and any broadcast with the updateKey action both call initData(true), which
 * resets paging and replaces the list. Scrolling to the last row calls initData(false), which
 * appends the next page. mDataList backs the adapter, tempDataList holds only the latest page, and
 * pageindex, isAddAll and isLoading carry paging state between calls. Route buttons go through
 * chooseOpenMap, which opens an installed map app, shows a chooser when two are installed, or
 * falls back to a web page.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配送任务
 */

public class DeliveryTaskView extends MyLinearLayout {
    /**
     * Broadcast action this view listens for; any Intent sent with this action while the receiver
     * is registered reloads the list from page one.
     */
    public static String updateKey="com.midanor.lcs.zjlcs.ui.view.DeliveryTaskView";
    /**
     * mDataList is the adapter's backing list and grows page by page; tempDataList is cleared and
     * refilled on each response so the page size can be checked before the rows are merged.
     */
    private List<ZjOrderInfoGoodsBean> mDataList,tempDataList;
    private MyListView mylistview;
    private ListAdapter adapter;
    private Activity activity;
    /**
     * One-based page number to request next; reset to 1 on refresh and advanced only after a
     * successful response that leaves rows still unloaded.
     */
    private int pageindex=1;
    /**
     * Set once mDataList holds at least ordercount rows; after that, non-refresh loads only show a
     * toast.
     */
    private boolean isAddAll;
    private TextView text_loadmore;
    private RelativeLayout re_nodata;
    private UpdateListDataReceive receive;
    /**
     * Tracks receiver registration so attach and detach never register twice or unregister a
     * receiver that is not registered, which would throw.
     */
    private boolean isRegistered;
    /**
     * True while a request is in flight; it blocks scroll-triggered loads but not refreshes, and
     * both the success and error callbacks clear it.
     */
    private boolean isLoading;
    public DeliveryTaskView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws; the activity is used to register
        // the receiver and to start the other screens.
        activity=(Activity) context;
        IntentFilter filter=new IntentFilter(updateKey);
        receive=new UpdateListDataReceive();
        // Registered at construction, so broadcasts arrive even before the view is attached.
        activity.registerReceiver(receive,filter);
        isRegistered=true;
        // The page shows view (getView), not this layout, so its attach state decides.
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!isRegistered) {
                    activity.registerReceiver(receive,new IntentFilter(updateKey));
                    isRegistered=true;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops the activity from delivering broadcasts to a view
                // that has left the window; reattaching registers the receiver again.
                if (isRegistered) {
                    activity.unregisterReceiver(receive);
                    isRegistered=false;
                }
            }
        });
    }

    @Override
    protected void createView() {
        mDataList=new ArrayList<>();
        tempDataList=new ArrayList<>();
        view=inflater.inflate(R.layout.view_deliverytask,null);
        re_nodata=(RelativeLayout)view.findViewById(R.id.re_nodata);
        text_loadmore=(TextView)view.findViewById(R.id.text_loadmore);
        text_loadmore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The load-more link opens the distribution management screen on tab 1 instead of
                // appending rows; paging in this view happens only through scrolling.
                Intent intent=new Intent(activity, DistributionManagementActivity.class);
                intent.putExtra("tab",1);
                activity.startActivity(intent);
            }
        });
        mylistview=(MyListView)view.findViewById(R.id.mylistview);
        adapter=new ListAdapter();
        mylistview.setAdapter(adapter);
        //让myListView失去焦点
        mylistview.setFocusable(false);
        mylistview.setFocusableInTouchMode(false);
        mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll callback so the idle check sees where the list stopped.
            private int lastVisibleItemPosition;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0){
//        用来lazyLoad，当当前ListView最后一个可见item等于listView的最后一个item时候，加载更多数据。
                    if (scrollState == SCROLL_STATE_IDLE && lastVisibleItemPosition >= view.getCount() -1) {

                        initData(false);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition=mylistview.getLastVisiblePosition();
            }
        });
    }

    @Override
    public void setDateAndUpdate() {
            initData(true);
    }
    /**
     * With isrefersh true the load restarts from page 1 and replaces the rows once the response
     * arrives; with false it appends the next page. The callback captures the flag, so each
     * response is applied in the mode that started it.
     */
    private void initData(boolean isrefersh){
        if (isrefersh) {
            isAddAll=false;
            pageindex=1;
        }
        // A refresh bypasses the in-flight guard, so a refresh during a page load sends a second
        // request, and whichever response arrives later is applied last.
        if (isLoading && !isrefersh) {
            return;
        }
        // Checked after the refresh reset, so a refresh always proceeds, while a scroll at the end
        // only shows a toast saying that all data is loaded.
        if (isAddAll) {
            ToastUtil.showMessage(activity,"已加载全部数据！");
            return;
        }
        String token=ZjSQLUtil.getInstance().getToken();
        // Set before sending; the finally block and the error listener clear it.
        isLoading=true;
            Api.sendorderlist(200,pageindex,token,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (TextUtils.isEmpty(jsonObject.toString()))
                            return;
                        String result = jsonObject.getString("result");
                        // A result of "107" shows the server's descr and then calls
                        // ZjUtils.ExitAndtoLogin; any other result except "0" only shows descr and
                        // leaves the list unchanged.
                        if (result.equals("107")){
                            ToastUtil.showMessage(activity,jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(activity);
                        }else if (!result.equals("0")) {
                            ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        } else {
                            // A missing or empty orderstatuslist gives an empty page, which still
                            // clears the list on a refresh and shows the no-data panel.
                            JSONArray jsonArray = jsonObject.optJSONArray("orderstatuslist");
                            tempDataList.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ZjOrderInfoGoodsBean bean = ZjOrderInfoGoodsBean.parse(jsonArray.getJSONObject(i));
                                    tempDataList.add(bean);
                                }
                            }
                            // The load-more link is shown only when this page has exactly 10
                            // orders; any other count hides it.
                            if (tempDataList.size() == 10 && text_loadmore != null) {
                                text_loadmore.setVisibility(VISIBLE);
                            }else {
                                text_loadmore.setVisibility(GONE);
                            }
                            // On a refresh the old rows are dropped only here, after a successful
                            // response, so a failed refresh keeps the previous list on screen.
                            if (isrefersh)
                            mDataList.clear();
                            if (tempDataList.size() > 0)
                                mDataList.addAll(tempDataList);
                                adapter.notifyDataSetChanged();
                                if (mDataList.size() == 0) {
                                    re_nodata.setVisibility(VISIBLE);
                                } else {
                                    re_nodata.setVisibility(GONE);
                                }
                                // Paging stops by comparing the loaded total with ordercount; e.g.
                                // ordercount 25 with pages of 10, 10 and 5 moves pageindex to 2
                                // and then 3, and the third page sets isAddAll. If ordercount is
                                // absent, getInt throws and neither branch runs.
                                if (mDataList.size() < jsonObject.getInt("ordercount")) {
                                    pageindex++;
                                } else {
                                    isAddAll = true;
                                }
                        }
                    }catch (Exception e) {}finally {
                        // Runs for every outcome, including error result codes and exceptions
                        // caught by the empty catch, so loading never stays stuck after a
                        // response.
                        isLoading=false;
                        adapter.notifyDataSetChanged();
                    }
            }

                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Clears the loading flag so the next scroll or refresh can retry; the list
                    // stays as it was.
                    isLoading=false;
                    ToastUtil.showMessage(AppContext.getAppContext(),"网络异常");
                }
            });
        }

    /**
     * Both map packages installed shows the chooser dialog, exactly one opens that app directly,
     * and none opens a driving-directions web page through ACTION_VIEW.
     */
    private void chooseOpenMap(String address,String region) {
        boolean bl1 = isInstallPackage("com.baidu.BaiduMap");
        boolean bl2 = isInstallPackage("com.autonavi.minimap");
        if (bl1 && bl2) {
            showChooseMapDialog(address,region);
        } else if (bl1) {
            openBaiduMap(address,region);
        } else if (bl2) {
            openGaoDeMap(address,region);
        } else {
            Uri web_uri = Uri.parse("http://api.map.baidu.com/direction?destination="+address+"&mode=driving&region="+region+"&output=html&src=OPenLocalMapDemo");
            Intent it = new Intent(Intent.ACTION_VIEW, web_uri);
            activity.startActivity(it);
        }
    }

    /**
     * 检测是否安装指定的包名
     */
    private static boolean isInstallPackage(String packageName) {
        // Installation is judged by whether the package manager knows the package.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packageName);
    }
    /**
     * 使用高德地图导航
     */
    private void openGaoDeMap(String address,String region) {
        try {
            // Intent.getIntent parses the URI string into an Intent; on URISyntaxException nothing
            // is started and only a stack trace is printed.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=OPenLocalMapDemo&dname="+address+"&dev=0&m=0&t=2");
            activity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用百度地图导航
     */
    private void openBaiduMap(String address, String region) {
        try {
            // The intent: URI names the target package and the bdapp scheme, so the parsed Intent
            // is aimed at that app and carries the destination and region for driving directions.
            Intent intent = Intent.getIntent("intent://map/direction?destination="+address+"&mode=driving&region="+region+"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            activity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗选择使用哪个App能够启动
     */
    private void showChooseMapDialog(final String dname, final String region) {

        // Bottom-sheet chooser: each map option starts navigation and then dismisses the dialog;
        // Cancel only dismisses it.
        final Dialog bottomDialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        // 高德
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(dname, region);
                bottomDialog.dismiss();
            }
        });

        // 百度
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(dname, region);
                bottomDialog.dismiss();
            }
        });
        // 取消
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content is stretched to the full screen width, and the window is pinned to the
        // bottom before show.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }
    /**
     * Adapter over mDataList; every row reads its order straight from the list by position.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Child views are inflated and looked up only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.view_deliverytask_list, null);
                holder.tv_time = (TextView) view
                        .findViewById(R.id.tv_time);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_phone_number = (TextView) view
                        .findViewById(R.id.tv_phone_number);
                holder.text_terminalname = (TextView) view.findViewById(R.id.text_terminalname);
                holder.text_address = (TextView) view.findViewById(R.id.text_address);
                holder.image_phone = (ImageView) view.findViewById(R.id.image_phone);
                holder.image_route = (ImageView) view.findViewById(R.id.image_route);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The order time is shown as the string TimeDistance builds from it.
            holder.tv_time.setText(new TimeDistance(mDataList.get(position).getOrdertime()).getTimeDistanceString());
            holder.tv_name.setText(mDataList.get(position).getTruename());
            holder.tv_phone_number.setText(mDataList.get(position).getMobile());
            holder.text_terminalname.setText(mDataList.get(position).getStorename());
            holder.text_address.setText(""+mDataList.get(position).getFulladdress());

            // Listeners are set again on every bind, so a recycled row acts on the position it now
            // shows, not the one it was created for.
            holder.image_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only puts the number into the dialer; the user still places the
                    // call.
                    Uri uri=Uri.parse("tel:"+ mDataList.get(position).getMobile());
                    Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                    activity.startActivity(intent);
                }
            });
            holder.image_route.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without a full address do nothing when the route button is tapped.
                    if (!StringUtils.isEmpty(mDataList.get(position).getFulladdress())) {
                       String fulladdress=mDataList.get(position).getFulladdress();
                       // The region is the text before the last 市; e.g. 杭州市西湖区 gives index 2 and
                       // region 杭州. The destination passed on is getAddress, not the full address.
                       int cityEnd=fulladdress.lastIndexOf("市");
                       // 地址中没有"市"时使用完整地址
                       String city=cityEnd>=0?fulladdress.substring(0,cityEnd):fulladdress;
                        chooseOpenMap(mDataList.get(position).getAddress(), city);
                    }
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the order detail for this row's orderid with status 1.
                    Intent intent = new Intent(activity, MyOrderDetailActivity2.class);
                    intent.putExtra("orderid", mDataList.get(position).getOrderid());
                    intent.putExtra("status",1);
                    activity.startActivity(intent);
                }
            });
            

            return view;
        }

        private class ViewHolder {
            private TextView tv_time;// 时间
            private TextView tv_name;// 姓名
            private TextView tv_phone_number;// 电话
            private TextView text_terminalname;
            private TextView text_address;
            private ImageView image_phone;
            private ImageView image_route;

        }
    }
    /**
     * Any broadcast with updateKey reloads page one through setDateAndUpdate, but only while the
     * constructor or the attach listener has the receiver registered.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setDateAndUpdate();
        }
    }
}
