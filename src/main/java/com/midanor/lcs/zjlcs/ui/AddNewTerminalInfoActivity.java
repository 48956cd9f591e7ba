/*
 * Shows the details of one store passed in through the intent, with a horizontal strip of its
 * photos, and lets the user act on it. onCreate reads the "Date" and "bean" extras before initView
 * and initData, since both read the data field. The two buttons change meaning with
 * data.isOwnstore(). An own store gets a confirm dialog leading to the visit step or the store
 * detail screen, which then closes this screen and four other activities. Any other store opens
 * EditMyTerminalDetailActivity, with either a bean built from data or the bean that was passed in.
 * Tapping the store picture or a strip photo opens ZjImagePagerActivity with a list of URLs and a
 * start index.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.termmapview.NotMeStoreBean;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddNewTerminalInfoActivity extends BaseActivity {

    @ViewInject(R.id.img_info)
    ImageView img_info;
    @ViewInject(R.id.name_info)
    TextView name_info;
    @ViewInject(R.id.iv_added)
    ImageView iv_added;
    @ViewInject(R.id.defferent_bt)
    Button defferent_bt;
    @ViewInject(R.id.add_bt)
    Button add_bt;
    @ViewInject(R.id.recyclerView_iv)
    private RecyclerView recyclerView_iv;

    /**
     * Stays null when the store has no photo files, because the strip is then hidden and no
     * adapter is set.
     */
    private MyRecycleViewAdapter adapter_img;
    /**
     * Store shown on this screen. It is read from the "Date" extra and drives every label, the
     * button texts and the click branches.
     */
    private NotMeStoreBean data;
    /**
     * Bean passed in under "bean". theClick forwards it unchanged for "不是同一家", and its storeid
     * picks which id extra is sent when the store is added.
     */
    private ZjMemberstoreDetailBean bean;
    @ViewInject(R.id.license_tv)
    TextView license_tv;
    @ViewInject(R.id.phone_tv)
    TextView phone_tv;
    @ViewInject(R.id.steup_tv)
    TextView steup_tv;
    @ViewInject(R.id.address_tv)
    TextView address_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_terminal_info);
        x.view().inject(this);
        setHeaderTitle("新增终端");
        // The extra key "Date" must match what the caller puts. Both extras are read here, before
        // initView and initData, because those methods use them straight away.
        data = (NotMeStoreBean) getIntent().getSerializableExtra("Date");
        bean = (ZjMemberstoreDetailBean) getIntent().getExtras().getSerializable("bean");
        initView();
        initData();
    }

    /**
     * Expects data to be non-null, since data.getFiles() is called without a check. An empty or
     * null file list hides the strip instead of showing an empty one.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_iv.setLayoutManager(linearLayoutManager);
        if (data.getFiles()==null || data.getFiles().size()==0 ){
            recyclerView_iv.setVisibility(View.GONE);
        }else {
            recyclerView_iv.setVisibility(View.VISIBLE);
            adapter_img = new MyRecycleViewAdapter(data.getFiles());
            recyclerView_iv.setAdapter(adapter_img);

        }
    }

    /**
     * Bound to both the container and the picture, so either opens the pager. The list holds only
     * the store picture, so the start index is 0.
     */
    @Event(value = {R.id.cons_info, R.id.img_info})
    private void imgCkicl(View view){
        List<String> list=new ArrayList<String>();
        list.add(data.getStorepic());
        Intent intent=new Intent(this,ZjImagePagerActivity.class);
        intent.putExtra("image_urls",(Serializable) list);
        intent.putExtra("starindex",0);
        startActivity(intent);
    }

    /**
     * Fills the labels from data. Any of the three optional fields that is empty shows "未填写"
     * instead of a blank.
     */
    private void initData() {
        if (data!=null){
            ZjImageLoad.getInstance().loadImage(data.getStorepic(),img_info,300,R.drawable.add_linshibaifang_icon_store);
            name_info.setText(data.getStorename());
            // Own stores get the "added" badge and button texts for viewing and visiting. theClick
            // branches on the same flag, so the texts and the actions stay matched.
            if (data.isOwnstore()){
                iv_added.setVisibility(View.VISIBLE);
                defferent_bt.setText("查看客户资料");
                add_bt.setText("开始拜访");
            }else {
                iv_added.setVisibility(View.GONE);
                defferent_bt.setText("不是同一家");
                add_bt.setText("添加为我的客户");
            }
            if (StringUtil.isEmpty(data.getLicenseno())){
                license_tv.setText("未填写");
            }else {
                license_tv.setText(data.getLicenseno());
            }
            if (StringUtil.isEmpty(data.getBusinesstel())){
                phone_tv.setText("未填写");
            }else {
                phone_tv.setText(data.getBusinesstel());
            }
            if (StringUtil.isEmpty(data.getFoundtime())){
                steup_tv.setText("未填写");
            }else {
                steup_tv.setText(data.getFoundtime());
            }
            // Province, city, district and street address are joined with no separator into one
            // line.
            address_tv.setText(data.getProvincename()+data.getCityname()+data.getDistrictname()+data.getAddress());
        }
    }
    @Event(value = {R.id.defferent_bt, R.id.add_bt})
    private void theClick(View v) {
        // Own stores only go through a confirm dialog: the first button passes false (detail page)
        // and the add button passes true (visit step).
        if (data.isOwnstore()){
            switch (v.getId()) {
                case R.id.defferent_bt:
                    //查看客户资料
                    showdialog(false);
                    break;
                case R.id.add_bt://开始拜访
                    //前往新增拜访页面
                    showdialog(true);
                    break;
            }
        }else {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.add_bt://添加为我的客户
                    intent.setClass(this, EditMyTerminalDetailActivity.class);
                    // This local bean hides the field of the same name, so the passed-in bean is
                    // reached below as this.bean. The new bean copies the store's fields from data
                    // so the edit screen starts filled in.
                    ZjMemberstoreDetailBean bean=new ZjMemberstoreDetailBean();
                    intent.putExtra("storeid",data.getStoreid());
                    bean.setStorepic(data.getStorepic());
                    bean.setName(data.getStorename());
                    bean.setLicenseno(data.getLicenseno());
                    bean.setFoundtime(data.getFoundtime());
                    bean.setBusinesstel(data.getBusinesstel());
                    bean.setAreasize(data.getAreasize());
                    bean.setAddress(data.getAddress());
                    bean.setProvincename(data.getProvincename());
                    bean.setProvinceid(data.getProvinceid());
                    bean.setCityname(data.getCityname());
                    bean.setCityid(data.getCityid());
                    bean.setDistrictname(data.getDistrictname());
                    bean.setDistrictid(data.getDistrictid());
                    intent.putExtra("bean",bean);
                    // When the passed-in bean has storeid 0, publicid is added as well. storeid
                    // was already put above, so the else branch re-puts the same value, and the
                    // only difference between the cases is the publicid extra.
                    if (this.bean.getStoreid()==0){
                        intent.putExtra("publicid", data.getPublicid());
                    }else {
                        intent.putExtra("storeid", data.getStoreid());
                    }
                    startActivity(intent);
                    break;
                case  R.id.defferent_bt: //不是同一家
                    intent.setClass(this, EditMyTerminalDetailActivity.class);
                    // "不是同一家" forwards the bean received by this screen, not one built from data.
                    intent.putExtra("bean",this.bean);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * isvisitstep picks both the dialog text and the target after confirming: true opens
     * StoreVisitStepActivity with storeid, storename and isSingle=true, and false opens
     * StoreDetailActivity with storeid. Cancel only dismisses the dialog.
     */
    private void showdialog(final boolean isvisitstep) {
        final AlertDialog alertDialog = new AlertDialog(this);
        if (isvisitstep) {
            alertDialog.setContent("确定要离开新增终端页面，前往拜访页面吗?");
        } else {
            alertDialog.setContent("确定要离开新增终端页面，前往客户详情页面吗?");
        }
        alertDialog.setOnCancelClickListener("考虑一下", new AlertDialog.OnCancelClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnSureClickListener("确定", new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (isvisitstep) {
                    Intent intent = new Intent(AddNewTerminalInfoActivity.this, StoreVisitStepActivity.class);
                    intent.putExtra("storeid", data.getStoreid());
                    intent.putExtra("storename", data.getStorename());
                    intent.putExtra("isSingle", true);
                    startActivity(intent);
                    // Closing happens after startActivity, so the new screen is already started
                    // when this one and the earlier screens of the add flow are finished.
                    finishactivity();
                } else {
                    Intent intent = new Intent(AddNewTerminalInfoActivity.this, StoreDetailActivity.class);
                    intent.putExtra("storeid", data.getStoreid());
                    startActivity(intent);
                    finishactivity();
                }
            }
        });
        alertDialog.setTitleInVisible();
        alertDialog.show();
    }

    /**
     * Finishes this activity, then asks AppManager to finish four other screens by class, so Back
     * does not return into the flow.
     */
    private void finishactivity(){
        finish();
        AppManager.getAppManager().finishActivity(CustomerManagerAddActivity.class);
        AppManager.getAppManager().finishActivity(NewTerminalMapActivity.class);
        AppManager.getAppManager().finishActivity(AddNewTerminalActivity.class);
        AppManager.getAppManager().finishActivity(AddSearchTerminalActivity.class);
    }

    /**
     * Holds one strip photo. Its size is forced to 4 * 60 = 240 pixels in both width and height,
     * whatever the item layout says.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_grid_image;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            item_grid_image = (ImageView) itemView.findViewById(R.id.img_photos);
            ViewGroup.LayoutParams layoutParams = item_grid_image.getLayoutParams();
            layoutParams.width = 4 * 60;
            layoutParams.height = 4 * 60;
            item_grid_image.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds each URL in dataList to one photo cell. The list is the one from data.getFiles(), held
     * by reference.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        List<String> dataList;

        public MyRecycleViewAdapter(List<String> dataList){
            this.dataList=dataList;

        }

        /**
         * Swaps in a new list and redraws every item.
         */
        private void refersh(List<String> list) {
            this.dataList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AddNewTerminalInfoActivity.this).inflate(R.layout.item_photos, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // Loads the URL at this position, with terminal_default_icon as the fallback picture
            // for the cell.
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.item_grid_image, 0, R.drawable.terminal_default_icon);
            holder.item_grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(AddNewTerminalInfoActivity.this,ZjImagePagerActivity.class);
                    // Passes the whole list plus the tapped position, so the pager opens at the
                    // photo that was tapped; for example, tapping the third photo starts at index
                    // 2.
                    intent.putExtra("image_urls",(Serializable)dataList);
                    intent.putExtra("starindex",position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Matches the list size, so every URL gets exactly one cell.
            return dataList.size();
        }
    }
}
