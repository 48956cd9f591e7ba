/*
 * Shows a store's competitor promotions in two tabs, chosen by status 0 (ontime) or 1 (overtime),
 * fetched through Api.getcompetingpromotion. loadData fills dataList from the response and then
 * does one of two things: it marks rows found in the shared static
 * SteeringCompetitiveActivity.competitoractiveids, or, when a databean argument exists, it keeps
 * only the promotions listed in that record. Each tab's result is cached so onClick can switch
 * tabs without a new request. The inner Adapter renders dataList, lets checkboxes edit the shared
 * selection list in selection mode, and opens the promotion details on a row tap.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetitiveActivityBean;
import com.midanor.lcs.zjlcs.ui.CompetitiveDetailsActiviy;
import com.midanor.lcs.zjlcs.ui.SteeringCompetitiveActivity;
import com.midanor.lcs.zjlcs.ui.SteeringMarkActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SteeringCompetitiveActivityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult answers with RESULT_OK by reloading the current tab.
     */
    private static final int ACTIVITY_CODE = 6;
    private View view;
    private TextView text_overtime, text_ontime;
    private LinearLayout linear_nodata;
    private ListView listview;
    private String storeId;
    private LoadingDailog loadingDailog;
    /**
     * Rows the adapter renders; it is refilled either from the network response or from one of the
     * two tab caches below.
     */
    private List<ZjCompetitiveActivityBean> dataList = new ArrayList<>();
    /**
     * Cached rows for the overtime tab (status 1); an empty list makes the next tab tap fetch
     * again.
     */
    private List<ZjCompetitiveActivityBean> overtimeList = new ArrayList<>();
    private List<ZjCompetitiveActivityBean> ontimeList = new ArrayList<>();
    private Adapter adapter;
    /**
     * Current tab: 0 for ontime, 1 for overtime; it is sent with the request and greys the row
     * text when 1.
     */
    private int status = 0;
    /**
     * Null means selection mode with checkboxes, while a record bean means read-only display of
     * the promotions stored in that record.
     */
    private SteeringRecordDetailBean databean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_steeringcompetitiveactivity, null);
        // getArguments() must be non-null here; "storeId" is passed straight to the request and
        // "databean" is optional.
        storeId = getArguments().getString("storeId");
        databean = (SteeringRecordDetailBean) getArguments().getSerializable("databean");
        // initView must run before loadData, because the response callback uses adapter, listview
        // and linear_nodata.
        initView();
        loadData();
        return view;
    }

    private void loadData() {
        // A new dialog is created on every load; the success path dismisses it in finally and the
        // error listener dismisses it directly.
        loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        loadingDailog.show();
        // Cleared before the request so the response rebuilds the list from scratch instead of
        // appending to the previous tab's rows.
        dataList.clear();
        Api.getcompetingpromotion(storeId, status,
                appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (TextUtils.isEmpty(response.toString())) {
                                //接口调用失败
                            } else {
                                String result = response.getString("result");
                                // Result "107" shows the server message and sends the user back to
                                // login; "0" is success; any other code only shows the message.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(activity, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(activity);
                                } else if (result.equals("0")) {//成功

                                    JSONArray data = response.getJSONArray("promotionlist");
                                    for (int i = 0, len = data.length(); i < len; i++) {
                                        // Each array element becomes one bean, in server order.
                                        ZjCompetitiveActivityBean bean = ZjCompetitiveActivityBean.parse(data.getJSONObject(i));
                                        dataList.add(bean);
                                    }

                                    // With no databean the screen is in selection mode: a row
                                    // starts checked when its promotion id appears in
                                    // SteeringCompetitiveActivity.competitoractiveids.
                                    if (databean == null) {
                                        for (ZjCompetitiveActivityBean bean : dataList) {
                                            for (ZjBaseSelectBean selectBean : SteeringCompetitiveActivity.competitoractiveids) {
                                                if (bean.getPromotionid().equals(selectBean.getId())) {
                                                    bean.setChecked(true);
                                                }
                                            }
                                        }
                                    } else {
                                        // Keeps only promotions whose id appears in the record;
                                        // for example, 5 fetched promotions with 2 ids matched in
                                        // the record leave 2 rows, and an id listed twice in the
                                        // record adds that row twice.
                                        List<ZjCompetitiveActivityBean> selectedList = new ArrayList<>();
                                        for (ZjCompetitiveActivityBean bean : dataList) {
                                            // A record with no competitor list leaves selectedList
                                            // empty, so the no-data view is shown.
                                            if (databean.getCompetitoractivelist() != null) {
                                                for (ZjBaseSelectBean selectBean : databean.getCompetitoractivelist()) {
                                                    if (bean.getPromotionid().equals(selectBean.getId())) {
                                                        selectedList.add(bean);
                                                    }
                                                }
                                            }
                                        }
                                        dataList.clear();
                                        dataList.addAll(selectedList);
                                    }

                                    // Stores the processed rows in the cache of the tab whose
                                    // status was in effect when the response arrived.
                                    if (status == 1) {
                                        overtimeList.clear();
                                        overtimeList.addAll(dataList);
                                    } else {
                                        ontimeList.clear();
                                        ontimeList.addAll(dataList);
                                    }

                                    // With no rows the list is hidden and the no-data layout shown
                                    // instead.
                                    if (dataList.size() <= 0) {
                                        linear_nodata.setVisibility(View.VISIBLE);
                                        listview.setVisibility(View.GONE);

                                    } else {
                                        linear_nodata.setVisibility(View.GONE);
                                        listview.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {//接口调用失败
                                    ToastUtil.showMessage(getActivity(), response.getString("descr"));
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure leaves dataList empty and the views as they were.
                        ToastUtil.showMessage(appContext, "网络异常");
                        loadingDailog.dismiss();
                    }
                }
        );
    }


    /**
     * Binds the tab labels, list and no-data layout, and attaches the single adapter that reads
     * dataList for the fragment's lifetime.
     */
    private void initView() {
        text_overtime = (TextView) view.findViewById(R.id.text_overtime);
        text_overtime.setOnClickListener(this);
        text_ontime = (TextView) view.findViewById(R.id.text_ontime);
        text_ontime.setOnClickListener(this);
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new Adapter();
        listview.setAdapter(adapter);
        linear_nodata = (LinearLayout) view.findViewById(R.id.linear_nodata);
    }

    @Override
    public void onClick(View view) {
        // Switching tabs sets status first, so a load started here fetches that tab and getView
        // colours rows for it. For example, the first tap on overtime with an empty cache sets
        // status=1 and calls loadData, and a later tap reuses overtimeList.
        switch (view.getId()) {
            case R.id.text_ontime:
                status = 0;
                // A tab that previously loaded zero rows has an empty cache, so every tap on it
                // requests again.
                if (ontimeList.size() <= 0) {
                    loadData();
                } else {
                    dataList.clear();
                    dataList.addAll(ontimeList);
                    adapter.notifyDataSetChanged();
                    linear_nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                // The active tab label turns blue and the other black, independent of whether data
                // came from the cache or the network.
                text_ontime.setTextColor(getResources().getColor(R.color.blue));
                text_overtime.setTextColor(getResources().getColor(R.color.black_01));
                break;
            case R.id.text_overtime:
                status = 1;
                if (overtimeList.size() <= 0) {
                    loadData();
                } else {
                    dataList.clear();
                    dataList.addAll(overtimeList);
                    adapter.notifyDataSetChanged();
                    linear_nodata.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                text_overtime.setTextColor(getResources().getColor(R.color.blue));
                text_ontime.setTextColor(getResources().getColor(R.color.black_01));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for ACTIVITY_CODE reloads, and only the current tab; the other
        // tab's cache is left as is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_CODE:
                    loadData();
                    break;
            }
        }
    }


    /**
     * Reads dataList, status and databean from the fragment directly; getView looks rows up by
     * position in dataList rather than through getItem.
     */
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            final View view;

            // Inflates the row and caches its child views in a ViewHolder tag the first time;
            // recycled rows reuse the tagged holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.listview_steeringcompetitiveactivity_item, null);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.text_time = (TextView) view.findViewById(R.id.text_time);
                holder.text_content = (TextView) view.findViewById(R.id.text_content);
                holder.line = view.findViewById(R.id.line);
                holder.lineb = view.findViewById(R.id.lineb);
                holder.ll_associatedterminal = (LinearLayout) view.findViewById(R.id.ll_associatedterminal);
                holder.text_terminal = (TextView) view.findViewById(R.id.text_terminal);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.terminal = (TextView) view.findViewById(R.id.terminal);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Hides both separators on the last row only; with 3 rows, position 2 has none and
            // positions 0 and 1 show them.
            if (position == dataList.size() - 1) {
                holder.line.setVisibility(View.GONE);
                holder.lineb.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.lineb.setVisibility(View.VISIBLE);
            }

            // Rows on the overtime tab are drawn grey and rows on the ontime tab black_01; both
            // branches set all six text views so recycled rows match the current tab.
            if (status == 1) {
                holder.text_terminal.setTextColor(getResources()
                        .getColor(R.color.grey));
                holder.text_time.setTextColor(getResources()
                        .getColor(R.color.grey));
                holder.text_content.setTextColor(getResources()
                        .getColor(R.color.grey));

                holder.terminal.setTextColor(getResources()
                        .getColor(R.color.grey));
                holder.time.setTextColor(getResources()
                        .getColor(R.color.grey));
                holder.content.setTextColor(getResources()
                        .getColor(R.color.grey));

            } else {
                holder.text_terminal.setTextColor(getResources()
                        .getColor(R.color.black_01));
                holder.text_time.setTextColor(getResources()
                        .getColor(R.color.black_01));
                holder.text_content.setTextColor(getResources()
                        .getColor(R.color.black_01));

                holder.terminal.setTextColor(getResources()
                        .getColor(R.color.black_01));
                holder.time.setTextColor(getResources()
                        .getColor(R.color.black_01));
                holder.content.setTextColor(getResources()
                        .getColor(R.color.black_01));
            }


            // Text is set only when the name is non-empty.
            if (dataList.get(position).getName() != null && !StringUtils.isEmpty(dataList.get(position).getName())) {
                holder.text_content.setText(dataList.get(position).getName() + "");
            }

            // Takes the first ten characters of the start time and shows it as an open-ended
            // period; a start time shorter than ten characters would throw
            // StringIndexOutOfBoundsException.
            if (dataList.get(position).getStartTime() != null && !StringUtils.isEmpty(dataList.get(position).getStartTime())) {
                holder.text_time.setText(dataList.get(position).getStartTime().substring(0, 10) + "  ~  长期");
            }

            // When an end time exists it replaces the open-ended text; this line also reads the
            // start time, so both must then be at least ten characters long.
            if (dataList.get(position).getEndTime() != null && !StringUtils.isEmpty(dataList.get(position).getEndTime())) {
                holder.text_time.setText(dataList.get(position).getStartTime().substring(0, 10) + "  ~  " + dataList.get(position).getEndTime().substring(0, 10));
            }

            // The associated-store row appears only when the promotion has a store name.
            if (dataList.get(position).getStorename() != null && !StringUtils.isEmpty(dataList.get(position).getStorename())) {
                holder.ll_associatedterminal.setVisibility(View.VISIBLE);
                holder.text_terminal.setText(dataList.get(position).getStorename());
            } else {
                holder.ll_associatedterminal.setVisibility(View.GONE);
            }

            // The checkbox mirrors the bean's checked flag, which loadData set from the shared
            // selection list.
            if (dataList.get(position).isChecked()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // In selection mode a checkbox tap edits both the row bean and the shared static
            // selection list that other screens read.
            if (databean == null) {

                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           // The CheckBox has already toggled itself before
                                                           // this listener runs, so isChecked() is the new
                                                           // state.
                                                           if (holder.checkbox.isChecked()) {
                                                               holder.checkbox.setChecked(true);
                                                               dataList.get(position).setChecked(true);
                                                               // Each check adds a new id/name entry; the add is
                                                               // not guarded against duplicates.
                                                               ZjBaseSelectBean bean = new ZjBaseSelectBean();
                                                               bean.setId(dataList.get(position).getPromotionid());
                                                               bean.setName(dataList.get(position).getName());
                                                               SteeringCompetitiveActivity.competitoractiveids.add(bean);
                                                           } else {
                                                               holder.checkbox.setChecked(false);
                                                               dataList.get(position).setChecked(false);
                                                               // remove through the iterator so the list can be modified while walking it
                                                               Iterator<ZjBaseSelectBean> iterator = SteeringCompetitiveActivity.competitoractiveids.iterator();
                                                               while (iterator.hasNext()) {
                                                                   // Removes every entry whose id matches this
                                                                   // promotion, so repeated entries for one id all go.
                                                                   if (iterator.next().getId().equals(dataList.get(position).getPromotionid())) {
                                                                       iterator.remove();
                                                                   }
                                                               }
                                                           }
                                                           // Redraws the list so the views reflect the updated
                                                           // checked flags.
                                                           notifyDataSetChanged();
                                                       }
                                                   }
                );
            } else {
                // In record mode the checkbox is INVISIBLE rather than GONE, so the row layout
                // keeps its space.
                holder.checkbox.setVisibility(View.INVISIBLE);
            }

            // In both modes a tap on the row opens the details screen with the promotion's store
            // id and promotion id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompetitiveDetailsActiviy.toActivity(getActivity(), dataList.get(position).getStoreid(), dataList.get(position).getPromotionid());
                }
            });

            return view;
        }

        /**
         * Holds the child views found once per inflated row so getView skips repeated findViewById
         * calls.
         */
        class ViewHolder {
            private CheckBox checkbox;
            private TextView text_time, text_content, text_terminal;
            private View line, lineb;
            private LinearLayout ll_associatedterminal;
            private TextView time, content, terminal;
        }
    }

}
