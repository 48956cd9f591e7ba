/*
 * Shows one product's details for a store, loaded from the server for a date range. The store id,
 * product id and search flag come from the intent. loadData fills the text fields, banner, two
 * line charts, a price grid and an order table. It sends the dates as they appear in the two date
 * text views, so those views must be set up before it runs. Picking dates only changes that text,
 * and the filter button reloads. The stock and price dialogs post through edit, which reloads on
 * success. A single loading dialog is created on first use and shared by both requests.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.SalesOrderDetailBean;
import com.midanor.lcs.zjlcs.bean.SalesOrderDetailItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.ScrollImageView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

public class SalesOrderDetailActivty extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_more;
    private ScrollImageView scrollImageView;
    private ScrollView sv_contains;
    private TextView tv_product_name;
    private TextView tv_brand;
    private TextView tv_volume;
    private TextView tv_series;
    private TextView tv_saleunit;
    private TextView tv_category;
    private TextView tv_saleprice;
    private MyGridView mgv_items;
    private LineChartView chart_line_one;
    private LineChartView chart_line_two;
    private MyListView mlv_detail;

    private TextView tv_time_start;
    private TextView tv_time_finish;
    private Button btn_fillter;

    private TextView tv_edit_stock;
    private TextView tv_edit_price;


    /**
     * Both date pickers open at the date held in this calendar, and both listeners write the
     * chosen date back into it.
     */
    private Calendar dateAndTime;
    /**
     * Pattern yyyy-MM-dd. Whatever it produces is the exact text loadData later reads from the
     * date views and sends to the server.
     */
    private SimpleDateFormat fmtDate;

    /**
     * Created in initDatePicker and null before it. Each one sets one date text view.
     */
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener finishDateListener;

    private MyGridViewAdapter adapter;

    private MyDataAdapter mDataAdapter;

    /**
     * Created on the first call to loadData or edit, then reused. Every response and error path in
     * both requests dismisses it.
     */
    private LoadingDailog loadingDailog;
    /**
     * X position of the last ACTION_DOWN on either chart. Both charts' touch listeners share this
     * field.
     */
    private float mLastX;
    /**
     * Stays 0 when the "storeId" extra is missing or empty. Otherwise it is parsed from that
     * string extra.
     */
    private int storeId = 0;

    private int productid; //商品id
    private boolean isSearch; //为true时隐藏更多区域


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_detail);
        // initDatePicker must run before the start text is set below, because it creates fmtDate.
        // init must also run first, because it looks up the text views.
        initHeader();
        initDatePicker();
        init();
        // The calendar is recreated here after initDatePicker, so both date pickers open one month
        // back at first. Both listeners write into this same calendar, so each picker then opens at the
        // date last picked in either one.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        dateAndTime.add(Calendar.MONTH,-1); //默认一个月之内的数据
        // Calendar.add clamps the day to the target month. So on the 31st, when the month before
        // has 30 days, the start becomes the 30th of that month.
        tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        tv_time_finish.setText(fmtDate.format(new Date()));
        // The first load uses the default range, from one month back until today.
        loadData();
    }




    /**
     * Binds a list of price entries to the grid, one cell per entry showing its date and formatted
     * price. It keeps the list reference it is given.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        private ArrayList<SalesOrderDetailItemBean> items;

        public MyGridViewAdapter(ArrayList<SalesOrderDetailItemBean> beans){
            items = beans;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // If the parent already has more than i children, the existing child at index i is
            // rebound and the recycled view is not used. For example, a grid holding 4 children
            // reuses child 2 for position 2.
            if (viewGroup != null && viewGroup.getChildCount() > i) {
                convertView = viewGroup.getChildAt(i);
            }
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means layout params from the item layout's root are
                // not applied.
                convertView = LayoutInflater.from(SalesOrderDetailActivty.this).inflate(R.layout.item_product_detail,null);
                holder = new ViewHolder();
                holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
                holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_date.setText(items.get(i).getPricedate());
            // Appending "" turns whatever getFormatPrice returns into text.
            holder.tv_price.setText(ZjUtils.getFormatPrice(items.get(i).getPrice())+"");
            return convertView;
        }

        private class ViewHolder {
            TextView tv_date;
            TextView tv_price;
        }
    }

    /**
     * 初始化标题
     */
    private void initHeader() {
        setHeaderTitle("商品详情");
    }

    /**
     * 初始化页面
     */
    private void init() {
        // isSearch defaults to false, which keeps the more area shown. productid defaults to 0.
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        productid = getIntent().getIntExtra("productid",0);
        // The store id arrives as a string extra. Only a non-empty value replaces the default 0.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("storeId"))) {
            storeId = Integer.valueOf(getIntent().getStringExtra("storeId"));
        }
        ll_more = (LinearLayout)findViewById(R.id.ll_more);
        if(isSearch) {
            ll_more.setVisibility(View.GONE);
        }
        scrollImageView = (ScrollImageView)findViewById(R.id.sv_banner);
        scrollImageView.setActivity(this, 750, 356);
        sv_contains = (ScrollView)findViewById(R.id.sv_contains);
        tv_product_name = (TextView)findViewById(R.id.tv_product_name);
        tv_brand = (TextView)findViewById(R.id.tv_brand);
        tv_volume = (TextView)findViewById(R.id.tv_volume);
        tv_series = (TextView)findViewById(R.id.tv_series);
        tv_saleunit = (TextView)findViewById(R.id.tv_saleunit);
        tv_category = (TextView)findViewById(R.id.tv_category);
        tv_saleprice = (TextView)findViewById(R.id.tv_saleprice);
        chart_line_one = (LineChartView)findViewById(R.id.chart_line_one);
        chart_line_two = (LineChartView)findViewById(R.id.chart_line_two);
        mgv_items = (MyGridView)findViewById(R.id.mgv_items);
        mlv_detail = (MyListView)findViewById(R.id.mlv_detail);

        tv_time_start = (TextView)findViewById(R.id.tv_time_start);
        tv_time_finish = (TextView)findViewById(R.id.tv_time_finish);
        btn_fillter = (Button)findViewById(R.id.btn_fillter);

        tv_edit_stock = (TextView)findViewById(R.id.tv_edit_stock);
        tv_edit_price = (TextView)findViewById(R.id.tv_edit_price);

        // All five clickable views send their clicks to onClick, which branches on the view id.
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);

        tv_edit_stock.setOnClickListener(this);
        tv_edit_price.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reloads with the two dates exactly as they appear in the text views.
            case R.id.btn_fillter:
                loadData();
                break;
            case R.id.tv_time_start:
                // Opens at the date held in dateAndTime, not at the date shown in the text view.
                // The max date is set to now so future days cannot be picked. Neither picker
                // limits its date by the other.
                DatePickerDialog dialogStart = new DatePickerDialog(this, startDateListener, dateAndTime
                        .get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialogStart.getDatePicker().setMaxDate(new Date().getTime());
                dialogStart.show();
                break;
            case R.id.tv_time_finish:
                DatePickerDialog dialogFinish = new DatePickerDialog(this, finishDateListener, dateAndTime
                        .get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialogFinish.getDatePicker().setMaxDate(new Date().getTime());
                dialogFinish.show();
                break;
            case R.id.tv_edit_stock:
                // The stock dialog sends the typed stock and fixes the price at "0".
                final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
                alertEditDialog.setTitle("库存采集");
                final EditText editText = alertEditDialog.getEditText();
                // Only the stock dialog restricts input to digits. The price dialog accepts any
                // text, and text that does not parse is rejected in edit without sending.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint("请填写该商品当前库存数量(件)");
                alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertEditDialog.dismiss();
                        // Passing "0" as the price lets the price parse in edit succeed, so a
                        // stock-only entry sends a price of 0.
                        edit(editText.getText().toString(),"0");
                    }
                });
                alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertEditDialog.dismiss();
                    }
                });
                alertEditDialog.show();
                break;
            case R.id.tv_edit_price:
                final AlertEditDialog priceDialog = new AlertEditDialog(this);
                priceDialog.setTitle("价格采集");
                final EditText priceEditText = priceDialog.getEditText();
                priceEditText.setHint("请填写该商品当前价格");
                priceDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        priceDialog.dismiss();
                        // Mirrors the stock dialog: the stock is fixed at "0" and the typed text
                        // is sent as the price.
                        edit("0",priceEditText.getText().toString());
                    }
                });
                priceDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        priceDialog.dismiss();
                    }
                });
                priceDialog.show();
                break;
        }
    }

    /**
     * Shows the loader, parses both strings, then posts the price and stock together with storeId
     * and productid. A result of "0" triggers loadData so the screen shows the new values.
     */
    private void edit(String stock,String price) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        double dPrice = 0;
        int iStock = 0;
        try {
            // Stock is parsed before price. Text that fails to parse in either, including empty
            // input, shows a message and nothing is sent.
            iStock = Integer.valueOf(stock);
            dPrice = Double.valueOf(price);
        } catch (Exception e) {
            loadingDailog.dismiss();
            ToastUtil.showMessage(SalesOrderDetailActivty.this, "请输入有效数字");
            return;
        }
        Api.addstorestockandprice(appContext, storeId, productid, dPrice, iStock, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // An early return here still runs the finally block, so the loader is
                    // dismissed.
                    if(TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String code = json.getString("result");
                    // For result "107", the server's descr text is shown and
                    // ZjUtils.ExitAndtoLogin is called, with no reload.
                    if(code.equals("107")) {
                        ToastUtil.showMessage(SalesOrderDetailActivty.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderDetailActivty.this);
                        return;
                    }else if(code.equals("0")) {
                        loadData();
                    }else {
                        ToastUtil.showMessage(SalesOrderDetailActivty.this, json.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(SalesOrderDetailActivty.this, "保存失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only dismisses the loader and shows a message. Nothing is
                // reloaded.
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesOrderDetailActivty.this, "网络异常");
            }
        });
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePicker() {
        // Creates the shared calendar and date format first, because onCreate formats the start
        // date with fmtDate right after init.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, which matches Calendar.MONTH, so the values
                // are copied unchanged. Time-of-day fields in the calendar are left as they were.
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Only the text changes here. No request is made until the filter button is
                // pressed.
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        finishDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        //用于图片的轮播
        scrollImageView.onStart(5);
    }

    @Override
    public void onPause() {
        super.onPause();
        //用于图片的轮播
        scrollImageView.onPause();
    }

    /**
     * Requests the product detail using the current date texts, then fills every section of the
     * screen from the response.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getStoreProductDetials(appContext, storeId, productid,tv_time_start.getText().toString(),tv_time_finish.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if(result.equals("107")){
                        ToastUtil.showMessage(SalesOrderDetailActivty.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesOrderDetailActivty.this);
                        return;
                    }else if(result.equals("0")) {
                        // The whole response is mapped into SalesOrderDetailBean, and every
                        // section below reads from that one object.
                        SalesOrderDetailBean bean = MyJsonUtils.jsonToBean(jsonObject.toString(), SalesOrderDetailBean.class);
                        // 处理banner
                        if(bean.getListproductimgs()!=null&&bean.getListproductimgs().size()>0){
                            List<String> urls = new ArrayList<String>();
                            for(int i = 0;i<bean.getListproductimgs().size();i++) {
                                urls.add(bean.getListproductimgs().get(i) + "?o");
                            }
                            if(urls.size()>0) {
                                scrollImageView.addImageView(urls,null, R.drawable.default_750_356,null);
                            }
                        } else {
                            // With no images, the banner gets only the placeholder background.
                            scrollImageView.setBackgroundResource(R.drawable.default_750_356);
                        }

                        tv_product_name.setText(bean.getProductname());
                        tv_brand.setText(bean.getBrandname());
                        // Capacity is shown with an "ml" suffix.
                        tv_volume.setText(String.valueOf(bean.getCapacity() + "ml"));
                        tv_series.setText(bean.getSeriesname());
                        tv_saleunit.setText(bean.getSaleunitname());
                        tv_category.setText(bean.getCategoryname());
                        String price = "¥" + ZjUtils.getFormatPrice(bean.getSaleprice());
                        tv_saleprice.setText(price+"");
                        // A chart is redrawn only when its table is present. Otherwise it keeps
                        // whatever an earlier load drew.
                        if(bean.getStocktable()!=null) {
                            drawLineChart(chart_line_one,bean.getStocktable());
                        }
                        if(bean.getSaletable()!=null) {
                            drawLineChart(chart_line_two,bean.getSaletable());
                        }
                        // If listprice is null, the grid keeps its previous adapter and contents.
                        if(bean.getListprice()!=null) {
                            adapter = new MyGridViewAdapter(bean.getListprice());
                            mgv_items.setAdapter(adapter);
                        }

                        // Row 0 is the three-column header. Its size fixes how many cells
                        // MyDataAdapter creates per row, so every order row also holds three
                        // strings: date, amount with "件", and unit price.
                        List<List<String>> lists = new ArrayList<List<String>>();
                        List<String> tab = new ArrayList<String>();
                        tab.add("时间");
                        tab.add("进货数量");
                        tab.add("单价"+"（"+ '\u5143'+"）");
                        lists.add(tab);
                        // A null order list hides the table. An empty list still shows the header
                        // row alone.
                        if (bean.getListorder() != null){
                            for(int i=0; i<bean.getListorder().size(); i++) {
                                List<String> line = new ArrayList<String>();
                                line.add(bean.getListorder().get(i).getOrderdate());
                                line.add(bean.getListorder().get(i).getAmount()+"件");
                                line.add(String.valueOf(ZjUtils.getFormatPrice(bean.getListorder().get(i).getUnitprice())));
                                lists.add(line);
                            }
                            mDataAdapter = new MyDataAdapter(SalesOrderDetailActivty.this, lists);
                            mlv_detail.setAdapter(mDataAdapter);
                            mlv_detail.setVisibility(View.VISIBLE);
                        } else {
                            mlv_detail.setVisibility(View.GONE);
                        }


                    }else{
                        ToastUtil.showMessage(SalesOrderDetailActivty.this,jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(SalesOrderDetailActivty.this, "加载失败");
                    e.printStackTrace();
                }finally{
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesOrderDetailActivty.this, "网络异常");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineChart(LineChartView lineChartView,AnalysisChartDataBean bean) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mXAxisValues = new ArrayList<AxisValue>();
        double maxData = 0;
        // A single row gets a dummy point (0,0) labelled "0" so a line can be drawn. For example,
        // one row ["A","12.5"] becomes the points (0,0) and (1,12.5), with maxData 12.5.
        if(bean.getData().size()==1) {  //一个坐标轴画成两个的样子
            mXAxisValues.add(new AxisValue(0).setLabel("0"));
            mPointValues.add(new PointValue(0, 0));
            mXAxisValues.add(new AxisValue(1).setLabel(bean.getData().get(0).get(0).getValue()));
            mPointValues.add(new PointValue(1, Float.valueOf(bean.getData().get(0).get(1).getValue())));
            // maxData is only raised by a positive value, so a single zero or negative value
            // leaves it at 0.
            if(Float.valueOf(bean.getData().get(0).get(1).getValue())>0) {
                maxData = Float.valueOf(bean.getData().get(0).get(1).getValue());
            }
        }else {
            // For example, values "3", "8", "5" give points (0,3), (1,8), (2,5) and a maxData of
            // 8. If all values are negative, maxData stays 0.
            for (int i = 0; i < bean.getData().size(); i++) {
                float x = i;
                mXAxisValues.add(new AxisValue(x).setLabel(bean.getData().get(i).get(0).getValue()));
                mPointValues.add(new PointValue(x, Float.valueOf(bean.getData().get(i).get(1).getValue())));
                if(Float.valueOf(bean.getData().get(i).get(1).getValue())>maxData) {
                    maxData = Float.valueOf(bean.getData().get(i).get(1).getValue());
                }
            }
        }
        // Value labels appear only on the point the user selects, which works because value
        // selection is enabled below.
        Line line = new Line(mPointValues).setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));
        lines.add(line);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(mXAxisValues);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        // The Y label width is the character count of maxData printed as a double. For example,
        // 8.0 prints as "8.0", which is 3 characters, and 12345.0 is 7.
        axisY.setMaxLabelChars(String.valueOf(maxData).length());
        data.setAxisYLeft(axisY);

        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        lineChartView.setValueSelectionEnabled(true);
        lineChartView.setLineChartData(data);

        // Starting from a copy of the full viewport, the visible x range is narrowed to 0..7.
        // About eight points show at once, and the rest are reached by horizontal zoom and scroll.
        // The window spans 0 to 7 even when there are fewer points.
        Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 7;
        lineChartView.setCurrentViewport(viewport);


        // Once a drag moves more than 20 px horizontally from the touch-down point, the outer
        // ScrollView is told not to intercept, so the chart receives the horizontal scroll.
        // ACTION_UP hands control back. Returning false lets the chart still handle every event.
        lineChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, touching down at x=100 and moving to 125 gives 25 > 20, so
                        // interception is blocked. Moving to 115 gives 15 and does not block it.
                        float tragetX = motionEvent.getX();
                        boolean isDisallowIntercept = Math.abs(tragetX
                                - mLastX) > 20;
                        if (isDisallowIntercept) {
                            sv_contains.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        sv_contains.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Renders each inner list of strings as one row of equal-width TextViews. The first row's
     * length sets the number of columns.
     */
    class MyDataAdapter extends BaseAdapter {

        private List<List<String>> mListData;
        private Context context;

        public MyDataAdapter(Context context, List<List<String>> ListData) {
            this.context = context;
            this.mListData = ListData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LinearLayout linearLayout = new LinearLayout(context);
                viewHolder.linearLayout = linearLayout;
                // The row and each cell share ExcelUtils.formHeight as their height. Weight 1 with
                // width 0 splits the row evenly between the columns.
                viewHolder.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                viewHolder.linearLayout.setGravity(Gravity.CENTER);
                viewHolder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The cell count comes from row 0 and is fixed when the view is created. Every row
                // must therefore hold at least that many strings, or the get(i) below throws.
                for (int i = 0; i < mListData.get(0).size(); i++) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, ExcelUtils.formHeight, 1.0f);
                    textView.setLayoutParams(params);
                    textView.setTextSize(ExcelUtils.textSize);
                    textView.setTextColor(ExcelUtils.textDataColor);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    // The stripe color depends on the position at which this row view was first
                    // created. A reused view keeps that color.
                    if (position % 2 == 0) {
                        textView.setBackgroundColor(0xFFFAFAFA);
                    } else {
                        textView.setBackgroundColor(0xFFFFFFFF);
                    }
                    viewHolder.linearLayout.addView(textView);
                }
                convertView = linearLayout;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the texts are rebound on every call. The layout and colors stay as they were
            // set when the view was created.
            for (int i = 0; i < viewHolder.linearLayout.getChildCount(); i++) {
                ((TextView) viewHolder.linearLayout.getChildAt(i)).setText(mListData.get(position).get(i));
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout linearLayout;
        }
    }

}
