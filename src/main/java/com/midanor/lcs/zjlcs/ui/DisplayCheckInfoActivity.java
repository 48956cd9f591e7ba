/*
 * Shows the details of one display check whose id comes from the launching intent, and lets the
 * user share it. onCreate records whether WeChat and QQ are installed, reads the intent extras and
 * starts loadDate. loadDate requests the record, maps a successful JSON reply into TheVividBean,
 * fills the text views and hands the attachment URLs to MyGridAdapter. The share icon opens a
 * dialog whose options read the share fields of that bean, so sharing depends on a successful
 * load. Umeng share results go to CustomShareListener, which reads the static install flags and
 * getDescribe to build its toasts.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.ShareDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DisplayCheckInfoActivity extends BaseActivity {
    /**
     * Static, so the last onCreate sets these for every instance; the static CustomShareListener
     * reads them to pick an error message.
     */
    private static boolean isInstallWeixin;
    private static boolean isInstallQQ;
    @ViewInject(R.id.tv_taskname_info)
    private TextView tv_taskname_info;
    @ViewInject(R.id.tv_displayName_info)
    private TextView tv_displayName_info;
    @ViewInject(R.id.tv_row_info)
    private TextView tv_row_info;
    @ViewInject(R.id.tv_bottle_info)
    private TextView tv_bottle_info;
    @ViewInject(R.id.tv_remark_info)
    private TextView tv_remark_info;
    @ViewInject(R.id.gv_photo_info)
    private MyGridView gv_photo_info;
    private MyGridAdapter imgAdapter;
    private int storeId;

    private LoadingDailog loadingDailog;
    /**
     * Stays null until a response with result "0" arrives; share and initShare read their share
     * fields from it.
     */
    private TheVividBean theVividBean;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    /**
     * Falls back to 0 when the launching intent carries no "vividid" extra.
     */
    private int vividid;
    //友盟
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_check_info);
        // Must run before any annotated view is used, such as image_right two lines down; it also
        // binds the @Event click handler share to image_right.
        x.view().inject(this);
        setHeaderTitle("陈列检查详情");
        isInstallWeixin = ZjUtils.isWeixinAvilible(this);
        isInstallQQ = ZjUtils.isQQClientAvailable(this);
        // The listener holds only a weak reference, so it does not by itself keep this activity
        // reachable while a share is in progress.
        mShareListener = new CustomShareListener(this);
        image_right.setImageResource(R.drawable.share);
        storeId = getIntent().getIntExtra("storeId", 0);
        vividid = getIntent().getIntExtra("vividid", 0);
        loadDate();
    }

    /**
     * Creates the loading dialog on first use, shows it, and issues the detail request; each
     * callback path dismisses the dialog again.
     */
    private void loadDate() {
        // 获取信息 并设置
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        if (!loadingDailog.isShowing()) {
            loadingDailog.show();
        }
        Api.getvividdetailsv2(vividid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The finally block dismisses as well, so each dismiss checks isShowing first and
                // does not run twice.
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        // getString throws JSONException when "result" is missing; the catch below
                        // turns that into the generic failure toast.
                        String result = response.getString("result");
                        // Only "0" fills the screen; "107" shows the server's descr and then calls
                        // ExitAndtoLogin, and any other code just shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(DisplayCheckInfoActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DisplayCheckInfoActivity.this);
                        } else if (result.equals("0")) {
                            theVividBean = MyJsonUtils.jsonToBean(response.toString(), TheVividBean.class);
                            if (StringUtils.isNotEmpty(theVividBean.getShareurl())) {
                                image_right.setVisibility(View.VISIBLE);
                            }
                            // Appending "" makes every value a String. For the int fields this
                            // matters: setText(int) would treat shelvesnum 2 as a resource id,
                            // while setText("2") shows the digit.
                            tv_taskname_info.setText(theVividBean.getVividtypename() + "");
                            tv_displayName_info.setText(theVividBean.getProductnames() + "");
                            tv_row_info.setText(theVividBean.getShelvesnum() + "");
                            tv_bottle_info.setText(theVividBean.getProductnum() + "");
                            // A null or empty remark is shown as "无" rather than blank.
                            if (StringUtils.isEmpty(theVividBean.getRemark())) {
                                tv_remark_info.setText("无");
                            } else {
                                tv_remark_info.setText(theVividBean.getRemark() + "");
                            }
                            // A new adapter is built for each successful response, holding the
                            // bean's attachment list.
                            imgAdapter = new MyGridAdapter(theVividBean.getListattachment());
                            gv_photo_info.setAdapter(imgAdapter);
                        } else {
                            ToastUtil.showMessage(DisplayCheckInfoActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    // A failure while showing the toast is ignored, so the catch block cannot
                    // throw.
                    try {
                        ToastUtil.showMessage(DisplayCheckInfoActivity.this, "获取信息失败");
                    } catch (Exception eS) {
                    }
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                // Uses appContext rather than the activity for the network error toast.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    
    /**
     * Mirrors the fields of the detail response; MyJsonUtils.jsonToBean fills it by those names.
     */
    private class TheVividBean{

        /**
         * vividid : 11
         * vividtypename : 店头展示
         * productnames : 白酒/尖庄38;尖庄低度/话梅
         * shelvesnum : 2
         * productnum : 3
         * remark : 很好2
         */

        private int vividid;
        private String vividtypename;
        private String productnames;
        private int shelvesnum;
        private int productnum;
        private String remark;
        /**
         * Image URLs shown in the grid and passed as a whole to the image pager.
         */
        private List<String> listattachment;
        /**
         * A non-empty value is what makes the share icon visible; it is also the link shared on
         * every channel.
         */
        private String shareurl;
        private String sharetitle;
        private String sharedesc;

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getSharedesc() {
            return sharedesc;
        }

        public void setSharedesc(String sharedesc) {
            this.sharedesc = sharedesc;
        }

        public int getVividid() {
            return vividid;
        }

        public void setVividid(int vividid) {
            this.vividid = vividid;
        }

        public String getVividtypename() {
            return vividtypename;
        }

        public void setVividtypename(String vividtypename) {
            this.vividtypename = vividtypename;
        }

        public String getProductnames() {
            return productnames;
        }

        public void setProductnames(String productnames) {
            this.productnames = productnames;
        }

        public int getShelvesnum() {
            return shelvesnum;
        }

        public void setShelvesnum(int shelvesnum) {
            this.shelvesnum = shelvesnum;
        }

        public int getProductnum() {
            return productnum;
        }

        public void setProductnum(int productnum) {
            this.productnum = productnum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<String> getListattachment() {
            return listattachment;
        }

        public void setListattachment(List<String> listattachment) {
            this.listattachment = listattachment;
        }
    }
    /**
     * Click handler for the share icon. It builds the dialog, and each option dismisses it before
     * acting.
     */
    @Event(R.id.image_right)
    private void share(View view) {
        final ShareDialog dialog =  new ShareDialog(this);
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The in-app option opens PublishActiviy with isShare set, the share URL and title, and an
        // empty image URL.
        dialog.setWorkCircle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(DisplayCheckInfoActivity.this, PublishActiviy.class);
                intent.putExtra("isShare",true);
                intent.putExtra("shareurl",theVividBean.getShareurl());
                intent.putExtra("sharetitle",theVividBean.getSharetitle());
                intent.putExtra("shareimgurl","");
                startActivity(intent);
            }
        });

        dialog.setWeixinOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initShare(SHARE_MEDIA.WEIXIN);
            }
        });
        dialog.setCircleOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        dialog.setQQOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initShare(SHARE_MEDIA.QQ);
            }
        });
        dialog.show();
    }

    /**
     * The parameter may be any SHARE_MEDIA, despite its name; WEIXIN, WEIXIN_CIRCLE and QQ are
     * passed here.
     */
    private void initShare(SHARE_MEDIA mQQ) {
        // Wraps the bean's share URL, title and description as a web link with a bundled
        // thumbnail; the result is reported to mShareListener.
        UMWeb web = new UMWeb(theVividBean.getShareurl());
        web.setTitle(theVividBean.getSharetitle());//标题
        web.setDescription(theVividBean.getSharedesc());//描述
        web.setThumb(new UMImage(DisplayCheckInfoActivity.this,R.drawable.share_icon));  //缩略图

        new ShareAction(this).withMedia(web).withText("来自中酒云图").setPlatform(mQQ).setCallback(mShareListener).share();
    }
    /**
     * Read-only photo grid with one cell per URL; the position doubles as the item id.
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
            ViewHolder holder;
            // View-holder pattern: a cell is inflated and its views are looked up once, then
            // cached in the tag and reused when the grid recycles the view.
            if (convertView == null) {
                convertView = LayoutInflater.from(DisplayCheckInfoActivity.this).inflate(R.layout.item_detial_info_gv, parent, false);
                holder = new ViewHolder();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.img_show_item_gv);
                ViewGroup.LayoutParams layoutParams = holder.iv_pic.getLayoutParams();
                // Layout params are in pixels, so each thumbnail is a fixed 300×300 px whatever
                // the screen density.
                layoutParams.width = 300;
                layoutParams.height = 300;
                holder.iv_pic.setLayoutParams(layoutParams);
                holder.iv_delect = (ImageView) convertView.findViewById(R.id.img_cancel_item_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The layout's delete icon is hidden on every bind, since photos cannot be removed
            // from this screen.
            holder.iv_delect.setVisibility(View.GONE);
            ZjImageLoad.getInstance().loadImage(imgList.get(position), holder.iv_pic, 0, R.drawable.img_product_default);
            // A new listener is set on every bind, so a recycled cell never keeps the listener
            // from its old position.
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DisplayCheckInfoActivity.this, ZjImagePagerActivity.class);
                    // The cast holds only if the runtime list implementation is Serializable;
                    // otherwise it throws ClassCastException when the image is tapped.
                    intent.putExtra("image_urls", (Serializable) imgList);
                    // The pager is always given start index 0 and the whole URL list.
                    intent.putExtra("starindex", 0);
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
     * Static with a weak reference; each callback returns early if the activity has already been
     * collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<DisplayCheckInfoActivity> mActivity;

        private CustomShareListener(DisplayCheckInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DisplayCheckInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
                // The platform name is shown through getDescribe, e.g. "朋友圈 分享成功啦" for
                // WEIXIN_CIRCLE.
                Toast.makeText(activity, getDescribe(platform.toString()) + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DisplayCheckInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Both WeChat targets check the WeChat flag; every other platform, which here means
            // only QQ, checks the QQ flag. For example, WEIXIN_CIRCLE maps to "朋友圈", and if WeChat
            // is missing it shows the install prompt instead of a failure message.
            if (getDescribe(platform.toString()).equals("微信") || getDescribe(platform.toString()).equals("朋友圈")) {
                if (!isInstallWeixin) {
                    Toast.makeText(activity, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!isInstallQQ) {
                    Toast.makeText(activity, "您未安装QQ，请安装！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DisplayCheckInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Maps the enum names "WEIXIN" and "WEIXIN_CIRCLE" to Chinese labels and returns any other
     * name unchanged, so "QQ" stays "QQ".
     */
    private static String getDescribe(String platform) {
        String describe = platform;
        switch (platform) {
            case "WEIXIN":
                describe = "微信";
                break;
            case "WEIXIN_CIRCLE":
                describe = "朋友圈";
                break;
            default:
                break;
        }

        return describe;
    }
}
