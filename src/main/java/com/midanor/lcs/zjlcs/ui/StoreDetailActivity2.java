/*
 * Shows one store's details and the actions allowed on it, with the store id taken from the
 * launching intent. onCreate binds the views, then starts two independent requests: loadData fills
 * the detail rows and keeps the parsed storeDetailBean, and loadPageActionList turns the server's
 * allowed-action list into bottomItemList. The bottom buttons and the popup grid both index into
 * that shared list and send the index to setOnBottomItemClick, which launches the activity for
 * that action id. The static isSteering flag is copied from the intent on create and reset to
 * false on either exit path.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 终端详情
 */
public class StoreDetailActivity2 extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * storeid falls back to 0 when the intent has no "storeid" extra; ISREFRESH is the request
     * code used for SalesOrderActivity, so onActivityResult can tell that result apart and reload.
     */
    private int storeid ,ISREFRESH=17;
    private ImageView iv_store_image;
    private TextView tv_store_name,tv_phone_number,tv_address,tv_online_sales,tv_last_stock;
    private TextView tv_current_stock,tv_total_visit_times,tv_current_active,tv_competitor_onsales;
    private TextView tv_competitor_active,tv_integral_total,tv_integral_money,tv_coupon;
    private LinearLayout ll_store_detail,ll_online_sales,ll_last_stock,ll_current_stock;
    private LinearLayout ll_total_visit_times,ll_current_active,ll_competitor,ll_integral,ll_coupon;
    private LoadingDailog loadingDailog;
    private StoreDetailBean storeDetailBean;
    /**
     * Public and static, so it outlives this instance; it is set from the "isSteering" extra in
     * onCreate and cleared in back and onBackPressed.
     */
    public static boolean isSteering;
    @ViewInject(R.id.btn_item0)
    private Button btn_item0;
    @ViewInject(R.id.btn_item1)
    private Button btn_item1;
    @ViewInject(R.id.btn_item2)
    private Button btn_item2;
    @ViewInject(R.id.ibn_item_more)
    private ImageButton ibn_item_more;
    @ViewInject(R.id.btn_item3)
    private Button btn_item3;
    private PopupWindow popupWindow;
    private View viewPopup;
    private GridView gVmenu;
    /**
     * Each entry holds "id" (the server action id), "name" and "imgid" (a drawable resource id).
     * Entries keep the server's order, and entry i is the one that btn_item{i} and grid position i
     * act on.
     */
    private ArrayList<HashMap<String, Object>> bottomItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail2);
        x.view().inject(this);
        // Every later request and every outgoing intent carries this id, so it must be read before
        // loadData and the click handlers run.
        storeid=getIntent().getIntExtra("storeid", 0);
        isSteering = getIntent().getBooleanExtra("isSteering",false);
        // Order matters: addListener uses the layouts that initView finds. loadPageActionList
        // assigns bottomItemList before addPopupMenu builds the adapter that reads it.
        initHeader();
        initView();
        addListener();
        loadData();
        loadPageActionList();
        addPopupMenu();
    }

    /**
     * 加载v2底部按钮布局权限
     */
    public void loadPageActionList() {
        // The list is created here, before any response arrives, so the popup adapter and click
        // handlers never see a null list.
        bottomItemList=new ArrayList<>();
        Api.getPageActionList(appContext, "v2终端详情",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Result "107" sends the user back to login, any other non-"0" result
                            // only shows the server's descr, and a missing key or a parse failure
                            // lands in the catch with a network-error toast.
                            if (TextUtils.isEmpty(response.toString())) return;
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(StoreDetailActivity2.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(StoreDetailActivity2.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                return;
                            }
                            ArrayList<ActionListBean> actionListBeen = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(response.getString("actionlist"), ActionListBean.class);
                            dealWithData(actionListBeen);
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }
    /**
     * Turns the server actions into menu entries and shows up to four fixed buttons to match.
     */
    private void dealWithData(final ArrayList<ActionListBean> actionListBeen) {
        bottomItemList.clear();

        for (int i=0;i<actionListBeen.size();i++){
            String id = actionListBeen.get(i).getActionid();
            // The first switch sets key in every branch, so this starting 3 is always overwritten.
            int key= 3;
            switch (id){
                case "v2创建计划":
                    key=1;
                    break;
                case "v2开始拜访":
                    key=2;
                    break;
                case "v2新增订单":
                    key=0;
                    break;
                case "v2新增竞品":
                    key=4;
                    break;
                case "v2新增竞品活动":
                    key=5;
                    break;
                case "v2关店申请":
                    key=6;
                    break;
                case "v2记录库存":
                    key=3;
                    break;
                // Ids that are not recognised get -1, which matches no case below, so they are
                // dropped. For example [v2开始拜访, unknown, v2新增订单] gives two entries, 开始拜访 then
                // 新增订单.
                default:
                    key=-1;
                    break;
            }
            switch (key){
                case 0:
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", id);
                    map.put("name", "新增订单");
                    map.put("imgid", R.drawable.img_store_xinzengdingdan);
                    bottomItemList.add(map);
                    break;
                case 1:
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("id", id);
                    map1.put("name", "创建计划");
                    map1.put("imgid", R.drawable.img_store_chuangjianjihua);
                    bottomItemList.add(map1);
                    break;
                case 2:
                    HashMap<String, Object> map2 = new HashMap<>();
                    map2.put("id", id);
                    map2.put("name", "开始拜访");
                    map2.put("imgid", R.drawable.img_store_kaishibaifang);
                    bottomItemList.add(map2);
                    break;
                case 3:
                    HashMap<String, Object> map3 = new HashMap<>();
                    map3.put("id", id);
                    map3.put("name", "记录库存");
                    map3.put("imgid", R.drawable.img_store_jilukucun);
                    bottomItemList.add(map3);
                    break;
                case 4:
                    HashMap<String, Object> map4 = new HashMap<>();
                    map4.put("id", id);
                    map4.put("name", "新增竞品");
                    map4.put("imgid", R.drawable.img_store_tianjiajingpin);
                    bottomItemList.add(map4);
                    break;
                case 5:
                    HashMap<String, Object> map5 = new HashMap<>();
                    map5.put("id", id);
                    map5.put("name", "竞品活动");
                    map5.put("imgid", R.drawable.img_store_jingpinhuodong);
                    bottomItemList.add(map5);
                    break;
                case 6:
                    HashMap<String, Object> map6 = new HashMap<>();
                    map6.put("id", id);
                    map6.put("name", "关店申请");
                    map6.put("imgid", R.drawable.img_store_guandianshenqing);
                    bottomItemList.add(map6);
                    break;
            }
        }
        // Buttons are only switched to visible here, never hidden, so an empty list leaves the bar
        // as the layout defines it. With sizes 1 to 4, one button per entry is shown. Above 4,
        // only btn_item0 to btn_item2 show, and the "more" button opens the popup grid, which
        // lists every entry, the first three included.
        if (bottomItemList.size()==1){
            btn_item0.setVisibility(View.VISIBLE);
        }
        else if (bottomItemList.size()==2){
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
        }else if (bottomItemList.size()==3){
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
        }else if (bottomItemList.size()==4){
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            btn_item3.setVisibility(View.VISIBLE);
        }else if (bottomItemList.size()>4){
            btn_item0.setVisibility(View.VISIBLE);
            btn_item1.setVisibility(View.VISIBLE);
            btn_item2.setVisibility(View.VISIBLE);
            ibn_item_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four fixed buttons pass their slot number. A button is visible only when bottomItemList
     * has at least that many entries, so the index is in range.
     */
    @Event(R.id.btn_item0)
    private void bottomItem0(View view) {
        setOnBottomItemClick(0);
    }

    @Event(R.id.btn_item1)
    private void bottomItem1(View view) {
        setOnBottomItemClick(1);
    }

    @Event(R.id.btn_item2)
    private void bottomItem2(View view) {
        setOnBottomItemClick(2);
    }
    @Event(R.id.btn_item3)
    private void bottomItem3(View view) {
        setOnBottomItemClick(3);
    }

    @Event(R.id.ibn_item_more)
    private void lookMore(View view) {
        // Anchored to the root view with Gravity.BOTTOM and zero offsets, so the menu sits along
        // the bottom edge of the window.
        popupWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the popup once. Its grid adapter reads bottomItemList on demand instead of copying
     * it, and its close button dismisses it.
     */
    private void addPopupMenu() {
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
        gVmenu = (GridView) viewPopup.findViewById(R.id.gridView);
        gVmenu.setAdapter(new GridViewAdapter());
        ((Button) viewPopup.findViewById(R.id.btn_bottom_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Full width, content height. Focusable means the popup receives focus and key events
        // while it is shown.
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);

    }

    /**
     * Dispatches on the stored action id instead of the index, so the action is the same whether
     * it comes from a fixed button or the popup grid. The extra key and type differ by target:
     * "storeId" as an int, "storeid" as a String, or "storeId" as a String. Each must match what
     * the receiving activity reads.
     */
    private void setOnBottomItemClick(int index) {
        Intent intent;
        String temp =bottomItemList.get(index).get("id").toString();
        switch (temp){
            case "v2新增订单":
                intent = new Intent(this, OnlineOrderSelectProductActivity.class);
                intent.putExtra("storeId",storeid);
                startActivity(intent);
                break;
            // storeDetailBean is passed as is, so it is null if the detail request has not
            // succeeded yet.
            case "v2创建计划":
                Intent i = new Intent(this, CreateVisitPlanActivity.class);
                i.putExtra("isFromStoreDetail",true);
                i.putExtra("storeDetailBean",storeDetailBean);
                startActivity(i);
                break;
            // Needs storeDetailBean, which is assigned only after loadData succeeds; a tap before
            // that does nothing.
            case "v2开始拜访":
                if (storeDetailBean == null) break;
                Intent intent_visit = new Intent(this, StoreVisitStepActivity.class);
                intent_visit.putExtra("storeid",storeid);
                intent_visit.putExtra("storename",storeDetailBean.getStorename());
                intent_visit.putExtra("isSingle",true);
                startActivity(intent_visit);
                break;
            case "v2记录库存":
                Intent addstroestock=new Intent(appContext,StoreStockChangedActivity.class);
                addstroestock.putExtra("storeId",storeid);
                startActivity(addstroestock);
                break;
            case "v2新增竞品":
                intent = new Intent(this, AddCompetitiveMessageActivity.class);
                intent.putExtra("storeid", String.valueOf(storeid));
                startActivity(intent);
                break;
            // Like starting a visit, this needs the loaded store name and does nothing until
            // loadData has succeeded.
            case "v2新增竞品活动":
                if (storeDetailBean == null) break;
                Intent intentAdd = new Intent(this, AddCompetitiveActivityMessageActivity.class);
                intentAdd.putExtra("storeId", String.valueOf(storeid));
                intentAdd.putExtra("storename", storeDetailBean.getStorename());
                startActivity(intentAdd);
                break;
            case "v2关店申请":
                Intent applayIntent=new Intent(this,ApplayCloseStoreActivity.class);
                applayIntent.putExtra("storeId",storeid);
                startActivity(applayIntent);
                break;

        }

    }

    // 初始化控件
    private void initView() {
        iv_store_image=(ImageView)findViewById(R.id.iv_store_image);
        tv_store_name=(TextView)findViewById(R.id.tv_store_name);
        tv_phone_number=(TextView)findViewById(R.id.tv_phone_number);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_online_sales=(TextView)findViewById(R.id.tv_online_sales);
        tv_last_stock=(TextView)findViewById(R.id.tv_last_stock);
        tv_current_stock=(TextView)findViewById(R.id.tv_current_stock);
        tv_total_visit_times=(TextView)findViewById(R.id.tv_total_visit_times);
        tv_current_active=(TextView)findViewById(R.id.tv_current_active);
        tv_competitor_onsales=(TextView)findViewById(R.id.tv_competitor_onsales);
        tv_competitor_active=(TextView)findViewById(R.id.tv_competitor_active);
        tv_coupon=(TextView)findViewById(R.id.tv_coupon);
        tv_integral_total=(TextView)findViewById(R.id.tv_integral_total);
        tv_integral_money=(TextView)findViewById(R.id.tv_integral_money);

        ll_store_detail=(LinearLayout)findViewById(R.id.ll_store_detail);
        ll_online_sales=(LinearLayout)findViewById(R.id.ll_online_sales);
        ll_last_stock=(LinearLayout)findViewById(R.id.ll_last_stock);
        ll_current_stock=(LinearLayout)findViewById(R.id.ll_current_stock);
        ll_total_visit_times=(LinearLayout)findViewById(R.id.ll_total_visit_times);
        ll_current_active=(LinearLayout)findViewById(R.id.ll_current_active);
        ll_competitor=(LinearLayout)findViewById(R.id.ll_competitor);
        ll_integral=(LinearLayout)findViewById(R.id.ll_integral);
        ll_coupon=(LinearLayout)findViewById(R.id.ll_coupon);
    }

    // 添加监听
    private void addListener() {
        ll_store_detail.setOnClickListener(this);
        ll_online_sales.setOnClickListener(this);
        ll_last_stock.setOnClickListener(this);
        ll_current_stock.setOnClickListener(this);
        ll_total_visit_times.setOnClickListener(this);
        ll_current_active.setOnClickListener(this);
        ll_competitor.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);


    }

    // 设置顶部标题
    private void initHeader() {
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("终端详情");
        ImageView image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setImageResource(R.drawable.img_code);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
    }

    /**
     * 加载终端详情
     */
    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(StoreDetailActivity2.this,
                "加载中...");
        loadingDailog.show();
        Api.getstoredetaillist(appContext, storeid,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This return is inside the try, so the finally block still dismisses
                            // the dialog. The same holds for both error-result returns below.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String resultStatus = response.getString("result");
                            if (resultStatus.equals("107")) {
                                ToastUtil.showMessage(StoreDetailActivity2.this,
                                        response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(StoreDetailActivity2.this);
                                return;
                            }
                            if (!resultStatus.equals("0")) {
                                ToastUtil.showMessage(StoreDetailActivity2.this,
                                        response.getString("descr"));
                                return;
                            }
                            // Assigned before any view is filled. Even if a later step throws, the
                            // bean stays set, and the visit and competitor-activity actions become
                            // usable.
                            storeDetailBean =MyJsonUtils.jsonToBean(response.toString(),StoreDetailBean.class);

                            ZjImageLoad.getInstance().loadImage(storeDetailBean.getStorepic(),iv_store_image,0,R.drawable.add_linshibaifang_icon_store);
                            tv_store_name.setText(storeDetailBean.getStorename());
                            tv_phone_number.setText(storeDetailBean.getPhone());
                            tv_address.setText(storeDetailBean.getAddress());
                            tv_online_sales.setText(storeDetailBean.getSaleproductcount());
                            tv_last_stock.setText(storeDetailBean.getLaststockcount());
                            tv_current_stock.setText(storeDetailBean.getCurrentstockcount());
                            tv_total_visit_times.setText(storeDetailBean.getSalevisitcount());
                            tv_current_active.setText(storeDetailBean.getPromotionexcount());
                            tv_competitor_onsales.setText(storeDetailBean.getPromotionproductcount());
                            tv_competitor_active.setText(storeDetailBean.getPromotioncount());
                            tv_integral_total.setText(storeDetailBean.getIntegraltotal());
                            tv_integral_total.setText(storeDetailBean.getIntegraltotal());
                            // Double.parseDouble throws on a null or non-numeric exchangetotal.
                            // The catch then shows "加载失败" after the rows above are already filled,
                            // and the coupon row below is left unchanged.
                            tv_integral_money.setText("¥" + ZjUtils.decimalFormat(Double.parseDouble((storeDetailBean.getExchangetotal()))));
                            tv_coupon.setText(storeDetailBean.getCouponcount());

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "加载失败");
                        }finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path has no finally, so the dialog is dismissed here
                        // explicitly.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_right:
                Intent  wxcodeintent =new Intent(appContext,StoreWxCodeActivity.class);
                wxcodeintent.putExtra("storeId",storeid);
                startActivity(wxcodeintent);
                break;
            case R.id.ll_current_active:
                Intent storeactive=new Intent(appContext,SalesActiveActivity.class);
                storeactive.putExtra("storeId",storeid);
                startActivity(storeactive);
                break;
            case R.id.ll_coupon:
                Intent storecoupon=new Intent(appContext,MyCouponsActivity.class);
                storecoupon.putExtra("storeid",storeid);
                startActivity(storecoupon);
                break;
            case R.id.ll_current_stock:
                Intent addstroestock=new Intent(appContext,StoreStockChangedActivity.class);
                addstroestock.putExtra("storeId",storeid);
                startActivity(addstroestock);
                break;
            case R.id.ll_total_visit_times:
                Intent store_vistihistory=new Intent(appContext,VisitHistoryActivity.class);
                store_vistihistory.putExtra("storeId",storeid);
                startActivity(store_vistihistory);
                break;
            case R.id.ll_last_stock:
                Intent store_laststock=new Intent(appContext,StoreStockListActivity.class);
                store_laststock.putExtra("storeId",storeid);
                startActivity(store_laststock);
                break;
            case R.id.ll_integral:
                Intent integralAPI=new Intent(appContext,IntegralActiviy.class);
                integralAPI.putExtra("storeId",storeid);
                startActivity(integralAPI);
                break;
            case R.id.ll_online_sales:
                Intent intent = new Intent(StoreDetailActivity2.this, SalesOrderActivity.class);
                // SalesOrderActivity gets the id as a String under "strStoreId", unlike the int
                // "storeId" extras used elsewhere here.
                intent.putExtra("strStoreId",String.valueOf(storeid));
                startActivityForResult(intent,ISREFRESH);
                break;
            case R.id.ll_store_detail:
                Intent intentStore = new Intent(StoreDetailActivity2.this, MyTerminalDetailsActivity.class);
                intentStore.putExtra("isNotShow",true);
                intentStore.putExtra("title","完善资料");
                startActivity(intentStore);
                break;
        }
    }

    /**
     * 接收请求结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the sales-order screen finished with RESULT_OK. Any other request code
        // or a cancelled result is ignored.
        if (resultCode==RESULT_OK && requestCode==ISREFRESH){//订单页成功返回后刷新终端详情
            loadData();
        }
    }
    @Override
    public void back(View view) {
        isSteering = false;
        this.finish();
    }
    @Override
    public void onBackPressed() {
        isSteering = false;
        super.onBackPressed();
    }

    /**
     * Backs the popup grid with the same bottomItemList the fixed buttons use, so grid position
     * equals list index.
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bottomItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return bottomItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh Holder is made on every call, but when a view is recycled it is replaced by
            // the one stored in the view's tag.
            Holder holder = new Holder();
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreDetailActivity2.this).inflate(R.layout.item_bottom_gridview, null);
                holder.btn_item = (Button) convertView.findViewById(R.id.btn_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // "imgid" was stored as an Integer object, so it is turned back into a resource id
            // through toString and Integer.valueOf.
            holder.btn_item.setBackground(getResources().getDrawable(Integer.valueOf(bottomItemList.get(position).get("imgid").toString())));
            // 设置监听
            holder.btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnBottomItemClick(position);
                    // 选择完后关闭窗口
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Caches the item's button so a recycled row skips findViewById.
         */
        class Holder {
            private Button btn_item;
        }
    }


}
