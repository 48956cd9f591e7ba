/*
 * Fetches one visit's detail record from the server, using the visit id from the launching intent,
 * and lays it out as read-only sections: sign-in and sign-out photos, the visit remark,
 * before/after values of edited store information, competitor entries, sales orders and display
 * checks. onCreate binds the views and sets up the geocoder, then loadData sends the request. On
 * success it stores the parsed bean in a field and calls initVisitData, which sets section
 * visibility, starts an asynchronous reverse geocode of the visit coordinates and attaches three
 * list adapters. The adapters keep no copy of their rows and read the shared bean on every call,
 * so the bean must be assigned before any adapter is attached. The geocode answer arrives later
 * through onRegeocodeSearched and fills only the sign-in address text.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitHistoryTableDetailBean;
import com.midanor.lcs.zjlcs.bean.VisitHistoryTableDetailItem1Bean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访记录详情
 */
public class VisitHistoryTable2DetailActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Parsed server reply. It stays null until a response with result "0" arrives. viewIsShow,
     * initVisitData and all three adapters dereference it, so none of them may run before it is
     * assigned.
     */
    private VisitHistoryTableDetailBean visitHistoryBean;
    /**
     * Visit id read from the intent extra "visitid". When the extra is absent it is 0, and that
     * value is still sent to the server.
     */
    private int visitid;

    /**
     * Made visible only when the recorded visit distance is greater than zero; otherwise its
     * visibility stays as the layout set it.
     */
    @ViewInject(R.id.text_distance)
    private TextView text_distance;

    //签到信息
    @ViewInject(R.id.ll_signin)
    private LinearLayout ll_signin;
    @ViewInject(R.id.tv_signintime)
    private TextView tv_signintime;
    @ViewInject(R.id.text_signaddress)
    private TextView text_signaddress;
    /**
     * First of two sign-in photo slots. The second slot is filled only when the sign-in URL string
     * splits into exactly two parts.
     */
    @ViewInject(R.id.iamge_sign1)
    private ImageView iamge_sign1;
    @ViewInject(R.id.iamge_sign2)
    private ImageView iamge_sign2;
    //签退信息
    @ViewInject(R.id.ll_signout)
    private LinearLayout ll_signout;
    @ViewInject(R.id.tv_signouttime)
    private TextView tv_signouttime;
    @ViewInject(R.id.iamge_signout1)
    private ImageView iamge_signout1;
    @ViewInject(R.id.iamge_signout2)
    private ImageView iamge_signout2;
    //拜访记录
    @ViewInject(R.id.ll_baifangjilu)
    private LinearLayout ll_baifangjilu;
    @ViewInject(R.id.tv_visitingrecordtime)
    private TextView tv_visitingrecordtime;
    @ViewInject(R.id.tv_visitingrecordremark)
    private TextView tv_visitingrecordremark;
    //完善资料
    @ViewInject(R.id.ll_wanshanziliao)
    private LinearLayout ll_wanshanziliao;
    //竞品收集
    @ViewInject(R.id.ll_jingpinshouji)
    private LinearLayout ll_jingpinshouji;
    @ViewInject(R.id.mlv_competitor_collect)
    private MyListView mlv_competitor_collect;
    //销售下单
    @ViewInject(R.id.ll_xiaoshouxiadan)
    private LinearLayout ll_xiaoshouxiadan;
    @ViewInject(R.id.mlv_sales_order)
    private MyListView mlv_sales_order;
    //陈列生动化
    @ViewInject(R.id.ll_shegndonghauchenlie)
    private LinearLayout ll_shegndonghauchenlie;
    @ViewInject(R.id.mlv_vividness_display)
    private MyListView mlv_vividness_display;

    @ViewInject(R.id.tv_perfectinformationtime)
    private TextView tv_perfectinformationtime;

    /**
     * Separator views paired with the four optional sections; viewIsShow reveals each one together
     * with its section.
     */
    @ViewInject(R.id.view_wanshanziliao)
    private View view_wanshanziliao;
    @ViewInject(R.id.view_jipingshouji)
    private View view_jipingshouji;
    @ViewInject(R.id.view_xiaoshouxiadan)
    private View view_xiaoshouxiadan;
    @ViewInject(R.id.view_shegndonghuachenlie)
    private View view_shegndonghuachenlie;
    /**
     * Created on the first loadData call and reused on later calls instead of being rebuilt.
     */
    private LoadingDailog loadingDailog;
    /**
     * Created in onCreate with this activity as its listener, so reverse-geocode results come back
     * through onRegeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;

    //完善资料的各个字段
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_person_name)
    private TextView tv_person_name;
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;
    @ViewInject(R.id.tv_business_telephone)
    private TextView tv_business_telephone;
    @ViewInject(R.id.tv_business_year)
    private TextView tv_business_year;
    //图片
    @ViewInject(R.id.img_store_old)
    private ImageView img_store_old;
    @ViewInject(R.id.img_store_new)
    private ImageView img_store_new;
    @ViewInject(R.id.ll_store_old)
    private LinearLayout ll_store_old;
    @ViewInject(R.id.ll_store_new)
    private LinearLayout ll_store_new;

    @ViewInject(R.id.img_photo_old_1)
    private ImageView img_photo_old_1;//终端资料照片1
    @ViewInject(R.id.img_photo_old_2)
    private ImageView img_photo_old_2;//终端资料照片2
    @ViewInject(R.id.img_photo_new_1)
    private ImageView img_photo_new_1;//终端资料照片1
    @ViewInject(R.id.img_photo_new_2)
    private ImageView img_photo_new_2;//终端资料照片2
    @ViewInject(R.id.ll_photo_old)
    private LinearLayout ll_photo_old;
    @ViewInject(R.id.ll_photo_new)
    private LinearLayout ll_photo_new;
    @ViewInject(R.id.tv_store_type)
    private TextView tv_store_type;
    @ViewInject(R.id.tv_store_grade)
    private TextView tv_store_grade;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_business_area)
    private TextView tv_business_area;
    @ViewInject(R.id.tv_max_stock_count)
    private TextView tv_max_stock_count;
    @ViewInject(R.id.tv_cooperation_way)
    private TextView tv_cooperation_way;
    @ViewInject(R.id.tv_marks)
    private TextView tv_marks;
    @ViewInject(R.id.tv_supplier)
    private TextView tv_supplier;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;
    @ViewInject(R.id.tv_display_way)
    private TextView tv_display_way;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history_detail);
        // Injection must run before any ViewInject field is used. The fields stay null until this
        // call binds them to the content view set just above.
        x.view().inject(this);
        visitid = getIntent().getIntExtra("visitid", 0);
        // The listener is registered here, before loadData can lead to a query, so the later
        // reverse-geocode result has a receiver.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        setHeader();
        loadData();
    }

    private void setHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // Only the title text is set; the rest of the header is left as the layout defines it.
        txt_title.setText("拜访详情");
    }

    private void loadData() {
        // The dialog is built once and kept in the field, so repeated loads show the same
        // instance.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The request runs asynchronously. Exactly one of the two listeners below runs for a given
        // request, and each one dismisses the dialog.
        Api.getvisitdetails(appContext, visitid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty reply returns without any toast, but the finally block still
                    // dismisses the dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // getString throws when "result" is missing; the catch below turns that into
                    // the generic failure toast.
                    String flag = response.getString("result");
                    // Result "107" shows the server's descr text and then calls
                    // ZjUtils.ExitAndtoLogin. "0" is the success path. Any other code only shows
                    // descr.
                    if (flag.equals("107")) {
                        ToastUtil.showMessage(VisitHistoryTable2DetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitHistoryTable2DetailActivity.this);
                    } else if (flag.equals("0")) {
                        // The bean is assigned before initVisitData runs, because that method and
                        // the adapters it attaches read it through this field.
                        visitHistoryBean = MyJsonUtils.jsonToBean(response.toString(), VisitHistoryTableDetailBean.class);
                        // This call sits inside the try, so an exception while filling views also
                        // ends in the generic failure toast. Any views filled before the exception
                        // keep their new content.
                        initVisitData();
                    } else {
                        ToastUtil.showMessage(VisitHistoryTable2DetailActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(VisitHistoryTable2DetailActivity.this, "获取信息失败");
                } finally {
                    // finally runs on every path, including the early return and the exception
                    // path, so the dialog is always dismissed once a response arrives.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error never reaches onResponse, so the dialog must be
                // dismissed here as well.
                loadingDailog.dismiss();
                ToastUtil.showMessage(VisitHistoryTable2DetailActivity.this, "网络异常");
            }
        });

    }

    /**
     * Hides the remark section when the remark is empty and shows it otherwise. The four
     * list-backed sections and their separators are only ever switched to visible when their lists
     * are non-empty; they are never hidden here, so with an empty list they keep the layout's
     * initial state.
     */
    private void viewIsShow() {
        if (StringUtils.isEmpty(visitHistoryBean.getVisitingrecordremark())) {
            ll_baifangjilu.setVisibility(View.GONE);
        } else {
            ll_baifangjilu.setVisibility(View.VISIBLE);
        }
        if (visitHistoryBean.getPerfectinformationlist().size() != 0) {
            //完善资料
            ll_wanshanziliao.setVisibility(View.VISIBLE);
            view_wanshanziliao.setVisibility(View.VISIBLE);
        }
        if (visitHistoryBean.getCompetingcollectionlist().size() != 0) {
            //竞品收集
            ll_jingpinshouji.setVisibility(View.VISIBLE);
            view_jipingshouji.setVisibility(View.VISIBLE);
        }
        if (visitHistoryBean.getSalesorderlist().size() != 0) {
            //销售下单
            ll_xiaoshouxiadan.setVisibility(View.VISIBLE);
            view_xiaoshouxiadan.setVisibility(View.VISIBLE);
        }
        if (visitHistoryBean.getVividdisplaylist().size() != 0) {
            //陈列生动化
            ll_shegndonghauchenlie.setVisibility(View.VISIBLE);
            view_shegndonghuachenlie.setVisibility(View.VISIBLE);
        }
    }

    private void initVisitData() {
        viewIsShow();
        // Latitude is passed first and longitude second, matching LatLonPoint's argument order.
        LatLonPoint latLonPoint = new LatLonPoint(visitHistoryBean.getVisitlocationlat(), visitHistoryBean.getVisitlocationlng());
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Returns at once. The address arrives later in onRegeocodeSearched, possibly after the
        // rest of this method has already run.
        geocodeSearch.getFromLocationAsyn(query);
        if (visitHistoryBean.getVisitdistance() > 0) {
            text_distance.setVisibility(View.VISIBLE);
            // Example: a distance of 350 gives the text 拜访距离超过350m.
            text_distance.setText("拜访距离超过" + visitHistoryBean.getVisitdistance() + "m");
        }
        if (!StringUtils.isEmpty(visitHistoryBean.getSignimgurl())) {
            ll_signin.setVisibility(View.VISIBLE);
            // Sign-in URLs are separated by a single space. Example: "a.jpg b.jpg" gives two parts
            // and fills both slots, while "a.jpg" gives one part and fills only the first. Three
            // or more parts also fill only the first slot, because the second load requires
            // exactly two parts.
            String[] signin = visitHistoryBean.getSignimgurl().split(" ");
            ZjImageLoad.getInstance().loadImage(signin[0], iamge_sign1, 0, R.drawable.addtakephoto);
            if (signin.length == 2) {
                ZjImageLoad.getInstance().loadImage(signin[1], iamge_sign2, 0, R.drawable.addtakephoto);
            }
        }
        if (!StringUtils.isEmpty(visitHistoryBean.getOutimgurl())) {
            ll_signout.setVisibility(View.VISIBLE);
            // Sign-out URLs are split on a comma rather than a space. The same rule applies: the
            // second slot is loaded only when the split gives exactly two parts.
            String[] signin = visitHistoryBean.getOutimgurl().split(",");
            ZjImageLoad.getInstance().loadImage(signin[0], iamge_signout1, 0, R.drawable.addtakephoto);
            if (signin.length == 2) {
                ZjImageLoad.getInstance().loadImage(signin[1], iamge_signout2, 0, R.drawable.addtakephoto);
            }
        }
        // These texts are set unconditionally, including those whose sections stay hidden.
        tv_signintime.setText(visitHistoryBean.getSignintime());
        tv_signouttime.setText(visitHistoryBean.getSignouttime());
        tv_visitingrecordtime.setText(visitHistoryBean.getVisitingrecordtime());
        tv_visitingrecordremark.setText(visitHistoryBean.getVisitingrecordremark());
        tv_perfectinformationtime.setText(visitHistoryBean.getPerfectinformationtime());
        // The time line for the edited-information section is revealed under the same non-empty
        // condition viewIsShow uses for that section.
        if (visitHistoryBean.getPerfectinformationlist().size() > 0) {
            tv_perfectinformationtime.setVisibility(View.VISIBLE);
        }
        //完善信息
        for (int i = 0; i < visitHistoryBean.getPerfectinformationlist().size(); i++) {
            VisitHistoryTableDetailItem1Bean item1Bean = visitHistoryBean.getPerfectinformationlist().get(i);
            if (item1Bean.getField().equals("终端名称")) {
                tv_store_name.setVisibility(View.VISIBLE);
                // Format example: old value A and new value B produce two lines, 原终端名称：A and then
                // 新终端名称：B. Every text branch below follows this pattern with its own label.
                tv_store_name.setText("原终端名称：" + item1Bean.getOldvalue() + "\n新终端名称：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("负责人")) {
                tv_person_name.setVisibility(View.VISIBLE);
                tv_person_name.setText("原负责人：" + item1Bean.getOldvalue() + "\n新负责人：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("联系方式")) {
                tv_phone_number.setVisibility(View.VISIBLE);
                tv_phone_number.setText("原联系方式：" + item1Bean.getOldvalue() + "\n新联系方式：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("营业电话")) {
                tv_business_telephone.setVisibility(View.VISIBLE);
                tv_business_telephone.setText("原营业电话：" + item1Bean.getOldvalue() + "\n新营业电话：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("经营年份")) {
                tv_business_year.setVisibility(View.VISIBLE);
                tv_business_year.setText("原经营年份：" + item1Bean.getOldvalue() + "\n新经营年份：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("终端类型")) {
                tv_store_type.setVisibility(View.VISIBLE);
                tv_store_type.setText("原终端类型：" + item1Bean.getOldvalue() + "\n新终端类型：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("终端等级")) {
                tv_store_grade.setVisibility(View.VISIBLE);
                tv_store_grade.setText("原终端等级：" + item1Bean.getOldvalue() + "\n新终端等级：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("地理归属")) {
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText("原地理归属：" + item1Bean.getOldvalue() + "\n新地理归属：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("营业面积(㎡)")) {
                tv_business_area.setVisibility(View.VISIBLE);
                tv_business_area.setText("原营业面积(㎡)：" + item1Bean.getOldvalue() + "\n新营业面积(㎡)：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("最大库存")) {
                tv_max_stock_count.setVisibility(View.VISIBLE);
                tv_max_stock_count.setText("原最大库存：" + item1Bean.getOldvalue() + "\n新最大库存：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("详细地址")) {
                tv_address_detail.setVisibility(View.VISIBLE);
                tv_address_detail.setText("原详细地址：" + item1Bean.getOldvalue() + "\n新详细地址：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("合作方式")) {
                tv_cooperation_way.setVisibility(View.VISIBLE);
                tv_cooperation_way.setText("原合作方式：" + item1Bean.getOldvalue() + "\n新合作方式：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("供货商")) {
                tv_supplier.setVisibility(View.VISIBLE);
                tv_supplier.setText("原供货商：" + item1Bean.getOldvalue() + "\n新供货商：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("展示方式")) {
                tv_display_way.setVisibility(View.VISIBLE);
                tv_display_way.setText("原展示方式：" + item1Bean.getOldvalue() + "\n新展示方式：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("备注")) {
                tv_marks.setVisibility(View.VISIBLE);
                tv_marks.setText("原备注：" + item1Bean.getOldvalue() + "\n新备注：" + item1Bean.getNewvalue());
            } else if (item1Bean.getField().equals("终端照片")) {
                // Each side of a store-photo entry holds one URL. The URL is loaded directly and
                // also wrapped in a one-item list for the full-screen viewer.
                ll_store_old.setVisibility(View.VISIBLE);
                ll_store_new.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(item1Bean.getOldvalue(), img_store_old, 0, R.drawable.photo_default_icon);
                ZjImageLoad.getInstance().loadImage(item1Bean.getNewvalue(), img_store_new, 0, R.drawable.photo_default_icon);
                // The lists are final so the click listeners below can capture them. Each listener
                // opens ZjImagePagerActivity at index 0 of its own list.
                final List<String> oldList = new ArrayList<>();
                final List<String> newList = new ArrayList<>();
                oldList.add(item1Bean.getOldvalue());
                newList.add(item1Bean.getNewvalue());

                img_store_old.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, oldList, 0, false, false, false, null);
                    }
                });
                img_store_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, newList, 0, false, false, false, null);
                    }
                });
            } else if (item1Bean.getField().equals("终端资料照片")) {
                // Both photo rows are revealed before the URLs are inspected, whichever branch
                // below runs.
                ll_photo_old.setVisibility(View.VISIBLE);
                ll_photo_new.setVisibility(View.VISIBLE);
                // Only the new value decides the two-photo mode. The old value is then split the
                // same way; when it holds a single URL, only its first view is loaded and given a
                // listener.
                if (item1Bean.getNewvalue().contains(" ")) {
                    String[] oldimg = item1Bean.getOldvalue().split(" ");
                    String[] newimg = item1Bean.getNewvalue().split(" ");
                    ZjImageLoad.getInstance().loadImage(oldimg[0], img_photo_old_1, 0, R.drawable.photo_default_icon);
                    if (oldimg.length > 1) {
                        ZjImageLoad.getInstance().loadImage(oldimg[1], img_photo_old_2, 0, R.drawable.photo_default_icon);
                    }
                    ZjImageLoad.getInstance().loadImage(newimg[0], img_photo_new_1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(newimg[1], img_photo_new_2, 0, R.drawable.photo_default_icon);
                    // The URLs keep their split order, so the index passed on click (0 for the
                    // first view, 1 for the second) opens the viewer at that same photo.
                    final List<String> oldList = new ArrayList<>();
                    final List<String> newList = new ArrayList<>();
                    oldList.add(oldimg[0]);
                    if (oldimg.length > 1) {
                        oldList.add(oldimg[1]);
                    }
                    newList.add(newimg[0]);
                    newList.add(newimg[1]);
                    img_photo_old_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, oldList, 0, false, false, false, null);
                        }
                    });
                    // When the old side holds a single URL, the second old view gets no listener
                    // here.
                    if (oldList.size() > 1) {
                        img_photo_old_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, oldList, 1, false, false, false, null);
                            }
                        });
                    }
                    img_photo_new_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, newList, 0, false, false, false, null);
                        }
                    });
                    // In this branch the second new view always gets a listener that opens the
                    // viewer at index 1.
                    img_photo_new_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, newList, 1, false, false, false, null);
                        }
                    });
                } else {
                    // With no space in the new value, each side is treated as one URL. Only the
                    // first view of each pair is loaded and given a listener; the second views are
                    // not touched.
                    ZjImageLoad.getInstance().loadImage(item1Bean.getOldvalue(), img_photo_old_1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(item1Bean.getNewvalue(), img_photo_new_1, 0, R.drawable.photo_default_icon);
                    final List<String> oldList = new ArrayList<>();
                    final List<String> newList = new ArrayList<>();
                    oldList.add(item1Bean.getOldvalue());
                    newList.add(item1Bean.getNewvalue());

                    img_photo_old_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, oldList, 0, false, false, false, null);
                        }
                    });
                    img_photo_new_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, newList, 0, false, false, false, null);
                        }
                    });
                }
            }
        }
        //竞品收集
        CompetitorAdapter competitorAdapter = new CompetitorAdapter();
        // The adapters are attached after the loop. Each one reads its list from visitHistoryBean
        // whenever the list view asks for data.
        mlv_competitor_collect.setAdapter(competitorAdapter);
        //销售下单
        SalesOrderAdapter salesOrderAdapter = new SalesOrderAdapter();
        mlv_sales_order.setAdapter(salesOrderAdapter);
        //陈列生动化
        VividnessAdapter vividnessAdapter = new VividnessAdapter();
        mlv_vividness_display.setAdapter(vividnessAdapter);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode is not checked. A null result or a null address leaves the sign-in address text
        // unchanged.
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        // getFormatAddress returns the full formatted address for the queried point, and that
        // whole string is shown.
        String addressName = address.getFormatAddress();
        if (text_signaddress != null) {
            text_signaddress.setText(addressName);
        }
    }

    /**
     * This class only issues reverse lookups, so the forward-geocode callback is left empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Rows for competitor collection entries. The adapter stores no data of its own; it reads
     * visitHistoryBean on each call, so the count always matches the list the bean holds at that
     * moment.
     */
    private class CompetitorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visitHistoryBean.getCompetingcollectionlist().size();
        }

        @Override
        public Object getItem(int position) {
            return visitHistoryBean.getCompetingcollectionlist().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids follow list order and are not tied
            // to the entries themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: a row is inflated and its text views are looked up only when no
            // recycled view is passed in. A recycled row carries its holder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitHistoryTable2DetailActivity.this).inflate(R.layout.item_competitor, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //分别设置时间、描述
            holder.tv_time.setText(visitHistoryBean.getCompetingcollectionlist().get(position).getDate());
            // Type 0 adds the prefix 新增竞品 and type 1 adds 新增竞品活动 before the name. Any other type
            // value sets no description.
            if (visitHistoryBean.getCompetingcollectionlist().get(position).getType() == 0) {
                holder.tv_description.setText("新增竞品：" + visitHistoryBean.getCompetingcollectionlist().get(position).getName());
            } else if (visitHistoryBean.getCompetingcollectionlist().get(position).getType() == 1) {
                holder.tv_description.setText("新增竞品活动：" + visitHistoryBean.getCompetingcollectionlist().get(position).getName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            TextView tv_description;
        }
    }

    /**
     * Rows for sales orders. The adapter inflates item_competitor and uses the same two text
     * fields, time and description.
     */
    private class SalesOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read from the bean on each call, as in the competitor adapter.
            return visitHistoryBean.getSalesorderlist().size();
        }

        @Override
        public Object getItem(int position) {
            return visitHistoryBean.getSalesorderlist().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitHistoryTable2DetailActivity.this).inflate(R.layout.item_competitor, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_time.setText(visitHistoryBean.getSalesorderlist().get(position).getDate());
            // Example: an order with number 3 shows 新增订单：3件, then four spaces, ¥, and the amount
            // as formatted by ZjUtils.getFormatPrice.
            holder.tv_description.setText("新增订单：" + visitHistoryBean.getSalesorderlist().get(position).getNumber() + "件" + "    " + "¥" + ZjUtils.getFormatPrice(visitHistoryBean.getSalesorderlist().get(position).getAmount()));
            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            TextView tv_description;
        }
    }

    /**
     * Rows for display checks. Each row shows text fields plus up to two photos taken from a
     * space-separated URL string.
     */
    private class VividnessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visitHistoryBean.getVividdisplaylist().size();
        }

        @Override
        public Object getItem(int position) {
            return visitHistoryBean.getVividdisplaylist().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitHistoryTable2DetailActivity.this).inflate(R.layout.item_vividness, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.tv_vivid_type = (TextView) convertView.findViewById(R.id.tv_vivid_type);
                holder.tv_grede = (TextView) convertView.findViewById(R.id.tv_grede);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.img_photo_1 = (ImageView) convertView.findViewById(R.id.img_photo_1);
                holder.img_photo_2 = (ImageView) convertView.findViewById(R.id.img_photo_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This adapter takes its time from the entry's createdate field, not the date field
            // used by the other two adapters.
            holder.tv_time.setText(visitHistoryBean.getVividdisplaylist().get(position).getCreatedate());
            // Each label line ends with a full-width semicolon; brand, type, grade and state are
            // shown as the bean returns them.
            holder.tv_brand.setText("品牌：" + visitHistoryBean.getVividdisplaylist().get(position).getBrand() + "；");
            holder.tv_vivid_type.setText("生动化类型：" + visitHistoryBean.getVividdisplaylist().get(position).getVividtype() + "；");
            holder.tv_grede.setText("评分：" + visitHistoryBean.getVividdisplaylist().get(position).getGrade() + "；");
            holder.tv_state.setText("状态：" + visitHistoryBean.getVividdisplaylist().get(position).getState() + "；");
            // An empty URL string hides both photo views. Rows are recycled, so every branch sets
            // both visibilities explicitly; a reused row never keeps the previous row's photo
            // views in their old state.
            if (visitHistoryBean.getVividdisplaylist().get(position).getImgurls().equals("")) {
                holder.img_photo_1.setVisibility(View.GONE);
                holder.img_photo_2.setVisibility(View.GONE);
            } else {
                // A space marks two URLs. Only the first two split parts are loaded and put in the
                // viewer list.
                if (visitHistoryBean.getVividdisplaylist().get(position).getImgurls().contains(" ")) {
                    holder.img_photo_1.setVisibility(View.VISIBLE);
                    holder.img_photo_2.setVisibility(View.VISIBLE);
                    final String[] imgurls = visitHistoryBean.getVividdisplaylist().get(position).getImgurls().split(" ");
                    ZjImageLoad.getInstance().loadImage(imgurls[0], holder.img_photo_1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(imgurls[1], holder.img_photo_2, 0, R.drawable.photo_default_icon);

                    // Both views share this list, and the click index 0 or 1 opens the viewer at
                    // the matching photo.
                    final List<String> strList = new ArrayList<>();
                    strList.add(imgurls[0]);
                    strList.add(imgurls[1]);
                    holder.img_photo_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, strList, 0, false, false, false, null);
                        }
                    });
                    holder.img_photo_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, strList, 1, false, false, false, null);
                        }
                    });
                } else {
                    // Without a space the whole string is treated as one URL. It is loaded into
                    // the first view, and the second view is hidden.
                    holder.img_photo_1.setVisibility(View.VISIBLE);
                    holder.img_photo_2.setVisibility(View.GONE);
                    ZjImageLoad.getInstance().loadImage(visitHistoryBean.getVividdisplaylist().get(position).getImgurls(), holder.img_photo_1, 0, R.drawable.photo_default_icon);
                    final List<String> strList = new ArrayList<>();
                    strList.add(visitHistoryBean.getVividdisplaylist().get(position).getImgurls());
                    holder.img_photo_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjImagePagerActivity.toActivityForResult(0, VisitHistoryTable2DetailActivity.this, strList, 0, false, false, false, null);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Holds the seven view references found once for each inflated row, so rebinding a
         * recycled row skips the lookups.
         */
        class ViewHolder {
            TextView tv_time;
            TextView tv_brand;
            TextView tv_vivid_type;
            TextView tv_grede;
            TextView tv_state;
            ImageView img_photo_1;
            ImageView img_photo_2;
        }
    }
}
