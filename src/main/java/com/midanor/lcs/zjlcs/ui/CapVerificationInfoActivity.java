/*
 * Shows the details of one bottle-cap verification record. onCreate reads capid and visitresultid
 * from the launching intent. loadDate then posts capid to the GETBOTTLECAPINFO endpoint and parses
 * the "capinfo" object into a CapVerificationBean. The success callback fills in the product
 * names, the total, the remark and an image grid, and shows an edit button in the header only when
 * the bean's isEidt flag is set. That button opens CapVerificationAddActivity with the loaded
 * bean. A RESULT_OK reply to that request runs loadDate again, so the screen shows the edited
 * record.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.CapVerificationBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CapVerificationInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_taskname_info)
    private TextView tv_taskname_info;
    @ViewInject(R.id.tv_displayName_info)
    private TextView tv_displayName_info;
    @ViewInject(R.id.tv_bottle_info)
    private TextView tv_bottle_info;
    @ViewInject(R.id.tv_remark_info)
    private TextView tv_remark_info;
    @ViewInject(R.id.gv_photo_info)
    private MyGridView gv_photo_info;

    private CapVerificationBean capVerificationBean;
    private int capid;
    private MyGridAdapter imgAdapter;
    private LoadingDailog loadingDailog;
    private int visitresultid;
    /**
     * Request code for the edit screen; onActivityResult compares against it to decide whether to
     * reload.
     */
    private static int RESULT_EDIT_SUCCESS = 0x10;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_verification_info);
        x.view().inject(this);
        setHeaderTitle("瓶盖核销详情");
        image_right.setImageResource(R.drawable.share);
        // Both ids default to 0 when the extra is absent, and capid is sent to the server as is.
        capid=getIntent().getIntExtra("capid",0);
        visitresultid=getIntent().getIntExtra("visitresultid",0);
        loadDate();
    }

    /**
     * One loading dialog is reused across calls and shown only if it is not already visible, so a
     * reload after editing does not stack dialogs; both callbacks dismiss it.
     */
    private void loadDate() {
        if(loadingDailog==null){
            loadingDailog=LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        if(!loadingDailog.isShowing()){
            loadingDailog.show();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("capid",capid);
        Api.postRequest(this, Api.GETBOTTLECAPINFO(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if(loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
                try {
                    // If "capinfo" is missing, a JSONException is thrown and caught below, leaving
                    // the views as they were and the bean unchanged.
                    capVerificationBean = MyJsonUtils.jsonToBean(response.getString("capinfo"), CapVerificationBean.class);
                    // Joins product names with commas and no trailing separator, so products A, B,
                    // C give "A,B,C" and an empty product list gives empty text.
                    StringBuilder stringBuilder=new StringBuilder();
                    for(int i=0;i<capVerificationBean.getProducts().size();i++){
                        stringBuilder.append(capVerificationBean.getProducts().get(i).getName());
                        if(i !=capVerificationBean.getProducts().size()-1){
                            stringBuilder.append(",");
                        }
                    }
                    tv_displayName_info.setText(stringBuilder);
                    tv_bottle_info.setText(capVerificationBean.getTotal()+"");
                    // A null or empty remark is shown as "无".
                    if(StringUtils.isEmpty(capVerificationBean.getRemark())){
                        tv_remark_info.setText("无");
                    }else{
                        tv_remark_info.setText(capVerificationBean.getRemark()+"");
                    }
                    // A new adapter is built on every load, so a reload replaces the whole grid.
                    imgAdapter = new MyGridAdapter(capVerificationBean.getImgurls());
                    gv_photo_info.setAdapter(imgAdapter);
                    // capVerificationBean is assigned before this point, so by the time the edit
                    // button is shown, edit() has a bean to pass on.
                    if(capVerificationBean.isEidt()){
                        setHeaderRightBule("编辑");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
            }
        });
    }


    /**
     * Read-only thumbnail grid over a list of image URLs; it uses a cell layout that also has a
     * delete icon, which this screen hides.
     */
    public class MyGridAdapter extends BaseAdapter {
        private List<String> imgList;

        public MyGridAdapter(List<String> imgList) {
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CapVerificationInfoActivity.this).inflate(R.layout.item_detial_info_gv, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.img_show_item_gv);
                // Each thumbnail is set to 300 by 300 pixels once, when its cell is first
                // inflated; recycled cells keep that size.
                ViewGroup.LayoutParams layoutParams = viewHolder.iv_pic.getLayoutParams();
                layoutParams.width = 300;
                layoutParams.height = 300;
                viewHolder.iv_pic.setLayoutParams(layoutParams);
                viewHolder.iv_delect = (ImageView) convertView.findViewById(R.id.img_cancel_item_gv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind, because recycled cells go through this path too.
            viewHolder.iv_delect.setVisibility(View.GONE);
            ZjImageLoad.getInstance().loadImage(imgList.get(position),viewHolder.iv_pic,0,R.drawable.img_product_default);
            // The listener is replaced on each bind and opens the pager with the full URL list,
            // always starting at index 0 whichever thumbnail was tapped.
            viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CapVerificationInfoActivity.this, ZjImagePagerActivity.class);
                    intent.putExtra("image_urls", (Serializable) imgList);
                    intent.putExtra("starindex",0);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_pic;
            ImageView iv_delect;
        }
    }

    /**
     * Bound by xUtils to the header's right-hand text. It forwards the record id, store id, visit
     * id and the loaded bean, and requests a result so a successful edit triggers a reload.
     */
    @Event(R.id.txt_right)
    private void edit(View v){
        Intent intent = new Intent(this, CapVerificationAddActivity.class);
        intent.putExtra("capid",capid);
        intent.putExtra("storeId",capVerificationBean.getStoreid());
        intent.putExtra("visitresultid",visitresultid);
        intent.putExtra("capVerificationBean",capVerificationBean);
        startActivityForResult(intent, RESULT_EDIT_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; cancelling the edit screen leaves
        // the shown data as it is.
        if (resultCode == RESULT_OK && requestCode == RESULT_EDIT_SUCCESS) {
            loadDate();
        }
    }
}
