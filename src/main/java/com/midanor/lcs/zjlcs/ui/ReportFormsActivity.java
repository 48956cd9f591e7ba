/*
 * Shows a store statistics screen: four summary numbers in injected TextViews, plus three
 * sub-views (sales amount, product sales rank, category analysis) stacked in ll_contacts. onCreate
 * first injects the views, then starts the Api.getstorestathome request, then builds the
 * sub-views. A successful response is parsed into the public static reportFormsBean, the four
 * numbers are filled in, and each sub-view's setDateAndUpdate is called. The dialog is dismissed
 * whichever way the request ends.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ReportFormsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.FormsCategoryAnalysisView;
import com.midanor.lcs.zjlcs.ui.view.FormsProductSalesRankView;
import com.midanor.lcs.zjlcs.ui.view.FormsSalesAnalysisView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportFormsActivity extends BaseActivity {

    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;
    @ViewInject(R.id.tv_sales_money)
    private TextView tv_sales_money;// 总销售额
    @ViewInject(R.id.tv_today_sales_num)
    private TextView tv_today_sales_num;// 订单量
    @ViewInject(R.id.tv_waitting_distribut)
    private TextView tv_waitting_distribut;// 待配送订单量
    @ViewInject(R.id.tv_waitting_pay)
    private TextView tv_waitting_pay;// 待支付订单量
    @ViewInject(R.id.scaroll_container)
    private ScrollView scaroll_container;
    private LoadingDailog loadingDailog;
    private FormsSalesAnalysisView formsSalesAnalysisView;
    private FormsProductSalesRankView formsProductSalesRankView;
    private FormsCategoryAnalysisView formsCategoryAnalysisView;
    private ImageView image_right;

    /**
     * Static, so it outlives this activity and can be reached from other classes. It is set only
     * after a response whose result is "0".
     */
    public static ReportFormsBean reportFormsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_forms);
        // Has to run before any use of the @ViewInject fields; without it they stay null.
        x.view().inject(this);
        initHeader();
        // The request is started before createAllView, but setDataAndUpdate in the response needs
        // the sub-views that createAllView builds.
        loadData();
        createAllView();
    }

    private void initHeader() {
        setHeaderTitle("报表");
    }

    public void createAllView() {
        // Clears the container first, so calling this again replaces the sub-views instead of
        // adding a second set.
        ll_contacts.removeAllViews();
        // 销售金额分析
        formsSalesAnalysisView = new FormsSalesAnalysisView(this);
        // 品类销售分析
        formsCategoryAnalysisView = new FormsCategoryAnalysisView(
                scaroll_container, this);
        // 产品销售排行
        formsProductSalesRankView = new FormsProductSalesRankView(this);
        // The add order sets the top-to-bottom layout: sales, then product rank, then category,
        // which differs from the order of construction.
        ll_contacts.addView(formsSalesAnalysisView.getView());
        ll_contacts.addView(formsProductSalesRankView.getView());
        ll_contacts.addView(formsCategoryAnalysisView.getView());
    }

    /**
     * All three sub-views must already exist, which means createAllView must have run.
     */
    public void setDataAndUpdate() {
        formsSalesAnalysisView.setDateAndUpdate();
        formsCategoryAnalysisView.setDateAndUpdate();
        formsProductSalesRankView.setDateAndUpdate();
    }

    private void loadData() {
        // The dialog is created once and reused on later calls.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getstorestathome(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // Returning early here, or on the error results below, still reaches the
                    // finally block that dismisses the dialog.
                    if (TextUtils.isEmpty(arg0.toString())) {
                        return;
                    }
                    String result = arg0.getString("result");
                    // A result of "107" shows descr and calls ZjUtils.ExitAndtoLogin. Any other
                    // result that is not "0" only shows descr. In both cases the previous
                    // reportFormsBean is kept.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ReportFormsActivity.this, arg0.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReportFormsActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(ReportFormsActivity.this, arg0.getString("descr"));
                        return;
                    }
                    // The whole response text is mapped onto ReportFormsBean.
                    reportFormsBean = MyJsonUtils.jsonToBean(arg0.toString(), ReportFormsBean.class);
                    tv_sales_money.setText(ZjUtils.getFormatPrice(reportFormsBean.getTotalamount()));
                    tv_today_sales_num.setText(ZjUtils.getFormatInt(reportFormsBean.getSubmittotal()));
                    tv_waitting_distribut.setText(ZjUtils.getFormatInt(reportFormsBean.getUnsendtotal()));
                    tv_waitting_pay.setText(ZjUtils.getFormatInt(reportFormsBean.getUnpaidtotal()));
                    setDataAndUpdate();

                } catch (Exception e) {
                    // Covers a failure anywhere from reading the fields through parsing, filling
                    // the text, and the sub-view updates.
                    ToastUtil.showMessage(appContext, "获取信息失败");

                } finally {
                    loadingDailog.dismiss();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the summary numbers and the sub-views keep their current
                // contents.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }
}
