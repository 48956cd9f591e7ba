/*
 * Lets the user fill in and submit a new display agreement for one store, starting from a template
 * bean passed in the intent. onCreate reads the store id, template and visit result id, fills the
 * title and date fields, then fetches the store's linked dealers into two parallel lists (beans
 * and names) that the dealer picker reads. The product comes back from a separate
 * product-selection screen through onActivityResult. The dealer comes from a bottom popup, or,
 * when none is linked, from a dealer-editing screen whose return triggers a fresh dealer fetch.
 * commit checks the fields in order, posts them, and on success opens the success screen and
 * closes this screen and the template-selection screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AgreementDisplayBean;
import com.midanor.lcs.zjlcs.bean.AgreenmentDisplayGiftBean;
import com.midanor.lcs.zjlcs.bean.ChannelBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.PopupListOptionFromBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementDisplayAddActivity extends BaseActivity {
    /**
     * Request code for the dealer-editing screen; a RESULT_OK reply to it reloads the dealer list.
     */
    private static int AGREEMENT_DISPLAY_ADD_BACK = 16;
    /**
     * Request code for the product-selection screen; a RESULT_OK reply to it carries the chosen
     * product.
     */
    private static int  AGREEMENT_DISPLAY_PRODUCT_BACK = 17;
    @ViewInject(R.id.tv_display_title)
    private TextView tv_display_title;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.tv_agreement_dealer)
    private TextView tv_agreement_dealer;
    @ViewInject(R.id.tv_agreement_product)
    private TextView tv_agreement_product;
    /**
     * Template passed in by the caller; onCreate reads it without a null check, so the starting
     * intent must carry it.
     */
    private AgreementDisplayBean agreementDisplayBean;
    private int storeid;
    private LoadingDailog loadingDailog;
    private ChannelBean channelBean;
    /**
     * Dealer chosen in the popup; null until a choice is made, and commit refuses to submit while
     * it is null.
     */
    private ZjBaseSelectBean selectChannel;
    /**
     * coopLlist and coopLNamelist are kept parallel: entry i of the name list is the name of bean
     * i, so an index picked from names selects the matching bean.
     */
    private ArrayList<ZjBaseSelectBean> coopLlist = new ArrayList<>();
    private ArrayList<String> coopLNamelist = new ArrayList<>();
    /**
     * 0 stands for no product chosen; commit treats 0 as missing whenever the template requires a
     * product.
     */
    private int productid = 0;
    private int visitresultid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_display_add);
        x.view().inject(this);
        setTitle();
        storeid = getIntent().getIntExtra("storeid", 0);
        agreementDisplayBean = (AgreementDisplayBean)getIntent().getSerializableExtra("agreementDisplayBean");
        // The field itself is the fallback, which is 0 on a freshly created activity, so a missing
        // extra ends up sent as salevisitresultid 0.
        visitresultid = getIntent().getIntExtra("visitresultid",visitresultid);
        tv_display_title.setText(agreementDisplayBean.getTitle());
        tv_time_start.setText(agreementDisplayBean.getStartdate());
        tv_time_end.setText(agreementDisplayBean.getEnddate());
        // When the template's isanyproduct flag is false the product field gets a fixed label
        // instead of a product name, and commit does not ask for a product.
        if(!agreementDisplayBean.isIsanyproduct()) {
            tv_agreement_product.setText("全部");
        }
        // The fetch is asynchronous; until it succeeds coopLlist is empty and tapping the dealer
        // row shows the no-dealer dialog.
        loadChannelData();

    }

    private void setTitle() {
        setHeaderTitle("新建陈列协议");
        setHeaderRightBule("提交");
    }

    /**
     * Posts the store id to GETSTORECOOPS; on success the response is parsed into ChannelBean, its
     * list replaces coopLlist, and each dealer name is appended to coopLNamelist in list order.
     */
    private void loadChannelData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("storeid", storeid);
        Api.postRequest(this, Api.GETSTORECOOPS(), hashMap, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                channelBean = MyJsonUtils.jsonToBean(result.toString(), ChannelBean.class);
                if (channelBean != null) {
                    coopLlist = channelBean.getList();
                    if (coopLlist != null && coopLlist.size() > 0) {
                        for (int i = 0; i < coopLlist.size(); i++) {
                            coopLNamelist.add(coopLlist.get(i).getName());
                        }
                    }
                }
            }

            // Failures are ignored, leaving whatever lists were already loaded.
            @Override
            public void onError(VolleyError error) {

            }

        });
    }

    /**
     * Only RESULT_OK replies are handled, so a cancelled product pick keeps the previous productid
     * and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode ==AGREEMENT_DISPLAY_ADD_BACK){
            loadChannelData();
        }else if(resultCode == RESULT_OK && requestCode ==AGREEMENT_DISPLAY_PRODUCT_BACK){
            // The chosen product arrives as the serializable extra selectProduct; its id is what
            // commit later sends as productid.
            AgreenmentDisplayGiftBean selectProduct = (AgreenmentDisplayGiftBean)data.getSerializableExtra("selectProduct");
            productid = selectProduct.getProductId();
            tv_agreement_product.setText(selectProduct.getProductName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * xUtils routes taps on the listed views here; txt_right is the header's right-hand text and
     * submits the form.
     */
    @Event(value = {R.id.ll_display_title, R.id.ll_time_start, R.id.ll_time_end, R.id.txt_right, R.id.ll_agreement_product, R.id.ll_agreement_dealer}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                commit();
                break;
            case R.id.ll_time_start:
                // The picker hands back its yyyy-MM-dd text, which is written straight into the
                // view; commit later reads that text as the start date.
                DatePickDialog dialog = new DatePickDialog(this);
//设置类型
                dialog.setType(DateType.TYPE_YMD);
//设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd");
//设置选择回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String format) {
                        tv_time_start.setText(format);
                    }
                });
                dialog.show();
                break;
            case R.id.ll_time_end:
                // Same setup as the start picker, writing into the end-date view that commit reads
                // and extends with a time.
                DatePickDialog dialog1 = new DatePickDialog(this);
//设置类型
                dialog1.setType(DateType.TYPE_YMD);
//设置消息体的显示格式，日期格式
                dialog1.setMessageFormat("yyyy-MM-dd");
//设置选择回调
                dialog1.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String format) {
                        tv_time_end.setText(format);
                    }
                });
                dialog1.show();
                break;
            case R.id.ll_display_title:
                // Opens the template's detail screen by its vividid, without asking for a result.
                Intent intent = new Intent(appContext, DisplayActivitiesDetailActivity.class);
                intent.putExtra("vividid", agreementDisplayBean.getVividid());
                startActivity(intent);
                break;
            case R.id.ll_agreement_dealer:
                selectCoops();
                break;
            case R.id.ll_agreement_product:
                selectProduct();
                break;
        }
    }

    /**
     * Shows the dealer choice, or a prompt to link dealers when the loaded list is empty.
     */
    private void selectCoops() {
        if (coopLlist.size() == 0) {
            new AlertDialog(this).setTitleInVisible().setContent("该终端没有关联经销商，请去终端资料页面编辑")
                    .setOnSureClickListener("立即编辑", new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Started for AGREEMENT_DISPLAY_ADD_BACK, so coming back with
                            // RESULT_OK makes onActivityResult reload the dealers.
                            Intent intent = new Intent(appContext, ChooseCoopersActivity.class);
                            intent.putExtra("storeid", storeid);
                            startActivityForResult(intent, AGREEMENT_DISPLAY_ADD_BACK);
                        }
                    }).setOnCancelClickListener("暂不编辑", new AlertDialog.OnCancelClickListener() {
                @Override
                public void onClick(View view) {

                }


            }).show();
        } else {
            // Passes the current choice's name so the popup can start from it, or an empty string
            // when nothing has been chosen yet.
            PopupListOptionFromBottom popupListOptionFromBottom = new PopupListOptionFromBottom(this, coopLNamelist, selectChannel != null ? selectChannel.getName() : "");
            popupListOptionFromBottom.setTitle("请选择协议经销商").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                @Override
                public void onMakeSure(ArrayList<Integer> listSelected, ArrayList<String> SelectedStrArr) {
                    // Only the first selected index is used; it indexes coopLlist directly because
                    // the names were added in the same order.
                    selectChannel = coopLlist.get(listSelected.get(0));
                    tv_agreement_dealer.setText(SelectedStrArr.get(0));
                }
            }).showPopupWindow();
        }
    }

    private void selectProduct() {
        // Gives the product screen the template's product flag, the current productid and the
        // template's requirement list; the reply comes back through onActivityResult.
        Intent intent = new Intent(appContext,AgreementDisplaySelectProductActivity.class);
        intent.putExtra("isanyproduct",agreementDisplayBean.isIsanyproduct());
        intent.putExtra("productid",productid);
        intent.putExtra("requirelist",agreementDisplayBean.getRequirelist());
        startActivityForResult(intent,AGREEMENT_DISPLAY_PRODUCT_BACK);
    }

    //提交
    private void commit() {
        // Checks run in this order and stop at the first gap with a toast: start date, end date,
        // dealer, then a product only when the template requires one.
        if(TextUtils.isEmpty(tv_time_start.getText())){
            ToastUtil.showMessage(appContext,"请选择协议开始时间");
            return;
        }
        if(TextUtils.isEmpty(tv_time_end.getText())){
            ToastUtil.showMessage(appContext,"请选择协议结束时间");
            return;
        }
        if (selectChannel == null) {
            ToastUtil.showMessage(appContext, "请选择协议经销商");
            return;
        }
        if (agreementDisplayBean.isIsanyproduct() && productid == 0) {
            ToastUtil.showMessage(appContext, "请选择协议商品");
            return;
        }
        // The loading dialog is created on the first submit and reused afterwards.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("storeid",storeid);
        // The template is identified to the server by its vividid.
        hashMap.put("templateid",agreementDisplayBean.getVividid());
        hashMap.put("startdate",tv_time_start.getText().toString());
        // The picked end day gets " 23:59:59" appended, so the end bound sent is the last second
        // of that day rather than its start.
        hashMap.put("enddate",tv_time_end.getText().toString()+" 23:59:59");
        hashMap.put("coopid",selectChannel.getId());
        hashMap.put("productid",productid);
        hashMap.put("salevisitresultid",visitresultid);
        Api.postRequest(this, Api.CREATEVIVIDSTORE(), hashMap, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDailog.dismiss();
                try {
                    // The response must hold vividstoreid; if it does not, the JSONException is
                    // printed after the dialog is dismissed and this screen stays open.
                    int vividstoreid = result.getInt("vividstoreid");
                    Intent intent  = new Intent(appContext, AgreementDisplayAddSuccessActiviy.class);
                    intent.putExtra("startDate",tv_time_start.getText().toString());
                    intent.putExtra("vividstoreid",vividstoreid);
                    startActivity(intent);
                    // The success screen is started first, the VIVIDNESS_MANAGER_TYPE broadcast
                    // announces the new agreement, then this screen and the template-selection
                    // screen are finished through AppManager, so going back from the success
                    // screen skips both.
                    sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.VIVIDNESS_MANAGER_TYPE"));
                    finish();
                    AppManager.getAppManager().finishActivity(AgreementDisplaySelectActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The dialog is closed with no message; the entered fields stay in place for
                // another submit.
                loadingDailog.dismiss();
            }

        });
    }
}
