/*
 * Lets the user choose promotions and, within each promotion, one gift group for an online-order
 * settlement. It reads the settlement bean that OnlineOrderSettleAccountsActivity holds in a
 * static field. In the expandable list, each promotion is a group, each gift group is a child, and
 * each child lists its gifts through a nested MyListAdapter. Selections are written straight onto
 * the shared bean's objects, not copied, and every exit path returns RESULT_OK with no data
 * Intent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjPromotionBean;
import com.midanor.lcs.zjlcs.bean.ZjPromotionGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjPromotionGroupGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjSettlementBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 促销活动
 */

public class OnlineOrderPromotionActivity extends BaseActivity {

    /**
     * Injected by x.view().inject(this) in onCreate; null before that call.
     */
    @ViewInject(R.id.expand_list_presents)
    private ExpandableListView expand_list_presents;

    // 在线下单结算数据
    private ZjSettlementBean orderBean;

    private ExpandableListViewAdapter expandableListViewAdapter;

    private JSONArray selectedpromotion = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order_promotion);
        x.view().inject(this);
        setHeaderTitle("促销活动");

        // This is the same object the settlement screen holds, so the checked flags changed below
        // are visible there. The field must be non-null before this screen starts.
        orderBean = OnlineOrderSettleAccountsActivity.orderBean;

        // With no promotion container, onCreate returns before any adapter is set, so the list
        // stays empty.
        if (orderBean.getPromotioncontainer() == null) return;

        expandableListViewAdapter = new ExpandableListViewAdapter();
        expand_list_presents.setAdapter(expandableListViewAdapter);
        expand_list_presents.setGroupIndicator(null);
        expand_list_presents.setDivider(null);
        // Returning true consumes group clicks, which stops groups from collapsing. Row taps are
        // handled by the ll_item listener in getGroupView instead.
        expand_list_presents.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //指定位置的group 全部展开
        for (int i = 0; orderBean.getPromotioncontainer().getPromotionlist() != null && i < orderBean.getPromotioncontainer().getPromotionlist().size(); i++) {
            expand_list_presents.expandGroup(i);
        }
    }

    /**
     * Every method reads orderBean live on each call, so notifyDataSetChanged is enough to show
     * changes to the bean.
     */
    class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            List<ZjPromotionBean> promotionlist = orderBean.getPromotioncontainer().getPromotionlist();
            // A null promotion list counts as zero groups. The other methods assume the list and
            // each grouplist are non-null.
            return promotionlist == null ? 0 : promotionlist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions, so they are not stable across data changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(OnlineOrderPromotionActivity.this);
            GroupHolder groupHolder;
            // Reuses the holder stored in the view's tag. The click listener is still set again on
            // every bind, so it captures the current groupPosition, not the one the recycled row
            // had before.
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.expandlistview_group_item, null);
                groupHolder.text_presents_group_name = (TextView) convertView.findViewById(R.id.text_presents_group_name);
                groupHolder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
                groupHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).isChecked()) {
                groupHolder.cb_group.setChecked(true);
            } else {
                groupHolder.cb_group.setChecked(false);
            }
            groupHolder.text_presents_group_name.setText(orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getPromotionname());

            //点击分组，切换活动的选中状态（已选中时先弹框确认）
            groupHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking an already checked promotion first asks for confirmation in a
                    // dialog. Checking an unchecked one goes straight to updateChild.
                    if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).isChecked()) {

                        CancelActivitiesDailog cancelActivitiesDailog = new CancelActivitiesDailog(OnlineOrderPromotionActivity.this, groupPosition);
                        cancelActivitiesDailog.show();
                    } else {

                        updateChild(groupPosition);
                    }
                }
            });
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused, so child rows
            // carry no stale state.
            ChildHolder cwHolder = new ChildHolder();
            convertView = LayoutInflater.from(OnlineOrderPromotionActivity.this).inflate(
                    R.layout.expandlistview_child_item, null);
            cwHolder.checkBox_child_checked = (CheckBox) convertView.findViewById(R.id.checkBox_child_checked);
            cwHolder.listView_child_item = (MyListView) convertView.findViewById(R.id.listView_child_item);
            cwHolder.ll_child_item = (LinearLayout) convertView.findViewById(R.id.ll_child_item);

            if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).isChecked()) {
                cwHolder.checkBox_child_checked.setChecked(true);
            } else {
                cwHolder.checkBox_child_checked.setChecked(false);
            }

            // With fewer than two gift groups there is nothing to choose between, so the checkbox
            // is hidden. For example, a promotion with one group shows its gifts without a
            // checkbox.
            if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size() < 2) {
                cwHolder.checkBox_child_checked.setVisibility(View.GONE);
            } else {
                cwHolder.checkBox_child_checked.setVisibility(View.VISIBLE);
            }

            //点击Item，更新选中的Item

            cwHolder.ll_child_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //在给新的选中前，将全部已选取消
                    for (int k = 0; k < orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size(); k++) {
                        orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(k).setChecked(false);
                    }
                    if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).isChecked()) {
                        orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).setChecked(true);
                    }

                    // Redraws both levels so the group and child checkboxes match the bean.
                    expandableListViewAdapter.notifyDataSetChanged();
                }
            });

            // A new adapter is built for this child's gift list on every bind.
            MyListAdapter giftlistAdapter = new MyListAdapter(orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(childPosition).getList());
            cwHolder.listView_child_item.setAdapter(giftlistAdapter);

            // getDiscount must parse as a number: parseDouble throws on null or non-numeric text.
            // A discount such as "0.00" shows the gifts. A value such as "5" replaces the row with
            // an empty View, so discount promotions show no gift groups.
            if (Double.parseDouble(orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getDiscount()) != 0) {
                convertView.setVisibility(View.GONE);
                convertView = new View(OnlineOrderPromotionActivity.this);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        //组ViewHolder
        class GroupHolder {
            public TextView text_presents_group_name;
            public CheckBox cb_group;
            public LinearLayout ll_item;
        }

        ;

        //二级item中ViewHolder
        class ChildHolder {
            public MyListView listView_child_item;
            public CheckBox checkBox_child_checked;
            public LinearLayout ll_child_item;
        }

        ;

        //必须重写的方法，不然二级Item无法响应监听
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


    /**
     * Adapter for the gifts of one gift group. The list passed in must be non-null, because
     * getCount reads its size.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<ZjPromotionGroupGiftBean> list;

        public MyListAdapter(List<ZjPromotionGroupGiftBean> list) {
            super();
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            LayoutInflater inflater = LayoutInflater.from(OnlineOrderPromotionActivity.this);

            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.listview_present_item, null);
                holder.iamge_list_view = (ImageView) convertView.findViewById(R.id.image_list_view);
                holder.text_present_name = (TextView) convertView.findViewById(R.id.text_present_name);
                holder.text_present_number = (TextView) convertView.findViewById(R.id.text_present_number);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // product_icon is the fallback image while the gift image loads or when it fails.
            ZjImageLoad.getInstance().loadImage(list.get(position).getItemimage(), holder.iamge_list_view, 0, R.drawable.product_icon);
            holder.text_present_name.setText(list.get(position).getItemname());
            // The quantity text is the pack-size formatted count followed by the sale unit, with
            // no space between them.
            holder.text_present_number.setText("数量：" + ZjUtils.formatPacksize(list.get(position).getItemcount_f(), false) + list.get(position).getItemsaleunit());
            return convertView;
        }

        class Holder {
            ImageView iamge_list_view;
            TextView text_present_name;
            TextView text_present_number;
        }

    }

    /**
     * 更新选中的item
     */
    private void updateChild(int groupPosition) {

        // Toggles the promotion. Unchecking clears the promotion and all its gift groups. Checking
        // marks it and selects gift group 0 by default, so the grouplist must be non-empty.
        // Example: an unchecked promotion with groups [A, B] ends up checked with A selected.
        if (orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).isChecked()) {
            orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).setChecked(false);
            for (int i = 0; i < orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().size(); i++) {
                orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(i).setChecked(false);
            }
        } else {
            orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).setChecked(true);
            orderBean.getPromotioncontainer().getPromotionlist().get(groupPosition).getGrouplist().get(0).setChecked(true);
        }

        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 取消选中提示框
     */
    private class CancelActivitiesDailog extends Dialog {

        private EditText remark;
        private Button makeSure, cancel;

        /**
         * groupPosition is fixed when the dialog is built from a group-row tap.
         */
        public CancelActivitiesDailog(Context context, final int groupPosition) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.cancel_activities_dialog);
            remark = (EditText) findViewById(R.id.remark);
            makeSure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);

            //确认按钮
            makeSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog only opens for a checked promotion, so this call takes the
                    // unchecking branch of updateChild.
                    updateChild(groupPosition);
                    dismiss();
                }
            });

            //取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }
    }

    /**
     * 确定
     */
    @Event(R.id.tv_header_right)
    private void makeSure(View view) {
        // No data Intent is attached, because the chosen promotions are already stored on the
        // shared orderBean.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK just like the confirm button, so leaving this way still keeps the
        // selections made in the bean.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void back(View view) {
        // The base class's back handler is treated the same way: RESULT_OK is set before
        // finishing, then the base behaviour runs.
        setResult(RESULT_OK);
        finish();
        super.back(view);
    }
}
