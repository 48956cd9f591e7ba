/*
 * Shows week and month sales progress against target, read from
 * ReportFormsActivity.reportFormsBean. createView inflates the layout and finds the amount texts,
 * the two progress bars and the percent labels. It also makes the "look more" row open
 * ReportFormsAnalysisActivity with the sales analysis name extra. setDateAndUpdate runs after
 * createView, once the bean holds data. It writes the current and target amounts through
 * ZjUtils.getFormatPrice and puts each proportion into both its progress bar and its percent
 * label.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.ReportFormsActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsAnalysisActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

/**
 * 报表 销售分析
 */
public class FormsSalesAnalysisView extends MyLinearLayout {

    private TextView tv_week_percent_l, tv_week_percent_r, tv_month_percent_l, tv_month_percent_r, tv_week, tv_month;
    private ProgressBar progress_this_week, progress_this_month;
    private LinearLayout ll_look_more;
    private Context context;

    public FormsSalesAnalysisView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void createView() {
        view = inflater.inflate(R.layout.view_forms_sales_analysis, null);
        tv_week_percent_l = (TextView) view.findViewById(R.id.tv_week_percent_l);
        tv_week_percent_r = (TextView) view.findViewById(R.id.tv_week_percent_r);
        tv_month_percent_l = (TextView) view.findViewById(R.id.tv_month_percent_l);
        tv_month_percent_r = (TextView) view.findViewById(R.id.tv_month_percent_r);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        progress_this_week = (ProgressBar) view.findViewById(R.id.progress_this_week);
        progress_this_month = (ProgressBar) view.findViewById(R.id.progress_this_month);
        ll_look_more = (LinearLayout) view.findViewById(R.id.ll_look_more);
        ll_look_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportFormsAnalysisActivity.class);
                intent.putExtra("name", "销售分析");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setDateAndUpdate() {
        // The left text ends in a slash and the right text holds the target, so together they read
        // as current/target. For example, a current of 300 and a target of 1000 read as formatted
        // 300, a slash, then formatted 1000.
        tv_week_percent_l.setText(ZjUtils.getFormatPrice(ReportFormsActivity.reportFormsBean.getWeekcurentamount()) + "/");
        tv_week_percent_r.setText(ZjUtils.getFormatPrice(ReportFormsActivity.reportFormsBean.getWeektargetamount()));
        tv_month_percent_l.setText(ZjUtils.getFormatPrice(ReportFormsActivity.reportFormsBean.getMonthcurentamount()) + "/");
        tv_month_percent_r.setText(ZjUtils.getFormatPrice(ReportFormsActivity.reportFormsBean.getMonthtargetamount()));

        // The proportion is used as given for both the bar and the label. A proportion of 30 sets
        // progress to 30 and the label to "30%".
        progress_this_week.setProgress(ReportFormsActivity.reportFormsBean.getWeekproportion());
        progress_this_month.setProgress(ReportFormsActivity.reportFormsBean.getMonthproportion());

        tv_week.setText(ReportFormsActivity.reportFormsBean.getWeekproportion() + "%");
        tv_month.setText(ReportFormsActivity.reportFormsBean.getMonthproportion() + "%");
    }


}
