/*
 * Shows one store's vividness agreement, looked up by the vividstoreid intent extra. onCreate
 * binds the annotated views and calls loadDate. loadDate posts the id to the store-info endpoint
 * while a loading dialog is shown. On success it parses the storeinfo object into the bean field,
 * and setDate copies that bean into the views. setDate reads bean without a null check, so it may
 * only run after a successful parse. The required and gift product lists are each flattened into
 * one line of text, and sections whose data is empty are hidden.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生动化协议
 */
public class VividnessAgreementActivity extends BaseActivity {

    /**
     * Filled by x.view().inject(this) in onCreate; every injected view is null until that call, so
     * none may be touched before it.
     */
    @ViewInject(R.id.vividtype_display)
    private TextView vividtype_display;
    @ViewInject(R.id.proposal_display)
    private TextView proposal_display;
    @ViewInject(R.id.theTime_display)
    private TextView theTime_display;
    @ViewInject(R.id.coopname_display)
    private TextView coopname_display;
    @ViewInject(R.id.require_product_display)
    private TextView require_product_display;
    @ViewInject(R.id.gift_produce_display)
    private TextView gift_produce_display;
    @ViewInject(R.id.gift_price)
    private TextView gift_price;
    @ViewInject(R.id.settlementrule_display)
    private TextView settlementrule_display;
    /**
     * Each section's title, value and divider are kept as separate fields so setDate can hide all
     * three together when that section has no data.
     */
    @ViewInject(R.id.tv_proposal_display_title)
    private TextView tv_proposal_display_title;
    @ViewInject(R.id.view_line_proposal_display)
    private View view_line_proposal_display;
    @ViewInject(R.id.tv_gift_produce_display_title)
    private TextView tv_gift_produce_display_title;
    /**
     * Shared by the gift-product and bonus sections: setDate hides it when the gift list is empty
     * or when the bonus is empty.
     */
    @ViewInject(R.id.view_line_gift_price)
    private View view_line_gift_price;
    @ViewInject(R.id.tv_gift_price_title)
    private TextView tv_gift_price_title;

    /**
     * Set only in the success callback of loadDate and read by setDate; it stays null until the
     * first successful response.
     */
    private AgreementBean bean;

    /**
     * Created on the first load and reused after that; both request callbacks dismiss it, so it
     * closes after either a response or an error.
     */
    private LoadingDailog loadingDailog;
    /**
     * Defaults to 0 when the starting intent has no such extra, and that 0 is still sent in the
     * request.
     */
    private int vividstoreid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vividness_agreement);
        // Must come before any view access because it binds the @ViewInject fields to the inflated
        // layout.
        x.view().inject(this);
        setHeaderTitle("协议内容");

        vividstoreid = getIntent().getIntExtra("vividstoreid", 0);
        loadDate();
    }

    private void loadDate() {

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();


        HashMap<String, Object> map = new HashMap<String, Object>();
        // The request body carries the single key vividstoreid.
        map.put("vividstoreid", vividstoreid);

        Api.postRequest(VividnessAgreementActivity.this, Api.GETVIVIDSTOREINFO(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Dismissed before parsing, so the dialog also closes when the parsing below
                // throws.
                loadingDailog.dismiss();
                try {
                    // Only the storeinfo member of the response is mapped. If that key is missing,
                    // JSONObject.get throws JSONException, which is printed, and the views keep
                    // their layout defaults.
                    bean = MyJsonUtils.jsonToBean(jsonObject.get("storeinfo").toString(),
                            AgreementBean.class);

                    setDate();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {
                // A network error only closes the dialog: no message is shown and the views stay
                // unfilled.
                loadingDailog.dismiss();
            }
        });


    }

    private void setDate() {

        // 生动化类型
        vividtype_display.setText(StringUtils.clearNull(bean.getVividtype()));
        // This method only ever sets visibility to GONE and never back to VISIBLE, so each section
        // relies on being visible in the layout by default. The text is still set below even when
        // the section is hidden.
        if (TextUtils.isEmpty(bean.getProposal())) {
            tv_proposal_display_title.setVisibility(View.GONE);
            proposal_display.setVisibility(View.GONE);
            view_line_proposal_display.setVisibility(View.GONE);
        }
        proposal_display.setText(StringUtils.clearNull(bean.getProposal()));
        // 期间
        if (bean.getClosetime() != null && bean.getClosebyname() != null) {
            theTime_display.setText(bean.getStartdate() + "~" + bean.getEnddate() + "(实际终止于" + bean.getClosetime() + "操作人" + bean.getClosebyname() + ")");
        } else {
            theTime_display.setText(bean.getStartdate() + "~" + bean.getEnddate());
        }

        // 合作社
        coopname_display.setText(StringUtils.clearNull(bean.getCoopname()));
        // 要求明品
        String requireproduct = "";
        // Each required product becomes "name count瓶", so every quantity is shown in bottles. With
        // saleunit 0, num is already bottles. With saleunit 1, num counts cases and is multiplied
        // by packsize: num 2 and packsize 12 give 24 bottles. Any other saleunit adds no text for
        // that item.
        for (int i = 0; i < bean.getRequirelist().size(); i++) {
            switch (bean.getRequirelist().get(i).getSaleunit()) {
                case 0:// 瓶
                    requireproduct = requireproduct + bean.getRequirelist().get(i).getProductname() + " " + ZjUtils.getFormatInt(bean.getRequirelist().get(i).getNum()) + "瓶";
                    break;
                case 1:// 箱
                    requireproduct = requireproduct + bean.getRequirelist().get(i).getProductname() + " " + ZjUtils.getFormatInt(bean.getRequirelist().get(i).getNum() * bean.getRequirelist().get(i).getPacksize()) + "瓶";
                    break;
            }
            // A full-width semicolon goes between items but not after the last one, so three items
            // give A；B；C. An item with an unknown saleunit still gets its separator.
            if (bean.getRequirelist().size() - 1 != i) {
                requireproduct = requireproduct + "；";
            }
        }

        require_product_display.setText(requireproduct);
        // 赠送产品
        String giftproduct = "";
        // The null test sits in the loop condition, so a null giftlist leaves giftproduct empty;
        // otherwise the same bottle conversion as above applies.
        for (int i = 0; bean.getGiftlist() != null && i < bean.getGiftlist().size(); i++) {
            switch (bean.getGiftlist().get(i).getSaleunit()) {
                case 0:// 瓶
                    giftproduct = giftproduct + bean.getGiftlist().get(i).getProductname() + " " + ZjUtils.getFormatInt(bean.getGiftlist().get(i).getNum()) + "瓶";
                    break;
                case 1:// 箱
                    giftproduct = giftproduct + bean.getGiftlist().get(i).getProductname() + " " + ZjUtils.getFormatInt(bean.getGiftlist().get(i).getNum() * bean.getGiftlist().get(i).getPacksize()) + "瓶";
                    break;
            }
            if (bean.getGiftlist().size() - 1 != i) {
                giftproduct = giftproduct + "；";
            }
        }
        gift_produce_display.setText(giftproduct);

        // 获得礼金
        gift_price.setText(StringUtils.clearNull(bean.getBonus()) + "元");

        // A null or empty gift list hides the gift section together with the shared divider.
        if (bean.getGiftlist() == null || bean.getGiftlist().size() == 0) {
            tv_gift_produce_display_title.setVisibility(View.GONE);
            gift_produce_display.setVisibility(View.GONE);
            view_line_gift_price.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getBonus())) {
            tv_gift_price_title.setVisibility(View.GONE);
            gift_price.setVisibility(View.GONE);
            view_line_gift_price.setVisibility(View.GONE);
        }

        // 费用结算规则
        settlementrule_display.setText(StringUtils.clearNull(bean.getSettlementrule()));

    }

    /**
     * Holds the storeinfo object that MyJsonUtils.jsonToBean fills in. Dates, close information
     * and the bonus amount are all kept as strings. The required list and the gift list both use
     * the GiftBean element type.
     */
    public class AgreementBean {

        private int vividid;
        private String title;
        private String vividtype;// 生动化协议类型

        private String startdate;// 开始日期
        private String enddate;// 结束日期
        /**
         * setDate adds the actual-termination note to the period only when this field and
         * closebyname are both non-null.
         */
        private String closetime;// 关闭时间
        private String closebyname;// 关闭操作人

        private String coopname;// 合作社
        private boolean isanyproduct;// 是否允许任意产品
        private String proposal;// 建议
        /**
         * Kept as a string amount; when it is empty or null, setDate hides the bonus section.
         */
        private String bonus;// 获得礼金
        private List<GiftBean> giftlist;// 赠送产品列表
        /**
         * Has the same element type as giftlist; setDate walks through it to build the
         * required-product line.
         */
        private List<GiftBean> requirelist;// 要求明品列表
        private String settlementrule;// 费用结算规则


        public int getVividid() {
            return vividid;
        }

        public void setVividid(int vividid) {
            this.vividid = vividid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVividtype() {
            return vividtype;
        }

        public void setVividtype(String vividtype) {
            this.vividtype = vividtype;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public String getCoopname() {
            return coopname;
        }

        public void setCoopname(String coopname) {
            this.coopname = coopname;
        }

        public boolean isIsanyproduct() {
            return isanyproduct;
        }

        public void setIsanyproduct(boolean isanyproduct) {
            this.isanyproduct = isanyproduct;
        }

        public String getProposal() {
            return proposal;
        }

        public void setProposal(String proposal) {
            this.proposal = proposal;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public List<GiftBean> getGiftlist() {
            return giftlist;
        }

        public void setGiftlist(List<GiftBean> giftlist) {
            this.giftlist = giftlist;
        }

        public List<GiftBean> getRequirelist() {
            return requirelist;
        }

        public void setRequirelist(List<GiftBean> requirelist) {
            this.requirelist = requirelist;
        }

        public String getSettlementrule() {
            return settlementrule;
        }

        public void setSettlementrule(String settlementrule) {
            this.settlementrule = settlementrule;
        }

        public String getClosebyname() {
            return closebyname;
        }

        public void setClosebyname(String closebyname) {
            this.closebyname = closebyname;
        }

        public String getClosetime() {
            return closetime;
        }

        public void setClosetime(String closetime) {
            this.closetime = closetime;
        }

        /**
         * One product entry in either the gift list or the required list; setDate renders it as a
         * bottle count using productname, num, packsize and saleunit.
         */
        public class GiftBean {

            private int productid;
            private String images;
            private String productname;

            /**
             * Quantity in the unit chosen by saleunit; ZjUtils.getFormatInt formats it, or its
             * product with packsize, for display.
             */
            private double num;
            private boolean inbulk;
            /**
             * Bottles per case; setDate multiplies it by num only when saleunit is 1.
             */
            private double packsize;// 包装规格
            /**
             * setDate reads 0 as bottles and 1 as cases; any other value renders no text.
             */
            private int saleunit;

            public int getProductid() {
                return productid;
            }

            public void setProductid(int productid) {
                this.productid = productid;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getProductname() {
                return productname;
            }

            public void setProductname(String productname) {
                this.productname = productname;
            }

            public double getNum() {
                return num;
            }

            public void setNum(double num) {
                this.num = num;
            }

            public boolean isInbulk() {
                return inbulk;
            }

            public void setInbulk(boolean inbulk) {
                this.inbulk = inbulk;
            }

            public double getPacksize() {
                return packsize;
            }

            public void setPacksize(double packsize) {
                this.packsize = packsize;
            }

            public int getSaleunit() {
                return saleunit;
            }

            public void setSaleunit(int saleunit) {
                this.saleunit = saleunit;
            }
        }

    }

}
