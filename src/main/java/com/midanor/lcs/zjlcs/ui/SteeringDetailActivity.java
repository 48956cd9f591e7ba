/*
 * Shows one store's supervision overview. The header fields and one call row per responsible
 * member come from the SteeringListBean passed in the intent, and the list of inspection types is
 * fetched from the server on every onResume. Tapping a type without a grade opens
 * SteeringMarkActivity to grade it, while a graded type opens its record by inspectid. The
 * header's right button opens the store's record history, and the store row opens the store
 * details. datalist is shared between the response callback, which refills it, and ListAdapter,
 * which renders it by position.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringDetailBean;
import com.midanor.lcs.zjlcs.bean.SteeringListBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SteeringDetailActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_store_image)
    private ImageView iv_store_image;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.ll_charges)
    private LinearLayout ll_charges;
    @ViewInject(R.id.ll_store_detail)
    private LinearLayout ll_store_detail;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.listView)
    private MyListView listView;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    private LoadingDailog loadingDailog;
    private ListAdapter listAdapter;
    private String memberId,depId,depname,membername;
    private SteeringListBean steeringListBean;
    private int ISREFRESH = 0x11;
    private List<SteeringDetailBean> datalist = new ArrayList<SteeringDetailBean>();
    /**
     * True until the first server response has been handled; only that first response scrolls the
     * page, so later reloads from onResume keep the user's scroll position.
     */
    private boolean isfirst = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steering_detail);
        x.view().inject(this);

        // The caller must pass steeringListBean: setData, loadData and both click handlers read
        // from it with no null check.
        steeringListBean = (SteeringListBean)getIntent().getSerializableExtra("steeringListBean");
        memberId = getIntent().getStringExtra("memberId");
        depId = getIntent().getStringExtra("depId");
        depname = getIntent().getStringExtra("depname");
        membername = getIntent().getStringExtra("membername");
        initHeader();
        addListener();
        setData();
        // The adapter is attached after setData but before onResume first calls loadData, so
        // listAdapter already exists when the response's finally block calls notifyDataSetChanged.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(SteeringDetailActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets a grade entered in SteeringMarkActivity appear when the
        // user comes back to this screen.
        loadData();
    }
    private void setData() {
        ZjImageLoad.getInstance().loadImage(steeringListBean.getStorepic(), iv_store_image, 0, R.drawable.add_linshibaifang_icon_store);
        tv_store_name.setText(steeringListBean.getName());
        tv_phone_number.setText(steeringListBean.getChargepersoncontact());
        tv_address.setText(steeringListBean.getAddress());
        // Earlier member rows are removed first, so calling setData again rebuilds the rows
        // instead of duplicating them.
        ll_charges.removeAllViews();
        if(steeringListBean.getMemberlist()!=null&&steeringListBean.getMemberlist().size()>0) {
            for(int i =0;i<steeringListBean.getMemberlist().size();i++) {
                // Stops inflating rows once the activity is finishing, leaving the rows added so
                // far.
                if (isFinishing()) {
                    return;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.view_steering_charge_item,null);
                TextView text_name = (TextView)view.findViewById(R.id.text_name);
                // Only the first row shows the text_name label. INVISIBLE rather than GONE keeps
                // the label's space in the later rows, so every member's name lines up under the
                // first one.
                if(i==0) {
                    text_name.setVisibility(View.VISIBLE);
                }else{
                    text_name.setVisibility(View.INVISIBLE);
                }

                TextView text_personname = (TextView)view.findViewById(R.id.text_personname);
                text_personname.setText(steeringListBean.getMemberlist().get(i).getName());

                final TextView text_phonenumber = (TextView)view.findViewById(R.id.text_phonenumber);
                text_phonenumber.setText(steeringListBean.getMemberlist().get(i).getPhonenum());

                ImageView img_call = (ImageView) view.findViewById(R.id.image_call);
                img_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials whatever the row's phone text currently shows. ACTION_DIAL only
                        // opens the dialer with the number filled in; it does not place the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text_phonenumber.getText())));
                    }
                });
                ll_charges.addView(view);
            }
        }
    }

    private void addListener() {
        txt_right.setOnClickListener(this);
        ll_store_detail.setOnClickListener(this);
    }

    private void initHeader() {
        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("督导");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("督导记录");
    }

    private void loadData() {
        // Each onResume creates a new dialog, so any earlier one is dismissed first to avoid
        // stacking dialogs.
        if (loadingDailog != null) {
            loadingDailog.dismiss();
        }
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // The request sends memberId and the store id turned into a string; appContext is passed
        // to the Api call as well.
        Api.getinspecttypebydept(memberId, "" + steeringListBean.getId(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try{
                    if (TextUtils.isEmpty(jsonObject.toString())) {

                        return;
                    }
                    String result = jsonObject.getString("result");
                    // result "107" shows descr and then calls ZjUtils.ExitAndtoLogin; "0" refills
                    // datalist from inspecttypelist; any other value only shows descr and leaves
                    // the list as it was.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SteeringDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringDetailActivity.this);
                    } else if (result.equals("0")) {
                        // datalist is cleared before parsing. If parsing throws partway through,
                        // the items parsed so far stay in the list and the finally block still
                        // shows them.
                        datalist.clear();
                        JSONArray inspectproductlist = jsonObject.getJSONArray("inspecttypelist");
                        int length = inspectproductlist.length();
                        for (int i = 0; i < length; i++) {
                            SteeringDetailBean detailBean = SteeringDetailBean.parse(inspectproductlist.getJSONObject(i));
                            datalist.add(detailBean);
                        }

                    } else {
                        ToastUtil.showMessage(SteeringDetailActivity.this, jsonObject.getString("descr"));
                    }
                }catch(Exception e){
                    ToastUtil.showMessage(appContext, "加载失败");
                }finally {
                    // The finally block runs for success, server error codes and parse failures
                    // alike: it closes the dialog, redraws the list and, on the first response
                    // only, scrolls to y = 20.
                    loadingDailog.dismiss();
                    listAdapter.notifyDataSetChanged();
                    if(isfirst)
                        scrollview.smoothScrollTo(0,20);
                    isfirst = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only closes the dialog and shows a toast; datalist and isfirst
                // keep their values, so the next successful load still performs the first scroll.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ll_store_detail:
                Intent intent = new Intent(SteeringDetailActivity.this,StoreDetailActivity.class);
                intent.putExtra("isSteering", true);
                // Here the raw getId value is passed, while SteeringRecordActivity below and the
                // mark and record screens in onItemClick receive String.valueOf of the same id.
                intent.putExtra("storeid", steeringListBean.getId());
                startActivity(intent);
                break;

            case R.id.txt_right:
                Intent intent2 = new Intent(SteeringDetailActivity.this,SteeringRecordActivity.class);
                intent2.putExtra("storeid",String.valueOf(steeringListBean.getId()));
                intent2.putExtra("memberid",memberId);
                intent2.putExtra("depId", depId);
                intent2.putExtra("depname", depname);
                intent2.putExtra("membername", membername);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty grade means the type has not been graded for this store. The mark screen is
        // then opened with the store, the type item id, the member and the type name as its title;
        // otherwise the existing record is opened by its inspectid.
        if(StringUtils.isEmpty(datalist.get(position).getGrade())){
            Intent intent = new Intent(SteeringDetailActivity.this,SteeringMarkActivity.class);
            intent.putExtra("storename",steeringListBean.getName());
            intent.putExtra("storeid",String.valueOf(steeringListBean.getId()));
            intent.putExtra("typeitemid",String.valueOf(datalist.get(position).getId()));
            intent.putExtra("memberid",memberId);
            intent.putExtra("title",datalist.get(position).getName());
            startActivity(intent);
        }else{
            Intent intent = new Intent(SteeringDetailActivity.this,SteeringRecordDetailActivity.class);
            intent.putExtra("id",String.valueOf(datalist.get(position).getInspectid()));
            startActivity(intent);
        }

    }
    /**
     * Renders datalist row by row with a name and a grade. getItem returns null and getItemId
     * returns 0, so onItemClick reads datalist by position instead of going through the adapter.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated and its two TextViews are looked up once, then stored in
            // the tag. Recycled views reuse that holder, and only the text is rebound for the new
            // position.
            if(convertView==null){
                holder = new ViewHolder();
                // Inflating with a null parent means the item layout's root layout parameters are
                // not applied against the list.
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_steeringdetail_item,null);
                holder.text_name = (TextView)convertView.findViewById(R.id.text_name);
                holder.text_grade = (TextView)convertView.findViewById(R.id.text_grade);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.text_name.setText(datalist.get(position).getName());
            holder.text_grade.setText(datalist.get(position).getGrade());
            return convertView;
        }
        private class ViewHolder {
            TextView text_name,text_grade;
        }
    }
}
