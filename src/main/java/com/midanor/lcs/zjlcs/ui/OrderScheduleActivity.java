/*
 * Shows the progress log of one order as a vertical timeline under a header with a contact's name,
 * phone and avatar. The header values and the order id come from the launching Intent, and a
 * network request fetches the log entries. onCreate injects the views, init reads the extras,
 * fills the header and attaches the adapter to an empty list, and only then loadData sends the
 * request. The adapter reads the mList field on every call, so replacing that field and calling
 * notifyDataSetChanged is how fetched rows appear.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderScheduleActivity extends BaseActivity {
    @ViewInject(R.id.image_title)
    private ImageView image_title;
    @ViewInject(R.id.text_name)
    private TextView text_name;
    @ViewInject(R.id.text_phones)
    private TextView text_phones;
    @ViewInject(R.id.shedule_listView)
    private ListView shedule_listView;
    MyAdapter adapter;
    private String numberName;
    private String numberPhone;
    private String numberHelder;
    private List<SchudleBean> mList;
    private int orderId;
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_schedule);
        // Injection must come before init, because init and loadDateds write to the injected
        // views, which stay null until this call fills them.
        x.view().inject(this);
        init();
        loadData();
    }

    private void init() {
        setHeaderTitle("订单进度");
        // A missing extra gives 0, and that id is still sent to the server as it stands.
        orderId = getIntent().getIntExtra("orderId", 0);
        numberName = getIntent().getStringExtra("numberName");
        numberPhone = getIntent().getStringExtra("numberPhone");
        numberHelder = getIntent().getStringExtra("numberHelder");
        loadDateds();
        // The list is created before the adapter is attached, so getCount never sees a null list
        // while the request is in flight.
        mList = new ArrayList<>();

        adapter = new MyAdapter();
        shedule_listView.setAdapter(adapter);
    }

    @Event(R.id.text_call_phone)
    private void CallPhones(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberPhone));
        startActivity(intent);
    }

    private void loadDateds() {
        text_name.setText(numberName);
        text_phones.setText(numberPhone);
        // The avatar is requested only for a non-empty URL; otherwise image_title keeps whatever
        // the layout gives it.
        if (!StringUtils.isEmpty(numberHelder)) {
            ZjImageLoad.getInstance().loadImage(numberHelder, image_title, 300, R.drawable.weizhuce);
        }
    }

    private void loadData() {
        // The dialog is built on the first load and reused after that.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getorderlog(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // For result "107" the message is shown and the list is left untouched; the
                    // finally block still closes the dialog after the return.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderScheduleActivity.this, response.getString("descr"));
                        // 退出账号，跳转到登录页面
                        ZjUtils.ExitAndtoLogin(OrderScheduleActivity.this);
                        return;
                    }
                    if (result.equals("0")) {
                        // The field is replaced rather than filled in place, which works because
                        // every adapter method reads mList afresh.
                        mList = MyJsonUtils.jsonToListClass(response.getString("list"), SchudleBean.class);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(OrderScheduleActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    // A missing "result", "descr" or "list" key lands here.
                    ToastUtil.showMessage(OrderScheduleActivity.this, "加载失败");
                } finally {
                    // The finally block runs on every path through the try block, including both
                    // early returns.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(OrderScheduleActivity.this, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Draws each entry as a timeline node: an icon, connector lines above and below, the content
     * text and the time.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderScheduleActivity.this).
                        inflate(R.layout.item_schedule_order, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the lines, colour and icon from their last position, so the
            // defaults are restored before the position cases below.
            holder.view_top.setVisibility(View.VISIBLE);
            holder.view_bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(getResources().getColor(R.color.new_grey2));
            // The first row gets the darker text and the state_agree icon, and its top line is
            // hidden. The last row hides its bottom line. For example, with three rows, row 0
            // hides the top line, row 1 shows both lines, and row 2 hides the bottom line. A
            // single row hides both lines.
            if (position == 0 && mList.size() == 1) {
                holder.content.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.view_top.setVisibility(View.INVISIBLE);
                holder.view_bottom.setVisibility(View.INVISIBLE);
                holder.imageView.setImageResource(R.drawable.state_agree);
            } else if (position == 0) {
                holder.content.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.view_top.setVisibility(View.INVISIBLE);
                holder.imageView.setImageResource(R.drawable.state_agree);
            } else if (mList.size() > 0 && position == mList.size() - 1) {
                holder.view_bottom.setVisibility(View.INVISIBLE);
                holder.imageView.setImageResource(R.drawable.state_waited);
            } else {
                holder.imageView.setImageResource(R.drawable.state_waited);
            }
            seplitDate(holder.content, "" + mList.get(position).getContent());
            holder.time.setText("" + mList.get(position).getDatetime());
            return convertView;
        }

        /**
         * The text is set before Linkify runs, because addLinks scans the text already in the
         * view.
         */
        private void seplitDate(TextView contentStr, String content) {
            contentStr.setText(content);
            // 将文本中的手机号码设为可拨号的链接
            String regEx = "1[3456789]\\d{9}(?=$|[^\\d])";
            Pattern PHONE_PATTERN = Pattern.compile(regEx);
            // Matched spans become tappable links, with "tel:" put in front of the digits.
            Linkify.addLinks(contentStr, PHONE_PATTERN, "tel:");
        }

        class ViewHolder {
            ImageView imageView;
            TextView content;
            TextView time;
            View view_top;
            View view_bottom;

            /**
             * The ids are looked up once per inflated row; recycled rows reuse this holder through
             * the view tag.
             */
            public ViewHolder(View view) {
                view_top = view.findViewById(R.id.line_top);
                view_bottom = view.findViewById(R.id.line_bottom);
                imageView = (ImageView) view.findViewById(R.id.schedule_image_item);
                content = (TextView) view.findViewById(R.id.schedule_content_item);
                time = (TextView) view.findViewById(R.id.schedule_time_item);
            }
        }
    }

    /**
     * Holds one log entry: its time and text, which getView shows.
     */
    public class SchudleBean {
        private String datetime;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }
    }
}
