/*
 * Shows a menu of four supervision sections, vivid display, competitor information, promotions and
 * orders, and highlights each one that already holds data. For a new record, meaning there is no
 * databean, it checks SteeringMarkActivity's static selection lists. For an existing record it
 * checks the lists in the databean instead. Each tap forwards storeid and databean to that
 * section's screen and closes this menu.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SteeringMarkTwoLevelActiviy extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.text_vivid_display)
    private TextView text_vivid_display;
    @ViewInject(R.id.text_competing_information)
    private TextView text_competing_information;
    @ViewInject(R.id.text_promotional_information)
    private TextView text_promotional_information;
    @ViewInject(R.id.text_order_information)
    private TextView text_order_information;
    /**
     * A null databean marks a new record; it decides where initData looks for existing data and is
     * passed on unchanged to every section.
     */
    private SteeringRecordDetailBean  databean;
    private String storeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steeringmark_twolevel);
        x.view().inject(this);
        storeid = getIntent().getStringExtra("storeid");
        databean  = (SteeringRecordDetailBean)getIntent().getSerializableExtra("databean");
        initData();
        initHeader();
        addListener();
    }

    private void initData() {
        if(databean==null) {
            if (SteeringMarkActivity.vividids.size() > 0) {
                text_vivid_display.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            // The competitor section covers both lists, so it is highlighted when their combined
            // size is above zero, for example 0 + 2 = 2.
            if ((SteeringMarkActivity.competitorids.size() + SteeringMarkActivity.competitoractiveids.size()) > 0) {
                text_competing_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            if (SteeringMarkActivity.promotionids.size() > 0) {
                text_promotional_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            if (SteeringMarkActivity.orderids.size() > 0) {
                text_order_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
        }else{
            if(databean.getVividlist()!=null&&databean.getVividlist().size()>0){
                text_vivid_display.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            // Either the competitor list or the competitor activity list being non-empty
            // highlights the same competitor entry, matching the summed check used for a new
            // record.
            if(databean.getCompetitorlist()!=null&&databean.getCompetitorlist().size()>0){
                text_competing_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            if(databean.getCompetitoractivelist()!=null&&databean.getCompetitoractivelist().size()>0){
                text_competing_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            if(databean.getPromotionlist()!=null&&databean.getPromotionlist().size()>0){
                text_promotional_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
            if(databean.getOrderlist()!=null&&databean.getOrderlist().size()>0){
                text_order_information.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            }
        }
    }
    private void addListener() {
        text_vivid_display.setOnClickListener(this);
        text_competing_information.setOnClickListener(this);
        text_promotional_information.setOnClickListener(this);
        text_order_information.setOnClickListener(this);
    }


    public void initHeader() {
        setHeaderTitle("督导项目详情");
    }

    @Override
    public void onClick(View view) {
        // The bundle is built on every tap. When databean is null it carries null under the key,
        // so the next screen gets no bean and handles a new record, as SteeringCompetitiveActivity
        // does.
        Bundle bundle = new Bundle();
        bundle.putSerializable("databean", databean);
        Intent intent;
        switch (view.getId()) {

            case R.id.text_vivid_display:
                intent = new Intent(this, SteeringMarkVividDisplayActivity.class);
                intent.putExtra("storeid",storeid);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing right after starting the section removes this menu from the back
                // stack. Its highlights are worked out again only when it is opened anew.
                finish();
                break;
            case R.id.text_competing_information:
                intent = new Intent(this,SteeringCompetitiveActivity.class);
                intent.putExtra("storeid",storeid);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.text_promotional_information://促销信息
                intent = new Intent(appContext, SalesActiveActivity.class);
                // SalesActiveActivity takes the store id as an int under the key "storeId".
                // parseInt throws NumberFormatException if storeid is null or not numeric.
                intent.putExtra("storeId", Integer.parseInt(storeid));
                intent.putExtras(bundle);
                intent.putExtra("isSteering", true);
                startActivity(intent);
                finish();
                break;
            case R.id.text_order_information://订货信息
                intent = new Intent(this,SteerringOrderActivity.class);
                intent.putExtra("storeid",storeid);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

        }

    }

}
