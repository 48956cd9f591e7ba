/*
 * Loads one record by the "vividid" Intent extra through Api.getVividInfo and shows a loading
 * dialog until the response or error arrives. On result "0" it parses the "info" object into
 * ZjMerchandisingBean. initData then fills the text fields, shows up to two header photos and adds
 * one inflated row per getImagelist entry, each row with up to two thumbnails. Tapping a header
 * photo opens ZjImagePagerActivity over mUrlList at index 0 or 1; tapping a row thumbnail opens it
 * with just the URL stored in that view's tag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingImageBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisVividTableDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView textview_brand;
    private TextView textview_grade;
    private ImageView image1;
    private ImageView image2;
    private TextView text_state;
    private LinearLayout ll_parent;
    private TextView tv_bottlenum;

    /**
     * JSON array copy of the header photo URLs, filled in initData next to mUrlList.
     */
    private JSONArray filesurl = new JSONArray();
    private LoadingDailog loadingDailog;
    private int vividid;
    private ZjMerchandisingBean bean;
    /**
     * Request code passed to every ZjImagePagerActivity launch from this screen.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 0x02;
    /**
     * Header photo URLs, at most two, in the same order as image1 and image2, so pager index 0 or
     * 1 matches the tapped image.
     */
    private List<String> mUrlList=new ArrayList<String>();
    private TextView textview_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivid_table_detail);
        setHeaderTitle("生动化陈列详情");
        // Defaults to 0 when the extra is missing, and that 0 is then requested as is.
        vividid = getIntent().getIntExtra("vividid", 0);
        // initView must run before addListener, which calls methods on image1 and image2.
        initView();
        addListener();
        loadData();
    }
    private void addListener() {
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
    }

    private void initView() {
        ll_parent =(LinearLayout) findViewById(R.id.ll_parent);
        textview_brand= (TextView) findViewById(R.id.textview_brand);
        textview_type= (TextView) findViewById(R.id.textview_type);
        textview_grade= (TextView) findViewById(R.id.textview_grade);
        text_state =(TextView) findViewById(R.id.text_state);
        tv_bottlenum =(TextView) findViewById(R.id.tv_bottlenum);
        image1 =(ImageView) findViewById(R.id.image1);
        image2 =(ImageView) findViewById(R.id.image2);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image1:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 0, false, true, false, null);
                break;
            case R.id.image2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 1, false, true, false, null);
                break;
        }
    }

    private void loadData() {
        // The dialog is created once and reused on any later call.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getVividInfo(appContext, vividid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisVividTableDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVividTableDetailActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(AnalysisVividTableDetailActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    // Only the "info" object is parsed; the rest of the response is used just for
                    // result and descr.
                    bean = MyJsonUtils.jsonToBean(jsonObject.getString("info"),ZjMerchandisingBean.class);
                    initData();
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initData() {
        textview_brand.setText(bean.getBrandname());
        //设置类型
        textview_type.setText(bean.getVividname());
        // Removes any compound drawables the layout gives the type label.
        textview_type.setCompoundDrawables(null, null, null, null);
        //设置级别文字
        textview_grade.setText(bean.getGradename());
        // Appending "" turns the number into a String, because setText with an int would look it
        // up as a resource id.
        tv_bottlenum.setText(bean.getDistributionnumber() + "");
        if (bean.isDisabled()) {//为true代表结束
            text_state.setText("结束");
        } else {
            text_state.setText("进行中");
        }
        if (bean.getVividphotourl() != null && bean.getVividphotourl().size() > 0) {
            // Trims the bean's own list in place to its first two URLs. For example, with size 4
            // the loop removes index 3 and then index 2, leaving indices 0 and 1. Counting down
            // keeps the lower indices from shifting while removing.
            if (bean.getVividphotourl().size() > 2) {
                for (int i = bean.getVividphotourl().size() - 1; i >= 2; i--) {
                    bean.getVividphotourl().remove(i);
                }
            }
            // Copying after the trim means mUrlList never holds more than two URLs.
            for (String url : bean.getVividphotourl()) {
                filesurl.put(url);
                mUrlList.add(url);
            }
            if (bean.getVividphotourl().size() == 2) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0, R.drawable.photo_default_icon);
                ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(1), image2, 0, R.drawable.photo_default_icon);
            } else if (bean.getVividphotourl().size() == 1) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0, R.drawable.photo_default_icon);
            }
        } else {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
        }
        // getImagelist must not be null. The local image1 and image2 hide the fields of the same
        // name and are final so the click listeners can capture them.
        for (final ZjMerchandisingImageBean imageBean : bean.getImagelist()) {
            View view = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.view_addvivid_image, null);
            TextView text_date =(TextView) view.findViewById(R.id.text_date);
            final ImageView image1 =(ImageView) view.findViewById(R.id.image1);
            final ImageView image2 =(ImageView) view.findViewById(R.id.image2);
            // The date is cut at its first space, so "yyyy-MM-dd HH:mm" shows as "yyyy-MM-dd"; a
            // date with no space is shown whole.
            if (!StringUtils.isEmpty(imageBean.getDate())) {
                text_date.setText(imageBean.getDate());
                if (imageBean.getDate().contains(" ")) {
                    text_date.setText(imageBean.getDate().substring(0, imageBean.getDate().indexOf(" ")));
                }
            }
            // One image makes image2 INVISIBLE, keeping its space in the row, while no images make
            // both GONE. With more than two images only the first two are shown.
            if (imageBean.getImages().size() > 0) {
                if (imageBean.getImages().size() == 1) {
                    image2.setVisibility(View.INVISIBLE);
                    ZjImageLoad.getInstance().loadImage(imageBean.getImages().get(0), image1, 0, R.drawable.photo_default_icon);
                    // The URL is stored in the tag so toBigImage can read it back on click.
                    image1.setTag(imageBean.getImages().get(0));
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(image1);
                        }
                    });
                } else {
                    ZjImageLoad.getInstance().loadImage(imageBean.getImages().get(0), image1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(imageBean.getImages().get(1), image2, 0, R.drawable.photo_default_icon);
                    image1.setTag(imageBean.getImages().get(0));
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(image1);
                        }
                    });
                    image2.setTag(imageBean.getImages().get(1));
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(image2);
                        }
                    });
                }
            } else {
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
            }
            ll_parent.addView(view);
        }
    }
    //去看大图的地方
    private void toBigImage(ImageView imageView) {
        // Opens the pager on a one-item list, so index 0 is always the tapped image.
        List<String> urllist = new ArrayList<String>();
        urllist.add((String) imageView.getTag());
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, urllist, 0, false, true, false, null);
    }
}
