/*
 * Shows one competing-product promotion passed in as the bean extra and lets the user open an
 * editor for it. The edit button starts EditCompetitiveActivity with request code 17; a RESULT_OK
 * reply replaces the bean and redraws the fields. backMark records that an edit came back, and
 * finish then returns the updated bean with RESULT_OK; if no edit came back, no result is set.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjCompetingPromotionBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

/**
 * @ClassName CompetitiveActivity
 * @Description 竞品活动
 */
public class CompetitiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise the editor's reply.
     */
    private final int EDITCOMPETITIVE_EDIT_BACK = 17;


    private TextView text_activitycontent;
    private TextView text_activitytime;
    private TextView text_promotiontype;
    private TextView text_promotionefforts;
    private TextView text_activesponsor;

    private ZjCompetingPromotionBean bean;
    /**
     * Set only after a successful edit; finish reads it to decide whether to return a result.
     */
    private boolean backMark = false;

    /**
     * cls is the target class, so the caller chooses which activity receives the bean and request
     * code.
     */
    public static void toActivity(int requestCode, Activity activity, Class cls, ZjCompetingPromotionBean bean) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("bean", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive);

        initHeader();
        // initView must run before loadData, which writes into these views.
        initView();
        // The extra must be present, since loadData dereferences bean.
        bean = (ZjCompetingPromotionBean) getIntent().getSerializableExtra("bean");
        loadData();
    }

    private void loadData() {
        text_activitycontent.setText(bean.getTitle());
        text_activitytime.setText(ZjUtils.formatStrTime(bean.getStartdate()) + " - " + ZjUtils.formatStrTime(bean.getEnddate()));
        text_promotiontype.setText(bean.getTypename());
        text_promotionefforts.setText(bean.getIntensityname());
        text_activesponsor.setText(bean.getOrganizername());
    }

    private void initHeader() {
        setHeaderTitle("竞品活动");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("编辑");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    private void initView() {
        text_activitycontent = (TextView) findViewById(R.id.text_activitycontent);
        text_activitytime = (TextView) findViewById(R.id.text_activitytime);
        text_promotiontype = (TextView) findViewById(R.id.text_promotiontype);
        text_promotionefforts = (TextView) findViewById(R.id.text_promotionefforts);
        text_activesponsor = (TextView) findViewById(R.id.text_activesponsor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                //编辑
                EditCompetitiveActivity.toActivityForResult(EDITCOMPETITIVE_EDIT_BACK, this, EditCompetitiveActivity.class, bean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITCOMPETITIVE_EDIT_BACK:
                    // The replaced bean is what finish will hand back to the caller.
                    bean = (ZjCompetingPromotionBean) data.getSerializableExtra("bean");
                    loadData();
                    backMark = true;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Setting the result here means any path that calls finish after an edit returns the
        // updated bean.
        if (backMark) {
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
