/*
 * Shows a drop-down popup with one list of strings supplied by setDate and reports the tapped item
 * when the popup closes. A row click stores the item, highlights it unless it is '自定义', sets
 * isCheck and dismisses. The dismiss hook then passes the item to the listener from setDismiss, or
 * an empty string when the popup closed without a row click.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOneTime {
    PopupWindow popupArea;
    View viewArea;
    ListView lv_province;

    private Activity context;
    private List<String> mList;
    private AreaAdapter adapter;
    private List<String> countList;
    /**
     * Starts as '本周', so calling setItemSelete before any click highlights that entry if the list
     * holds it.
     */
    private String selectedProvince = "本周";
    onDismissListener dismissListener;
    /**
     * Tells a dismissal caused by a row click apart from any other dismissal.
     */
    boolean isCheck;

    public SelectOneTime(Activity context) {
        this.context = context;
        mList = new ArrayList<>();
        addPopupArea();
    }

    public void setDate(List<String> list){
        mList = list;
        // The adapter keeps the caller's list object rather than a copy.
        adapter.setAndUpdate(mList);
    }
    private void addPopupArea() {
        viewArea = LayoutInflater.from(context).inflate(R.layout.popup_select_area_menu2, null);
        lv_province = (ListView) viewArea.findViewById(R.id.lv_province);
        // The height wraps the list, so the popup grows with the number of entries.
        popupArea = new PopupWindow(viewArea, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupArea.setFocusable(true);
        popupArea.setAnimationStyle(R.style.popwindow_select_anim_style);
        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupAreaDismiss();
            }
        });

        //设置地区列表
        adapter = new AreaAdapter(new ArrayList<>());
        lv_province.setAdapter(adapter);

        //地区点击监听
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = adapter.getItem(position);
                // '自定义' is reported but not highlighted, so the row highlighted before stays
                // marked.
                if (!"自定义".equals(selectedProvince)){
                    adapter.setSelectedArea(selectedProvince);
                }

                isCheck = true;
                popupArea.dismiss();
            }
        });

    }

    private void setPopupAreaDismiss() {
        // The dismiss listener must already be set, because it is called without a null check.
        if (isCheck) {
            dismissListener.onDismiss(selectedProvince);
            // Reset so that the next dismissal without a click reports an empty string.
            isCheck = false;
        }
        else dismissListener.onDismiss("");
    }

    public void showPopup(View view){
        popupArea.showAsDropDown(view);
    }
    public void setDismiss(SelectOneTime.onDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface onDismissListener{
        void onDismiss(String region);
    }
    private class AreaAdapter extends BaseAdapter {

        private List<String> areaList;
        private String area;

        public AreaAdapter(List<String> list) {
            this.areaList = list;
        }

        public void setAndUpdate(List<String> areaList) {
            this.areaList = areaList;
            notifyDataSetChanged();
        }

        public void setSelectedArea(String area) {
            this.area = area;
            notifyDataSetChanged();
        }

        public void clearDate(){
            areaList.clear();
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public String getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v = null;
            if (convertView == null) {
                v = new ViewHolder();
                convertView = LayoutInflater.from(AppContext.appContext).inflate(R.layout.item_area, null);
                v.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }
            v.tv_area_name.setText(areaList.get(position));
            if (area != null) {
                // Matching is by string equality, so duplicate entries are all highlighted.
                if (areaList.get(position).equals(area))
                    v.tv_area_name.setTextColor(context.getResources().getColor(R.color.new_purple));
                else
                    v.tv_area_name.setTextColor(context.getResources().getColor(R.color.new_grey1));
            } else {
                v.tv_area_name.setTextColor(context.getResources().getColor(R.color.new_grey1));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_area_name;
        }
    }

    /**
     * Re-applies the last stored choice, or the '本周' default, as the highlight.
     */
    public void setItemSelete(){
        adapter.setSelectedArea(selectedProvince);
    }
}
