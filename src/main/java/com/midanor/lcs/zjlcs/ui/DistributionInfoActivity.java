/*
 * Lets the user view and edit an order's delivery details (warehouse, delivery worker, vehicle
 * number and planned date) and submit them. On creation it reads the order id from the intent and
 * posts it to fetch the current values and the choice lists. The response fills the four text
 * views and sets the selected warehouse id and member. Tapping a row opens a bottom list, the
 * person-picker activity, a date dialog or a text-entry popup, and each writes its choice back
 * into a text view; the warehouse and worker choices also update the id state. Submitting checks
 * the displayed values, posts them with the order id, and on success returns RESULT_OK and closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.DistributionInfoBean;
import com.midanor.lcs.zjlcs.bean.DistributionInfoWarehouseBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupListOptionFromBottom;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DistributionInfoActivity extends BaseActivity {

    /**
     * Request code for the person picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_PERSONS = 0x10;
    @ViewInject(R.id.tv_warehouse)
    private TextView tv_warehouse;
    @ViewInject(R.id.tv_distribution_person)
    private TextView tv_distribution_person;
    @ViewInject(R.id.tv_car_code)
    private TextView tv_car_code;
    @ViewInject(R.id.tv_distribution_time)
    private TextView tv_distribution_time;

    /**
     * Warehouse names shown in the picker; position i must match position i of warehouselist,
     * because the picker's index is used to look up the id.
     */
    private ArrayList<String> strWarehouseList = new ArrayList<>();
    private ArrayList<DistributionInfoWarehouseBean> warehouselist = new ArrayList<>();
    private ArrayList<String> strCarCodeList = new ArrayList<>();
    private DistributionInfoBean distributionInfoBean;
    private LoadingDailog loadingDailog;
    /**
     * Order id from the launching intent, or 0 when the extra is absent; it is sent with both the
     * fetch and the submit.
     */
    private int orderid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_info);
        x.view().inject(this);// 框架注入
        setHeaderTitle("配送信息");
        setHeaderRightBule("提交");
        setHeaderLeftText();
        orderid = getIntent().getIntExtra("orderid", 0);

        loadData();
    }

    /**
     * Warehouse id sent on submit; it starts as the server's current warehouse and is replaced by
     * the warehouse picker's choice.
     */
    private int selectWarehouseId;

    private void loadData() {
        // The loading dialog is created once and reused by both requests; each callback dismisses
        // it, on success or on error.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        Api.postRequest(this, Api.GETORDERSENDERINFO(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject requestObject) {
                loadingDailog.dismiss();

                // Parses the whole response into the bean; the lists kept in fields back the
                // pickers and the member lookup below.
                distributionInfoBean = MyJsonUtils.jsonToBean(requestObject.toString(),
                        DistributionInfoBean.class);
                warehouselist = distributionInfoBean.getWarehouselist();
                memberList = distributionInfoBean.getMemberlist();
                strCarCodeList = distributionInfoBean.getCarnolist();

                //仓库
                tv_warehouse.setText(distributionInfoBean.getWarehousename());
                selectWarehouseId = distributionInfoBean.getWarehouseid();
                // Names are appended in list order so that their indexes line up with
                // warehouselist.
                for (int i = 0; i < distributionInfoBean.getWarehouselist().size(); i++) {
                    strWarehouseList.add(distributionInfoBean.getWarehouselist().get(i).getName());
                }

                //送货人
                tv_distribution_person.setText(distributionInfoBean.getMembername());
                // Looks for the member whose id equals the order's current member id; if none
                // matches, selectMember stays null and commit refuses to submit until a worker is
                // picked.
                selectMember = null;
                for (int i = 0; i < distributionInfoBean.getMemberlist().size(); i++) {
                    if (distributionInfoBean.getMemberid() == distributionInfoBean.getMemberlist().get(i).getMemberid()) {
                        selectMember = distributionInfoBean.getMemberlist().get(i);
                        break;
                    }
                }
                //车辆编号
                tv_car_code.setText(distributionInfoBean.getShippercode());
                // Puts the "新建车辆编号" entry first in the car list; picking it in the car picker
                // opens manual entry instead of being used as a value.
                distributionInfoBean.getCarnolist().add(0, "新建车辆编号");
                //配送时间
                tv_distribution_time.setText(distributionInfoBean.getPlandate());


            }

            @Override
            public void onError(VolleyError error) {
                loadingDailog.dismiss();
            }
        });

    }

    /**
     * Static, so these values are shared by every instance and outlive the activity; commit reads
     * selectMember for the member id it sends.
     */
    public static ArrayList<MailMemberBean> memberList = new ArrayList<>();
    public static MailMemberBean selectMember = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSONS:
                    // Expects a non-empty list under "selectPerson"; element 0 is taken as the
                    // single choice, since the picker is started in single-select mode.
                    selectMember = ((ArrayList<MailMemberBean>) data.getSerializableExtra("selectPerson")).get(0);
                    tv_distribution_person.setText(selectMember.getRealname());
                    break;
                default:
                    break;
            }
        }
    }

    @Event({R.id.txt_right, R.id.ll_warehouse, R.id.ll_distribution_person,
            R.id.ll_car_code, R.id.ll_distribution_time})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                commit();
                break;
            case R.id.ll_warehouse://仓库
                new PopupListOptionFromBottom(this, strWarehouseList, tv_warehouse.getText().toString())
                        .setTitle("请选择仓库").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                    @Override
                    public void onMakeSure(ArrayList<Integer> selectedIndexs, ArrayList<String> selectedValues) {
                        tv_warehouse.setText(selectedValues.get(0));
                        // The chosen index maps back into warehouselist; for example, picking the
                        // third name (index 2) stores warehouselist.get(2).getId().
                        selectWarehouseId = warehouselist.get(selectedIndexs.get(0)).getId();
                    }
                }).showPopupWindow();
                break;
            case R.id.ll_distribution_person://配送人 请选择
                // The worker is chosen in a separate activity, and its result comes back through
                // onActivityResult under REQUEST_CODE_PERSONS.
                Intent intent = new Intent(this, SelectPersons2Activity.class);
                intent.putExtra("isSingleSelect", true);//是单选吗
                intent.putExtra("isFrom", "DistributionInfoActivity");
                startActivityForResult(intent, REQUEST_CODE_PERSONS);
                break;
            case R.id.ll_car_code://车辆编号
                new PopupListOptionFromBottom(this, strCarCodeList, tv_car_code.getText().toString())
                        .setTitle("请选车辆编号").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                    @Override
                    public void onMakeSure(ArrayList<Integer> selectedIndexs, ArrayList<String> selectedValues) {
                        // A choice equal to the label opens manual entry; any other entry is shown
                        // directly as the car code.
                        if (TextUtils.equals("新建车辆编号", selectedValues.get(0))) {
                            addCarCode();
                        } else {
                            tv_car_code.setText(selectedValues.get(0));
                        }
                    }
                }).showPopupWindow();
                break;
            case R.id.ll_distribution_time://配送时间

                // Date-only picker; the chosen string replaces the shown date and is what commit
                // sends as plandate.
                DatePickDialog dialog = new DatePickDialog(this);
                //设置标题
                dialog.setTitle("请选择配送时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMD);

                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String datetime) {
                        tv_distribution_time.setText(datetime);
                    }
                });

                dialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Turns the hint color red on all four fields; a TextView shows its hint only while its text
     * is empty.
     */
    private void changeHintTextColor() {
        tv_warehouse.setHintTextColor(getResources().getColor(R.color.v_red));
        tv_distribution_person.setHintTextColor(getResources().getColor(R.color.v_red));
        tv_car_code.setHintTextColor(getResources().getColor(R.color.v_red));
        tv_distribution_time.setHintTextColor(getResources().getColor(R.color.v_red));
    }

    /**
     * The checks read the displayed text (and the picked member) in field order and stop at the
     * first empty one. Whichever
     * field fails, all four hints turn red.
     */
    private void commit() {
        if (TextUtils.isEmpty(tv_warehouse.getText().toString())) {
            ToastUtil.showMessage(appContext, "请选择仓库");
            changeHintTextColor();
            return;
        }
        if (TextUtils.isEmpty(tv_distribution_person.getText().toString()) || selectMember == null) {
            ToastUtil.showMessage(appContext, "请选择配送工");
            changeHintTextColor();
            return;
        }
        if (TextUtils.isEmpty(tv_car_code.getText().toString())) {
            ToastUtil.showMessage(appContext, "请选择车辆编号");
            changeHintTextColor();
            return;
        }
        if (TextUtils.isEmpty(tv_distribution_time.getText().toString())) {
            ToastUtil.showMessage(appContext, "请选择配送时间");
            changeHintTextColor();
            return;
        }
        // Reaching here means all four fields are non-empty and a member is selected, so
        // selectMember.getMemberid() below is never called on null.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("warehouseid", selectWarehouseId);
        params.put("memberid", selectMember.getMemberid());
        // The car code is trimmed before sending, while the date is sent exactly as displayed.
        params.put("shippercode", tv_car_code.getText().toString().trim());
        params.put("plandate", tv_distribution_time.getText().toString());

        Api.postRequest(this, Api.SETORDERSENDER(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject requestObject) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "提交成功");
                // RESULT_OK tells the caller the delivery info was saved; on error the dialog only
                // closes and the screen stays open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDailog.dismiss();
            }
        });
    }

    private void addCarCode() {
        // The popup hosts this inflated view, and et_content is also passed to showPopupWindow.
        View view2 = LayoutInflater.from(appContext).inflate(R.layout.dialog_edit_str, null);
        EditText et_content = (EditText) view2.findViewById(R.id.et_content);
        PopupWindowBottom pwd = new PopupWindowBottom(this, view2);
        pwd.setTitle("请填写新建车辆编号");
        pwd.setOnMakesureListener(new PopupWindowBottom.OnMakesureListener() {
            @Override
            public void onClick() {
                // Trimmed input replaces the car code; for example, "  A12 " becomes "A12", and
                // blank input leaves the field empty, so commit stops at the car-code check.
                tv_car_code.setText(et_content.getText().toString().trim());
            }
        });
        pwd.showPopupWindow(et_content);

    }
}
