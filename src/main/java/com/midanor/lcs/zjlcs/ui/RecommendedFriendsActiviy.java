/*
 * Lets the user share a fixed web page with title, description and thumbnail through the Umeng
 * share SDK to WEIXIN, WEIXIN_CIRCLE or QQ, chosen by which of three layouts is tapped. onCreate
 * stores whether each client app is installed in static flags. The static CustomShareListener
 * reads these flags to word its failure toasts. The listener holds the activity weakly and ignores
 * callbacks once it is gone. onActivityResult forwards results to UMShareAPI so the SDK can
 * complete the share and report back.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class RecommendedFriendsActiviy extends BaseActivity {
    /**
     * Static so the static listener class can read them; refreshed every time onCreate runs.
     */
    private static boolean isInstallWeixin;
    private static boolean isInstallQQ;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendedfriends);
        // Binds the @Event handler below to the three layouts, so it must follow setContentView.
        x.view().inject(this);
        isInstallWeixin= ZjUtils.isWeixinAvilible(this);
        isInstallQQ=ZjUtils.isQQClientAvailable(this);
        mShareListener = new CustomShareListener(this);
        initHeader();
    }

    /**
     * Builds a new ShareAction for each tap; the outcome arrives at mShareListener.
     */
    private void initShare(SHARE_MEDIA share_media){
        UMWeb web = new UMWeb("http://www.sharehome.example/");
        web.setTitle("示例应用客户端：酒水产业链营销管理解决方案");
        web.setDescription("提高团队协作效率。");
        web.setThumb(new UMImage(this,R.drawable.share_icon));
        new ShareAction(this).withMedia(web).withText("示例应用").setPlatform(share_media).setCallback(mShareListener).share();
    }


    public void initHeader() {
        setHeaderTitle("推荐给朋友");
    }

    /**
     * xUtils routes clicks on the three layouts here; an id outside the switch does nothing.
     */
    @Event(value={R.id.ll_weixin,R.id.ll_circle,R.id.ll_qq})
    private void share(View v) {
        switch (v.getId()){
            case R.id.ll_weixin:
                initShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_circle:
                initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq:
                initShare(SHARE_MEDIA.QQ);
                break;
        }

    }

    //显示分享的平台名
    private static String getDescribe(String describe) {
        // Maps SHARE_MEDIA names to display labels; any other name, such as "QQ", is returned
        // unchanged.
        String ret = describe;
        switch (describe) {
            case "WEIXIN":
                ret = "微信";
                break;
            case "WEIXIN_CIRCLE":
                ret = "朋友圈";
                break;
        }
        return ret;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share SDK finish its flow when a client app returns to
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private static class CustomShareListener implements UMShareListener {

        /**
         * Weak so a pending share callback does not keep a finished activity in memory; each
         * callback returns early when get() yields null.
         */
        private WeakReference<RecommendedFriendsActiviy> mActivity;

        private CustomShareListener(RecommendedFriendsActiviy activity) {
            mActivity = new WeakReference<>(activity);
        }

        //开始分享
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        //分享结束
        @Override
        public void onResult(SHARE_MEDIA platform) {
            RecommendedFriendsActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享成功啦", Toast.LENGTH_SHORT)
                    .show();
        }

        //分享失败
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            RecommendedFriendsActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // WEIXIN and WEIXIN_CIRCLE both check isInstallWeixin; every other platform, not only
            // QQ, falls through to the isInstallQQ check.
            if (getDescribe(platform.toString()).equals("微信") ||
                    getDescribe(platform.toString()).equals("朋友圈")) {
                if (isInstallWeixin) {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isInstallQQ) {
                    Toast.makeText(activity, getDescribe(platform.toString()) + " 分享失败啦", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity, "您未安装QQ，请安装！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        //分享取消
        @Override
        public void onCancel(SHARE_MEDIA platform) {

            RecommendedFriendsActiviy activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity,getDescribe(platform.toString()) + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
