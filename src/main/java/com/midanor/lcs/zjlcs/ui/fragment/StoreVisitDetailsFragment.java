/*
 * Shows the details of one store visit. On creation it reads the visit id, store id and store name
 * from the arguments, asks the server for the visit details, and fills a vertical series of
 * sections that are made visible only when their data is present. loaddata parses the JSON reply
 * into a StoreVisitDetailsBean, splits the competing collections into two lists by type, and then
 * calls initdata. initdata sets the texts, loads the photos, rebinds four horizontal RecyclerViews
 * and starts a reverse geocode of the visit location. The four inner adapters read the fragment's
 * list fields directly, so initdata must replace a field before it notifies that adapter.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CompetingCollectionBean;
import com.midanor.lcs.zjlcs.bean.PerfectinFormationBean;
import com.midanor.lcs.zjlcs.bean.SalesOrderBean;
import com.midanor.lcs.zjlcs.bean.StoreVisitDetailsBean;
import com.midanor.lcs.zjlcs.bean.VividDisplayBean;
import com.midanor.lcs.zjlcs.ui.AgencyUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.CompetitiveDetailsActiviy;
import com.midanor.lcs.zjlcs.ui.CompetitiveOnSaleDetailActivty;
import com.midanor.lcs.zjlcs.ui.IndividualUserInfoActivity;
import com.midanor.lcs.zjlcs.ui.InventoryPinActiviy;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitVividTypeActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the geocoder callback and as the click listener for the eight sign-in and sign-out
 * photo slots.
 */
public class StoreVisitDetailsFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener {
    /**
     * Both come from the fragment arguments; a storevisitid of zero or less means nothing is
     * loaded and every section keeps its layout default.
     */
    private int storevisitid,storeid;
    private String storename;
    /**
     * Created on the first loaddata call and reused by later calls, so repeated loads show the
     * same dialog instance.
     */
    private LoadingDailog loadingDailog;
    /**
     * Stays null until the first successful response; initdata and the footer click listeners read
     * it afterwards.
     */
    private StoreVisitDetailsBean storeVisitDetailsBean;
    /**
     * Root view inflated in onCreateView; initView finds every child view through this field, so
     * it must be set first.
     */
    private View view;
    /**
     * Section containers; each ll_*_footview is emptied and refilled with one inflated row per
     * item every time initdata runs.
     */
    private LinearLayout ll_signin,ll_signout,ll_competingactivity_footview,ll_order_footview,ll_perfectdata
            ,ll_perfect_footview,ll_competinggoods,ll_displayinspection,ll_vividdisplay,ll_competingactivity,ll_stockrecord,
            ll_neworder,ll_stockrecord_footview,ll_cap_verification;
    private TextView text_signin_time,text_signout_time,text_remark,text_address2,text_perfectname,text_perfectdata_time,text_address,
            text_competingname,text_competinggoods_time,text_competingactivity,text_competingactivity_time,text_neworder,text_order_time
            ,text_vividname,text_vividdisplay_time,text_displayinspection,text_displayinspection_time,text_stockrecord,text_stockrecord_time,
    tv_cap_verification ,tv_cap_verification_time;
    /**
     * Four fixed slots each for sign-in and sign-out photos; only the first four space-separated
     * URLs get a slot.
     */
    private ImageView image_sign1,image_sign2,image_sign3,image_sign4,image_signout1,image_signout2,image_signout3,image_signout4;
    /**
     * Four horizontal image strips, each with its own adapter and layout manager below.
     */
    private RecyclerView recycle_competing,recycle_vivid,recycle_displayinspection,recycle_cap_verification;
    private CompetingAdapter competingAdapter;
    private VividAdapter vividAdapter;
    private DisplayInspectionAdapter displayinspectionAdapter;
    private CapVerificationAdapter capVerificationAdapter;
    private LinearLayoutManager competinglinearLayoutManager,vividlinearLayoutManager,displayinspectionlinearLayoutManager,capVerificationLayoutManager;
    /**
     * Created only when storevisitid is positive; initdata uses it for the reverse geocode of the
     * sign-in location.
     */
    private GeocodeSearch geocodeSearch;
    //竞品新增
    private List<CompetingCollectionBean> competingurls=new ArrayList<CompetingCollectionBean>();
    //竞品活动新增
    private List<CompetingCollectionBean> competingactivityurls=new ArrayList<CompetingCollectionBean>();

    //生动化检查
    private List<VividDisplayBean> vividurls=new ArrayList<VividDisplayBean>();

    //陈列检查
    private List<String> viviinfolist=new ArrayList<String>();
    //瓶盖核销
    private List<String> capVerificationlist=new ArrayList<String>();


    /**
     * Request code passed with every launch of the image pager from this fragment.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 0x02;//多图浏览
    /**
     * Holds every sign-in URL, including any past the fourth; onClick opens the pager at index 0
     * to 3 in this list.
     */
    private List<String> inUrlList = new ArrayList<>();//签入照片
    private List<String> outUrlList = new ArrayList<>();//签出照片


    /**
     * Lifecycle entry that builds the view, reads the arguments and, for a positive visit id,
     * starts loading.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_storevisitdetails,null);
        // getArguments() must be non-null; getInt returns 0 for a missing key, which skips the
        // load below.
        storevisitid=getArguments().getInt("storevisitid");
        storeid=getArguments().getInt("storeid");
        storename=getArguments().getString("storename");
        // Must run before loaddata, because the response handler writes into the views found here.
        initView();
        if (storevisitid>0){
            loaddata();
            // The geocoder is created after the request is sent, but the response handler is what
            // uses it, so it has to exist before the reply is processed.
            geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        return view;
    }

    /**
     * Finds all section views, hooks the photo clicks to this fragment and attaches an empty
     * adapter to each strip.
     */
    private void initView(){

        ll_signin=(LinearLayout)view.findViewById(R.id.ll_signin);
        ll_perfectdata=(LinearLayout)view.findViewById(R.id.ll_perfectdata);
        ll_competinggoods=(LinearLayout)view.findViewById(R.id.ll_competinggoods);
        ll_competingactivity=(LinearLayout)view.findViewById(R.id.ll_competingactivity);
        ll_neworder=(LinearLayout)view.findViewById(R.id.ll_neworder);
        ll_vividdisplay=(LinearLayout)view.findViewById(R.id.ll_vividdisplay);
        ll_displayinspection=(LinearLayout)view.findViewById(R.id.ll_displayinspection);
        ll_stockrecord=(LinearLayout)view.findViewById(R.id.ll_stockrecord);
        ll_cap_verification=(LinearLayout)view.findViewById(R.id.ll_cap_verification);
        ll_signout=(LinearLayout)view.findViewById(R.id.ll_signout);
        text_signin_time=(TextView)view.findViewById(R.id.text_signin_time);
        image_sign1=(ImageView)view.findViewById(R.id.image_sign1);
        image_sign2=(ImageView)view.findViewById(R.id.image_sign2);
        image_sign3=(ImageView)view.findViewById(R.id.image_sign3);
        image_sign4=(ImageView)view.findViewById(R.id.image_sign4);
        text_address=(TextView)view.findViewById(R.id.text_address);
        text_address2=(TextView)view.findViewById(R.id.text_address2);
        // All eight photo slots share the fragment's onClick, which tells them apart by view id.
        image_sign1.setOnClickListener(this);
        image_sign2.setOnClickListener(this);
        image_sign3.setOnClickListener(this);
        image_sign4.setOnClickListener(this);
        text_perfectname=(TextView)view.findViewById(R.id.text_perfectname);
        text_perfectdata_time=(TextView)view.findViewById(R.id.text_perfectdata_time);
        ll_perfect_footview=(LinearLayout)view.findViewById(R.id.ll_perfect_footview);
        text_competingname=(TextView)view.findViewById(R.id.text_competingname);
        text_competinggoods_time=(TextView)view.findViewById(R.id.text_competinggoods_time);
        recycle_competing=(RecyclerView)view.findViewById(R.id.recycle_competing);
        text_competingactivity=(TextView)view.findViewById(R.id.text_competingactivity);
        text_competingactivity_time=(TextView)view.findViewById(R.id.text_competingactivity_time);
        ll_competingactivity_footview=(LinearLayout)view.findViewById(R.id.ll_competingactivity_footview);
        text_neworder=(TextView)view.findViewById(R.id.text_neworder);
        text_order_time=(TextView)view.findViewById(R.id.text_order_time);
        ll_order_footview=(LinearLayout)view.findViewById(R.id.ll_order_footview);
        text_vividname=(TextView)view.findViewById(R.id.text_vividname);
        text_vividdisplay_time=(TextView)view.findViewById(R.id.text_vividdisplay_time);
        recycle_vivid=(RecyclerView)view.findViewById(R.id.recycle_vivid);
        text_displayinspection=(TextView)view.findViewById(R.id.text_displayinspection);
        text_displayinspection_time=(TextView)view.findViewById(R.id.text_displayinspection_time);
        recycle_displayinspection=(RecyclerView)view.findViewById(R.id.recycle_displayinspection);
        text_stockrecord=(TextView)view.findViewById(R.id.text_stockrecord);
        text_stockrecord_time=(TextView)view.findViewById(R.id.text_stockrecord_time);
        ll_stockrecord_footview=(LinearLayout)view.findViewById(R.id.ll_stockrecord_footview);
        //瓶盖核销
        tv_cap_verification = (TextView) view.findViewById(R.id.tv_cap_verification);
        tv_cap_verification_time = (TextView) view.findViewById(R.id.tv_cap_verification_time);
        recycle_cap_verification = (RecyclerView) view.findViewById(R.id.recycle_cap_verification);

        text_signout_time=(TextView)view.findViewById(R.id.text_signout_time);
        text_remark=(TextView)view.findViewById(R.id.text_remark);
        image_signout1=(ImageView)view.findViewById(R.id.image_signout1);
        image_signout2=(ImageView)view.findViewById(R.id.image_signout2);
        image_signout3=(ImageView)view.findViewById(R.id.image_signout3);
        image_signout4=(ImageView)view.findViewById(R.id.image_signout4);
        image_signout1.setOnClickListener(this);
        image_signout2.setOnClickListener(this);
        image_signout3.setOnClickListener(this);
        image_signout4.setOnClickListener(this);
        // Each RecyclerView gets its own LinearLayoutManager; one layout manager cannot be
        // attached to two RecyclerViews at once.
        competinglinearLayoutManager=new LinearLayoutManager(activity);
        competinglinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_competing.setHasFixedSize(true);
        recycle_competing.setLayoutManager(competinglinearLayoutManager);
        // The adapter starts over the empty competingurls list, so the strip shows nothing until
        // initdata replaces the list and notifies.
        competingAdapter=new CompetingAdapter();
        recycle_competing.setAdapter(competingAdapter);

        displayinspectionlinearLayoutManager=new LinearLayoutManager(activity);
        // The cap verification layout manager is set up between the display inspection steps; the
        // order does not matter because each strip only uses its own manager.
        displayinspectionlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //瓶盖核销
        capVerificationLayoutManager = new LinearLayoutManager(activity);
        capVerificationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_displayinspection.setHasFixedSize(true);
        recycle_displayinspection.setLayoutManager(displayinspectionlinearLayoutManager);

        //瓶盖核销
        recycle_cap_verification.setHasFixedSize(true);
        recycle_cap_verification.setLayoutManager(capVerificationLayoutManager);

        // Same pattern as above: adapter reads viviinfolist, which is empty until initdata assigns
        // it.
        displayinspectionAdapter=new DisplayInspectionAdapter();
        recycle_displayinspection.setAdapter(displayinspectionAdapter);

        //瓶盖核销
        capVerificationAdapter = new CapVerificationAdapter();
        recycle_cap_verification.setAdapter(capVerificationAdapter);

        vividlinearLayoutManager=new LinearLayoutManager(activity);
        vividlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_vivid.setHasFixedSize(true);
        recycle_vivid.setLayoutManager(vividlinearLayoutManager);

        // Reads vividurls, filled only by initdata.
        vividAdapter=new VividAdapter();
        recycle_vivid.setAdapter(vividAdapter);
    }



    /**
     * Required by the listener interface; this fragment only sends reverse (location to address)
     * queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Runs when the reverse geocode started in initdata completes, and puts the formatted address
     * into both address labels.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

        // A missing result or address leaves both labels as they are, with no message shown.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        // The same address string is shown in the sign-in and second address label.
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if (text_address!=null)
        text_address.setText(address);
        if (text_address!=null)
            text_address2.setText(address);

    }

    /**
     * Public so it can be called again to refresh; each call fetches the visit again and reruns
     * initdata on success.
     */
    public void loaddata(){

        // Same guard as in onCreateView, so a direct call without a valid visit id does nothing.
        if (storevisitid<=0){
            return;
        }
        if (loadingDailog == null) {
            // The dialog is built once and shown before each request.
            loadingDailog = com.midanor.lcs.zjlcs.ui.weget.LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDailog.show();
        // Sends the visit id; the reply is handled in onResponse, and network failures go to
        // onErrorResponse.
        Api.getvisitdetails(storevisitid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first and again in finally, so the dialog closes on every path,
                // including the early returns and thrown exceptions.
                loadingDailog.dismiss();

                try {

                    // An empty body ends handling with no toast.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // getString throws when "result" is absent, and the catch block below turns
                    // that into the generic failure toast.
                    String resultCode = response.getString("result");
                    //107：退出并重新登录

                    if (resultCode.equals("107")) {

                        ToastUtil.showMessage(activity, response.getString("descr"));
                        // Any other screen work stops here; the descr text from the server is
                        // shown first.
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    //sucess return
                    if (resultCode.equals("0")) {

                        // The whole reply is mapped onto the bean, including the combined
                        // competing collection list.
                        storeVisitDetailsBean = MyJsonUtils.jsonToBean(response.toString(), StoreVisitDetailsBean.class);

                        // Rebuilds the two derived lists from scratch on each success. Type 0 goes
                        // to competinglist and every other type to competingactivitylist; for
                        // types [0, 2, 0] the first list gets two items and the second one.
                        if (storeVisitDetailsBean.getCompetingcollectionlist()!=null){
                            storeVisitDetailsBean.setCompetinglist(new ArrayList<CompetingCollectionBean>());
                            storeVisitDetailsBean.setCompetingactivitylist(new ArrayList<CompetingCollectionBean>());
                            for(CompetingCollectionBean competingCollectionBean:storeVisitDetailsBean.getCompetingcollectionlist()){

                                //新增竞品
                                if (competingCollectionBean.getType()==0){
                                    storeVisitDetailsBean.getCompetinglist().add(competingCollectionBean);
                                }else {
                                    storeVisitDetailsBean.getCompetingactivitylist().add(competingCollectionBean);
                                }

                            }
                        }
                        // Views are only filled on result "0"; every other code just shows descr.
                        initdata();
                    } else {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any exception from parsing, the bean mapping or initdata ends up here with
                    // the same generic toast.
                    ToastUtil.showMessage(appContext, "失败");
                } finally {

                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                // Network failures leave all sections as they are.
                ToastUtil.showMessage(appContext, "网络异常");

            }
        });
    }

    /**
     * Fills each section independently from storeVisitDetailsBean. It only ever makes sections
     * visible, never hides them, so a reload adds data but keeps earlier sections shown.
     */
    private void initdata(){

        //签入
        if (!StringUtils.isEmpty(storeVisitDetailsBean.getSignintime())){
            // The sign-in section, including the photos and the geocode, depends only on a
            // non-empty sign-in time.
            ll_signin.setVisibility(View.VISIBLE);
            text_signin_time.setText(storeVisitDetailsBean.getSignintime());
            if (!StringUtils.isEmpty(storeVisitDetailsBean.getSignimgurl())){
                // URLs are separated by one space. "u1 u2 u3" fills three slots and leaves the
                // fourth as in the layout; a double space yields an empty entry that is still
                // added and loaded.
                String[] strarays=storeVisitDetailsBean.getSignimgurl().split(" ");
                // Cleared so a reload does not append to the earlier URLs, which would shift the
                // pager indices used in onClick.
                inUrlList.clear();
                for(int i=0;i<strarays.length;i++){
                    inUrlList.add(strarays[i]);
                    if (i==0){
                        image_sign1.setVisibility(View.VISIBLE);
                        // Sign-in photos load the URL unchanged, while sign-out and strip photos
                        // append "?o".
                        ZjImageLoad.getInstance().loadImage(strarays[0],image_sign1,0,R.drawable.terminal_default_icon);
                    }
                    if (i==1){

                        image_sign2.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(strarays[1],image_sign2,0,R.drawable.terminal_default_icon);
                    }
                    if (i==2){
                        image_sign3.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(strarays[2],image_sign3,0,R.drawable.terminal_default_icon);
                    }
                    if (i==3){

                        image_sign4.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(strarays[3],image_sign4,0,R.drawable.terminal_default_icon);
                    }

                }
            }
            // Latitude comes first, then longitude. The 500 is the search radius in metres, and
            // GeocodeSearch.AMAP gives the coordinate system of the point.
            LatLonPoint latLonPoint = new LatLonPoint(storeVisitDetailsBean.getVisitlocationlat(), storeVisitDetailsBean.getVisitlocationlng());
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
            // Asynchronous; the address arrives later in onRegeocodeSearched.
            geocodeSearch.getFromLocationAsyn(query);


        }

        //完善资料
        if (storeVisitDetailsBean.getPerfectinformationlist()!=null&&storeVisitDetailsBean.getPerfectinformationlist().size()>0){
            // Shown only for a non-null, non-empty list; the title reports its size, for example 3
            // items gives a count of 3.
            ll_perfectdata.setVisibility(View.VISIBLE);
            text_perfectname.setText("完善资料共"+storeVisitDetailsBean.getPerfectinformationlist().size()+"项");
            text_perfectdata_time.setText(storeVisitDetailsBean.getPerfectinformationtime());
            // Emptied before refilling so repeated initdata calls do not duplicate rows.
            ll_perfect_footview.removeAllViews();
            for (PerfectinFormationBean bean:storeVisitDetailsBean.getPerfectinformationlist()){
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_perfect_item,null);
                TextView textContent=(TextView)view.findViewById(R.id.text_content);
                // Each row shows the changed field name and its new value.
                textContent.setText("修改“"+bean.getField()+"”为“"+bean.getNewvalue()+"”");
                ll_perfect_footview.addView(view);
            }



            // A click anywhere on the footer opens a screen chosen by feature: 0 opens the
            // terminal details, 4 the agency user info, and any other value the individual user
            // info. All three receive storeid and storename.
            ll_perfect_footview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storeVisitDetailsBean.getFeature()==0){
                        Intent intent=new Intent(getActivity(), MyTerminalDetailsActivity.class);
                        intent.putExtra("storeid",storeid);
                        intent.putExtra("storename",storename);
                        startActivity(intent);
                    }else if (storeVisitDetailsBean.getFeature()==4){
                        Intent intent=new Intent(getActivity(), AgencyUserInfoActivity.class);
                        intent.putExtra("storeid",storeid);
                        intent.putExtra("storename",storename);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getActivity(), IndividualUserInfoActivity.class);
                        intent.putExtra("storeid",storeid);
                        intent.putExtra("storename",storename);
                        startActivity(intent);
                    }
                }
            });
        }
        //新增竞品

        if (storeVisitDetailsBean.getCompetinglist()!=null&&storeVisitDetailsBean.getCompetinglist().size()>0){
            ll_competinggoods.setVisibility(View.VISIBLE);
            // The adapter reads this field, so the field must be replaced before
            // notifyDataSetChanged, otherwise the strip keeps the old list.
            competingurls=storeVisitDetailsBean.getCompetinglist();
            competingAdapter.notifyDataSetChanged();
            text_competingname.setText("新增竞品共"+competingurls.size()+"个");
            // The time shown is the date of the last item; with 3 items that is index 2.
            text_competinggoods_time.setText(competingurls.get(competingurls.size()-1).getDate());

        }

        //竞品活动
        if (storeVisitDetailsBean.getCompetingactivitylist()!=null&&storeVisitDetailsBean.getCompetingactivitylist().size()>0){
            ll_competingactivity.setVisibility(View.VISIBLE);
            competingactivityurls=storeVisitDetailsBean.getCompetingactivitylist();
            text_competingactivity.setText("新增竞品活动共"+competingactivityurls.size()+"项");
            text_competingactivity_time.setText(competingactivityurls.get(competingactivityurls.size()-1).getDate());
            ll_competingactivity_footview.removeAllViews();
            // final lets each row's listener keep its own bean, so a tap opens that competitor's
            // activity details.
            for (final CompetingCollectionBean bean:competingactivityurls){
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_order_item,null);
                TextView textContent=(TextView)view.findViewById(R.id.text_content);
                textContent.setText(bean.getName());
                textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the details for this store and the tapped item's competingid.
                        CompetitiveDetailsActiviy.toActivity(getActivity(),storeid,bean.getCompetingid());
                    }
                });

                ll_competingactivity_footview.addView(view);
            }

        }

        //新增订单
        if (storeVisitDetailsBean.getSalesorderlist()!=null&&storeVisitDetailsBean.getSalesorderlist().size()>0){
            ll_neworder.setVisibility(View.VISIBLE);
            text_neworder.setText("新增订单共"+storeVisitDetailsBean.getSalesorderlist().size()+"笔");
            // As with the other sections, the time is taken from the last order in the list.
            text_order_time.setText(storeVisitDetailsBean.getSalesorderlist().get(storeVisitDetailsBean.getSalesorderlist().size()-1).getDate());
            ll_order_footview.removeAllViews();
            for (final  SalesOrderBean bean:storeVisitDetailsBean.getSalesorderlist()){
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_order_item,null);
                TextView textContent=(TextView)view.findViewById(R.id.text_content);
                // Each row shows the order code and amount, and tapping it opens that order by
                // orderid.
                textContent.setText("订单“"+bean.getOrdercode()+",¥"+bean.getAmount()+"”");
                textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent(getActivity(), MyOrderDetailActivity2.class);
                        intent.putExtra("orderid",bean.getOrderid());
                        getActivity().startActivity(intent);
                    }
                });

                ll_order_footview.addView(view);
            }
        }

        //生动化检查
        if (storeVisitDetailsBean.getVividdisplaylist()!=null&&storeVisitDetailsBean.getVividdisplaylist().size()>0){

            //新增生动化检查

            ll_vividdisplay.setVisibility(View.VISIBLE);
            // Field swap and then notify, in that order, for the same reason as the competing
            // strip.
            vividurls=storeVisitDetailsBean.getVividdisplaylist();
            vividAdapter.notifyDataSetChanged();
            text_vividname.setText("新增生动化检查共"+vividurls.size()+"项");
            // Shows the creation date of the last vivid display entry.
            text_vividdisplay_time.setText(vividurls.get(vividurls.size()-1).getCreatedate());

        }

        //陈列检查
        if (storeVisitDetailsBean.getVividdinfo()!=null&&storeVisitDetailsBean.getVividdinfo().getListattachment().size()>0){

            // The attachment list is read without a null check, so it must be non-null whenever
            // vividdinfo is present.
            ll_displayinspection.setVisibility(View.VISIBLE);
            // Replaces the list read by DisplayInspectionAdapter; its click handler passes this
            // same list to the pager.
            viviinfolist=storeVisitDetailsBean.getVividdinfo().getListattachment();
            displayinspectionAdapter.notifyDataSetChanged();
            text_displayinspection.setText("新增陈列检查");
            // With no time the label keeps its layout text.
            if (storeVisitDetailsBean.getVividdinfo().getVividtime()!=null){
                text_displayinspection_time.setText(storeVisitDetailsBean.getVividdinfo().getVividtime());
            }


        }
        // 瓶盖核销
        if (storeVisitDetailsBean.getBottlecapinfo() != null && storeVisitDetailsBean
                .getBottlecapinfo().getListattachment().size() > 0) {

            //瓶盖核销
            ll_cap_verification.setVisibility(View.VISIBLE);
            // Same pattern as the display inspection: the attachment list of bottlecapinfo must be
            // non-null when bottlecapinfo is present, and the field is swapped before notify.
            capVerificationlist=storeVisitDetailsBean.getBottlecapinfo().getListattachment();
            capVerificationAdapter.notifyDataSetChanged();
            tv_cap_verification.setText("新增瓶盖核销");
            if (storeVisitDetailsBean.getBottlecapinfo().getVividtime()!=null){
                // The time is read from getVividtime of the bottle cap info object.
                tv_cap_verification_time.setText(storeVisitDetailsBean.getBottlecapinfo().getVividtime());
            }


        }

        //新增库存记录
        if (storeVisitDetailsBean.getStocktitle()!=null&&storeVisitDetailsBean.getStockcontent().size()>0){
            // Shown when stocktitle is non-null and stockcontent is non-empty; the count is the
            // size of stockcontent.
            ll_stockrecord.setVisibility(View.VISIBLE);
            text_stockrecord.setText("新增库存记录共"+storeVisitDetailsBean.getStockcontent().size()+"项");
            if (storeVisitDetailsBean.getStockdate()!=null){
                text_stockrecord_time.setText(storeVisitDetailsBean.getStockdate());
            }
            // Cleared before one row is added per content string.
            ll_stockrecord_footview.removeAllViews();
            for(String str:storeVisitDetailsBean.getStockcontent()){
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_perfect_item,null);
                TextView textContent=(TextView)view.findViewById(R.id.text_content);
                textContent.setText(str);
                ll_stockrecord_footview.addView(view);
            }

            // Tapping the footer opens the stock screen for this store, passing only storeid.
            ll_stockrecord_footview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InventoryPinActiviy.class);
                    intent.putExtra("storeid", storeid);
                    startActivity(intent);
                }
            });
        }
        //签出
        if (!StringUtils.isEmpty(storeVisitDetailsBean.getSignouttime())){
            // The sign-out section depends only on a non-empty sign-out time; the remark below is
            // shown only inside it.
            ll_signout.setVisibility(View.VISIBLE);
            text_signout_time.setText(storeVisitDetailsBean.getSignouttime());
            if (!StringUtils.isEmpty(storeVisitDetailsBean.getOutimgurl()) ){
                // Same space-separated format and four-slot limit as the sign-in photos;
                // outUrlList backs the pager for the sign-out slots.
                String[] strarays=storeVisitDetailsBean.getOutimgurl().split(" ");
                outUrlList.clear();
                for(int i=0;i<strarays.length;i++){
                    outUrlList.add(strarays[i]);
                    if (i==0){
                        image_signout1.setVisibility(View.VISIBLE);
                        // "?o" is appended to the displayed image, but outUrlList keeps the URL
                        // without it for the pager.
                        ZjImageLoad.getInstance().loadImage(strarays[0]+"?o",image_signout1,0,R.drawable.terminal_default_icon);
                    }

                    if (i==1){
                        image_signout2.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage( strarays[1]+"?o",image_signout2,0,R.drawable.terminal_default_icon);
                    }

                    if (i==2){
                        image_signout3.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(strarays[2]+"?o",image_signout3,0,R.drawable.terminal_default_icon);
                    }
                    if (i==3){
                        image_signout4.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(strarays[3]+"?o",image_signout4,0,R.drawable.terminal_default_icon);
                    }

                }
            }
            // The remark is shown only when non-empty, with a label prefix.
            if (StringUtils.isNotEmpty(storeVisitDetailsBean.getVisitingrecordremark())){
                text_remark.setVisibility(View.VISIBLE);
                text_remark.setText("备注："+storeVisitDetailsBean.getVisitingrecordremark());
            }

        }

    }
    //竞品
    public class CompetingAdapter extends RecyclerView.Adapter{


        /**
         * Every strip item uses the same image item layout and ImageViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, so the parent's layout params apply;
            // RecyclerView attaches the view itself.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_storevisitdetail_image_item,parent,false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder=(ImageViewHolder)holder;
            // Loads the item's image URL with "?o" appended, using the default icon as
            // placeholder.
            ZjImageLoad.getInstance().loadImage(competingurls.get(position).getImgurl()+"?o",imageViewHolder.image,0,R.drawable.terminal_default_icon);
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CompetitiveOnSaleDetailActivty.class);
                    // The store id is passed as a String under "storeId", and the item's
                    // competingid under "productid".
                    intent.putExtra("storeId", "" + storeid);
                    intent.putExtra("productid", competingurls.get(position).getCompetingid());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts whatever list competingurls points to now, which is why initdata reassigns it
            // before notifying.
            return competingurls.size();
        }
    }
    //生动化
    public class VividAdapter extends RecyclerView.Adapter{


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_storevisitdetail_image_item,parent,false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder=(ImageViewHolder)holder;
            // getImgurls is used as one URL with "?o" appended.
            ZjImageLoad.getInstance().loadImage(vividurls.get(position).getImgurls()+"?o",imageViewHolder.image,0,R.drawable.terminal_default_icon);
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), StoreVisitVividTypeActivity.class);
                    // Tapping opens the vivid type screen for this entry's vividid.
                    intent.putExtra("vividid",vividurls.get(position).getVividid());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return vividurls.size();
        }
    }
    //陈列检查
    public class DisplayInspectionAdapter extends RecyclerView.Adapter{


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_storevisitdetail_image_item,parent,false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder=(ImageViewHolder)holder;
            // Attachment entries are plain URL strings, each loaded with "?o" appended.
            ZjImageLoad.getInstance().loadImage(viviinfolist.get(position)+"?o",imageViewHolder.image,0,R.drawable.terminal_default_icon);
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager over the whole attachment list, starting at the tapped
                    // position.
                    ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), viviinfolist, position, false, false, false, null);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the list assigned in initdata; it stays 0 when the section has no data.
            return viviinfolist.size();
        }
    }

    //瓶盖核销
    public class CapVerificationAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .view_storevisitdetail_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Same image loading as the display inspection strip, over the bottle cap attachment
            // URLs.
            ZjImageLoad.getInstance().loadImage(capVerificationlist.get(position)+"?o", imageViewHolder.image, 0, R.drawable
                    .terminal_default_icon);
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the full cap verification list and starts at the tapped item.
                    ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(),
                            capVerificationlist, position, false,
                            false, false, null);
                }
            });

        }

        @Override
        public int getItemCount() {
            return capVerificationlist.size();
        }
    }


    /**
     * Shared by all four adapters; it holds the single image view of the item layout.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        public ImageViewHolder(View itemView) {
            super(itemView);
            // Looked up once here so onBindViewHolder can reuse it without another findViewById.
            image=(ImageView)itemView.findViewById(R.id.image);
        }
    }
    //签入签出图像
    @Override
    public void onClick(View v) {
        // Maps each slot to a pager start index: image_sign1 to 4 give 0 to 3 in inUrlList, and
        // image_signout1 to 4 give 0 to 3 in outUrlList. Only slots made visible in initdata can
        // be tapped, so the index stays within the list.
        switch (v.getId()){
            case R.id.image_sign1:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), inUrlList, 0, false, false, false, null);
                break;
            case R.id.image_sign2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), inUrlList, 1, false, false, false, null);
                break;
            case R.id.image_sign3:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), inUrlList, 2, false, false, false, null);
                break;
            case R.id.image_sign4:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), inUrlList, 3, false, false, false, null);
                break;
            case R.id.image_signout1:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), outUrlList, 0, false, false, false, null);
                break;
            case R.id.image_signout2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), outUrlList, 1, false, false, false, null);
                break;
            case R.id.image_signout3:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), outUrlList, 2, false, false, false, null);
                break;
            case R.id.image_signout4:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, getActivity(), outUrlList, 3, false, false, false, null);
                break;
            default:
                break;
        }
    }
}
