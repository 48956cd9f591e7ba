/*
 * Shows inspection records as a table with a fixed left date column and horizontally scrolling
 * data columns. Each onResume calls loadData, which sends the intent values and the public static
 * filter fields to Api.getinspectlist. A successful reply is parsed into datalist. dealWithData
 * turns that into header, left-column and row string lists, and initViewAndData binds them to the
 * views. Tapping a row in either list opens SteeringRecordDetailActivity with that record's id,
 * and leaving through back blanks the static filters via finishActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringRecordBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.view.SyncHorizontalScrollView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SteeringRecordActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView image_right;
    private NoscrollListView lvLeft;// 表头文字左列列表
    private NoscrollListView LvData;// 数据列表
    private LeftAdapter mLeftAdapter;// 每行的表头Adapter
    private MyDataAdapter mDataAdapter;// 表头，数据适配器
    private List<String> mListTitle;// 表头名称集合
    private List<String> mListLeftTitle;// 每行头文字集合
    private List<List<String>> mListData;// 所有的数据源
    private String title;// 表头左上角标题
    private LoadingDailog loadingDailog;

    int color = 0;
    private String storeid;
    private String inspectormemberid;
    public static String memberid;//员工id

    /**
     * One bean per record of the last successful load, in reply order; row positions in both lists
     * index straight into it.
     */
    private List<SteeringRecordBean> datalist = new ArrayList<>();

    /**
     * Public static, so these values outlive the activity and any class can set them; loadData
     * reads them on every resume.
     */
    public static String depid;
    public static String depname;
    public static String membername;
    public static String storename;
    public static String typeid;
    public static String typename;
    public static String auditstatus;
    public static String auditstatusname;
    public static String starttime;
    public static String endtime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steering_record);
        storeid = getIntent().getStringExtra("storeid");
        // The inspector id is read from ZjSQLUtil rather than from the intent.
        inspectormemberid = ZjSQLUtil.getInstance().getMemberId();
        // These four statics are overwritten from the intent on each creation, but storename,
        // typeid, auditstatus and the times keep whatever value they had, which is why
        // finishActivity clears them.
        memberid = getIntent().getStringExtra("memberid");
        depid = getIntent().getStringExtra("depId");
        depname = getIntent().getStringExtra("depname");
        membername = getIntent().getStringExtra("membername");
        initHeader();
        initView();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate refetches the table each time the activity
        // returns to the foreground, using the static filter values current at that moment.
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("督导记录");
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setImageResource(R.drawable.img_fillter);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
    }

    private void addListener() {
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SteeringRecordActivity.this, SteeringRecordDetailActivity.class);
                // Position maps directly to datalist because dealWithData builds exactly one left
                // title and one data row per bean, in the same order.
                intent.putExtra("id", String.valueOf(datalist.get(position).getId()));
                startActivity(intent);
            }
        });
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SteeringRecordActivity.this, SteeringRecordDetailActivity.class);
                // Same target as the left column, so a tap on either side of a row opens that
                // record.
                intent.putExtra("id", String.valueOf(datalist.get(position).getId()));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right:
                toActivity(SteeringRecordActivity.this, SteeingRecordFillterActivity.class);
                break;
        }
    }

    private void loadData() {
        // The dialog is created once and reused across reloads.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getinspectlist(storeid, inspectormemberid, depid, memberid, storename, typeid, auditstatus, starttime, endtime, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Code 107 shows the server's descr and then calls ZjUtils.ExitAndtoLogin; any
                    // other non-zero code only shows descr and leaves the current table untouched.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SteeringRecordActivity.this,
                                jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringRecordActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SteeringRecordActivity.this,
                                jsonObject.getString("descr"));
                        return;
                    } else {
                        SteeringRecordBean steeringRecordBean = null;
                        // Cleared only after a success code, so an error reply keeps the previous
                        // records.
                        datalist.clear();
                        JSONArray inspectincidentArrays = jsonObject.getJSONArray("inspectrecordlist");
                        int size = inspectincidentArrays.length();
                        for (int i = 0; i < size; i++) {
                            steeringRecordBean = SteeringRecordBean.parse(inspectincidentArrays.getJSONObject(i));
                            datalist.add(steeringRecordBean);
                        }
                        // Order matters: initViewAndData reads the lists that dealWithData has
                        // just rebuilt.
                        dealWithData();
                        initViewAndData();
                    }
                } catch (Exception e) {
                } finally {
                    // Any exception in parsing or table building is swallowed silently; this
                    // finally block still dismisses the dialog on every path, including the 107
                    // and error-code returns.
                    loadingDailog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed and the existing table stays as it
                // was.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void dealWithData() {
        mListTitle = new ArrayList<String>();
        mListTitle.add("时间");
        mListTitle.add("业务员");
        mListTitle.add("终端");
        mListTitle.add("项目");
        mListTitle.add("评分");
        mListTitle.add("评语");
        mListTitle.add("照片");
        mListTitle.add("审核状态");
        mListTitle.add("抄送人");
        // Nine names are listed; the first becomes the top-left title and is removed, leaving
        // eight column headers that match the eight cells added per row below.
        title = mListTitle.get(0);
        mListTitle.remove(0);
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        List<String> listdata = null;
        for (int i = 0; i < datalist.size(); i++) {
            listdata = new ArrayList<>();
            // The left column shows the first 11 characters of createtime; a shorter string makes
            // substring throw, and the exception ends up in loadData's catch.
            mListLeftTitle.add(datalist.get(i).getCreatetime().substring(0, 11));
            listdata.add(datalist.get(i).getMembername());
            listdata.add(datalist.get(i).getStorename());
            listdata.add(datalist.get(i).getTypename());
            // Units are appended as text, e.g. score 4 becomes 4星, 3 images 3张 and 2 copied
            // recipients 2人.
            listdata.add(datalist.get(i).getScore() + "星");
            listdata.add(datalist.get(i).getDescr());
            listdata.add(datalist.get(i).getImagescount() + "张");
            listdata.add(datalist.get(i).getAuditstatus());
            listdata.add(datalist.get(i).getCccount() + "人");
            mListData.add(listdata);
        }
        int columnsSize = mListData.size();
    }

    /**
     * 关联表头与数据的横向滚动，设置表头并绑定左列和数据列表的适配器
     */
    private void initViewAndData() {
        // Each scroll view is handed the other, linking header and data scrolling in both
        // directions.
        SyncHorizontalScrollView scrollHeaderSv = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView scrollDataSv = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        scrollHeaderSv.setScrollView(scrollDataSv);
        scrollDataSv.setScrollView(scrollHeaderSv);

        ExcelUtils excelUtils = new ExcelUtils(this);
        final TextView firstTv = (TextView) findViewById(R.id.tv_first_title);
        excelUtils.setFirstTitle(firstTv, title);

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // loadData runs on every resume, so old header cells are removed before setListTitles
        // fills the row again.
        llTitle.removeAllViews();
        excelUtils.setListTitles(llTitle, mListTitle);

        // New adapters are created on each load so the lists bind to the objects just rebuilt in
        // dealWithData.
        mLeftAdapter = new LeftAdapter(SteeringRecordActivity.this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new MyDataAdapter(SteeringRecordActivity.this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

    /**
     * 横向ListView的Item项
     */
    class MyDataAdapter extends BaseAdapter {
        /**
         * Keeps the list it was given, not a copy; each inner list is one row of eight cell
         * strings.
         */
        private List<List<String>> mListData;
        private Context context;

        public MyDataAdapter(Context c, List<List<String>> lists) {
            context = c;
            mListData = lists;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自己控制显示的数据布局
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = new LinearLayout(context);
                holder.linearLayout = (LinearLayout) convertView;
                holder.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                // The cell count comes from the first row. getView only runs when getCount is
                // above zero, so get(0) exists, and dealWithData gives every row the same size.
                for (int i = 0; i < mListData.get(0).size(); i++) {
                    TextView valueTv = new TextView(context);
                    valueTv.setHeight(ExcelUtils.formHeight);
                    valueTv.setWidth(ExcelUtils.formWidth);
                    valueTv.setTextSize(ExcelUtils.textSize);
                    valueTv.setTextColor(ExcelUtils.textDataColor);
                    valueTv.setMaxLines(2);
                    valueTv.setEllipsize(TextUtils.TruncateAt.END);
                    valueTv.setGravity(Gravity.CENTER);
                    // Rows alternate between white and light grey, e.g. position 3 gives m = 1 and
                    // rgb(250, 250, 250).
                    int m = position % 2;
                    if (m == 0) {
                        valueTv.setBackgroundColor(Color.WHITE);
                    } else {
                        valueTv.setBackgroundColor(Color.rgb(250, 250, 250));
                    }
                    holder.linearLayout.addView(valueTv);
                }
                // The holder is stored on the view so a recycled row reuses its TextViews and only
                // the text below is rewritten.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) holder.linearLayout.getChildAt(i);
                // Child i shows cell i of this position's row, so the child count and the row
                // length must match.
                textView.setText(mListData.get(position).get(i));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions.
            return position;
        }

        class ViewHolder {
            LinearLayout linearLayout;
        }

    }

    @Override
    public void back(View v) {
        // Statics are cleared before finishing so the next opening does not inherit this session's
        // filters.
        finishActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same reset for the system back button before the default handling closes the activity.
        finishActivity();
        super.onBackPressed();
    }

    private void finishActivity() {
        // Each filter is reset to an empty string, not null.
        depid = "";
        depname = "";
        memberid = "";
        membername = "";
        storename = "";
        typeid = "";
        typename = "";
        auditstatus = "";
        auditstatusname = "";
        starttime = "";
        endtime = "";
    }
}
