/*
 * Shows search results as an expandable list grouped by result type, with at most five rows per
 * group, a link to a per-type full list, and a detail screen for each row. onCreate reads the
 * query from the launching intent, injects the views, wires up the list and listeners, then calls
 * loaddata. On a successful reply, loaddata rebuilds groups and infomap from the response. The
 * adapter reads those two collections directly, so they must stay in step: every code in groups
 * has a list under the same key in infomap. Emptying the search box closes the screen, and the
 * search button reruns loaddata with the box's text.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SearchBean;
import com.midanor.lcs.zjlcs.bean.SearchInfoBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

public class SearchResultActivtiy extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.image_delete)
    private ImageView image_delete;

    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.text_search)
    private TextView text_search;

    @ViewInject(R.id.list_ex)
    private ExpandableListView expandableListView;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;


    /**
     * Current query: it starts as the "title" extra, is replaced by the trimmed box text on each
     * search, and is passed on to the category screen.
     */
    private String title;

    /**
     * Created on the first load and reused for later searches.
     */
    private LoadingDailog mLoadingDailog;

    /**
     * Result type codes in the order they first appear in the reply, so group position i shows the
     * items stored under groups.get(i) in infomap.
     */
    private List<Integer> groups = new ArrayList<>();
    /**
     * Items for each type code, kept in insertion order. It is filled together with groups, and
     * both are cleared only when a reply with result "0" arrives.
     */
    private Map<Integer, List<SearchInfoBean>> infomap = new LinkedHashMap<>();
    private ExpandableListAdapter adapter;

    /**
     * Cap on the rows shown per group. It also decides which row gets the bottom line and the
     * "more" link.
     */
    private final int MOST_NUMBER = 5;


    /**
     * Last parsed reply; it is only assigned here and read nowhere else in this class.
     */
    private SearchBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        // Injection must follow setContentView so the annotated fields can be found in the
        // inflated layout; every later step uses them.
        x.view().inject(this);

        title = getIntent().getStringExtra("title");

        // Filling the box runs before addListener, so the watcher that closes the screen on empty
        // text cannot fire for this initial value.
        edit_search.setText(title);


        adapter = new ExpandableListAdapter();
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group cannot be collapsed and stays
                // expanded as loaddata left it.
                return true;
            }
        });

        addListener();

        loaddata();
    }

    @Event(R.id.iv_back)
    private void cancel(View view) {
        finish();
    }

    /**
     * Shows the dialog, sends the query in title, and hides the dialog in both the success and the
     * error callback.
     */
    private void loaddata() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // A result of "107" shows the server's descr message and sends the user to login. Any
        // other non-zero result only shows descr. A result of "0" rebuilds the groups.
        Api.homesearch(0, title, 1, 5, false, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {//帐号过期和用户没登陆
                            ToastUtil.showMessage(SearchResultActivtiy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SearchResultActivtiy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(SearchResultActivtiy.this, response.getString("descr"));
                        } else {
                            // Because the clearing happens only here, a reply with a non-zero
                            // result, or one that throws before this point, leaves the previous
                            // results on screen.
                            groups.clear();
                            infomap.clear();
                            bean = SearchBean.parse(response);
                            // Grouping example: items whose types are 2, 1, 2 give groups [2, 1]
                            // and infomap {2: [first, third], 1: [second]}.
                            for (SearchInfoBean infoBean : bean.getInfolist()) {
                                List<SearchInfoBean> infoBeens = infomap.get(infoBean.getType());
                                // The list check keeps each code once while the map gathers its
                                // items; either check alone would not keep groups free of
                                // duplicates.
                                if (!groups.contains(infoBean.getType())) {
                                    groups.add(infoBean.getType());
                                }
                                if (infoBeens == null) {
                                    infoBeens = new ArrayList<>();
                                    infomap.put(infoBean.getType(), infoBeens);
                                }
                                infoBeens.add(infoBean);

                            }

                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. The finally block still closes the dialog and
                    // redraws the list from whatever groups and infomap hold.
                    e.printStackTrace();
                } finally {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }

                    // The empty-state view is shown when no group is left, whether the cause is an
                    // empty reply, an error result before any data arrived, or a parse failure.
                    if (infomap.size() == 0 || groups.size() == 0) {
                        ll_nosearchdata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nosearchdata.setVisibility(View.GONE);
                    }


                    // Every group is expanded after each load, because the consumed group clicks
                    // give the user no other way to open one.
                    for (int i = 0; i < groups.size();
                            i++) {
                        expandableListView.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves the lists and the empty-state view unchanged, so earlier
                // results stay visible.
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(SearchResultActivtiy.this, "网络异常");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addListener() {
        text_search.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves the box empty closes the screen, including the delete
                // icon's click.
                if (StringUtils.isEmpty(s.toString())) {
                    finish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete:
                // Clearing the box triggers the text watcher, which finishes the activity.
                edit_search.setText("");
                break;
            case R.id.text_search:
                // Only this exact placeholder string is rejected here. An emptied box is already
                // handled by the watcher, which closes the screen.
                if (edit_search.getText().toString().trim().equals("输入关键字搜索")) {
                    ToastUtil.showMessage(SearchResultActivtiy.this, "搜索内容不能为空！");
                    return;
                }
                title = edit_search.getText().toString().trim();
                // A new search reuses the same dialog and replaces the groups only if the reply
                // succeeds.
                loaddata();
                break;

        }
    }

    /**
     * Views the shared groups and infomap collections. Group position indexes groups, and child
     * position indexes that code's list in infomap, capped at MOST_NUMBER.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // This is min(size, MOST_NUMBER). For example, 7 items give 5 rows and 3 items give 3
            // rows.
            return infomap.get(groups.get(groupPosition)).size() < MOST_NUMBER ? infomap.get(groups.get(groupPosition)).size() : MOST_NUMBER;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition stays below the capped count from getChildrenCount, so it is always
            // inside the list.
            return infomap.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, matching hasStableIds returning false.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHodler;
            if (convertView == null) {
                viewHodler = new GroupViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_searchresult_group_item, null);
                viewHodler.text_categoryname = (TextView) convertView.findViewById(R.id.text_categoryname);
                // The holder is stored on the row so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (GroupViewHolder) convertView.getTag();
            }

            // Type.getName turns the numeric code into its label, or returns null for a code no
            // constant carries.
            viewHodler.text_categoryname.setText(Type.getName(groups.get(groupPosition)));

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHodler;
            if (convertView == null) {
                viewHodler = new ChildViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_searchresult_childs_item, null);
                viewHodler.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
                viewHodler.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
                viewHodler.text_name = (TextView) convertView.findViewById(R.id.text_name);
                viewHodler.text_address = (TextView) convertView.findViewById(R.id.text_address);
                viewHodler.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
                viewHodler.line_b = convertView.findViewById(R.id.line_b);

                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ChildViewHolder) convertView.getTag();
            }

            // Each branch loads the item's image with a type-specific placeholder drawable. A type
            // outside 1 to 8 skips the load.
            int mtype = infomap.get(groups.get(groupPosition)).get(childPosition).getType();
            if (mtype == 1) {
                //终端
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.add_linshibaifang_icon_store);
            } else if (mtype == 2) {
                //商品
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.img_product_default);
            } else if (mtype == 3) {
                //竞品
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.img_product_default);
            } else if (mtype == 4) {
                //我发起的审批
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.msg_shenpitongzhi);
            } else if (mtype == 5) {
                //由我审批的
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.msg_shenpitongzhi);
            } else if (mtype == 6) {
                //我发出的任务
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.msg_renwuxiangqing);
            } else if (mtype == 7) {
                //我执行的任务
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.msg_renwuxiangqing);
            } else if (mtype == 8) {
                //联系人
                ZjImageLoad.getInstance().loadImage(infomap.get(groups.get(groupPosition)).get(childPosition).getImage(), viewHodler.iv_title, 0, R.drawable.little_title_defalut);
            }

            viewHodler.text_name.setText(infomap.get(groups.get(groupPosition)).get(childPosition).getName());

            // Only rows in group code 1 show an address. Every other row hides the field
            // explicitly, because a recycled row may still have it visible.
            if (groups.get(groupPosition) == 1) {
                viewHodler.text_address.setVisibility(View.VISIBLE);

                viewHodler.text_address.setText(infomap.get(groups.get(groupPosition)).get(childPosition).getAddress());
            } else {
                viewHodler.text_address.setVisibility(View.GONE);
            }

            // The bottom line marks the last visible row. With 3 items it goes on position 2, and
            // with 7 items it goes on position 4, the last of the five shown.
            if ((childPosition == infomap.get(groups.get(groupPosition)).size() - 1) || (childPosition == MOST_NUMBER - 1)) {
                viewHodler.line_b.setVisibility(View.VISIBLE);
            } else {
                viewHodler.line_b.setVisibility(View.GONE);
            }

            // The "more" link needs at least MOST_NUMBER items and appears on the last visible
            // row. With 5 items it shows on position 4 even though every item is already listed,
            // and with 4 items it never shows.
            if (infomap.get(groups.get(groupPosition)).size() > MOST_NUMBER - 1 && (childPosition == infomap.get(groups.get(groupPosition)).size() - 1 || childPosition == MOST_NUMBER - 1)) {
                viewHodler.ll_more.setVisibility(View.VISIBLE);
                viewHodler.ll_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchResultActivtiy.this, SearchCategoryActivtiy.class);
                        // The cast selects the Serializable overload of putExtra for the Integer
                        // code.
                        intent.putExtra("type", (Serializable) groups.get(groupPosition));
                        intent.putExtra("categoryname", Type.getName(groups.get(groupPosition)));
                        intent.putExtra("title", title);
                        startActivity(intent);
                        // The result screen closes once the category screen has started.
                        finish();
                    }
                });
            } else {
                viewHodler.ll_more.setVisibility(View.GONE);
            }

            // The listener is set again on every bind because rows are recycled. It reads the item
            // through the captured final positions each time it is clicked.
            viewHodler.rl_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = infomap.get(groups.get(groupPosition)).get(childPosition).getType();
                    SearchInfoBean mSearchInfoBean = infomap.get(groups.get(groupPosition)).get(childPosition);
                    // Types 4 and 5 both open the same React Native approval detail, types 6 and 7
                    // both open MyTaskActivity, and each case passes the item's infoid under a key
                    // specific to its target.
                    if (type == 1) {
                        //终端
                        Intent intent = new Intent(SearchResultActivtiy.this, StoreDetailActivity.class);
                        intent.putExtra("storeid", mSearchInfoBean.getInfoid());
                        startActivity(intent);

                    } else if (type == 2) {
                        //商品
                        Intent intent = new Intent(appContext, SalesProductDetailActivty.class);
                        intent.putExtra("productid", mSearchInfoBean.getInfoid());
                        intent.putExtra("isSearch", true);
                        startActivity(intent);
                    } else if (type == 3) {
                        //竞品
                        Intent intent = new Intent(SearchResultActivtiy.this, CompetitiveOnSaleDetailActivty.class);
                        intent.putExtra("productid", mSearchInfoBean.getInfoid());
                        startActivity(intent);

                    } else if (type == 4) {
                        //我发起的审批
                        Intent intent = new Intent(SearchResultActivtiy.this, ReactNativeActivity.class);
                        //传值
                        Bundle bundle = new Bundle();
                        bundle.putString("start", "approval-detail");
                        bundle.putInt("approvalid", mSearchInfoBean.getInfoid());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else if (type == 5) {
                        //由我审批
                        Intent intent = new Intent(SearchResultActivtiy.this, ReactNativeActivity.class);
                        //传值
                        Bundle bundle = new Bundle();
                        bundle.putString("start", "approval-detail");
                        bundle.putInt("approvalid", mSearchInfoBean.getInfoid());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else if (type == 6) {
                        //我发出的任务
                        Intent intent = new Intent(SearchResultActivtiy.this, MyTaskActivity.class);
                        intent.putExtra("taskid", mSearchInfoBean.getInfoid());
                        startActivity(intent);
                    } else if (type == 7) {
                        //  我执行的任务
                        Intent intent = new Intent(SearchResultActivtiy.this, MyTaskActivity.class);
                        intent.putExtra("taskid", mSearchInfoBean.getInfoid());
                        startActivity(intent);
                    } else if (type == 8) {
                        //联系人
                        Intent intent = new Intent(SearchResultActivtiy.this, PersonalInfoActivity.class);
                        intent.putExtra("memberid", mSearchInfoBean.getInfoid());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list; taps are handled by the rl_details
            // listener instead.
            return false;
        }
    }

    /**
     * Cached group row view, reused through the row tag.
     */
    private class GroupViewHolder {
        TextView text_categoryname;
    }

    /**
     * Cached child row views, set up once when a row is inflated.
     */
    private class ChildViewHolder {
        ImageView iv_title;
        TextView text_name;
        TextView text_address;
        RelativeLayout rl_details;
        LinearLayout ll_more;
        View line_b;
    }

    // 1:终端 2: 商品 3:竞品 4:我发起的审批 5: 我审批的 6: 我发出的任务 7:我执行的任务 8:联系人
    public enum Type {
        /**
         * Each constant pairs a display label with the numeric type code found in the search items
         * and used as the group key.
         */
        Store("终端", 1),
        Sku("商品", 2),
        Compete("竞品", 3),
        MySent("我发出的审批", 4),
        MyApproval("由我审批", 5),
        Task("我发出的任务", 6),
        Perform("我执行的任务", 7),
        MailBean("联系人", 8);
        /**
         * Label returned by getName for the matching code.
         */
        private String name;
        private int index;

        private Type(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear scan over all constants. It returns the label of the first constant whose index
         * equals the argument, or null when none does.
         */
        public static String getName(int index) {
            for (Type c : Type.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }
    }

}
