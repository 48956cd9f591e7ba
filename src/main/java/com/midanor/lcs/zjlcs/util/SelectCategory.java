/*
 * Runs a multi-select category popup. The constructor inflates the popup and wires its list, reset
 * and confirm handlers, and showPopup loads the data on first use before dropping the popup below
 * an anchor view. After setDate, mList holds the rows: an entry named 不限 with id -1 at position 0,
 * then the cached categories. selectList holds the choices and falls back to that single -1 entry
 * when nothing else is picked. However the popup closes, selectList is handed to the listener
 * given to setDismiss.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;

import java.util.ArrayList;
import java.util.List;

//分类多选弹窗
public class SelectCategory {

    private Activity context;

    View viewArea;
    PopupWindow popupArea;
    ListView lv_province;
    Button reset_bt;
    Button yes_bt;
    onDismissListener dismissListener;

    ZjCommonInfoBean commonbean;

    /**
     * Chosen beans, compared with rows by id only; it holds just the -1 entry when nothing
     * specific is selected.
     */
    private List<ZjBaseSelectBean> selectList;
    /**
     * Rows shown in the list, in display order, so a list position indexes straight into it.
     */
    private List<ZjBaseSelectBean> mList;

    public SelectCategory(Activity context) {
        this.context = context;
        mList = new ArrayList<ZjBaseSelectBean>();
        selectList = new ArrayList<>();

        addPopupArea();
    }

    public void showPopup(View view) {
        // A size of 0 or 1 means only the placeholder, or nothing, has been loaded, so data is
        // loaded again; once categories are present, later opens reuse them.
        if (mList.size() <= 1) {
            setDate();
        }
        popupArea.showAsDropDown(view);
    }

    public void setDismiss(onDismissListener dismiss) {

        this.dismissListener = dismiss;
    }

    public void setDate() {
        mList.clear();
        // The cache is read only while commonbean is null; a missing cache or a null category list
        // leaves just the -1 row.
        if (commonbean == null) {
            commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        }
        setOneDate(mList);
        // selectList is seeded only when empty, so reloading keeps the earlier picks.
        if (selectList.isEmpty()) {
            setOneDate(selectList);
        }
        adapter.setSelectedArea(selectList);
        if (commonbean != null && commonbean.getCategory() != null) {
            mList.addAll(commonbean.getCategory());
        }
        adapter.setAndUpdate(mList);

    }

    /**
     * Appends, and does not replace, an entry with id -1; callers clear the list first when it
     * should stand alone.
     */
    private void setOneDate(List<ZjBaseSelectBean> aRenList) {
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setName("不限");
        bean.setId(-1);
        aRenList.add(bean);
    }

    private void addPopupArea() {
        viewArea = LayoutInflater.from(context).inflate(
                R.layout.popup_bottom_select,
                null);

        lv_province = viewArea.findViewById(R.id.lv_category);
        reset_bt = viewArea.findViewById(R.id.reset_bt);
        yes_bt = viewArea.findViewById(R.id.yes_bt);

        popupArea = new PopupWindow(viewArea,
                ViewGroup.LayoutParams.MATCH_PARENT, ZjDensityUtil.getScreenHeight() - ZjDensityUtil.dip2px(400));
        // A focusable popup takes key focus, so Back can close it, and that close also goes
        // through the dismiss listener.
        popupArea.setFocusable(true);

        popupArea.setAnimationStyle(R.style.popwindow_select_anim_style);

        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupAreaDismiss();
            }
        });

        // The adapter starts on an empty list and is pointed at mList by setDate.
        adapter = new AreaAdapter(new ArrayList<ZjBaseSelectBean>());
        lv_province.setAdapter(adapter);

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position 0 is the -1 row: tapping it resets the selection to that entry alone.
                if (position == 0) {
                    selectList.clear();
                    setOneDate(selectList);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // isContain both tests and edits the list, giving a toggle. For example, with
                // selectList [-1] and a tap on a row with id 7, the loop removes -1, finds nothing
                // and returns false, so 7 is added and the list becomes [7]. Tapping the same row
                // again removes 7 and returns true.
                if (!isContain(position)) {
                    selectList.add(mList.get(position));
                }

                // When a toggle removes the last pick, the -1 entry is put back so the list is
                // never left empty.
                if (selectList.size() == 0) {
                    setOneDate(selectList);
                }
                adapter.setSelectedArea(selectList);
            }
        });

        reset_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectList.clear();
                setOneDate(selectList);
                adapter.notifyDataSetChanged();
            }
        });

        // Confirm only dismisses; the result reaches the caller through the dismiss listener, just
        // as it does when the popup closes any other way.
        yes_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupArea.dismiss();
            }
        });
    }

    private void setPopupAreaDismiss() {
        // There is no null check, so setDismiss must be called before the popup can close.
        dismissListener.onDismiss(selectList);
    }

    private AreaAdapter adapter;

    /**
     * areaList holds the rows and area the chosen beans. A row is drawn in new_purple with its
     * tick shown when any chosen bean has the same id; otherwise it is grey with the tick hidden.
     */
    private class AreaAdapter extends BaseAdapter {

        private List<ZjBaseSelectBean> area;
        private List<ZjBaseSelectBean> areaList;

        public AreaAdapter(List<ZjBaseSelectBean> areaList) {
            this.areaList = areaList;
        }

        public void setAndUpdate(List<ZjBaseSelectBean> areaList) {
            this.areaList = areaList;
            notifyDataSetChanged();
        }

        public void setSelectedArea(List<ZjBaseSelectBean> object) {
            this.area = object;
            notifyDataSetChanged();
        }

        public void clearDate() {
            areaList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public ZjBaseSelectBean getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_check_category,
                        null);

                holder.tv_area_name = convertView.findViewById(R.id.tv_child_name);
                holder.tv_selected = convertView.findViewById(R.id.tv_selected);

                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder stored in the view's tag instead of looking the
                // views up again.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_area_name.setText(areaList.get(position).getName());
            // Colour and tick are reset on every bind, because a recycled view still shows the
            // previous row's state.
            holder.tv_area_name.setTextColor(context.getResources().getColor(R.color.new_grey1));
            holder.tv_selected.setVisibility(View.GONE);
            if (area != null && area.size() > 0) {
                for (int i = 0; i < area.size(); i++) {
                    if (area.get(i).getId() == areaList.get(position).getId()) {
                        holder.tv_area_name.setTextColor(context.getResources().getColor(R.color.new_purple));
                        holder.tv_selected.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

        class ViewHolder {

            TextView tv_area_name;
            TextView tv_selected;

        }
    }


    public interface onDismissListener {
        void onDismiss(List<ZjBaseSelectBean> selectedArea);
    }

    /**
     * Checks by id whether the row at position is already chosen, and removes it if so so that the
     * caller treats the tap as a deselect. Any -1 entry met during the scan is removed too, so
     * picking a real row always drops the placeholder.
     */
    private boolean isContain(int position) {

        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getId() == -1) {
                selectList.remove(i);
            }
            if (selectList.size() > 0 && selectList.get(i).getId() == mList.get(position).getId()) {
                selectList.remove(i);
                return true;
            }
        }
        return false;
    }
}
