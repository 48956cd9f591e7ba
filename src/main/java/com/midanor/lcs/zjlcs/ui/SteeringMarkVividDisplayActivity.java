/*
 * Lists a store's vivid-display entries, fetched from the server, as always-expanded groups whose
 * child rows show a date and up to two photos. onCreate reads a store id and an optional
 * SteeringRecordDetailBean from the intent, then builds the header and list before loadData starts
 * the request. With no record bean, the user ticks entries and the header confirm button copies
 * them into the static SteeringMarkActivity.vividids list and finishes. With a record bean, only
 * entries named in its vivid list are kept and the checkboxes are hidden. The groups list is
 * shared by the network callback, the adapter and the confirm click.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingImageBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SteeringMarkVividDisplayActivity extends BaseActivity {
    private ExpandableListView expandableListView;
    private LoadingDailog loadingDailog;
    /**
     * Filled only in the success branch of loadData; the adapter reads it directly, so each change
     * to it needs a notifyDataSetChanged call before the list shows it.
     */
    private List<ZjMerchandisingBean> groups = new ArrayList<>();
    private LinearLayout linear_nodata;
    private ExpandableListAdapter adapter;
    /**
     * Request code handed to ZjImagePagerActivity when a photo preview is opened from a child row.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 2;
    private String storeid;
    /**
     * Null means a new selection, with editable checkboxes and a confirm button; non-null means a
     * saved record shown read-only, filtered to its own vivid list.
     */
    private SteeringRecordDetailBean databean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steeringmark_vividdisplay);

        // Both extras must be read before initHeader and the adapter run, since both branch on
        // databean.
        storeid = getIntent().getStringExtra("storeid");
        databean = (SteeringRecordDetailBean) getIntent().getSerializableExtra("databean");
        // initView has to come before loadData, because the response callback uses
        // expandableListView, linear_nodata and adapter.
        initHeader();
        initView();
        loadData();
    }

    /**
     * Shows a loading dialog, requests the vivid list for storeid, and then rebuilds groups from
     * the reply; the dialog is dismissed in both the success and the error listener.
     */
    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();

        Api.getvividinfolistv2(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server message and sends the user back to login; "0"
                    // is success; any other code only shows the server's descr text.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SteeringMarkVividDisplayActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringMarkVividDisplayActivity.this);
                    } else if (result.equals("0")) {
                        // Cleared first so a repeated load replaces the entries instead of
                        // appending duplicates.
                        groups.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("listinfo");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // This local databean shadows the field only inside the loop; the null
                            // check after the loop reads the activity field again.
                            ZjMerchandisingBean databean = ZjMerchandisingBean.parse(obj);

                            // A row is built from the entry's own start date and vivid photo URLs
                            // and put at index 0, so it shows above the dated image list; an entry
                            // with two image rows ends up with three children.
                            ZjMerchandisingImageBean bean = new ZjMerchandisingImageBean();
                            bean.setDate(databean.getStartdate());
                            bean.setImages(databean.getVividphotourl());

                            databean.getImagelist().add(0, bean);
                            // The row just inserted means the list has at least one element here,
                            // so each parsed entry is kept.
                            if (databean.getImagelist() != null && databean.getImagelist().size() > 0) {
                                groups.add(databean);
                            }
                        }

                        // For a new selection, entries are re-ticked by id match against the ids
                        // confirmed earlier in SteeringMarkActivity.vividids, so reopening the
                        // screen keeps the earlier picks.
                        if (databean == null) {//新任务选择生动化陈列
                            //选择之前选 过的
                            for (ZjMerchandisingBean bean : groups) {
                                for (ZjBaseSelectBean vividbesn : SteeringMarkActivity.vividids) {
                                    if (bean.getId().equals(vividbesn.getId())) {
                                        bean.setChecked(true);
                                    }
                                }
                            }
                        } else {
                            //之前的选项
                            List<ZjMerchandisingBean> listvivid = new ArrayList<>();
                            for (ZjMerchandisingBean bean : groups) {
                                if (databean.getVividlist() == null)
                                    continue;
                                for (ZjBaseSelectBean selectbesn : databean.getVividlist()) {
                                    if (bean.getId().equals(selectbesn.getId())) {
                                        listvivid.add(bean);
                                    }
                                }
                            }
                            groups.clear();
                            groups.addAll(listvivid);
                        }

                        // Expands every group; onGroupClick consumes clicks, so they stay open.
                        for (int i = 0; i < groups.size(); i++) {//默认展开
                            expandableListView.expandGroup(i);
                        }

                        // With no entries the no-data layout is shown in place of the list.
                        if (groups.size() >= 1)
                            linear_nodata.setVisibility(View.GONE);
                        else
                            linear_nodata.setVisibility(View.VISIBLE);

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(SteeringMarkVividDisplayActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a missing key, ends in this generic
                    // toast; the finally block still closes the dialog, also after the early
                    // return and the "107" branch.
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Sets the title and wires the confirm button; the button is only made visible for a new
     * selection, otherwise its visibility comes from the layout.
     */
    private void initHeader() {
        setHeaderTitle("生动化陈列");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        if (databean == null) {
            txt_right.setVisibility(View.VISIBLE);
        }
        txt_right.setText("确定");
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared list is rebuilt from scratch, so unticking an entry here also drops
                // it from the earlier selection; each pick keeps the id and the vivid name.
                SteeringMarkActivity.vividids.clear();

                for (ZjMerchandisingBean beans : groups) {
                    if (beans.isChecked()) {
                        ZjBaseSelectBean selectbean = new ZjBaseSelectBean();
                        selectbean.setId(beans.getId());
                        selectbean.setName(beans.getVividname());
                        SteeringMarkActivity.vividids.add(selectbean);
                    }
                }
                finish();
            }
        });
    }

    /**
     * Binds the list to the adapter and removes the default group indicator and dividers.
     */
    private void initView() {
        linear_nodata = (LinearLayout) findViewById(R.id.linear_nodata);
        expandableListView = (ExpandableListView) findViewById(R.id.list_lv);
        adapter = new ExpandableListAdapter();
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so a tap never collapses a group; row
                // taps are handled by the row's own listener in getGroupView.
                return true;
            }
        });
    }

    /**
     * Group positions map to groups entries and child positions to that entry's image list, with
     * the built first row at child 0.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getImagelist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getImagelist().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are only positions and hasStableIds is false, so they change whenever groups is
            // rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_steeringmark_vividdisplay_item, null);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.text_brandname = (TextView) convertView.findViewById(R.id.text_brandname);
                holder.text_bottlesnumber = (TextView) convertView.findViewById(R.id.text_bottlesnumber);
                holder.text_vividtype = (TextView) convertView.findViewById(R.id.text_vividtype);
                holder.text_state = (TextView) convertView.findViewById(R.id.text_state);
                holder.text_score = (TextView) convertView.findViewById(R.id.text_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text_brandname.setText(groups.get(groupPosition).getBrandname());
            holder.text_bottlesnumber.setText(groups.get(groupPosition).getDistributionnumber() + "");
            holder.text_vividtype.setText(groups.get(groupPosition).getVividname());
            if (groups.get(groupPosition).isDisabled()) {
                holder.text_state.setText("结束");
            } else {
                holder.text_state.setText("进行中");
            }
            holder.text_score.setText(groups.get(groupPosition).getGradename());
            if (!groups.get(groupPosition).isChecked()) {
                holder.checkbox.setChecked(false);
            } else {
                holder.checkbox.setChecked(true);
            }

            // Listeners are set again on each bind so they capture the current groupPosition
            // rather than the one the recycled view first held.
            if (databean == null) {//新任务可以选择
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A CheckBox has already toggled itself when its click listener runs, so
                        // this branch copies its new state into the model rather than flipping it.
                        if (holder.checkbox.isChecked()) {
                            holder.checkbox.setChecked(true);
                            groups.get(groupPosition).setChecked(true);
                        } else {
                            holder.checkbox.setChecked(false);
                            groups.get(groupPosition).setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A tap elsewhere on the row does not toggle the checkbox, so this
                        // listener flips both the checkbox and the model itself.
                        if (holder.checkbox.isChecked()) {
                            holder.checkbox.setChecked(false);
                            groups.get(groupPosition).setChecked(false);
                        } else {
                            holder.checkbox.setChecked(true);
                            groups.get(groupPosition).setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {//隐藏
                // INVISIBLE rather than GONE keeps the row's layout the same width as in the
                // editable mode.
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            CheckBox checkbox; //check
            TextView text_brandname; //品牌名称
            TextView text_bottlesnumber;//瓶数
            TextView text_vividtype;//陈列类型
            TextView text_state;//状态
            TextView text_score;//档位
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Child views are reused without a holder, so the views are looked up again on each
            // bind.
            if (null == convertView) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.view_steeringmark_addvivid_image, null);
            }

            View view = convertView.findViewById(R.id.line);
            // The separator line shows only under a group's last child; with three children only
            // child 2 shows it.
            if (groups.get(groupPosition).getImagelist().size() - 1 == childPosition) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            final TextView text_date = (TextView) convertView.findViewById(R.id.text_date);
            final ImageView imageView1 = (ImageView) convertView.findViewById(R.id.image1);
            final ImageView imageView2 = (ImageView) convertView.findViewById(R.id.image2);
            if (!StringUtils.isEmpty(groups.get(groupPosition).getImagelist().get(childPosition).getDate())) {
                text_date.setText(groups.get(groupPosition).getImagelist().get(childPosition).getDate());
                // Text is cut at the first space, so a value "A B" shows as "A", keeping only the
                // part before the space.
                if (groups.get(groupPosition).getImagelist().get(childPosition).getDate().contains(" ")) {
                    text_date.setText(groups.get(groupPosition).getImagelist().get(childPosition).getDate().substring(0, groups.get(groupPosition).getImagelist().get(childPosition).getDate().indexOf(" ")));
                }
            }
            // At most the first two URLs are shown; one URL hides the second view but keeps its
            // space, and an empty or null list removes both views.
            if (groups.get(groupPosition).getImagelist().get(childPosition).getImages() != null && groups.get(groupPosition).getImagelist().get(childPosition).getImages().size() > 0) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                if (groups.get(groupPosition).getImagelist().get(childPosition).getImages().size() == 1) {
                    imageView2.setVisibility(View.INVISIBLE);
                    ZjImageLoad.getInstance().loadImage(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(0), imageView1, 0, R.drawable.photo_default_icon);
                    // The tag holds the URL that toBigImage reads when the image is tapped.
                    imageView1.setTag(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(0));
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(imageView1);
                        }
                    });

                } else {
                    ZjImageLoad.getInstance().loadImage(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(0), imageView1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(1), imageView2, 0, R.drawable.photo_default_icon);
                    imageView1.setTag(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(0));
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(imageView1);
                        }
                    });

                    imageView2.setTag(groups.get(groupPosition).getImagelist().get(childPosition).getImages().get(1));
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toBigImage(imageView2);
                        }
                    });
                }
            } else {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
            }
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int i, int i2) {
            // Children can't be selected, so taps are handled only by the image listeners.
            return false;
        }
    }

    //预览大图
    private void toBigImage(ImageView imageView) {
        // Builds a one-element list from the view's URL tag and opens the pager at index 0, so
        // only the tapped photo is shown.
        List<String> urls = new ArrayList<>();
        urls.add((String) imageView.getTag());
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, SteeringMarkVividDisplayActivity.this, urls, 0, false, true, false, null);
    }
}
