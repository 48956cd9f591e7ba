/*
 * Shows one tab of a paged order list for delivery work. The list is fetched with
 * Api.getsendorderlist using this fragment's type plus filter values read from static fields of
 * DistributionManagementActivity. initData is the single loading path: pull-down refresh,
 * onRefresh and a successful sendOrder reload from page 1, while scrolling to the end asks for the
 * next page until a short page marks the list complete. Results go into mDataList, which the inner
 * adapter holds by reference, so the list is cleared and refilled in place and then notified. The
 * type value picks each row's status label and action buttons, which dial a phone, start sending
 * through sendOrder, open map navigation through chooseOpenMap, or open the money-collection
 * screen.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoDetailProductsBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.CollectMoneyDetailActivity;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 统配
* */
public class DistributionFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Status bucket passed to the list request and compared against 0, 200, 500, 300 and 700 in
     * getView to choose labels and buttons; it is set once from the arguments.
     */
    private int type;
    /**
     * Position given to newInstance; only index 0 loads data as soon as it is created.
     */
    private int index;
    private View view;
    private PullToRefreshView pull_refresh_distribution;
    private ListView lv_distribution;
    /**
     * Shared with the adapter by reference, so it is only cleared and refilled in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();
    private ZjDistributionListAdapter adapter;
    private LoadingDailog mLoadingDailog;
    /**
     * Set once a page comes back shorter than a full page; further load-more calls then return at
     * once until a refresh clears it.
     */
    private boolean isAddAll;
    /**
     * Next page to request, starting at 1; it only advances after a page fills the list to exactly
     * pageindex * 10 rows.
     */
    private int pageindex = 1;/*页码*/
    /**
     * Holds the rows parsed from the latest response before they are appended to mDataList.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<>();


    /**
     * Packs index and type into the arguments bundle, which onCreate reads back.
     */
    public static DistributionFragment newInstance(int index, int type) {
        DistributionFragment fragment = new DistributionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        type = getArguments().getInt("type");
        // The loading dialog is made up front so initData can show it; sendOrder still recreates
        // it if it is null.
        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        // Only the first tab loads here, with the dialog and from page 1; other tabs load only
        // through onRefresh or a pull gesture.
        if (index == 0) {
            initData(true, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_distribution, null);
        pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
        // The adapter gets mDataList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new ZjDistributionListAdapter(getActivity(), mDataList);
        lv_distribution.setAdapter(adapter);
        // Reaching the list end asks for the next page, without the dialog and without resetting
        // the page count.
        pull_refresh_distribution.setOnLoadMoreListener(lv_distribution, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initData(false, false);
            }
        });

        return view;
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits one second before reloading page 1 without the dialog.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, true);
            }
        }, 1000);
    }

    /**
     * Public entry that reloads from page 1 with the loading dialog shown.
     */
    public void onRefresh() {

        initData(true, true);
    }


    /**
     * Redraws from the current mDataList and updates the empty view without any network request.
     */
    public void notifyDataSetChanged() {

        setNoData();
        adapter.notifyDataSetChanged();
    }

    /**
     * isShowDialog decides whether the loading dialog is shown and dismissed; isRefresh restarts
     * at page 1 and replaces the list instead of appending to it.
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh) {
        // A refresh resets paging first, so the isAddAll check below never blocks it.
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // Once the last page has arrived, a load-more only ends the footer's loading state and
        // sends nothing.
        if (isAddAll) {
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        if (isShowDialog) {
            if (mLoadingDailog != null) {
                if (!mLoadingDailog.isShowing()) {
                    mLoadingDailog.show();
                }
            }
        }
        // The request needs appContext; when it is not set yet it is taken from the activity's
        // application.
        if (appContext == null) {
            appContext = (AppContext) getActivity().getApplicationContext();
        }
        // Filter values are read from static fields of DistributionManagementActivity at the
        // moment of the call, so they must be set before any load; type and pageindex come from
        // this fragment.
        Api.getsendorderlist(type, DistributionManagementActivity.isplansend, DistributionManagementActivity.ordertype, pageindex, 0, "",
                DistributionManagementActivity.agent,
                DistributionManagementActivity.starttime, DistributionManagementActivity.endtime, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (isShowDialog) {
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }

                        }
                        // Both indicators are completed because this response may answer either a
                        // pull-down refresh or a load-more.
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        pull_refresh_distribution.onLoadMoreComplete();
                        try {
                            if (!TextUtils.isEmpty(object.toString())) {
                                String result = object.getString("result");
                                // Result 107 shows the server's descr and hands off to
                                // ZjUtils.ExitAndtoLogin, skipping the list update.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(activity, object.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(getActivity());
                                    return;
                                }
                                // Any other non-zero result only shows descr; the list and paging
                                // stay as they were.
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(getActivity(), object.getString("descr"));
                                } else {

                                    tempDataList = MyJsonUtils.jsonToListClass(object.getString("orderstatuslist"), ZjOrderInfoGoodsBean.class);
                                    // The list is cleared only after orderstatuslist has parsed,
                                    // so the old rows stay on screen when parsing throws.
                                    if (isRefresh) {
                                        mDataList.clear();
                                    }
                                    if (tempDataList.size() > 0) {
                                        mDataList.addAll(tempDataList);
                                    }
                                    setNoData();
                                    adapter.notifyDataSetChanged();
                                    // A full page of 10 leaves the list at exactly pageindex * 10
                                    // rows, so the next page will be requested. For example, 10
                                    // rows on page 1 give 10 == 1 * 10 and pageindex becomes 2. If
                                    // page 2 then brings 7 rows, the total 17 is not 20, so
                                    // isAddAll is set and, with more than 2 rows, the end view is
                                    // shown.
                                    if (mDataList.size() == pageindex * 10) {
                                        pageindex++;
                                    } else {
                                        isAddAll = true;
                                        if (mDataList.size() > 2) {
                                            pull_refresh_distribution.showTheEndView();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                        } finally {
                            // The dialog is also dismissed here, so an exception while parsing
                            // does not leave it showing.
                            if (isShowDialog) {
                                if (mLoadingDailog.isShowing()) {
                                    mLoadingDailog.dismiss();
                                }

                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure ends the dialog and both indicators but leaves the
                        // list, page and isAddAll untouched, so the same page can be asked for
                        // again.
                        if (isShowDialog) {
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        pull_refresh_distribution.onLoadMoreComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }


    /**
     * Picks a map app for navigation to dname in city. With both checked packages installed the
     * user chooses in a bottom dialog, with one installed it opens directly, and with neither a
     * web directions page is opened.
     */
    private void chooseOpenMap(String dname, String city) {
        boolean isInstalledBaiDuMap = isInstallPackage("com.baidu.BaiduMap");
        boolean isInstalledGaoDeMap = isInstallPackage("com.autonavi.minimap");
        if (isInstalledBaiDuMap && isInstalledGaoDeMap) {
            showChooseMapDialog(dname, city);
        } else if (isInstalledBaiDuMap) {
            openBaiduMap(dname, city);
        } else if (isInstalledGaoDeMap) {
            openGaoDeMap(dname, city);
        } else {

            // Fallback when neither app is installed: a web directions URL handed to any app that
            // accepts ACTION_VIEW for http links.
            Uri uri = Uri.parse("http://api.map.baidu.com/direction?destination=" + dname +
                    "&mode=driving&region=" + city + "&output=html&src=OPenLocalMapDemo");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    /**
     * An app counts as installed when the package manager knows it.
     */
    private static boolean isInstallPackage(String packageName) {
        // Uses the application context, so the check works from this static helper without a
        // fragment instance.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packageName);
    }

    /**
     * 百度地图
     */
    private void openBaiduMap(String dname, String city) {
        try {
            // Intent.getIntent parses an intent: URI whose fragment names the scheme and target
            // package; a malformed string throws URISyntaxException, which is only printed, and
            // nothing is opened.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination=" + dname + "&mode=driving&" +          //终点
                    "region=" + city +
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            activity.startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德地图
     */
    private void openGaoDeMap(String dname, String city) {
        // Builds a route URI with dname as the destination and fixed dev, m and t parameters; a
        // URISyntaxException is printed and no activity starts.
        try {
            // 终点 dev=0  GPS坐标系
            Intent intent = Intent.getIntent("androidamap://route?" +
                    "sourceApplication=OPenLocalMapDemo" +
                    "&dname=" + dname +
                    "&dev=0" +
                    "&m=0" +
                    "&t=2");
            activity.startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet offering the two map apps; each choice launches its app and then dismisses the
     * dialog, and cancel only dismisses.
     */
    private void showChooseMapDialog(final String dname, final String city) {
        final Dialog bottomDialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(dname, city);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The content view is widened to the full screen width and the window pinned to the bottom
        // with its animation before it is shown.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Renders each order in the shared list as a card with up to two products, a split total and
     * status-dependent buttons, reusing rows through MyViewHolder.
     */
    private class ZjDistributionListAdapter extends BaseAdapter {

        private Context mContext;
        private List<ZjOrderInfoGoodsBean> nmDataList;


        public ZjDistributionListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> nmDataList) {
            this.mContext = mContext;
            // Keeps the caller's list reference rather than a copy, which is what lets the
            // fragment's in-place updates show up.
            this.nmDataList = nmDataList;

        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids follow list order rather than orders.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // A new row is inflated and its views are cached in a MyViewHolder stored as the tag;
            // a recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            final ZjOrderInfoGoodsBean bean = nmDataList.get(position);
            // Recycled rows keep whatever the previous order showed, so buttons, separators and
            // the return badge are hidden first and turned on again per type below.
            holder.ll_button1.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.ll_button2.setVisibility(View.GONE);
            holder.btline.setVisibility(View.GONE);
            holder.rl_returnorder.setVisibility(View.INVISIBLE);
            // The top separator is hidden only on the first row.
            if (position == 0) {
                holder.line_b2.setVisibility(View.GONE);
            } else {
                holder.line_b2.setVisibility(View.VISIBLE);
            }
            holder.tv_shopname.setText(bean.getStorename());
            holder.tv_ordernumber.setText(bean.getOrdercode());
            holder.ordertime.setText(bean.getOrdertime());
            // At most two products are shown; with two or more, the second slot is made visible
            // and the loop stops after index 1.
            int size = bean.getProductlist().size();
            if (bean.getProductlist().size() >= 2) {
                holder.rl_product2.setVisibility(View.VISIBLE);
                size = 2;
            } else {
                holder.rl_product2.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    setProductdata(bean, i, holder.image_product1, holder.tv_productname1, holder.tv_content1,
                            holder.tv_productmodle1, holder.tv_productnumber1);
                } else {
                    setProductdata(bean, i, holder.image_product2, holder.tv_productname2, holder.tv_content2,
                            holder.tv_productmodle2, holder.tv_productnumber2);
                }

            }
            holder.tv_productspecies.setText("" + bean.getSkunum());
            String formatPrice = ZjUtils.getFormatPrice(bean.getPayamount());
            // The formatted total is split at its first dot into the whole part and the rest, so
            // "12.50" gives "12" and ".50". The string must contain a dot, or substring is called
            // with -1 and throws.
            holder.tv_money.setText(formatPrice.substring(0, formatPrice.indexOf(".")));
            holder.tv_smallchange.setText(formatPrice.substring(formatPrice.indexOf(".")));
            // The priority highlight bar is set only for type 0 rows, from isPriorsend.
            if (type == 0) {
                if (bean.isPriorsend()) {
                    holder.line_yellow.setVisibility(View.VISIBLE);
                } else {
                    holder.line_yellow.setVisibility(View.GONE);
                }

            }
            // Type 0: the first button dials, and the second button appears only when isEnablesent
            // is true and starts sending through ll_button2's listener.
            if (type == 0) {
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
                holder.tv_ordertype.setText("待配送");
                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("联系业务员");
                setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);
                if (bean.isEnablesent()) {
                    holder.line.setVisibility(View.VISIBLE);
                    holder.ll_button2.setVisibility(View.VISIBLE);
                    holder.tv_button2.setText("开始配送");
                    setDrawableLeft(holder.tv_button2,R.drawable.sendorder_icon);

                }
                // Ordertype 6 rows show the return badge and switch the label, second button text
                // and icon to the pickup wording.
                if (bean.getOrdertype()==6) {
                    holder.rl_returnorder.setVisibility(View.VISIBLE);
                    holder.tv_ordertype.setText("待取货");
                    holder.tv_button2.setText("开始取货");
                    setDrawableLeft(holder.tv_button2,R.drawable.d_commodity_icon);
                }

            } else if (type == 200) {
                // Type 200: the label includes getSendmembername, and the second button is always
                // shown and leads to map navigation.
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
                holder.tv_ordertype.setText(bean.getSendmembername() + "配送中");
                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("联系客户");
                setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);
                holder.line.setVisibility(View.VISIBLE);
                holder.ll_button2.setVisibility(View.VISIBLE);
                holder.tv_button2.setText("导航");
                setDrawableLeft(holder.tv_button2,R.drawable.newload_icon);
                if (bean.getOrdertype()==6) {
                    holder.rl_returnorder.setVisibility(View.VISIBLE);
                    holder.tv_ordertype.setText(bean.getSendmembername() + "取货中");
                }

            } else if (type == 500) {
                // Type 500: the label shows the amount still due, payamount minus paidamount, e.g.
                // 100 paid 40 shows 60 formatted, and the second button opens the collection
                // screen.
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
                holder.tv_ordertype.setText("待收款 \u00a5 " + (ZjUtils.getFormatPrice((bean.getPayamount() - bean.getPaidamount()))));
                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("联系客户");
                setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);
                holder.line.setVisibility(View.VISIBLE);
                holder.ll_button2.setVisibility(View.VISIBLE);
                holder.tv_button2.setText("继续收款");
                setDrawableLeft(holder.tv_button2,R.drawable.price_icon);
            } else if (type == 300) {
                // Type 300 shows a fixed label and no buttons, since they were all hidden above.
                holder.tv_ordertype.setText("已完成");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
            } else if (type == 700) {
                // Type 700 maps each of the status codes -100 to -500 to its own label, all in
                // red; the checks are independent but at most one can match.
                if(bean.getOrdersstatus()==-100){
                    holder.tv_ordertype.setText("已取消");
                }
                 if(bean.getOrdersstatus()==-200) {
                    holder.tv_ordertype.setText("已拒收");
                }if(bean.getOrdersstatus()==-300) {
                    holder.tv_ordertype.setText("错单");
                }if(bean.getOrdersstatus()==-400) {
                    holder.tv_ordertype.setText("审核拒绝");
                }if(bean.getOrdersstatus()==-500) {
                    holder.tv_ordertype.setText("冻结中");
                }
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));
            }
            // Tapping the row opens a detail screen with the order id and status 1: the
            // return-goods screen for ordertype 6, the normal order screen otherwise.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.getOrdertype() == 6) {
                        Intent intent = new Intent(getActivity(), ReturnGoodsOrderDetailActivity.class);
                        intent.putExtra("orderid", mDataList.get(position).getOrderid());
                        intent.putExtra("status", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MyOrderDetailActivity2.class);
                        intent.putExtra("orderid", mDataList.get(position).getOrderid());
                        intent.putExtra("status", 1);
                        startActivity(intent);
                    }


                }
            });
            // Type 0 dials getMemberphonenumber and every other type dials getMobile; ACTION_DIAL
            // only opens the dialer with the number filled in, and an empty number does nothing.
            holder.ll_button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        if (StringUtils.isNotEmpty(bean.getMemberphonenumber())) {
                            Uri uri = Uri.parse("tel:" + bean.getMemberphonenumber());
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            activity.startActivity(it);
                        }
                    } else {
                        if (StringUtils.isNotEmpty(bean.getMobile())) {
                            Uri uri = Uri.parse("tel:" + bean.getMobile());
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            activity.startActivity(it);
                        }
                    }
                }
            });
            holder.ll_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 starts sending or pickup through sendOrder, with the boolean set to
                    // true for ordertype 6.
                    if (type == 0) {
                        // When isShowplansendtime is set, the user first picks a date, which is
                        // passed on as yyyy-MM-dd text; otherwise an empty date is sent at once.
                        if (bean.isShowplansendtime()) {
                            if (bean.getOrdertype() == 6) {
                                DatePickDialog dialog = new DatePickDialog(getContext());

                                dialog.setType(DateType.TYPE_YMD);

                                dialog.setTitle("请选择取货日期");
//设置返回的日期格式
                                dialog.setMessageFormat("yyyy-MM-dd");

                                dialog.setOnSureLisener(new OnSureLisener() {
                                    @Override
                                    public void onSure(Date date, String dateText) {
                                        sendOrder(dateText, bean, true);
                                    }
                                });
                                dialog.show();
                            } else {
                                DatePickDialog dialog = new DatePickDialog(getContext());

                                dialog.setType(DateType.TYPE_YMD);

                                dialog.setTitle("请选择发货日期");
//设置返回的日期格式
                                dialog.setMessageFormat("yyyy-MM-dd");

                                dialog.setOnSureLisener(new OnSureLisener() {
                                    @Override
                                    public void onSure(Date date, String dateText) {
                                        sendOrder(dateText, bean, false);
                                    }
                                });
                                dialog.show();
                            }

                        } else {
                            if (bean.getOrdertype() == 6) {
                                sendOrder("", bean, true);
                            } else {
                                sendOrder("", bean, false);
                            }
                        }
                    } else if (type == 200) {
                        // Navigation needs fulladdress. The city is the text before its last 市
                        // character, or the whole fulladdress when it has none, and the
                        // destination is the address field.
                        if (StringUtils.isEmpty(mDataList.get(position).getFulladdress())) {
                            return;
                        }
                        String fulladdress = mDataList.get(position).getFulladdress();
                        // For example, a fulladdress of the form A市B区 has its last 市 at index 1,
                        // so city becomes A.
                        String city = fulladdress.lastIndexOf("市") >= 0 ? fulladdress.substring(0, fulladdress.lastIndexOf("市")) : fulladdress;
                        chooseOpenMap(mDataList.get(position).getAddress(), city);
                    } else if (type == 500) {
                        // Type 500 opens the collection screen with the order id, the fixed type
                        // text 已送达 and both amounts.
                        Intent intent = new Intent(getActivity(), CollectMoneyDetailActivity.class);
                        intent.putExtra("type", "已送达");
                        intent.putExtra("orderid", bean.getOrderid());
                        intent.putExtra("payamount", bean.getPayamount());
                        intent.putExtra("paidamount", bean.getPaidamount());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Fills one product slot from item i of the order's product list: image with a default
         * placeholder, name, formatted price, quantity and a package description.
         */
        private void setProductdata(ZjOrderInfoGoodsBean bean, int i, ImageView iv_product, TextView tv_productname, TextView tv_content, TextView tv_productmodle,
                                    TextView tv_productnumber) {
            ZjImageLoad.getInstance().loadImage(bean.getProductlist().get(i).getMainimage(), iv_product, 0, R.drawable.img_default_product);
            tv_productname.setText(bean.getProductlist().get(i).getProductname());
            tv_content.setText(ZjUtils.getFormatPrice(bean.getProductlist().get(i).getPrice()));
            // Quantity is shown as an integer by default; bulk goods with saleunit 0 overwrite it
            // below with the price format, keeping decimals.
            tv_productnumber.setText("x" + ZjUtils.getFormatInt2(bean.getProductlist().get(i).getNum()));
            // Bulk items read in kilograms, either loose for saleunit 0 or per barrel of
            // getPacksize kilograms. Other items are single bottles for saleunit 0 or cases of
            // getPacksize bottles, with the capacity added when it is present.
            if (bean.getProductlist().get(i).isIsbulk()) {
                if (bean.getProductlist().get(i).getSaleunit() == 0) {
                    tv_productmodle.setText("散酒（公斤）");
                    tv_productnumber.setText("x" + ZjUtils.getFormatPrice(bean.getProductlist().get(i).getNum()));
                } else {
                    tv_productmodle.setText("散酒（" + bean.getProductlist().get(i).getPacksize() + "公斤/桶）");
                }
            } else {

                if (bean.getProductlist().get(i).getSaleunit() == 0) {
                    if (StringUtils.isNotEmpty(bean.getProductlist().get(i).getCapacity())) {
                        tv_productmodle.setText("单瓶装（" + bean.getProductlist().get(i).getCapacity() + "）");
                    } else {
                        tv_productmodle.setText("单瓶装");
                    }

                } else {
                    if (StringUtils.isNotEmpty(bean.getProductlist().get(i).getCapacity())) {
                        tv_productmodle.setText("整箱装（" + bean.getProductlist().get(i).getCapacity() + "*" + bean.getProductlist().get(i).getPacksize() + "瓶）");
                    } else {
                        tv_productmodle.setText("整箱装（" + bean.getProductlist().get(i).getPacksize() + "瓶）");
                    }
                }
            }
        }

        private void setDrawableLeft(TextView tv_tocollection, int resource) {
            Drawable icon = getResources().getDrawable(resource);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum width and height.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            tv_tocollection.setCompoundDrawables(icon, null, null, null);
        }

        /**
         * Caches every view a row needs, so each inflated row runs its findViewById lookups only
         * once.
         */
        private class MyViewHolder {
            private TextView tv_shopname;
            private RelativeLayout rl_returnorder;
            private TextView tv_ordertype;
            private TextView tv_ordernumber;
            private TextView ordertime;
            private ImageView image_product1;
            private TextView tv_productname1;
            private TextView tv_content1;
            private TextView tv_productmodle1;
            private TextView tv_productnumber1;
            private RelativeLayout rl_product2;
            private ImageView image_product2;
            private TextView tv_productname2;
            private TextView tv_content2;
            private TextView tv_productmodle2;
            private TextView tv_productnumber2;
            private TextView tv_productspecies;
            private TextView tv_money;
            private TextView tv_smallchange;
            private LinearLayout ll_button1;
            private TextView tv_button1;
            private View line;
            private View btline;
            private LinearLayout ll_button2;
            private TextView tv_button2;
            private TextView line_yellow;
            private View line_b2;

            public MyViewHolder(View convertView) {
                line_b2 = convertView.findViewById(R.id.line_b2);
                tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
                rl_returnorder = (RelativeLayout) convertView.findViewById(R.id.rl_returnorder);
                tv_ordertype = (TextView) convertView.findViewById(R.id.tv_ordertype);
                tv_ordernumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
                ordertime = (TextView) convertView.findViewById(R.id.ordertime);
                image_product1 = (ImageView) convertView.findViewById(R.id.image_product1);
                tv_productname1 = (TextView) convertView.findViewById(R.id.tv_productname1);
                tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
                tv_productmodle1 = (TextView) convertView.findViewById(R.id.tv_productmodle1);
                tv_productnumber1 = (TextView) convertView.findViewById(R.id.tv_productnumber1);
                rl_product2 = (RelativeLayout) convertView.findViewById(R.id.rl_product2);
                image_product2 = (ImageView) convertView.findViewById(R.id.image_product2);
                tv_productname2 = (TextView) convertView.findViewById(R.id.tv_productname2);
                tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
                tv_productmodle2 = (TextView) convertView.findViewById(R.id.tv_productmodle2);
                tv_productnumber2 = (TextView) convertView.findViewById(R.id.tv_productnumber2);
                tv_productspecies = (TextView) convertView.findViewById(R.id.tv_productspecies);
                tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                tv_smallchange = (TextView) convertView.findViewById(R.id.tv_smallchange);
                ll_button1 = (LinearLayout) convertView.findViewById(R.id.ll_button1);
                tv_button1 = (TextView) convertView.findViewById(R.id.tv_button1);
                line = convertView.findViewById(R.id.line);
                btline = convertView.findViewById(R.id.btline);
                ll_button2 = (LinearLayout) convertView.findViewById(R.id.ll_button2);
                tv_button2 = (TextView) convertView.findViewById(R.id.tv_button2);
                line_yellow = (TextView) convertView.findViewById(R.id.line_yellow);
            }
        }
    }

    /**
     * Sends the start of delivery or pickup for one order with an optional date; isreturnorder
     * only chooses the success message.
     */
    private void sendOrder(String sendDate, ZjOrderInfoGoodsBean bean, final boolean isreturnorder) {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        // The dialog is shown unconditionally here, unlike in initData.
        mLoadingDailog.show();
        // Only sendDate and the order id vary between calls; the other arguments are fixed values.
        Api.sendorder(sendDate, "" + bean.getOrderid(), "0", "", "",
                appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        mLoadingDailog.dismiss();
                        try {
                            if (!TextUtils.isEmpty(object.toString())) {
                                String result = object.getString("result");
                                // Result 107 shows descr and goes to ExitAndtoLogin, as in
                                // initData.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(activity, object.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(getActivity());
                                    return;
                                }
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(getActivity(), object.getString("descr"));
                                } else {
                                    if (isreturnorder) {
                                        ToastUtil.showMessage(getActivity(), "开始取货");
                                    } else {
                                        ToastUtil.showMessage(getActivity(), "开始配送");
                                    }

                                    // After success the list reloads from page 1 without a dialog,
                                    // so the rows reflect the server's current data.
                                    initData(false, true);
                                }
                            }

                        } catch (JSONException e) {
                        } finally {
                            if (mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure only dismisses the dialog and shows the network message; the
                        // list is not reloaded.
                        mLoadingDailog.dismiss();
                        ToastUtil.showMessage(getActivity(), "网络异常");
                    }
                });
    }

    /**
     * Shows the empty view when mDataList has no rows and hides it otherwise; it needs
     * pull_refresh_distribution from onCreateView.
     */
    public void setNoData() {
        if (mDataList.size() == 0) {
            pull_refresh_distribution.showNoDataView();
        } else {
            pull_refresh_distribution.dismissNoDataView();
        }
    }
}
