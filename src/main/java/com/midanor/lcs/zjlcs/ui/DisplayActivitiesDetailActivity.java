/*
 * Loads one display-activity template by the vividid passed in the intent and fills a detail
 * screen with it. The screen shows the title, type, date range, required products, placement
 * proposal, rewards and settlement rule. loadData posts tempid to the GETVIVIDTEMPLIST endpoint
 * and takes the first entry of the returned templist array. Only after that assignment does it
 * call fillData, which reads displayBean.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AgreementDisplayBean;
import com.midanor.lcs.zjlcs.bean.AgreenmentDisplayGiftBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DisplayActivitiesDetailActivity extends BaseActivity {


    @ViewInject(R.id.tv_vivid_type)
    private TextView tv_vivid_type;

    @ViewInject(R.id.tv_vivid_title)
    private TextView tv_vivid_title;

    @ViewInject(R.id.tv_dispay_time)
    private TextView tv_dispay_time;

    @ViewInject(R.id.tv_display_product)
    private TextView tv_display_product;

    @ViewInject(R.id.tv_display_name)
    private TextView tv_display_name;

    @ViewInject(R.id.ll_put_requirement)
    private LinearLayout ll_put_requirement;

    @ViewInject(R.id.tv_put_requirement)
    private TextView tv_put_requirement;

    @ViewInject(R.id.ll_reward)
    private LinearLayout ll_reward;

    @ViewInject(R.id.tv_products)
    private TextView tv_products;

    @ViewInject(R.id.tv_cash)
    private TextView tv_cash;

    @ViewInject(R.id.tv_grant_rule)
    private TextView tv_grant_rule;

    @ViewInject(R.id.line)
    private View line;

    @ViewInject(R.id.text_products)
    private TextView text_products;

    @ViewInject(R.id.text_cash)
    private TextView text_cash;


    /**
     * Template id from the intent; it is 0 when the extra is missing, and that 0 is still sent as
     * tempid.
     */
    private int vividid;
    private AgreementDisplayBean displayBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayactivitiesdetail);
        x.view().inject(this);
        vividid = getIntent().getIntExtra("vividid",0);
        setHeaderTitle("陈列活动");
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tempid",vividid);
        Api.postRequest(this, Api.GETVIVIDTEMPLIST(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing or empty list returns early and leaves every view as the layout
                    // defined it; a JSON error shows a network-error toast instead.
                    List<AgreementDisplayBean> list = MyJsonUtils.jsonToListClass(response.getString("templist"),AgreementDisplayBean.class);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    displayBean = list.get(0);
                    fillData();
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext,"网络异常");
                } 
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void fillData() {
        tv_vivid_title.setText(displayBean.getTitle());
        tv_vivid_type.setText(displayBean.getVividtype());
        // Start and end strings are joined with a tilde; a null value would appear as the text
        // null.
        tv_dispay_time.setText(displayBean.getStartdate()+"~"+displayBean.getEnddate());
        // isIsanyproduct picks the label: any one of the listed products, or all of them.
        if (displayBean.isIsanyproduct()){
            tv_display_name.setText("陈列商品（任一）");
        }else {
            tv_display_name.setText("陈列商品（全部）");
        }
        // Each requirement becomes name, a space, a bottle count and 瓶. A saleUnit of 0 uses num
        // as is; any other saleUnit multiplies num by packSize, so num 3 with packSize 12 gives
        // 36瓶. With no requirements the field reads 未填写.
        if (displayBean.getRequirelist()!=null && displayBean.getRequirelist().size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i =0;i<displayBean.getRequirelist().size();i++){
                if (displayBean.getRequirelist().get(i).getSaleUnit() == 0){
                    stringBuilder.append(displayBean.getRequirelist().get(i).getProductName());
                    stringBuilder.append(" ");
                    stringBuilder.append(displayBean.getRequirelist().get(i).getNum());
                    stringBuilder.append("瓶");
                }else {
                    stringBuilder.append(displayBean.getRequirelist().get(i).getProductName());
                    stringBuilder.append(" ");
                    stringBuilder.append(displayBean.getRequirelist().get(i).getNum() * displayBean.getRequirelist().get(i).getPackSize());
                    stringBuilder.append("瓶");
                }
                //确定如果i小于集合长度就要加中文状态下的逗号，否则不用加
                if (i<displayBean.getRequirelist().size()-1){
                    stringBuilder.append("，");
                }

            }
            tv_display_product.setText(stringBuilder);
        }else {
            tv_display_product.setText("未填写");
        }

        // An empty proposal hides the whole requirement row, though its text is still set on the
        // next line.
        if (StringUtils.isEmpty(displayBean.getProposal())){
            ll_put_requirement.setVisibility(View.GONE);
        }
        tv_put_requirement.setText(displayBean.getProposal());
        StringBuilder gift_content = new StringBuilder();
        // Gifts use the same count rule as requirements. gift_content stays empty when there are
        // no gifts, and the reward checks below rely on that.
        if (displayBean.getGiftlist() != null && displayBean.getGiftlist().size()>0){


            for (int i =0;i<displayBean.getGiftlist().size();i++){
                if (displayBean.getGiftlist().get(i).getSaleUnit() == 0){
                    gift_content.append(displayBean.getGiftlist().get(i).getProductName());
                    gift_content.append(" ");
                    gift_content.append(displayBean.getGiftlist().get(i).getNum());
                    gift_content.append("瓶");
                }else {
                    gift_content.append(displayBean.getGiftlist().get(i).getProductName());
                    gift_content.append(" ");
                    gift_content.append(displayBean.getGiftlist().get(i).getNum() * displayBean.getGiftlist().get(i).getPackSize());
                    gift_content.append("瓶");
                }
                //确定如果i小于集合长度就要加中文状态下的逗号，否则不用加
                if (i<displayBean.getGiftlist().size()-1){
                    gift_content.append("，");
                }

            }
        }

        // The reward block is made visible when either a cash bonus or gift text exists; with
        // neither, its visibility is left untouched.
        if (StringUtils.isNotEmpty(displayBean.getBonus()) || StringUtils.isNotEmpty(gift_content.toString())){
            ll_reward.setVisibility(View.VISIBLE);
            // The divider between cash and gifts is shown only when both are present.
            if (StringUtils.isNotEmpty(displayBean.getBonus()) && StringUtils.isNotEmpty(gift_content.toString())){
                line.setVisibility(View.VISIBLE);
            }
            // Each reward part shows its label and value together, and only when that part has
            // content.
            if (StringUtils.isNotEmpty(displayBean.getBonus())){
                tv_cash.setText(displayBean.getBonus());
                tv_cash.setVisibility(View.VISIBLE);
                text_cash.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotEmpty(gift_content.toString())){
                tv_products.setVisibility(View.VISIBLE);
                text_products.setVisibility(View.VISIBLE);
                tv_products.setText(gift_content.toString());
            }

        }
        // The settlement rule is set unconditionally, even when it is empty.
        tv_grant_rule.setText(displayBean.getSettlementrule());

    }
}
