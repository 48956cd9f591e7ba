/*
 * Shows the result screen after an order or a return order is submitted. onCreate reads the
 * amount, payment type, order id, order type and share fields from the launching Intent and sets
 * up the views to match. The check button opens the matching detail screen and closes this one.
 * The share rows either build a Umeng web share, whose outcome goes to CustomShareListener, or
 * open PublishActiviy. CustomShareListener reads the static install flags that onCreate sets.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提交订单成功
 */

public class OnlineOrderCommitSuccessActivity extends BaseActivity {

    @ViewInject(R.id.btn_order_check)
    private Button btn_order_check;
    @ViewInject(R.id.payamount_ll)
    private LinearLayout payamount_ll;
    @ViewInject(R.id.payment_ll)
    private LinearLayout payment_ll;
    @ViewInject(R.id.tv_pay_method)
    private TextView tv_pay_method;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.ll_sharebutton)
    private LinearLayout ll_sharebutton;
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;

    /**
     * Created once in onCreate and passed to every ShareAction built by initShare.
     */
    private UMShareListener mShareListener;

    private String totalmoney;
    /**
     * The values 1 and 2 each select a fixed label in onCreate. Any other value leaves
     * tv_pay_method as the layout defines it.
     */
    private int paymenttype;
    private int orderid;
    /**
     * The values 0 (ordinary order) and 6 (return order) are handled. Any other value keeps the
     * layout defaults, and checkOrder then opens no detail screen.
     */
    private int ordertype;
    /**
     * An empty or missing value hides both share sections in onCreate.
     */
    private String shareurl;
    private String sharedesc;
    private String sharetitle;
    private String sharelogo;

    // 是否安装微信
    private static boolean isInstallWeixin;

    // 是否安装qq
    private static boolean isInstallQQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_commit_success);
        // Must run after setContentView, because injection looks the views up in the inflated
        // layout.
        x.view().inject(this);
        // The back icon is hidden, so the header's right button (bound to finish(View)) is the
        // normal way out.
        back_imv.setVisibility(View.GONE);
        setHeaderRightBule("完成");

        totalmoney = getIntent().getStringExtra("totalmoney");//总金额
        totalmoney = getIntent().getStringExtra("totalmoney");//总金额
        // A missing extra yields 0, so an Intent without "ordertype" gets the ordinary-order
        // layout.
        paymenttype = getIntent().getIntExtra("paymenttype", 0);
        orderid = getIntent().getIntExtra("orderid", 0);
        ordertype = getIntent().getIntExtra("ordertype", 0);
        shareurl = getIntent().getStringExtra("shareurl");
        sharedesc = getIntent().getStringExtra("sharedesc");
        sharetitle = getIntent().getStringExtra("sharetitle");
        sharelogo = getIntent().getStringExtra("sharelogo");
        // TextUtils.isEmpty is true for both null and "", and either one hides the share row and
        // its buttons.
        if (TextUtils.isEmpty(shareurl)) {
            ll_share.setVisibility(View.GONE);
            ll_sharebutton.setVisibility(View.GONE);
        }
        // Stored in static fields because the static nested CustomShareListener has no outer
        // instance to read them from.
        isInstallWeixin = ZjUtils.isWeixinAvilible(this);
        isInstallQQ = ZjUtils.isQQClientAvailable(this);
        // The listener holds the activity only weakly, so a late share callback does not keep a
        // closed screen in memory.
        mShareListener = new CustomShareListener(this);

        tv_pay_money.setText(totalmoney);
        if (paymenttype == 1) {
            tv_pay_method.setText("货到付款");
        } else if (paymenttype == 2) {
            tv_pay_method.setText("货款收讫");
        }

        // 普通订单
        if (ordertype == 0) {
            payment_ll.setVisibility(View.VISIBLE);
            payamount_ll.setVisibility(View.VISIBLE);
            btn_order_check.setText("查看订单");
            setHeaderTitle("订单提交成功");

            // 退货订单
        } else if (ordertype == 6) {
            payment_ll.setVisibility(View.GONE);
            payamount_ll.setVisibility(View.GONE);
            btn_order_check.setText("查看退货单");
            setHeaderTitle("退货订单提交成功");
        }
    }

    @Event(R.id.tv_header_right)
    private void finish(View view) {
        // Inside this one-argument method, the call resolves to the no-argument Activity.finish(),
        // not to itself.
        finish();
    }

    @Event(R.id.btn_order_check)
    private void checkOrder(View view) {
        // Runs before the switch, so it fires for every order type, including unhandled ones.
        HomeFragment.sendBroadcastMessageReceiver(this);
        switch (ordertype) {
            // 正常订单提交成功
            case 0: {
                Intent it = new Intent(this, MyOrderDetailActivity2.class);
                it.putExtra("orderid", orderid);
                // Both detail screens get the same fixed extras: status 9 and isApproval false.
                it.putExtra("status", 9);
                it.putExtra("isApproval", false);
                startActivity(it);
                break;
            }
            // 退货成功
            case 6: {
                Intent it = new Intent(this, ReturnGoodsOrderDetailActivity.class);
                it.putExtra("orderid", orderid);
                it.putExtra("status", 9);
                it.putExtra("isApproval", false);
                startActivity(it);
                break;
            }
        }
        // Finishing after startActivity means leaving the detail screen does not come back to this
        // success screen.
        finish();
    }

    /**
     * 分享到第三方平台
     */
    private void initShare(SHARE_MEDIA sharePlatform) {

        // A missing or empty sharelogo falls back to the bundled share_icon drawable; otherwise
        // the logo is loaded as a URL thumbnail.
        UMWeb web = new UMWeb(shareurl);
        web.setTitle(sharetitle);//标题
        web.setDescription(sharedesc);//描述
        if (TextUtils.isEmpty(sharelogo)) {
            web.setThumb(new UMImage(this, R.drawable.share_icon));  //本地缩略图
        } else {
            web.setThumb(new UMImage(this, sharelogo));  //网络缩略图
        }

        // The share result comes back asynchronously through mShareListener, not as a return
        // value.
        new ShareAction(this).withMedia(web).withText("来自中酒云图").setPlatform(sharePlatform).setCallback(mShareListener).share();
    }

    private static class CustomShareListener implements UMShareListener {

        /**
         * Each callback fetches the activity from this reference and returns without a toast if it
         * has been collected.
         */
        private WeakReference<Activity> mActivity;

        CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Only WEIXIN and WEIXIN_CIRCLE check the WeChat flag; every other platform, QQ
            // included, checks the QQ flag. Example: a WEIXIN_CIRCLE error with WeChat installed
            // shows "朋友圈 分享失败啦".
            if (getDescribe(platform.toString()).equals("微信") || getDescribe(platform.toString()).equals("朋友圈")) {
                if (!isInstallWeixin) {
                    Toast.makeText(activity, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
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
            Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    }


    // 平台名转为中文显示名，未知平台原样返回
    private static String getDescribe(String platform) {
        String str = platform;
        // A String switch compares with equals, so only exact upper-case names match. For example,
        // "QQ" passes through as "QQ".
        switch (platform) {
            case "WEIXIN":
                str = "微信";
                break;
            case "WEIXIN_CIRCLE":
                str = "朋友圈";
                break;
        }
        return str;
    }

    /**
     * A single handler serves all four share rows. ll_work_circle does not use Umeng; it forwards
     * the share fields to PublishActiviy, sending sharelogo under the key "shareimgurl".
     */
    @Event({R.id.ll_qq, R.id.ll_circle, R.id.ll_weixin, R.id.ll_work_circle})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ll_circle:
                initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_weixin:
                initShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_qq:
                initShare(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_work_circle:
                Intent it = new Intent(this, PublishActiviy.class);
                it.putExtra("isShare", true);
                it.putExtra("shareurl", shareurl);
                it.putExtra("sharetitle", sharetitle);
                it.putExtra("shareimgurl", sharelogo);
                startActivity(it);
                break;
        }
    }
}
