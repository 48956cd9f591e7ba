/*
 * Shows the attendance sign-in and sign-out screen: a date header with a date picker, a list of
 * the day's sign records, and sign-in and sign-out buttons. The AMap location client reports the
 * device position every 5 seconds while the screen is resumed. Each successful fix is sent to
 * Api.enabledsign, whose reply fills canSignBean, the range label and which buttons are enabled. A
 * button either signs directly through signinout or first opens the photo activity, whose OK
 * result reloads today's records. Records come from Api.mutilsigninout into datalist, and
 * ListAdapter renders them; the inner dialogs handle remarks and forced signing.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CanSignInOutBean;
import com.midanor.lcs.zjlcs.bean.SignInOutBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the date row and both buttons, and as the location listener
 * for the AMap client.
 */
public class SignInOutActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener {
	private ListView listView;

	private LinearLayout ll_time;
	private TextView text_today;
	private TextView text_date;
	private TextView text_range;
	private LinearLayout ll_range;
	private Button btn_signin;
	private Button btn_signout;
	private LinearLayout ll_nodata;

	/**
	 * Backing list for ListAdapter. It is cleared and refilled only when a record request returns
	 * result "0"; any other reply leaves the previous records in place.
	 */
	private ArrayList<SignInOutBean> datalist = new ArrayList<SignInOutBean>();
	private ListAdapter listAdapter;
    /**
     * Holds the date last picked in the dialog. showTimeDialog opens on it, so the picker reopens
     * on the user's previous choice, not on today.
     */
    Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
    /**
     * Display format with a long gap and the weekday name. Besides being shown, its output is
     * compared as a string against nowdate and selectdate to decide whether a day is "today".
     */
    DateFormat fmtDate=new SimpleDateFormat("yyyy年MM月dd日    EEEE");
    /**
     * Plain year-month-day format used for every date sent to the record API and for the today
     * check in loadData.
     */
    DateFormat fmtDate1=new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Today's display string, fixed once when the activity object is built.
     */
    private String nowdate=fmtDate.format(new Date());
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Sign kind set by the button that was pressed: 1 for sign-in, 2 for sign-out. signinout and
     * the force dialog both read it, so a forced retry repeats the same kind.
     */
    private int signtype;
    /**
     * Filled only after a location fix gets a result "0" reply. The button handlers read it to
     * decide whether a photo is required.
     */
    private CanSignInOutBean canSignBean;
    /**
     * Request code for the photo activity; its value is 16.
     */
    private static final int REQUEST_BACK_CODE = 0x000010;
    private String address;
    /**
     * Last successful fix. They hold Java's default 0 until the first fix arrives, and address
     * stays null until then.
     */
    private double lng,lat;
    /**
     * Created lazily by whichever request runs first and then reused by all three request methods.
     * Its text is therefore the one given by that first creator.
     */
    private LoadingDailog loadingDailog;
    /**
     * Display-format string of the day whose records are shown. The adapter compares it with today
     * to decide whether the remark button may appear.
     */
    private String selectdate=fmtDate.format(new Date());
    private ThisPermission permission;
    /**
     * initView must run before addListner and loadData, because those use ll_time, listAdapter and
     * ll_nodata, which it assigns. The first load always asks for today's records. The
     * ThisPermission object is created after location() has started the client, and the location
     * callback relies on it for some error codes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinout);

        setHeader();
        initView();
        addListner();
        location();
        permission = new ThisPermission(SignInOutActivity.this);
        loadData(fmtDate1.format(new Date()));
        permission.initGPS();

    }

    /**
     * Restarts location updates every time the screen returns to the foreground. This is in
     * addition to the start inside location() during onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mlocationClient.startLocation();
    }
    /**
     * Stops the periodic fixes while the screen is not visible, so no enabledsign requests are
     * sent in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        mlocationClient.stopLocation();
    }

    /**
     * Fetches the records for one day, given in yyyy-MM-dd form, and refreshes the list. Result
     * "107" shows the server message and leaves through ZjUtils.ExitAndtoLogin. Result "0"
     * replaces datalist. Any other result only shows the description when it is not empty.
     */
    private void loadData(String date) {
        if (loadingDailog==null) {
            loadingDailog=LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // The request is asynchronous. Both listeners run later and must dismiss the shared
        // loading dialog themselves.
        Api.mutilsigninout(date,appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            loadingDailog.dismiss();
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // Result codes are compared as strings, so a numeric "result" value in
                            // the JSON is read through getString.
                            if (result.equals("107")
                                    ){
                                ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInOutActivity.this);

                            } else if (result.equals("0")) {

                                // The old rows are cleared only after a successful reply has
                                // arrived. A failed request keeps the earlier list on screen.
                                datalist.clear();
                                JSONArray datas= response.getJSONArray("MutilSignList");
                                int size = datas.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = datas.getJSONObject(i);
                                    SignInOutBean news = SignInOutBean.parse(json);
                                    datalist.add(news);
                                }

                            } else {
                                if (!StringUtils.isEmpty(response.getString("descr"))) {
                                    ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        }finally {
                            // The finally block also runs after the early return for an empty
                            // response and after a parse exception. The list is refreshed and the
                            // no-data panel updated in every case.
                            loadingDailog.dismiss();
                            // The no-data panel appears only for an empty past day. For example,
                            // an empty list for today keeps it hidden, while an empty list for an
                            // earlier picked date shows it.
                            if (!fmtDate1.format(new Date()).equals(date)&&datalist.size()==0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                            }else {
                                ll_nodata.setVisibility(View.GONE);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Only a RESULT_OK reply from the photo activity, under REQUEST_BACK_CODE, triggers a reload.
     * The reload is always for today, whatever date is currently selected.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_BACK_CODE:
                    loadData(fmtDate1.format(new Date()));
                default:
                    break;
            }
        }
    }

    private void addListner() {
		ll_time.setOnClickListener(this);
	}

	/**
	 * Binds the views, shows today's date in the header and attaches the list adapter. The sign
	 * buttons get this activity as their click listener here, while the date row gets it in
	 * addListner.
	 */
	private final void initView() {

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_range = (LinearLayout) findViewById(R.id.ll_range);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		text_today = (TextView) findViewById(R.id.text_today);
		text_date = (TextView) findViewById(R.id.text_date);
		text_date.setText(nowdate);
		text_range = (TextView) findViewById(R.id.text_range);
		btn_signin = (Button) findViewById(R.id.btn_signin);
        btn_signout = (Button) findViewById(R.id.btn_signout);
        btn_signin.setOnClickListener(this);
        btn_signout.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);

	}

	private void setHeader() {
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setText("考勤签到");
    }



    //修改备注
    private void setsignremark(int id, String remark) {
        // Sends a remark for the record whose id is given, then reloads today's records on result
        // "0". The remark button is shown only while today is selected, so reloading today matches
        // what is on screen.
        if (loadingDailog==null) {
            loadingDailog=LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // Failure handling matches loadData: result "107" forces a new login, other codes show the
        // description, and exceptions show a generic failure message.
        Api.setsignremark(id,remark,appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")
                                    ){
                                ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInOutActivity.this);

                            } else if (result.equals("0")) {
                                loadingDailog.dismiss();
                                loadData(fmtDate1.format(new Date()));

                            } else {
                                if (!StringUtils.isEmpty(response.getString("descr"))) {
                                    ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        }finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Builds the date picker on the last picked date. On API 11 and newer it caps the selectable
     * date at the current moment, so future days cannot be chosen.
     */
    private void showTimeDialog() {

        DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dpd.getDatePicker().setMaxDate(new Date().getTime());
        }
        dpd.show();
        // The dismiss listener is set after show(). It restores the down arrow that onClick
        // swapped to an up arrow before opening the dialog, whether a date was picked or the
        // dialog was cancelled.
        dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //弹出框消失时把日期右侧的箭头图片设置回向下
                Drawable drawable = getResources().getDrawable(R.drawable.img_down );
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                text_date.setCompoundDrawables( null,null, drawable, null);

            }
        });
    }

        /**
         * Runs when a date is confirmed. It stores the date in dateAndTime, toggles the today
         * marker and range row, records selectdate, and loads that day's records.
         */
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
                // adjustment.
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                // Today is detected by comparing display strings with nowdate. Only then are the
                // today label and the attendance-range row shown, since range status applies to
                // the current position.
                if (fmtDate.format(dateAndTime.getTime()).equals(nowdate)) {
                    text_today.setVisibility(View.VISIBLE);
                    ll_range.setVisibility(View.VISIBLE);

                } else {
                    text_today.setVisibility(View.GONE);
                    ll_range.setVisibility(View.GONE);
                }

                // Updated before the reload so that the adapter's remark check uses the newly
                // selected day when the list is rebuilt.
                selectdate=fmtDate.format(dateAndTime.getTime());
                loadData(fmtDate1.format(dateAndTime.getTime()));
                text_date.setText(fmtDate.format(dateAndTime.getTime()));

            }
        };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                // The bounds are set because setCompoundDrawables draws with the drawable's
                // current bounds. The minimum size keeps the icon at its natural size.
                Drawable drawable = getResources().getDrawable(R.drawable.img_up  );
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                text_date.setCompoundDrawables( null,null, drawable, null);
                showTimeDialog();
                break;
            case R.id.btn_signin:
                // signtype is stored in the field before branching, because signinout reads the
                // field, not a parameter.
                signtype=1;
                // When the server requires a photo for this kind of sign, the photo activity
                // handles the submission. Otherwise an unforced sign request is sent from here.
                if (canSignBean.issigninimg()) {
                    toTakePhotoMark(signtype);
                } else {
                    signinout(false);
                }

                break;
            case R.id.btn_signout:
                signtype=2;
                if (canSignBean.issignoutimg()) {
                    toTakePhotoMark(signtype);
                } else {
                    signinout(false);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Passes the sign kind and the last known position to the photo activity. If no fix has
     * arrived yet, the coordinates are 0 and the address null.
     */
    private void toTakePhotoMark(int signtype) {
        Intent intent = new Intent(SignInOutActivity.this,
                SignInOutTakePhotoActivity.class);
        intent.putExtra("signtype", signtype);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        intent.putExtra("address", address);
        startActivityForResult(intent, REQUEST_BACK_CODE );
    }

    /**
     * Submits a sign of kind signtype at the last known position. isforce is false from the
     * buttons and true from the force dialog.
     */
    private void signinout(boolean isforce) {
        if (loadingDailog==null) {
            loadingDailog=LoadingDailog.createLoadingDialog(this, "打卡中...");
        }
        loadingDailog.show();

        // The null and empty-string arguments are fixed here. This path never sends anything in
        // those two positions.
        Api.signinout(signtype,lng,lat,address,isforce,null,"",appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")
                                    ){
                                ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SignInOutActivity.this);

                            } else if (result.equals("0")) {
                                // The reload after a successful sign always targets today.
                                loadingDailog.dismiss();
                                loadData(fmtDate1.format(new Date()));

                            } else {
                                // Result "368" turns the reply into a confirmation dialog whose
                                // text depends on signtype. Confirming it calls signinout(true)
                                // with the same kind.
                                if (result.equals("368")) {

                                    ForceDailog forceDailog = new ForceDailog(SignInOutActivity.this);
                                    if (signtype==1) {
                                        forceDailog.tv_forcesign.setText("是否强制签到？");
                                    } else if (signtype==2) {
                                        forceDailog.tv_forcesign.setText("是否强制签退？");
                                    }

                                    forceDailog.show();
                                    // The early return skips the description toast, but the
                                    // finally block still dismisses the loading dialog.
                                    return;

                                }
                                if (!StringUtils.isEmpty(response.getString("descr"))) {
                                    ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        }finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 初始化定位
     */
    private void location() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {


        // Handles every fix from the client. An error code of 0 refreshes position and button
        // state. Codes 12 or 13 open the app details screen through ThisPermission. Any other code
        // is only logged.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                lng=amapLocation.getLongitude();
                lat=amapLocation.getLatitude();
                address=amapLocation.getAddress();
                // This request runs on every successful fix, about every 5 seconds while resumed.
                // Button state therefore follows the device as it moves.
                Api.enabledsign(lng,lat,appContext,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (TextUtils.isEmpty(response.toString())) {
                                        return;
                                    }
                                    String result = response.getString("result");
                                    if (result.equals("107")
                                            ){
                                        ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(SignInOutActivity.this);

                                    } else if (result.equals("0")) {

                                        // Parsed from the whole response text, so its flags come
                                        // from top-level fields of the reply.
                                        canSignBean= MyJsonUtils.jsonToBean(response.toString(), CanSignInOutBean.class);

                                        // Each label and button is first set to its negative state
                                        // and then changed only if the matching flag is true.
                                        // Stale state from an earlier fix is never kept.
                                        text_range.setText("未进入考勤范围");
                                        if (canSignBean.isscope()) {
                                            text_range.setText("已进入考勤范围");
                                        }

                                        btn_signin.setEnabled(false);
                                        if (canSignBean.isEnablesignin()) {
                                            btn_signin.setEnabled(true);
                                        }

                                        btn_signout.setEnabled(false);
                                        if (canSignBean.isEnablesignout()) {
                                            btn_signout.setEnabled(true);
                                        }


                                    } else {
                                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                                            ToastUtil.showMessage(SignInOutActivity.this, response.getString("descr"));
                                        }
                                    }

                                } catch (Exception e) {
                                    ToastUtil.showMessage(appContext, "失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtil.showMessage(appContext, "网络异常");
                            }
                        });

            }else if(amapLocation != null && amapLocation.getErrorCode() == 12||amapLocation.getErrorCode() == 13){
                    permission.openAppDetails();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Renders each SignInOutBean in datalist as one row and recycles row views through ViewHolder.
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

		/**
		 * Each row's visibility is reset on every call, so a recycled view carries no state from
		 * the record it last showed.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(
                        R.layout.listview_signinout_item, null);
                holder.donwlineview = convertView.findViewById(R.id.donwlineview);
                holder.re_sign = (RelativeLayout) convertView.findViewById(R.id.re_sign);
                holder.text_starttime = (TextView) convertView.findViewById(R.id.text_starttime);
                holder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
                holder.text_starworktime = (TextView) convertView.findViewById(R.id.text_starworktime);
                holder.text_address = (TextView) convertView.findViewById(R.id.text_address);
                holder.text_normal = (TextView) convertView.findViewById(R.id.text_normal);
                holder.text_feinormal = (TextView) convertView.findViewById(R.id.text_feinormal);
                holder.text_late = (TextView) convertView.findViewById(R.id.text_late);
                holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
                holder.text_remarks = (TextView) convertView.findViewById(R.id.text_remarks);
                holder.re_nosign = (RelativeLayout) convertView.findViewById(R.id.re_nosign);
                holder.text_nosign = (TextView) convertView.findViewById(R.id.text_nosign);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Heading text is the sign-type description followed by the scheduled point, separated
            // by a space.
            holder.text_starttime.setText((datalist.get(position).getSigntypedesc()+" "+datalist.get(position).getFinalpoint()));
            holder.re_nosign.setVisibility(View.GONE);
            // A warning of exactly "未打卡" replaces the sign details with the no-sign panel that
            // shows the warning text.
            if (!StringUtils.isEmpty(datalist.get(position).getWarning())&&datalist.get(position).getWarning().equals("未打卡")) {
                holder.re_sign.setVisibility(View.GONE);
                holder.re_nosign.setVisibility(View.VISIBLE);
                holder.text_nosign.setText(datalist.get(position).getWarning());
            } else {
                holder.re_sign.setVisibility(View.VISIBLE);
                holder.re_nosign.setVisibility(View.GONE);
            }

            // A record without a sign date hides its details. They stay INVISIBLE, keeping their
            // space, except on the last row, where they become GONE. The divider below the last
            // row shows only when the no-sign panel is visible.
            if (StringUtils.isEmpty(datalist.get(position).getSigndate())) {
                holder.re_sign.setVisibility(View.INVISIBLE);
                if (datalist.size()==position+1) {
                    holder.re_sign.setVisibility(View.GONE);
                    if (holder.re_nosign.getVisibility()!=View.VISIBLE) {

                        holder.donwlineview.setVisibility(View.GONE);
                    } else {

                        holder.donwlineview.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.donwlineview.setVisibility(View.VISIBLE);
                }

            } else {
                holder.re_sign.setVisibility(View.VISIBLE);
                holder.donwlineview.setVisibility(View.VISIBLE);
            }
            // Kind 1 appends the sign-in word and kind 2 the sign-out word. Any other kind leaves
            // whatever text the recycled view already had.
            if (datalist.get(position).getSigntype() == 1) {
                holder.text_starworktime.setText(datalist.get(position).getSigndate()+"签到");
            } else if (datalist.get(position).getSigntype() == 2) {
                holder.text_starworktime.setText(datalist.get(position).getSigndate()+"签退");
            }

            holder.text_address.setText(datalist.get(position).getAddress());
            // A photo is shown only when the URL is non-null and non-empty. Tapping it opens the
            // image pager with that single URL.
            if (datalist.get(position).getImgurl()!=null&&!datalist.get(position).getImgurl().equals("")) {
                holder.img_photo.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(datalist.get(position).getImgurl(),holder.img_photo,0,
                        R.drawable.photo_default_icon);

                // position is final so each listener opens the image of the row it was created
                // for.
                holder.img_photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(datalist.get(position).getImgurl());
                        ZjImagePagerActivity.toActivityForResult(0, SignInOutActivity.this, list, 0,
                                false,false,false,null);

                    }
                });
            } else {
                holder.img_photo.setVisibility(View.GONE);
            }

            // The user's remark line appears only when a remark exists, prefixed with the remark
            // label.
            if (StringUtils.isEmpty(datalist.get(position).getUserremark())) {
                holder.text_remarks.setVisibility(View.GONE);
            } else {
                holder.text_remarks.setVisibility(View.VISIBLE);
                holder.text_remarks.setText("备注说明："
                        + datalist.get(position).getUserremark());
            }

            // The remark button starts hidden on every row. It is shown only in the warning branch
            // below, when its conditions hold.
            holder.text_remark.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(datalist.get(position).getWarning())) {
                holder.text_normal.setVisibility(View.VISIBLE);
                holder.text_feinormal.setVisibility(View.GONE);
                holder.text_normal.setText("正常");
            } else {
                holder.text_normal.setVisibility(View.GONE);
                holder.text_feinormal.setVisibility(View.VISIBLE);
                holder.text_feinormal.setText(datalist.get(position).getWarning());

                //当天的异常记录（未打卡除外）在还没有备注时可以填写备注
                if (StringUtils.isEmpty(datalist.get(position).getUserremark())&&selectdate.equals(fmtDate.format(new Date()))&&!datalist.get(position).getWarning().equals("未打卡")) {
                    holder.text_remark.setVisibility(View.VISIBLE);
                }

            }

            // The record's sign id rides on the button's tag, so one listener shape serves every
            // row.
            holder.text_remark.setTag(datalist.get(position).getSignid());
            holder.text_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is copied into the activity's signId field before the dialog opens,
                    // because RemarkDailog reads that field when confirmed.
                    signId= (Integer) v.getTag();
                    RemarkDailog remarkDailog=new RemarkDailog(SignInOutActivity.this);
                    remarkDailog.show();
                }
            });
			return convertView;
		}

		/**
		 * Caches the row's child views, stored on the row through setTag, so findViewById runs
		 * only when a row is first inflated.
		 */
		private class ViewHolder {
            View donwlineview;
            RelativeLayout re_sign,re_nosign;
            TextView text_starworktime,text_starttime,text_nosign;
            TextView text_address;
            TextView text_remark;
            TextView text_normal,text_feinormal;
            TextView text_remarks;
            TextView text_late;
            ImageView img_photo;
		}
	}

    /**
     * Remark entry dialog. Confirming closes it and sends the typed text for the record held in
     * signId.
     */
    private class RemarkDailog extends Dialog {

        private EditText remark;
        private Button makeSure;
        private Button cancel;

        public RemarkDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.sign_remark_dialog);
            remark = (EditText) findViewById(R.id.remark);
            makeSure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            makeSure.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dismiss();
                    String data = remark.getText().toString();//这就是弹出框输入的值
                    // The text is sent as typed. An empty field is still submitted.
                    setsignremark(signId, data);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dismiss();
                }
            });

        }

    }

    /**
     * Id of the record whose remark button was tapped last. The row click sets it and RemarkDailog
     * reads it.
     */
    private int signId;
    /**
     * Confirmation dialog shown for result "368". The caller sets its message through tv_forcesign
     * before showing it.
     */
    private class ForceDailog extends Dialog {

        private TextView tv_forcesign;
        private Button makeSure;
        private Button cancel;

        public ForceDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.sign_force_dialog);
            tv_forcesign = (TextView) findViewById(R.id.tv_forcesign);
            makeSure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            makeSure.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dismiss();
                    // Re-sends the same signtype with force enabled. If that request again returns
                    // "368", a new dialog is shown.
                    signinout(true);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dismiss();
                }
            });

        }

    }
}
