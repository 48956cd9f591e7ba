/*
 * Shows one of four report fragments inside frame_layout and lets the user switch between them
 * through a two-level drop-down menu anchored under the title bar. onCreate builds the menu data,
 * shows the fragment named by the intent's "name" extra, then builds the popup and its child-click
 * handler, which passes the chosen child title to replaceFragment. The titleName field is the
 * shared selection: replaceFragment updates it, addPopupMenu expands the group that contains it,
 * and the adapter highlights the child equal to it. Showing and dismissing the popup toggle the
 * title arrow and view_bottom together.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.FormsCategoryAnalysisFragment;
import com.midanor.lcs.zjlcs.ui.fragment.FormsSalesAnalysisFragment;
import com.midanor.lcs.zjlcs.ui.fragment.FormsSalesMoneyRankAnalysisFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportFormsAnalysisActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_analysis_title)
    private TextView tv_analysis_title;
    @ViewInject(R.id.view_bottom)
    private View view_bottom;

    //popupWindow下拉选择菜单
    private PopupWindow titlePopupWindow;
    //相关视图
    private View viewPopup;
    //二级菜单list列表
    private ExpandableListView expandableListView;
    /**
     * Title of the report currently shown; after onCreate only replaceFragment changes it, and
     * only when the title matched a fragment.
     */
    private String titleName;
    /**
     * Child titles per group, matched to titleGroupList by index: group 0 has one child, group 1
     * has three.
     */
    private ArrayList<ArrayList<String>> titleList;
    private ArrayList<String> titleGroupList;
    @ViewInject(R.id.frame_layout)
    private FrameLayout frame_layout;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    /**
     * Created on the first loadData call and reused by later calls.
     */
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_forms_analysis);
        // Fills the @ViewInject fields, so it must run before tv_analysis_title and the other
        // injected views are touched below.
        x.view().inject(this);
        // Must run before addPopupMenu, whose adapter and expand loop read titleList and
        // titleGroupList.
        initTitle();
        // The extra must be non-null, because replaceFragment switches on it and a switch on a
        // null String throws NullPointerException; a name matching none of the four titles shows
        // no fragment.
        titleName = getIntent().getStringExtra("name");
        tv_analysis_title.setText(titleName);
        replaceFragment(titleName);
        // addPopupMenu assigns expandableListView, so addItemClickListener has to follow it; it
        // also runs after titleName is set so the matching group gets expanded.
        addPopupMenu();
        addItemClickListener();
        tv_analysis_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出一个下拉菜单选择列表
                if (titlePopupWindow != null) {
                    // The y offset of 2 places the popup 2 pixels below rl_title, and
                    // showAsDropDowns subtracts the same 2 from the popup height.
                    showAsDropDowns(titlePopupWindow, rl_title, 0, 2);
                    view_bottom.setVisibility(View.VISIBLE);
                    // setCompoundDrawables draws with the drawable's existing bounds, so they are
                    // set to the intrinsic size first or the arrow would not appear; onDismiss
                    // does the same with title_down.
                    Drawable img_off = getResources().getDrawable(R.drawable.title_up);
                    img_off.setBounds(0, 0, img_off.getIntrinsicWidth(), img_off.getIntrinsicHeight());
                    tv_analysis_title.setCompoundDrawables(null, null, img_off, null);
                }
            }
        });
    }

    public void showAsDropDowns(PopupWindow mPopupWindow, View anchor, int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // On Android N and later the height is set to the room between the anchor's visible
            // bottom and the screen bottom, less y: a 1920-pixel screen, bottom 200 and y 2 give
            // 1718.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - y;
            mPopupWindow.setHeight(h);
            mPopupWindow.showAsDropDown(anchor, x, y);
        } else {
            // Older versions keep the MATCH_PARENT size given when the popup was built.
            mPopupWindow.showAsDropDown(anchor, x, y);
        }
    }

    private void initTitle() {
        //一级菜单
        titleGroupList = new ArrayList<>();
        titleGroupList.add("销售");
        titleGroupList.add("商品");
        //初始化二级菜单
        titleList = new ArrayList<>();
        // Each child list's index must match its label's index in titleGroupList, and each child
        // string must equal a case label in replaceFragment, or choosing it changes nothing.
        ArrayList<String> titleList01 = new ArrayList<>();
        titleList01.add("销售分析");
        titleList.add(titleList01);
        ArrayList<String> titleList02 = new ArrayList<>();
        titleList02.add("商品销量排行");
        titleList02.add("商品销售额排行");
        titleList02.add("品类分析");
        titleList.add(titleList02);
    }

    private void addItemClickListener() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index titleList directly, the same lists the adapter displays.
                replaceFragment(titleList.get(groupPosition).get(childPosition));
                // Dismissing fires the onDismiss listener, which hides view_bottom and restores
                // the down arrow.
                titlePopupWindow.dismiss();
                return false;
            }
        });
    }

    private void replaceFragment(String titleName) {
        BaseFragment fragment = null;
        // The parameter shadows the field; the field is only updated below, once a fragment was
        // found.
        switch (titleName) {
            case "销售分析":
                fragment = new FormsSalesAnalysisFragment();
                break;
            case "品类分析":
                fragment = new FormsCategoryAnalysisFragment();
                break;
            case "商品销售额排行":
                // Both ranking titles use the same fragment class, told apart only by setType:
                // true for "商品销售额排行", false for "商品销量排行".
                FormsSalesMoneyRankAnalysisFragment fragment2 = new FormsSalesMoneyRankAnalysisFragment();
                fragment2.setType(true);
                fragment = fragment2;
                break;
            case "商品销量排行":
                FormsSalesMoneyRankAnalysisFragment fragment3 = new FormsSalesMoneyRankAnalysisFragment();
                fragment3.setType(false);
                fragment = fragment3;
                break;
        }
        // An unmatched title leaves the current fragment, the title text and the field as they
        // were.
        if (fragment != null) {
            this.titleName = titleName;
            tv_analysis_title.setText(this.titleName);
            FragmentManager supportFm = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFm.beginTransaction();
            // replace removes whatever fragment frame_layout held, so one report is shown at a
            // time.
            beginTransaction.replace(R.id.frame_layout, fragment);
            beginTransaction.commit();
        }
    }

    //添加popwindow
    private void addPopupMenu() {
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_expandablelistview_menu, null);
        expandableListView = (ExpandableListView) viewPopup.findViewById(R.id.expandableListView);
        expandableListView.setAdapter(new MyExpandableListViewAdapter(this, titleList, titleGroupList));
        titlePopupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置popwindow可获取焦点
        titlePopupWindow.setFocusable(true);
        titlePopupWindow.setContentView(viewPopup);
        // button_view gives the user a way to close the menu without choosing a report.
        viewPopup.findViewById(R.id.button_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopupWindow.dismiss();
            }
        });

        //设置popwindow的dismiss监听
        titlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bottom.setVisibility(View.GONE);
                Drawable img_off = getResources().getDrawable(R.drawable.title_down);
                img_off.setBounds(0, 0, img_off.getIntrinsicWidth(), img_off.getIntrinsicHeight());
                tv_analysis_title.setCompoundDrawables(null, null, img_off, null);
            }
        });
        //打开一级菜单
        for (int i = 0; i < titleList.size(); i++) {
            List<String> tempChildList = titleList.get(i);
            for (int j = 0; j < tempChildList.size(); j++) {
                if ((tempChildList.get(j)).equals(titleName)) {
                    expandableListView.expandGroup(i);
                    break;
                }
            }
        }
    }

    //二级菜单的适配器
    public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        /**
         * Holds the activity's own lists as passed in the constructor.
         */
        private ArrayList<ArrayList<String>> titleList;
        private ArrayList<String> titleGroupList;

        public MyExpandableListViewAdapter(Context context, ArrayList<ArrayList<String>> titleList, ArrayList<String> titleGroupList) {
            this.titleList = titleList;
            this.titleGroupList = titleGroupList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return titleList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; the menu lists never change after initTitle, which keeps
            // them stable as hasStableIds claims.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and only its contents are rewritten.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.exp_list_child, null);
            }
            TextView mTitle = (TextView) convertView.findViewById(R.id.tv_child_name);
            TextView mTvSelected = (TextView) convertView.findViewById(R.id.tv_selected);
            mTitle.setText(titleList.get(groupPosition).get(childPosition));
            // 当前选中的标题高亮显示
            if (titleList.get(groupPosition).get(childPosition).equals(titleName)) {
                mTitle.setTextColor(getResources().getColor(R.color.new_purple));
                mTvSelected.setVisibility(View.VISIBLE);
            } else {
                mTitle.setTextColor(getResources().getColor(R.color.new_grey1));
                mTvSelected.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return titleList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titleList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return titleList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.exp_list_group, null);
            }
            TextView mTitle = (TextView) convertView.findViewById(R.id.tv_group_name);
            mTitle.setText(titleGroupList.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    @Event(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    //加载数据
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(ReportFormsAnalysisActivity.this, "加载中...");
        }
        // The dialog stays up until one of the two listeners dismisses it.
        loadingDailog.show();
        Api.getTaskExecutePersonList(appContext, 0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Returning here still reaches the finally block, so the dialog is
                            // dismissed.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            switch (result) {
                                // Result "107" shows descr and then calls ZjUtils.ExitAndtoLogin,
                                // "0" shows nothing, and any other code shows descr.
                                case "107":
                                    ToastUtil.showMessage(ReportFormsAnalysisActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(ReportFormsAnalysisActivity.this);
                                    break;
                                case "0":
                                    break;
                                default:
                                    ToastUtil.showMessage(ReportFormsAnalysisActivity.this, response.getString("descr"));
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, such as a missing "result"
                            // or "descr" key, ends in this generic message.
                            ToastUtil.showMessage(appContext, "获取信息失败");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path dismisses on its own, since the finally block only covers the
                // success listener.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


}
