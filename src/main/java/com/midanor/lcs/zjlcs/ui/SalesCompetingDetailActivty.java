/*
 * Shows the details of one competing product for a store. The store and product ids come from the
 * launching intent and are sent to the server. The reply fills the image banner, the product text
 * fields, an entry to the product's promotions and a three-line trend chart. The data is loaded
 * again when the price-history screen returns RESULT_OK. The banner is started in onResume and
 * paused in onPause. The chart's touch listener claims horizontal drags from the enclosing
 * ScrollView.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.SalesProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.ScrollImageView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SalesCompetingDetailActivty extends BaseActivity {

    @ViewInject(R.id.sv_banner)
    private ScrollImageView scrollImageView;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_brand)
    private TextView tv_brand;
    @ViewInject(R.id.tv_series)
    private TextView tv_series;
    @ViewInject(R.id.tv_category)
    private TextView tv_category;
    @ViewInject(R.id.tv_volume)
    private TextView tv_volume;
    @ViewInject(R.id.tv_alcohol)
    private TextView tv_alcohol;
    @ViewInject(R.id.tv_level)
    private TextView tv_level;
    @ViewInject(R.id.tv_saleunit)
    private TextView tv_saleunit;
    @ViewInject(R.id.tv_saleprice)
    private TextView tv_saleprice;
    @ViewInject(R.id.tv_active_description)
    private TextView tv_active_description;
    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;
    @ViewInject(R.id.tv_chart_nodata)
    private TextView tv_chart_nodata;
    @ViewInject(R.id.sv_contains)
    private ScrollView sv_contains;

    /**
     * Created on the first loadData call and reused on every reload, so only one dialog instance
     * is ever shown.
     */
    private LoadingDailog loadingDailog;
    /**
     * Both ids come from intent extras and default to 0 when absent; they are sent in the request
     * and forwarded to every screen launched from here.
     */
    private int storeid=0,productid;
    private SalesProductDetailBean detailBean;

    /**
     * X position of the last ACTION_DOWN on the chart; MOVE events measure their horizontal
     * distance from this point.
     */
    private float mLastX;
    /**
     * Request code 16, matched in onActivityResult to tell the price-history screen's result apart
     * from others.
     */
    private static final int REQUSET_RESULT=0x10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_competing_detail);
        // Fills the @ViewInject fields and binds the @Event method, so it must run before init and
        // loadData, which use those views.
        x.view().inject(this);
        initHeader();
        init();
        loadData();
    }

    private void initHeader(){
        setHeaderTitle("竞品详情");
    }

    private void init(){
        productid=getIntent().getIntExtra("productid",0);
        storeid=getIntent().getIntExtra("storeid",0);
        // The banner is given 750 by 356, the same numbers as in the placeholder drawable used in
        // loadData.
        scrollImageView.setActivity(this,750,356);
    }

    @Event(value = {
            R.id.tv_priceadd,
    })
    private void priceadd(View view){
        Intent intent=new Intent(this,PriceHistoryActivity.class);
        intent.putExtra("storeid",storeid);
        intent.putExtra("productid",productid);
        startActivityForResult(intent,REQUSET_RESULT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled return or another request code leaves the screen as
        // it is, without a new request.
        if (resultCode==RESULT_OK&&requestCode==REQUSET_RESULT){
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, and is paired with the pause
        // below.
        scrollImageView.onStart(5);
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollImageView.onPause();
    }

    /**
     * Shows the dialog, then sends the request. A "107" result toasts the message and exits to
     * login; "0" binds the data; any other result toasts descr. The dialog is dismissed on every
     * path, including a network error and a parse failure.
     */
    private void loadData(){
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getonsalecompeteinfo(appContext, storeid, productid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SalesCompetingDetailActivty.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesCompetingDetailActivty.this);
                    } else if (result.equals("0")) {
                        // Kept in a field because the promotion click listener reads the product
                        // id from it later.
                        detailBean=MyJsonUtils.jsonToBean(response.getString("competeDetail"),SalesProductDetailBean.class);
                        // Each image URL gets "?o" appended before it is handed to the banner.
                        // With no images, the placeholder is set as the background instead.
                        if (detailBean.getImages()!=null&&detailBean.getImages().size()>0){
                            List<String> urls=new ArrayList<String>();
                            for (int i=0;i<detailBean.getImages().size();i++){
                                urls.add(detailBean.getImages().get(i)+"?o");
                            }
                            if (urls.size()>0){
                                scrollImageView.addImageView(urls,null,R.drawable.default_750_356,null);
                            }
                        }else {
                            scrollImageView.setBackgroundResource(R.drawable.default_750_356);
                        }
                        tv_product_name.setText(detailBean.getProductname());
                        tv_brand.setText(detailBean.getBrandname());
                        // Optional values pass through clearNull before the units are appended;
                        // product and brand names are set directly.
                        tv_volume.setText(StringUtils.clearNull(detailBean.getCapacity())+"ml");
                        tv_series.setText(StringUtils.clearNull(detailBean.getSeriesname()));
                        // The sale unit is built from the outer pack size and the in-bulk flag,
                        // then shown as "1x" followed by that text.
                        String saleunit=ZjUtils.formatPacksize(detailBean.getOuterpacksizef(),detailBean.isInbulk());
                        tv_saleunit.setText("1x"+saleunit);
                        tv_category.setText(detailBean.getCategoryName());
                        tv_saleprice.setText("¥" + detailBean.getPurchasepriceshown());
                        tv_level.setText(StringUtils.clearNull(detailBean.getGradeName()));
                        tv_alcohol.setText(StringUtils.clearNull(detailBean.getAlcohol()) + "%vol");
                        // With at least one promotion, the count is shown with a right arrow and a
                        // click opens the promotions screen. With none, a fixed text is shown and
                        // the arrow is removed.
                        if (detailBean.getPromotionCount()>0){
                            tv_active_description.setText(detailBean.getPromotionCount()+"项活动可参与");
                            Drawable right=getResources().getDrawable(R.drawable.jdqdq_btn_tiaozhuan);
                            // setCompoundDrawables draws using the drawable's own bounds, so
                            // without setBounds the arrow would have zero size and not appear.
                            right.setBounds(0, 0,right.getMinimumWidth(), right.getMinimumHeight());
                            tv_active_description.setCompoundDrawables(null,null,right,null);
                            tv_active_description.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(SalesCompetingDetailActivty.this,CompetingActivitiesActiviy.class);
                                    intent.putExtra("storeid", storeid);
                                    intent.putExtra("competingid", detailBean.getProductid());
                                    startActivity(intent);
                                }
                            });
                        }else {
                            tv_active_description.setText("暂无活动可参与");
                            tv_active_description.setCompoundDrawables(null,null,null,null);
                        }
                        //绘制图表
                        if (detailBean.getReport()!=null&&detailBean.getReport().getData().size()>0){
                            chart_line.setVisibility(View.VISIBLE);
                            tv_chart_nodata.setVisibility(View.GONE);
                            // Called inside the try block, so a NumberFormatException from a
                            // non-numeric report value reaches the catch and shows the
                            // load-failure toast.
                            drawLineOneChart(detailBean.getReport());
                        }else {
                            chart_line.setVisibility(View.GONE);
                            tv_chart_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showMessage(SalesCompetingDetailActivty.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(SalesCompetingDetailActivty.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(SalesCompetingDetailActivty.this, "网络异常");
            }
        });
    }

    /**
     * 绘制图表1,顺时分布图
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineOneChart(AnalysisChartDataBean data){
        // Each report row holds an x-axis label in column 0 and, in columns 1 to 3, the y values
        // of the three lines. A single row is shifted to x=1 after a zero point at x=0 labelled
        // "0", so each line has a segment. For example, one row ["A","3","5","1"] gives the points
        // (0,0) and (1,3), (1,5), (1,1).
        List<Line> lines=new ArrayList<Line>();
        List<PointValue> seriesPoint=new ArrayList<PointValue>();
        List<PointValue> dpPoint=new ArrayList<PointValue>();
        List<PointValue> promotionsPoint=new ArrayList<PointValue>();
        List<AxisValue> axisValues=new ArrayList<AxisValue>();
        // Largest y value seen; it is used only to size the y-axis labels.
        double maxNumberAxisY=0;
        if (data.getData().size()==1){
            axisValues.add(new AxisValue(0).setLabel("0"));
            seriesPoint.add(new PointValue(0,0));
            dpPoint.add(new PointValue(0,0));
            promotionsPoint.add(new PointValue(0,0));
            String label=data.getData().get(0).get(0).getValue();
            axisValues.add(new AxisValue(1).setLabel(label));
            seriesPoint.add(new PointValue(1,Float.valueOf(data.getData().get(0).get(1).getValue())));
            dpPoint.add(new PointValue(1,Float.valueOf(data.getData().get(0).get(2).getValue())));
            promotionsPoint.add(new PointValue(1,Float.valueOf(data.getData().get(0).get(3).getValue())));
            // The single-row case takes the larger of columns 1 and 2; in the example row that is
            // 5.
            if (Float.valueOf(data.getData().get(0).get(1).getValue())>Float.valueOf(data.getData().get(0).get(2).getValue()))
                maxNumberAxisY=Float.valueOf(data.getData().get(0).get(1).getValue());
            else
                maxNumberAxisY=Float.valueOf(data.getData().get(0).get(2).getValue());
        }else {
            // With several rows, the row index is the x value and the maximum is taken over
            // columns 1 to 3 of all rows. For example, the rows (2,7,1) and (4,3,9) give 9.
            for (int i=0;i<data.getData().size();i++){
                String label=data.getData().get(i).get(0).getValue();
                axisValues.add(new AxisValue(i).setLabel(label));
                seriesPoint.add(new PointValue(i,Float.valueOf(data.getData().get(i).get(1).getValue())));
                dpPoint.add(new PointValue(i,Float.valueOf(data.getData().get(i).get(2).getValue())));
                promotionsPoint.add(new PointValue(i,Float.valueOf(data.getData().get(i).get(3).getValue())));

                if (Float.valueOf(data.getData().get(i).get(1).getValue())>maxNumberAxisY){
                    maxNumberAxisY= Float.valueOf(data.getData().get(i).get(1).getValue());
                }
                if (Float.valueOf(data.getData().get(i).get(2).getValue())>maxNumberAxisY){
                    maxNumberAxisY= Float.valueOf(data.getData().get(i).get(2).getValue());
                }
                if (Float.valueOf(data.getData().get(i).get(3).getValue())>maxNumberAxisY){
                    maxNumberAxisY= Float.valueOf(data.getData().get(i).get(3).getValue());
                }
            }
        }
        Line lineSeries=new Line(seriesPoint);
        Line lineDP=new Line(dpPoint);
        Line linePromotions=new Line(promotionsPoint);
        // Point values are labelled only when selected; together with setValueSelectionEnabled
        // below, tapping a point shows its value.
        lineSeries.setHasLabelsOnlyForSelected(true);
        lineDP.setHasLabelsOnlyForSelected(true);
        linePromotions.setHasLabelsOnlyForSelected(true);
        lineSeries.setColor(getResources().getColor(R.color.new_purple));
        lineDP.setColor(getResources().getColor(R.color.new_red));
        linePromotions.setColor(getResources().getColor(R.color.new_orange));
        lines.add(lineSeries);
        lines.add(lineDP);
        lines.add(linePromotions);

        LineChartData lineChartData = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(axisValues);
        lineChartData.setAxisXBottom(axisX);
        Axis axisY = new Axis();
        // The label width is the length of the formatted maximum plus three, so a four-character
        // result allows seven characters.
        axisY.setMaxLabelChars((ZjUtils.getFormatInt(maxNumberAxisY) + "   ").length());
        lineChartData.setAxisYLeft(axisY);
        //水平缩放
        chart_line.setZoomType(ZoomType.HORIZONTAL);
        //选中
        chart_line.setValueSelectionEnabled(true);
        chart_line.setLineChartData(lineChartData);

        // The maximum viewport is read after setLineChartData so it covers the data. Narrowing it
        // to x 0..7 shows about eight points at once; the rest are reached by horizontal
        // scrolling.
        Viewport port = new Viewport(chart_line.getMaximumViewport());//核心点，：实现x轴线性平移
        port.left = 0;
        port.right = 7;
        chart_line.setCurrentViewport(port);
        //手动控制事件处理
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float deltaX = Math.abs(event.getX() - mLastX);
                    // Below 20 px the ScrollView still intercepts, so mostly vertical gestures
                    // keep scrolling the page.
                    if (deltaX > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the chart view run its own zoom, scroll and selection
                // handling on the same event.
                return false;
            }
        });
    }
}
