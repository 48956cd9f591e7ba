/*
 * Shows one product's history of either stock counts or sales ("动销") records for a store, picked
 * by the stocktype extra, as a paged list and a line chart, and lets the user record a new count
 * in a bottom popup. loadData(true) fetches page 1 along with the chart report. Scrolling to the
 * end calls loadData(false) for further pages until a page of fewer than 10 rows marks the list
 * complete. Submitting the popup fills the shared addProductBean, and addProduct posts it. After a
 * delay, that success handler reloads from page 1 and calls signStep, which does nothing unless a
 * visit id was passed. addProductBean also carries the history counts shown in the popup: a
 * refresh seeds it from the first record, and each submit overwrites it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.midanor.lcs.zjlcs.bean.AddProductBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.InventoryDeatilsInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：库存详情
 */
public class InventoryDetailsActiviy extends BaseActivity {
    @ViewInject(R.id.tv_addinventory)
    private TextView tv_addinventory;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.nodate_tv)
    private TextView nodate_tv;
    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;// 显示折线图视图
    private int storeid;//我的客户的进来的storeid
    private int productid;//所有产品的进来的productid
    private int visitresultid;//拜访内容用到的参数
    private String titleName;
    private TextView tv_now_store;
    private TextView tv_history_store;
    private TextView tv_history_box;
    private EditText edit_now_box;
    private EditText edit_now_bottle;
    private TextView tv_history_bottle;
    private Button popup_commit_bt;
    private PopupWindowBottom2 popupBox; // 录入信息
    private ListAdapter adapter;
    private final int LIST_TITLE = 1;
    private final int LIST_ITEM = 2;
    /**
     * Backs ListAdapter directly. A refresh clears it, and each successful page is appended in
     * request order.
     */
    private List<InventoryDeatilsInfoBean> datalist = new ArrayList<InventoryDeatilsInfoBean>();
    private boolean isAddAll = false;//加载数据是否全部显示
    private int pageindex = 1;//用于加载更多时候的页面
    private LoadingDailog loadingDailog;
    /**
     * Set only on a refresh. A null report from the server is stored too, which hides the chart
     * and stops later pages from changing the title.
     */
    private AnalysisChartDataBean report;
    /**
     * Shared between loading, the popup and the submit: it holds the history counts shown in the
     * popup and is the object sent by addProduct.
     */
    private AddProductBean addProductBean = new AddProductBean();
    private String productName;
    private int stocktype = 0;//0：库存 1：动销

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventorydetails);
        x.view().inject(this);
        // Every int extra defaults to 0 when absent. A visitresultid of 0 makes signStep return at
        // once.
        storeid = getIntent().getIntExtra("storeid", 0);
        productid = getIntent().getIntExtra("productid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        titleName = getIntent().getStringExtra("titleName");
        stocktype = getIntent().getIntExtra("stocktype", 0);
        if (stocktype == 0) {
            setHeaderTitle("库存详情");
            tv_addinventory.setText("记录库存数据");
        } else {
            setHeaderTitle("动销详情");
            tv_addinventory.setText("记录动销数据");
        }

        initView();
        // The product id is set again in addProduct before each submit, so setting it after the
        // first load changes nothing that is sent.
        loadData(true);
        addProductBean.setProductid(productid);
    }

    private void initView() {
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // onScroll keeps the last visible position up to date, and onScrollStateChanged uses it to
        // load the next page once scrolling stops at the bottom.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            //设置一个变量来标志当前Item的最大位置
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断当前的滑动状态是空闲状态并且最后一个Item是整个页面的最后一个Item
                if (view.getCount() > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= view.getCount() - 1) {
                    loadData(false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = listview.getLastVisiblePosition();
            }
        });
        tv_title.setText(StringUtils.clearNull(titleName));
    }

    /**
     * 折线图
     */
    private void initLineChar(AnalysisChartDataBean dataBean) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values1 = new ArrayList<PointValue>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        // The maximum starts at 0, so if all values are negative it stays 0.
        double mYMaxValue = 0;//最大值

        if (dataBean.getData().size() == 1) {
            // 为打印一条线添加数据
            axisXValues.add(new AxisValue(0).setLabel("0"));
            values1.add(new PointValue(0, 0));
            axisXValues.add(new AxisValue(1).setLabel(dataBean.getData().get(0).get(0).getValue()));
            values1.add(new PointValue(1, Float.valueOf(dataBean.getData().get(0).get(1).getValue())));
            mYMaxValue = Float.valueOf(dataBean.getData().get(0).get(1).getValue());
        } else {
            for (int i = 0; i < dataBean.getData().size(); i++) {
                axisXValues.add(new AxisValue(i).setLabel(dataBean.getData().get(i).get(0).getValue()));//把x轴标签加入list中
                values1.add(new PointValue(i, Float.valueOf(dataBean.getData().get(i).get(1).getValue())));
                if (Float.valueOf(dataBean.getData().get(i).get(1).getValue()) > mYMaxValue) {
                    mYMaxValue = Float.valueOf(dataBean.getData().get(i).get(1).getValue());//获取Y轴最大值
                }
            }
        }
        // 以折线的形式打印
        Line line = new Line(values1).setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));//画线颜色
        lines.add(line);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis(); // X轴
        axisX.setHasTiltedLabels(true); // X轴下面坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setMaxLabelChars(8); // X轴标签最多显示的字符数
        axisX.setTextSize(8); //设置字体大小
        axisX.setTextColor(getResources().getColor(R.color.new_grey2)); //设置字体颜色
        axisX.setValues(axisXValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX);  //x 轴在底部
        Axis axisY = new Axis(); // Y轴
        // The y-axis label width is the length of the formatted maximum plus two spaces. So if
        // getFormatInt returned "1200", labels could use 6 characters.
        String str = ZjUtils.getFormatInt(mYMaxValue) + "  ";
        axisY.setMaxLabelChars(str.length());
        data.setAxisYLeft(axisY);
        chart_line.setZoomType(ZoomType.HORIZONTAL);//缩放方向，horizontal意思为X轴
        chart_line.setValueSelectionEnabled(true); // 开启数值选中
        chart_line.setLineChartData(data);
        // Top and bottom are kept from the full viewport and only the x range is narrowed, so with
        // more than eight points the rest start outside the visible area.
        Viewport v = new Viewport(chart_line.getMaximumViewport());// 原始大小
        v.left = 0;// 当前X轴大小，设置从0-7点
        v.right = 7;
        chart_line.setCurrentViewport(v);
    }


    //获取产品库存列表
    private void loadData(final boolean isrefresh) {
        // A refresh restarts paging at page 1 and drops the loaded rows before the request is
        // sent, telling the list at once.
        if (isrefresh) {
            isAddAll = false;
            pageindex = 1;
            datalist.clear();
            adapter.notifyDataSetChanged();
        }
        // Reached only by scroll loads, because a refresh has just reset the flag. After a short
        // page, further scrolls just show this message.
        if (isAddAll) {
            ToastUtil.showMessage(this, "已加载全部数据！");
            return;
        }
        // 显示正在加载对话框.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // pageindex and stocktype choose which page and which kind of record the server returns.
        Api.getproductstocklist(storeid, productid, pageindex, stocktype, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The early return still runs the finally block, so the dialog is dismissed.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // "107" shows the server's message and goes back to login, "0" is success, and
                    // any other result shows the server's descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(InventoryDetailsActiviy.this);
                    } else if (result.equals("0")) {
                        List<InventoryDeatilsInfoBean> stockList = MyJsonUtils.jsonToListClass(response.getString("stocklist"), InventoryDeatilsInfoBean.class);
                        productName = response.getString("productname");
                        // Only a refresh, which asks for page 1, replaces the chart and the
                        // history counts. Later pages only append rows.
                        if (isrefresh) {
                            report = MyJsonUtils.jsonToBean(response.getString("report"), AnalysisChartDataBean.class);
                            if (report != null) {
                                chart_line.setVisibility(View.VISIBLE);
                                nodate_tv.setVisibility(View.GONE);
                                initLineChar(report);
                            } else {
                                nodate_tv.setVisibility(View.VISIBLE);
                                chart_line.setVisibility(View.GONE);
                            }
                            if (stockList.size() > 0) {
                                // The first row's box and bottle strings are copied as the popup's
                                // history counts. A non-numeric string throws and ends in the "失败"
                                // message, after the chart has already been drawn.
                                addProductBean.setBoxnum(Integer.valueOf(stockList.get(0).getBoxnum()));
                                addProductBean.setBottlenum(Integer.valueOf(stockList.get(0).getBottlenum()));
                            }
                        }
                        datalist.addAll(stockList);
                        // Runs on every page, so the title shows the report's first header while a
                        // report from the last refresh is held.
                        if (report != null)
                            tv_title.setText("" + report.getHeaders().get(0));
                        // A full page of 10 moves to the next page, and a shorter one stops
                        // paging. For example, 10 rows gives pageindex 2, and 7 rows sets
                        // isAddAll. If the last page holds exactly 10 rows, one more request
                        // returns 0 rows and then paging stops.
                        if (stockList.size() >= 10) {
                            pageindex++;
                        } else {
                            isAddAll = true;
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }


                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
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

    //添加库存
    @Event(value = R.id.tv_addinventory)
    private void addinventory(View view) {
        MyPopupWinds();
    }

    /**
     * The popup and its views are inflated on the first open only. The labels, title, history
     * numbers, inputs and submit listener are set again on every open, so they follow the current
     * stocktype and data.
     */
    private void MyPopupWinds() {
        if (popupBox == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_inventory_record_box, null);
            tv_history_box = (TextView) view.findViewById(R.id.tv_history_box);
            tv_history_bottle = (TextView) view.findViewById(R.id.tv_history_bottle);
            edit_now_box = (EditText) view.findViewById(R.id.edit_now_box);
            edit_now_bottle = (EditText) view.findViewById(R.id.edit_now_bottle);
            popup_commit_bt = (Button) view.findViewById(R.id.popup_commit_bt);
            tv_now_store = (TextView) view.findViewById(R.id.tv_now_store);
            tv_history_store = (TextView) view.findViewById(R.id.tv_history_store);
            popupBox = new PopupWindowBottom2(InventoryDetailsActiviy.this, view);
            popupBox.setOnMakesureListener(new PopupWindowBottom2.OnMakesureListener() {
                @Override
                public void onClick() {
                }
            });
        }
        if (stocktype == 0) {
            tv_now_store.setText("当前库存数据");
            tv_history_store.setText("历史库存数据");
        } else {
            tv_now_store.setText("当前动销数据");
            tv_history_store.setText("历史动销数据");
        }
        // Uses the product name from the last successful load. Before any load succeeds it is
        // still unset.
        popupBox.setTitle(productName);
        //提交事件
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is sent as 0. A count that is not a number that fits an int is
                // not sent, and the popup stays open.
                try {
                if (edit_now_box.getText().toString().equals("")) {
                    addProductBean.setBoxnum(0);
                } else {
                    addProductBean.setBoxnum(Integer.parseInt(edit_now_box.getText().toString()));
                }
                if (edit_now_bottle.getText().toString().equals("")) {
                    addProductBean.setBottlenum(0);
                } else {
                    addProductBean.setBottlenum(Integer.parseInt(edit_now_bottle.getText().toString()));
                }
                } catch (NumberFormatException e) {
                    ToastUtil.showMessage(InventoryDetailsActiviy.this, "请输入有效数字");
                    return;
                }
                addProduct();
                popupBox.setDismiss();
            }
        });
        if (addProductBean != null) {
            // Shows what the bean holds now: the first record's counts from the last refresh, or
            // the values of the last submit if one came after it.
            tv_history_box.setText("" + addProductBean.getBoxnum());
            tv_history_bottle.setText("" + addProductBean.getBottlenum());
        } else {
            tv_history_box.setText("0");
            tv_history_bottle.setText("0");
        }
        // Cleared so the previous entry is not offered again.
        edit_now_box.setText("");
        edit_now_bottle.setText("");
        popupBox.showPopupWindow(edit_now_box);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 reloads from page 1; other results are ignored.
        if (requestCode == 100) {//刷新列表
            loadData(true);
        }
    }

    /**
     * Sends the shared bean as a one-element list. Clearing add first keeps earlier submits out of
     * the payload. The list holds the bean itself, so later changes to the bean change the entry
     * too.
     */
    private void addProduct() {
        add.clear();
        addProductBean.setProductid(productid);
        // Timestamped on the device with the default time zone, to the second.
        addProductBean.setStockdate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        addProductBean.setMembername(ZjSQLUtil.getInstance().getUserInfo().getRealname());
        addProductBean.setProductname(productName);
        add.add(addProductBean);
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // The check avoids calling show on a dialog that a page load has already put on screen.
        if (!loadingDailog.isShowing()) {
            loadingDailog.show();
        }
        // Read in the success handler to work out the delay. A second submit before the first
        // response would overwrite it.
        startTime = System.currentTimeMillis();
        Api.addstoreproductstock(storeid, add, stocktype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(InventoryDetailsActiviy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(InventoryDetailsActiviy.this);
                    } else if (result.equals("0")) {
                        ToastUtil.showMessage(InventoryDetailsActiviy.this, "新增库存记录成功！");
                        long endTime = System.currentTimeMillis(); //获取结束时间
                        // Success is held until at least 2000 ms after the request began. A
                        // response after 500 ms waits another 1500 ms; a later one goes on at once.
                        // The wait is posted, so the screen stays responsive meanwhile.
                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The list is refreshed first so the new record and history counts
                                // appear. signStep then runs on its own, with no effect on the
                                // list.
                                loadData(true);
                                signStep();
                            }
                        }, 2000 - (endTime - startTime));
                    } else {
                        ToastUtil.showMessage(InventoryDetailsActiviy.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(InventoryDetailsActiviy.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed here, before the delayed refresh shows it again.
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(InventoryDetailsActiviy.this, "网络异常");
            }
        });
    }

    /**
     * Milliseconds when the latest addProduct request was sent.
     */
    long startTime;


    /**
     * Tells the server that this visit step is done, using flag value 1, when a visit id was
     * passed. "0" and "298" pass silently, "107" returns to login, any other result shows descr,
     * and network errors are ignored.
     */
    private void signStep() {
        if (visitresultid == 0) {
            return;
        }
        Api.editvisitresult(false, visitresultid, null, null, null, 1, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(InventoryDetailsActiviy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(InventoryDetailsActiviy.this);
                    } else if (!result.equals("0") && !"298".equals(result)) {
                        ToastUtil.showMessage(InventoryDetailsActiviy.this, response.getString("descr"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Raw list reused as the payload of addstoreproductstock; it holds at most the one bean after
     * each clear.
     */
    private List add = new ArrayList<>();

    /**
     * Reads datalist from the activity directly, so any change there needs notifyDataSetChanged
     * before the list shows it.
     */
    private class ListAdapter extends BaseAdapter {
        private Context mContext;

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
        public int getItemViewType(int position) {

            return LIST_ITEM;

        }

        /**
         * Builds a fresh row on every call and ignores convertView, so rows are never reused. The
         * RecyclerView holder only carries the three text views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecyclerView.ViewHolder viewHolder = onCreateViewHolder(parent, getItemViewType(position));
            onBindViewHolder(viewHolder, position);
            return viewHolder.itemView;

        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(InventoryDetailsActiviy.this).inflate(R.layout.listview_inventorydetails, parent, false));

        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder itemViewHolder = (ViewHolder) holder;
            // Bound straight from the record's strings, with no formatting.
            itemViewHolder.text_time.setText(datalist.get(position).getStockdate());
            String number = "";
            // Box and bottle parts are added only when non-empty and not "0". For example, boxnum
            // "3" and bottlenum "2" give "3箱2瓶", "3" and "0" give "3箱", and both zero or empty
            // give empty text.
            if (!StringUtils.isEmpty(datalist.get(position).getBoxnum()) && !"0".equals(datalist.get(position).getBoxnum())) {
                number = datalist.get(position).getBoxnum() + "箱";
            }
            if (!StringUtils.isEmpty(datalist.get(position).getBottlenum()) && !"0".equals(datalist.get(position).getBottlenum())) {
                number += datalist.get(position).getBottlenum() + "瓶";
            }
            itemViewHolder.text_number.setText(number);
            itemViewHolder.text_persion.setText(datalist.get(position).getMembername());

        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView text_time;
            private TextView text_number;
            private TextView text_persion;

            public ViewHolder(View itemView) {
                super(itemView);
                text_time = (TextView) itemView.findViewById(R.id.text_time);
                text_number = (TextView) itemView.findViewById(R.id.text_number);
                text_persion = (TextView) itemView.findViewById(R.id.text_persion);
            }
        }
    }

}
