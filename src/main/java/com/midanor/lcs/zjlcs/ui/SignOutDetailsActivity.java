/*
 * Shows one sign-out visit record: the distance between the position passed in the Intent and the
 * record's position, the address of the record's position, up to four photos, the remark, and a
 * share button. onCreate reads the record, the coordinates and the share data from the launching
 * Intent, then fills the views in order. The address arrives later, through the asynchronous
 * reverse-geocoding callback. Tapping a photo opens a pager at that photo's index. The share icon
 * opens a dialog whose choices either start the in-app publish screen or run a social share, whose
 * outcome is reported by a static listener that holds the activity only weakly.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.ShareDialog;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 签退详情
 */
public class SignOutDetailsActivity extends BaseFragmentActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.txt_title)
    private TextView textTitle;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.view_camera_image)
    private ImageView imageView;
    @ViewInject(R.id.view_camera_add)
    private ImageView view_camera_image2;
    @ViewInject(R.id.view_camera_image3)
    private ImageView view_camera_image3;
    @ViewInject(R.id.view_camera_image4)
    private ImageView view_camera_image4;
    @ViewInject(R.id.text_distance)
    private TextView text_distance;
    @ViewInject(R.id.text_address)
    private TextView text_address;
    @ViewInject(R.id.remark)
    private TextView remark;

    /**
     * Created in setLocationName and kept as a field while the asynchronous query is pending; this
     * activity is registered as its listener.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * Visit record taken from the Intent; every fill step in onCreate reads it, so the extra must
     * be present.
     */
    private VisitResultListBean bean;
    /**
     * Position passed by the caller; it falls back to 0 when the extra is absent.
     */
    private double lat;
    private double lng;

    /**
     * Share link, title and description from the Intent; they feed both the publish screen and the
     * social share.
     */
    private String shareurl;
    private String sharetitle;
    private String sharedesc;
    /**
     * Holds metres once distance() has run; -1 only before onCreate calls it.
     */
    private double distance = -1;
    /**
     * Static so the static CustomShareListener can read these flags without an activity reference;
     * they are refreshed on every onCreate.
     */
    private static boolean isInstallWeixin;//是否安装微信
    private static boolean isInstallQQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signoutdetails);
        x.view().inject(this);

        //检查是否安装微信
        isInstallWeixin = ZjUtils.isWeixinAvilible(this);
        isInstallQQ = ZjUtils.isQQClientAvailable(this);
        // Created before any share can start, because initShare hands mShareListener to
        // ShareAction.
        mShareListener = new SignOutDetailsActivity.CustomShareListener(this);

        Intent intent = getIntent();
        // The extras are read before the fill steps below, since every one of them depends on bean
        // or the coordinates.
        bean = (VisitResultListBean) intent.getSerializableExtra("VisitResultListBean");
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        shareurl = intent.getStringExtra("shareurl");
        sharetitle = intent.getStringExtra("sharetitle");
        sharedesc = intent.getStringExtra("sharedesc");

        initHeader();

        //计算和客户距离 lng,lat  经度、纬度
        distance();

        //获取离店信息 地址
        setLocationName();

        //处理签退图片
        processphoto(bean.getImgurls());

        // A null remark shows "无" ("none") instead of leaving the layout text.
        if (bean.getRemark() != null) {
            remark.setText(bean.getRemark().toString());
        } else {
            remark.setText("无");
        }
    }


    private void initHeader() {

        textTitle.setText("离店签退详情");
        // The icon is only switched to visible here; with an empty share URL it keeps its layout
        // visibility, while the drawable is set either way.
        if (StringUtils.isNotEmpty(shareurl)) {
            image_right.setVisibility(View.VISIBLE);
        }
        image_right.setImageResource(R.drawable.share);
    }

    /**
     * 计算和客户距离
     */
    private void distance() {
        // Longitude comes before latitude, first the passed-in position, then the record's. The
        // 1000 threshold and the m/km labels treat the result as metres.
        distance = MapDistance.getDistance(lng, lat, bean.getLng(), bean.getLat(), true);
        // Example: 2345 → 2.345 → ".#" formats "2.3" → shown as "2.3km". Below 1000 the raw double
        // is concatenated, so 850 shows as "850.0m".
        if (distance >= 1000) {
            double newdistance = distance / 1000;
            // US symbols force a '.' decimal separator, so Double.parseDouble can read the
            // formatted text back on any device locale.
            DecimalFormat df = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
            double format = Double.parseDouble(df.format(newdistance));
            text_distance.setText("距客户：" + format + "km");
        } else {
            text_distance.setText("距客户：" + distance + "m");
        }
    }

    /**
     * 处理签退图片
     */
    private void processphoto(List<String> imgurls) {

        // Index 0 to 3 each fills its own fixed view and makes it visible. URLs beyond the fourth
        // are skipped, and with fewer URLs the remaining views keep their layout visibility. The
        // list must be non-null because size() is called on it directly.
        for (int i = 0; i < imgurls.size(); i++) {
            if (i == 0) {
                imageView.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(imgurls.get(0), imageView, 0, R.drawable.photo_default_icon);
            }
            if (i == 1) {
                view_camera_image2.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(imgurls.get(1), view_camera_image2, 0, R.drawable.photo_default_icon);
            }
            if (i == 2) {
                view_camera_image3.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(imgurls.get(2), view_camera_image3, 0, R.drawable.photo_default_icon);
            }
            if (i == 3) {
                view_camera_image4.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(imgurls.get(3), view_camera_image4, 0, R.drawable.photo_default_icon);
            }

        }

    }

    /**
     * 地址逆解析
     */
    private void setLocationName() {
        // LatLonPoint takes latitude first, unlike the distance call. The query uses radius 10 and
        // the GeocodeSearch.AMAP coordinate type, and its result arrives in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(bean.getLat(), bean.getLng());
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 逆地址逆解析回调
     *
     * @param result
     * @param i
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Only a success code with a non-null formatted address updates text_address; otherwise
        // the view keeps whatever text it already had.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                text_address.setText(addressName);

            }
        }
    }

    /**
     * No forward geocoding is requested here, so this callback is left empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * xUtils binds this method as the click handler for the four photo views and the share icon.
     * The photo ids map to indices 0 to 3, matching the order in processphoto.
     */
    @Event(value = {R.id.view_camera_image, R.id.view_camera_add, R.id.view_camera_image3, R.id.view_camera_image4, R.id.image_right})
    private void photo(View view) {
        switch (view.getId()) {
            case R.id.view_camera_image:
                //查看大图
                imageclick(imageView, 0);
                break;
            case R.id.view_camera_add:
                //查看大图
                imageclick(view_camera_image2, 1);
                break;
            case R.id.view_camera_image3:
                //查看大图
                imageclick(view_camera_image3, 2);
                break;
            case R.id.view_camera_image4:
                //查看大图
                imageclick(view_camera_image4, 3);
                break;
            case R.id.image_right:
                //分享
                final ShareDialog dialog = new ShareDialog(this);

                // Each dialog listener dismisses the dialog first, then acts.
                dialog.setOnDismissListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setWorkCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The publish screen receives the share URL and title with an empty image
                        // URL; sharedesc is not passed on.
                        Intent intent = new Intent(SignOutDetailsActivity.this, PublishActiviy.class);
                        intent.putExtra("isShare", true);
                        intent.putExtra("shareurl", shareurl);
                        intent.putExtra("sharetitle", sharetitle);
                        intent.putExtra("shareimgurl", "");
                        startActivity(intent);
                    }
                });
                dialog.setWeixinOnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The chosen dialog entry only selects the SHARE_MEDIA platform; initShare
                        // builds the same content for every platform.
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
                    public void onClick(View view) {
                        dialog.dismiss();
                        initShare(SHARE_MEDIA.QQ);
                    }
                });
                dialog.show();
                break;
        }
    }

    private void imageclick(ImageView imageView2, int i) {
        // Opens the pager with the record's full URL list, starting at index i, with request code
        // 0; which photo shows first depends only on i.
        ZjImagePagerActivity.toActivityForResult(0, SignOutDetailsActivity.this, bean.getImgurls(), i, false, false, false, "");
    }

    /**
     * 分享
     *
     * @param share_media
     */
    private void initShare(SHARE_MEDIA share_media) {
        //分享
        UMWeb web = new UMWeb(shareurl);
        web.setTitle(sharetitle);//标题
        web.setDescription(sharedesc);//描述
        // The thumbnail is the bundled share_icon drawable, not one of the visit photos.
        web.setThumb(new UMImage(this, R.drawable.share_icon));

        // mShareListener receives the start, result, error and cancel callbacks for this share.
        new ShareAction(SignOutDetailsActivity.this)
                .withMedia(web)
                .withText("来自中酒云图")
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }

    private UMShareListener mShareListener;

    /**
     * Static and holding a WeakReference, so a pending share callback does not keep the activity
     * alive. Each callback returns early when the activity has been collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<SignOutDetailsActivity> mActivity;

        private CustomShareListener(SignOutDetailsActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SignOutDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Example: WEIXIN gives the toast "微信 分享成功啦".
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SignOutDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // WEIXIN and WEIXIN_CIRCLE are checked against isInstallWeixin. Every other platform,
            // QQ included, falls to the isInstallQQ check, and a missing app gets an install
            // prompt instead of a failure message.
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
            SignOutDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, getDescribe(platform.toString()) + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Maps enum names to display labels. Any other name is returned unchanged, e.g. "QQ" stays
     * "QQ".
     */
    private static String getDescribe(String platform) {

        switch (platform) {
            case "WEIXIN":
                return "微信";
            case "WEIXIN_CIRCLE":
                return "朋友圈";
            default:
                return platform;
        }
    }

}
