/*
 * Shows the result screen reached after a visit or check action and lets the user share a web link
 * to WeChat, WeChat Moments or QQ, or forward it to PublishActiviy. The link URL, title and
 * description, the header title and whether sharing is offered all come from intent extras read in
 * onCreate. Umeng ShareAction sends each share, and a static nested listener reports the outcome
 * as a toast. The listener holds only a weak reference to the activity, and it reads the WeChat
 * and QQ install flags that onCreate stores in static fields. The closing buttons finish this
 * screen and, depending on the title, earlier screens tracked by AppManager.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访分享界面
 */
public class VisitShareActiviy extends BaseActivity {
    /**
     * xUtils fills these annotated view fields during x.view().inject in onCreate, so they are
     * null before that call.
     */
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;
    @ViewInject(R.id.ll_sharebutton)
    private LinearLayout ll_sharebutton;
    private String title;
    private boolean isshare;
    private String shareurl;
    private String sharetitle;
    private String sharedesc;
    private UMShareListener mShareListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitshare);
        // Must follow setContentView, because injection looks up the annotated ids in the inflated
        // layout; the view fields are used only after this line.
        x.view().inject(this);
        // Callers must supply a "title" extra, because right and click call equals on it.
        title = getIntent().getStringExtra("title");
        txt_right.setVisibility(View.VISIBLE);
        back_imv.setVisibility(View.GONE);
        shareurl = getIntent().getStringExtra("shareurl");
        sharedesc = getIntent().getStringExtra("sharedesc");
        sharetitle = getIntent().getStringExtra("sharetitle");
        // Defaults to true, so the sharing rows stay visible unless the caller passes false.
        isshare = getIntent().getBooleanExtra("isshare", true);
        setHeaderTitle(title);
        // Written to static fields so the static CustomShareListener can read them without going
        // through the activity.
        isInstallWeixin = ZjUtils.isWeixinAvilible(this);
        isInstallQQ = ZjUtils.isQQClientAvailable(this);
        mShareListener = new CustomShareListener(this);
        if (!isshare) {
            ll_share.setVisibility(View.GONE);
            ll_sharebutton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the header's right text: it always finishes this screen, and when title is "添加检查成功"
     * it also finishes VividnessDetailsActivity through AppManager.
     */
    @Event(value = R.id.txt_right)
    private void right(View view) {
        if (title.equals("添加检查成功")) {
            AppManager.getAppManager().finishActivity(VividnessDetailsActivity.class);
        }
        finish();
    }
    /**
     * Static, so every instance shares them and the most recent onCreate decides their values.
     */
    private static boolean isInstallWeixin;
    private static boolean isInstallQQ;

    /**
     * Static, with only a WeakReference to the activity, so a pending share callback does not keep
     * a closed screen reachable; each callback returns early once the activity has been collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<VisitShareActiviy> mActivity;

        private CustomShareListener(VisitShareActiviy activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            VisitShareActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享成功啦", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            VisitShareActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Any platform whose label is not "微信" or "朋友圈" is treated as QQ here; for example, a
            // failed QQ share shows the "not installed" toast when isInstallQQ is false and the
            // generic failure toast otherwise.
            if (!getDescribe(platform.toString()).equals("微信") && !getDescribe(platform.toString()).equals("朋友圈")) {
                if (!isInstallQQ) {
                    Toast.makeText(activity, "您未安装QQ，请安装！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!isInstallWeixin) {
                    Toast.makeText(activity, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT).show();


                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            VisitShareActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 以网页形式分享到微信、QQ、朋友圈
     *
     * @param share_media 分享平台
     */
    private void initShare(SHARE_MEDIA share_media) {

        UMWeb web = new UMWeb(shareurl);
        web.setTitle(sharetitle);
        web.setDescription(sharedesc);
        web.setThumb(new UMImage(this, R.drawable.share_icon));
        // The text is fixed and the outcome is reported to mShareListener, which onCreate must
        // have created before any share button is tapped.
        new ShareAction(this)
                .withMedia(web)
                .withText("来自中酒云图")
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * Turns a SHARE_MEDIA name into a display label; for example, "WEIXIN_CIRCLE" becomes "朋友圈",
     * and "QQ" falls to the default and is returned unchanged.
     */
    private static String getDescribe(String s) {
        switch (s) {
            case "WEIXIN":
                return "微信";
            case "WEIXIN_CIRCLE":
                return "朋友圈";
            default:
                return s;
        }
    }

    @Event(value = {R.id.button, R.id.ll_circle, R.id.ll_qq, R.id.ll_work_circle, R.id.ll_weixin})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.button:
                // The bottom button closes this screen along with earlier screens from the same
                // flow, chosen by which success title was passed in.
                if (title.equals("陈列创建成功")) {
                    AppManager.getAppManager().finishActivity(DisplayCheckActivity.class);
                }
                if (title.equals("添加检查成功")) {
                    AppManager.getAppManager().finishActivity(VividnessDetailsActivity.class);
                    AppManager.getAppManager().finishActivity(VividnessManagerActivity.class);
                }
                finish();
                break;
            case R.id.ll_circle:
                initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq:
                initShare(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_work_circle:
                // This option does not use Umeng; it passes the link to PublishActiviy with the
                // isShare flag set and an empty image URL.
                Intent intent = new Intent(this, PublishActiviy.class);
                intent.putExtra("isShare", true);
                intent.putExtra("shareurl", shareurl);
                intent.putExtra("sharetitle", sharetitle);
                intent.putExtra("shareimgurl", "");
                startActivity(intent);
                break;
            case R.id.ll_weixin:
                initShare(SHARE_MEDIA.WEIXIN);
                break;
        }
    }
}
