/*
 * Shows one status tab of orders as a paged, pull-to-refresh list. Each instance is built with a
 * tab index and an order-status filter, fetches pages from the order-status API, and appends them
 * to a list that the inner adapter renders. initData is the one loader behind the first load,
 * pull-down, load-more, external refresh and the reload after a cancel. It keeps pageindex and
 * isAddAll as the paging state between calls. The adapter draws a status label and per-status
 * buttons, which call back into the fragment to cancel an order, dial the courier, or open the
 * payment or order detail screens.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoDetailProductsBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.CollectMoneyDetailActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header-refresh listener so a pull-down on pull_refresh_distribution arrives in
 * onHeaderRefresh; load-more is wired separately in onCreateView.
 */
public class MyOrderFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private View view;
    private ListView listview;
    private PullToRefreshView pull_refresh_distribution;
    private LoadingDailog mLoadingDailog;

    /**
     * Tab position passed to newInstance; only index 0 starts loading from onCreate.
     */
    private int index;
    private int type; //对应订单状态 -1全部 0待处理 200配送中 300已完成 500待收款 700异常单 -100待审批

    /**
     * Next page to request, 1-based. It goes back to 1 on every refresh and advances only after a
     * response that fills the list to exactly pagecount times this value.
     */
    private int pageindex = 1; //分页页索引
    private int pagecount = 10; //分页每页数量
    /**
     * Set once a response leaves the list short of a full set of pages. While true, load-more ends
     * at once without a request; only a refresh clears it.
     */
    private boolean isAddAll;

    private MyAdapter adapter;

    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll. Reassigning the field would leave the adapter drawing the old list.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<ZjOrderInfoGoodsBean>();
    /**
     * Replaced by each parsed response, so it only ever holds the most recent page before that
     * page is copied into mDataList.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<ZjOrderInfoGoodsBean>();

    /**
     * Stores both values in the arguments Bundle, so Android can restore them when it recreates
     * the fragment; order_status is saved under the key "type".
     */
    public static MyOrderFragment newInstance(int index, int order_status) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("type", order_status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was built through newInstance, so that
        // is the required way to create it.
        index = getArguments().getInt("index");
        type = getArguments().getInt("type");
        // One loading dialog is created here and reused by every later request; cancelorder
        // recreates it only if it is null.
        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        // Only the first tab loads eagerly; other tabs stay empty until onRefresh is called or the
        // user pulls the list.
        if (index == 0) {
            initData(true, true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout params from the XML are not applied against
        // a container.
        view = inflater.inflate(R.layout.fragment_myorder, null);
        pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);

        listview = (ListView) view.findViewById(R.id.listview);
        // Wrapping mDataList directly means notifyDataSetChanged after an in-place update is
        // enough to redraw the rows.
        adapter=new MyAdapter(getActivity(), mDataList);
        listview.setAdapter(adapter);
        // Reaching the list bottom loads the next page with no dialog and without resetting
        // paging, so rows are appended.
        pull_refresh_distribution.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initData(false,false);
            }
        });
        return view;
    }


    /**
     * @param isShowDialog true显示dialog false不显示
     * @param isRefresh true 刷新 false加载更多
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh) {
        // A refresh restarts paging before the request. The visible rows are cleared only after a
        // successful response, so a failed refresh keeps the old list on screen.
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // All pages are already loaded: just stop the load-more spinner and skip the network call.
        if (isAddAll) {
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        // The dialog is shown only when the caller asked for it and it is not already up, so
        // overlapping calls do not show it twice.
        if (isShowDialog&&mLoadingDailog != null && !mLoadingDailog.isShowing()) {
            mLoadingDailog.show();
        }
        // Sends the tab's status filter and the current pageindex, plus agent and time-range
        // filters read from ZjMyOrderActivity's static fields at call time, so changing those
        // before a refresh changes what the server returns.
        Api.getorderstatuslist(type, 0, pageindex, 0, "", ZjMyOrderActivity.agent, ZjMyOrderActivity.starttime, ZjMyOrderActivity.endtime,
                appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (isShowDialog&&mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        // Both indicators are completed whichever gesture started the request,
                        // because the callback does not know which one it was.
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        pull_refresh_distribution.onLoadMoreComplete();
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // Result "107" shows the server message and calls
                            // ZjUtils.ExitAndtoLogin; any other code except "0" only shows the
                            // message; "0" goes on to parse the order list.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(activity, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(getActivity());
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(getActivity(), response.getString("descr"));
                            } else {
                                tempDataList = MyJsonUtils.jsonToListClass(response.getString("orderstatuslist"), ZjOrderInfoGoodsBean.class);
                                // A refresh replaces the rows, while load-more keeps them and
                                // appends the new page after them.
                                if (isRefresh) {
                                    mDataList.clear();
                                }
                                if (tempDataList.size() > 0) {
                                    mDataList.addAll(tempDataList);
                                }
                                // Toggles the empty view from the updated list before the adapter
                                // redraws.
                                setNoData();
                                adapter.notifyDataSetChanged();
                                // With pagecount 10, a first page of 10 makes the size 10 equal to
                                // 10×1, so pageindex becomes 2. If page 2 then brings 4 rows, the
                                // size 14 is not 20, so isAddAll turns true and further load-more
                                // calls stop.
                                if (mDataList.size() == pagecount * pageindex) {
                                    pageindex = pageindex + 1;
                                } else {
                                    isAddAll = true;
                                    // The end-of-list footer appears only when more than two rows
                                    // are shown, so a one- or two-row list gets no footer.
                                    if (mDataList.size() > 2) {
                                        pull_refresh_distribution.showTheEndView();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Reached when parsing fails, for example when getString meets a
                            // missing key; mDataList and paging stay as they were before this
                            // response.
                            if (isShowDialog&&mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        } finally {
                            // Runs on every path, including the early return for an empty
                            // response, so the dialog never stays open after a reply.
                            if (isShowDialog&&mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure: dialog and both pull indicators are closed, and paging
                        // state is untouched, so the same page is requested again next time.
                        if (isShowDialog&&mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        pull_refresh_distribution.onLoadMoreComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Public entry point for a full reload with the loading dialog, starting again at page 1.
     */
    public void onRefresh(){
        initData(true,true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reload starts 1000 ms after the pull and without the dialog; the pull header stays
        // visible until onHeaderRefreshComplete runs in the response callback.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false,true);
            }
        },1000);
    }

    /**
     * Cancels one order by id behind the loading dialog. On success it refreshes the home screen
     * and reloads this list from page 1.
     */
    private void cancelorder(final int orderid){
        // Recreates the dialog only if it is null, since onCreate normally builds it.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.cancelorder("",orderid,"",appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        // A missing cancelresult reads as -1. Codes 0 to 5 each show their own
                        // message; -1 or any other value shows nothing.
                        int cancelresult = response.optInt("cancelresult", -1);
                        if(cancelresult==0){
                            ToastUtil.showMessage(getActivity(), "订单取消成功");
                            // After a successful cancel the home page is notified by broadcast,
                            // and the list reloads with the dialog so the cancelled order leaves
                            // this tab.
                            HomeFragment.sendBroadcastMessageReceiver(getActivity()); //发广播刷新主页
                            initData(true,true);
                        }else if(cancelresult==1){
                            ToastUtil.showMessage(getActivity(), "部分商品已发货无法取消");
                        }else if(cancelresult==2){
                            ToastUtil.showMessage(getActivity(), "商品已发货无法取消");
                        }else if(cancelresult==3){
                            ToastUtil.showMessage(getActivity(), "商品已收货无法取消");
                        }else if(cancelresult==4){
                            ToastUtil.showMessage(getActivity(), "订单不存在");
                        }else if(cancelresult==5){
                            ToastUtil.showMessage(getActivity(), "取消失败");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported with the same message as a failed cancel.
                    ToastUtil.showMessage(getActivity(), "取消失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the error toast, the same as in the success path.
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(getActivity(), "网络异常");
            }
        });
    }

    /**
     * Shows the empty-state view only when no rows are loaded; any row at all hides it.
     */
    public void setNoData() {
        if (mDataList.size() == 0) {
            pull_refresh_distribution.showNoDataView();
        } else {
            pull_refresh_distribution.dismissNoDataView();
        }
    }

    /**
     * Renders each order as a card using a view holder. Per-card buttons and labels depend on the
     * fragment's type, so one adapter class serves every tab.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<ZjOrderInfoGoodsBean> nmDataList;


        public MyAdapter(Context context,List<ZjOrderInfoGoodsBean> dataList) {
            mContext = context;
            // Keeps the caller's list by reference rather than copying it; getCount and getItem
            // therefore follow every change made to mDataList.
            nmDataList = dataList;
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
            // The row position doubles as the item id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is taken from the view's tag.
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Reads from mDataList, which is the same object as nmDataList, so both give the same
            // bean.
            final ZjOrderInfoGoodsBean bean =mDataList.get(position);


            // Every button and separator starts hidden, because a recycled row may still show
            // buttons from its earlier binding; each type branch below turns on only the ones it
            // needs.
            holder.ll_button1.setVisibility(View.GONE);//是否可以取消
            holder.line.setVisibility(View.GONE);//是否显示第二个button
            holder.ll_button2.setVisibility(View.GONE);
            holder.btline.setVisibility(View.GONE);

            // The top card hides its leading separator; every later card shows it.
            if(position==0){
                holder.line_b2.setVisibility(View.GONE);
            }else {
                holder.line_b2.setVisibility(View.VISIBLE);
            }

            holder.tv_shopname.setText(bean.getStorename());
            holder.tv_ordernumber.setText(bean.getOrdercode());
            holder.ordertime.setText(bean.getOrdertime());

            // At most two products are shown per card. With one product the second slot is hidden,
            // and with three or more only the first two are drawn.
            int productcount=bean.getProductlist().size();
            if(bean.getProductlist().size()>=2){
                productcount=2;
                holder.rl_product2.setVisibility(View.VISIBLE);
            }else {
                holder.rl_product2.setVisibility(View.GONE);
            }
            for(int i=0;i<productcount;i++){
                if(i==0){
                    setProductdata(bean,i,holder.image_product1,holder.tv_productname1,holder.tv_content1,holder.tv_productmodle1,holder.tv_productnumber1);
                }else {
                    setProductdata(bean,i,holder.image_product2,holder.tv_productname2,holder.tv_content2,holder.tv_productmodle2,holder.tv_productnumber2);
                }
            }

            // Appended to an empty string so the number is shown as text rather than used as a
            // resource id by setText.
            holder.tv_productspecies.setText(bean.getSkunum()+"");

            // Expects the formatted price to contain a '.', so it can be split into a large
            // integer part and a small fractional part; a formatted value of 12.50 would show as
            // 12 and .50.
            String productPrice = ZjUtils.getFormatPrice(bean.getPayamount());
            holder.tv_money.setText(productPrice.substring(0,productPrice.indexOf(".")));
            holder.tv_smallchange.setText(productPrice.substring(productPrice.indexOf(".")));

            // The all-orders tab labels each card from its own orderstatustip; the other tabs use
            // a fixed label for their status, with per-order detail only where a branch reads it
            // from the bean.
            if (type == -1) {//全部
                switch (bean.getOrderstatustip()) {
                    case -100: //异常单
                        holder.tv_ordertype.setText("异常单");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));
                        break;
                    case 1: //待审批
                        holder.tv_ordertype.setText("待审批");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
                        break;
                    case 2: //待配送
                        holder.tv_ordertype.setText("待配送");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
                        break;
                    case 10: //已完成
                        holder.tv_ordertype.setText("已完成");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
                        break;
                    case 4: //未结清
                        holder.tv_ordertype.setText("未结清");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
                        break;
                    case 3: //配送中
                        holder.tv_ordertype.setText("配送中");
                        holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
                        break;

                }
            } else if (type == 0) {//待处理
                // The pending tab labels cards as awaiting delivery and offers a cancel button,
                // which goes to cancelorder below.
                holder.tv_ordertype.setText("待配送");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));

                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("取消订单");
            } else if (type == 200) {//配送中
                // The courier name is prefixed to the in-delivery label, and the first button
                // becomes a call-courier button with a phone icon.
                holder.tv_ordertype.setText(bean.getSendmembername()+"配送中");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));

                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("联系配送员");
                setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);
            } else if (type == 300) {//已完成
                holder.tv_ordertype.setText("已完成");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
            } else if (type == 500) {//待收款
                // Shows the amount still owed: a payamount of 100 with a paidamount of 30 gives a
                // formatted value of 70. This tab also shows the second button for payment
                // details.
                holder.tv_ordertype.setText("待收款 ¥ "+ZjUtils.getFormatPrice(bean.getPayamount()-bean.getPaidamount()));
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));

                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("联系配送员");
                setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);

                holder.line.setVisibility(View.VISIBLE);
                holder.ll_button2.setVisibility(View.VISIBLE);
                holder.tv_button2.setText("收款详情");
                setDrawableLeft(holder.tv_button2,R.drawable.price_icon);
            } else if (type == 700) {//异常单
                // The exception tab picks its label from ordersstatus codes -100 to -500; each
                // code has its own check and all of them use red text.
                if(bean.getOrdersstatus()==-100)
                    holder.tv_ordertype.setText("取消订单");
                if(bean.getOrdersstatus()==-200)
                    holder.tv_ordertype.setText("客户拒收");
                if(bean.getOrdersstatus()==-300)
                    holder.tv_ordertype.setText("错单");
                if(bean.getOrdersstatus()==-400)
                    holder.tv_ordertype.setText("审批未通过");
                if(bean.getOrdersstatus()==-500)
                    holder.tv_ordertype.setText("冻结中");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));
            } else if (type == -100) {//待审批
                holder.tv_ordertype.setText("待审批");
                holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));

                holder.btline.setVisibility(View.VISIBLE);
                holder.ll_button1.setVisibility(View.VISIBLE);
                holder.tv_button1.setText("取消订单");
            }

            // Listeners are set again on every bind so that they capture this row's bean rather
            // than one from a recycled binding.
            holder.ll_button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button means cancel on tabs 0 and -100 and call the courier on tabs
                    // 200 and 500; on other tabs it stays hidden and clicks do nothing.
                    if (type == 0||type == -100){//取消订单
                        cancelorder(bean.getOrderid());
                    }else if (type == 200 || type == 500){//联系配送员
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call; nothing happens when the courier phone is empty.
                        if(StringUtils.isNotEmpty(bean.getSendmemberphone())){
                            Uri uri = Uri.parse("tel:" + bean.getSendmemberphone());
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            activity.startActivity(it);
                        }
                    }

                }
            });

            // Only visible on the 500 tab. It passes the order id and both amounts, so the detail
            // screen can show what has been paid against the total.
            holder.ll_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),CollectMoneyDetailActivity.class);
                    intent.putExtra("type","收款详情");
                    intent.putExtra("orderid",bean.getOrderid());
                    intent.putExtra("payamount",bean.getPayamount());
                    intent.putExtra("paidamount",bean.getPaidamount());
                    startActivity(intent);
                }
            });

            // Tapping anywhere on the card opens the order detail for this row's order id, with
            // status fixed at 9.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),MyOrderDetailActivity2.class);
                    intent.putExtra("orderid",mDataList.get(position).getOrderid());
                    intent.putExtra("status",9);
                    startActivity(intent);
                }
            });



            return convertView;
        }
        /**
         * Fills one product slot. The TextView passed as number receives the formatted price, and
         * the one passed as money receives the quantity prefixed with "x".
         */
        private void setProductdata(ZjOrderInfoGoodsBean bean,int index,ImageView image,TextView name,TextView number,TextView product,TextView money){

            // Falls back to the default product image while loading or when no image is available.
            ZjImageLoad.getInstance().loadImage(bean.getProductlist().get(index).getMainimage(), image, 0, R.drawable.img_default_product);
            name.setText(bean.getProductlist().get(index).getProductname());
            number.setText(ZjUtils.getFormatPrice(bean.getProductlist().get(index).getPrice()));
            money.setText("x"+ZjUtils.getFormatInt2(bean.getProductlist().get(index).getNum()));

            // The packaging label uses isbulk and saleunit from the first product in the list, and
            // quantity, capacity and packsize from the product at index. For bulk goods sold with
            // saleunit 0, the quantity is formatted again with getFormatPrice in place of
            // getFormatInt2.
            if(bean.getProductlist().get(0).isIsbulk()){
                if (bean.getProductlist().get(0).getSaleunit() == 0) {
                    product.setText("散酒（公斤）");
                    money.setText("x"+ZjUtils.getFormatPrice(bean.getProductlist().get(index).getNum()));
                } else {
                    product.setText("散酒（"+bean.getProductlist().get(index).getPacksize()+"公斤/桶）");
                }
            }else {
                // Bottled goods: saleunit 0 gives a single-bottle label and any other value a case
                // label. Capacity is added when present, and the case label also shows bottles per
                // case from packsize.
                if(bean.getProductlist().get(0).getSaleunit()==0){
                    if(StringUtils.isNotEmpty(bean.getProductlist().get(index).getCapacity())){
                        product.setText("单瓶装（"+bean.getProductlist().get(index).getCapacity()+"）");
                    }else{
                        product.setText("单瓶装");
                    }
                }else {
                    if(StringUtils.isNotEmpty(bean.getProductlist().get(index).getCapacity())){
                        product.setText("整箱装（"+bean.getProductlist().get(index).getCapacity()+"*"+bean.getProductlist().get(index).getPacksize()+"瓶）");
                    }else{
                        product.setText("整箱装（"+bean.getProductlist().get(index).getPacksize()+"瓶）");
                    }
                }
            }
        }

        /**
         * Uses the drawable's minimum width and height as its bounds. setCompoundDrawables
         * replaces all four compound drawables, so any top, right or bottom icon on the view is
         * cleared.
         */
        private void setDrawableLeft(TextView view,int id){
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            view.setCompoundDrawables(drawable, null, null, null);
        }


        /**
         * Caches every view a card needs, so findViewById runs once per inflated row instead of on
         * every bind.
         */
        private class MyViewHolder {
            private View line_b2;
            private TextView tv_shopname,tv_ordertype,tv_ordernumber,ordertime;
            private ImageView image_product1;
            private TextView tv_productname1,tv_content1,tv_productmodle1,tv_productnumber1;
            private RelativeLayout rl_product2;
            private ImageView image_product2;
            private TextView tv_productname2,tv_content2,tv_productmodle2,tv_productnumber2;
            private TextView tv_productspecies,tv_money,tv_smallchange;
            private LinearLayout ll_button1;
            private TextView tv_button1;
            private View line,btline;
            private LinearLayout ll_button2;
            private TextView tv_button2;

            public MyViewHolder(View view) {
                // Lookups use the ids from listview_order_item; the casts require each id to be of
                // the matching widget type in that layout.
                line_b2=view.findViewById(R.id.line_b2);
                tv_shopname=(TextView) view.findViewById(R.id.tv_shopname);
                tv_ordertype=(TextView) view.findViewById(R.id.tv_ordertype);
                tv_ordernumber=(TextView) view.findViewById(R.id.tv_ordernumber);
                ordertime=(TextView) view.findViewById(R.id.ordertime);
                image_product1=(ImageView) view.findViewById(R.id.image_product1);
                tv_productname1=(TextView) view.findViewById(R.id.tv_productname1);
                tv_content1=(TextView) view.findViewById(R.id.tv_content1);
                tv_productmodle1=(TextView) view.findViewById(R.id.tv_productmodle1);
                tv_productnumber1=(TextView) view.findViewById(R.id.tv_productnumber1);

                rl_product2=(RelativeLayout) view.findViewById(R.id.rl_product2);
                image_product2=(ImageView) view.findViewById(R.id.image_product2);
                tv_productname2=(TextView) view.findViewById(R.id.tv_productname2);
                tv_content2=(TextView) view.findViewById(R.id.tv_content2);
                tv_productmodle2=(TextView) view.findViewById(R.id.tv_productmodle2);
                tv_productnumber2=(TextView) view.findViewById(R.id.tv_productnumber2);

                tv_productspecies=(TextView) view.findViewById(R.id.tv_productspecies);
                tv_money=(TextView) view.findViewById(R.id.tv_money);
                tv_smallchange=(TextView) view.findViewById(R.id.tv_smallchange);

                ll_button1=(LinearLayout) view.findViewById(R.id.ll_button1);
                tv_button1=(TextView) view.findViewById(R.id.tv_button1);
                line=view.findViewById(R.id.line);
                btline=view.findViewById(R.id.btline);
                ll_button2=(LinearLayout) view.findViewById(R.id.ll_button2);
                tv_button2=(TextView) view.findViewById(R.id.tv_button2);
            }
        }

    }


}
