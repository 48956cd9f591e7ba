/*
 * Shows a drop-down popup with three linked lists for picking a province, city and district from a
 * department tree loaded over the network, and reports the pick when the popup closes. showPopup
 * loads the first column. Each row click stores the choice, clears the deeper columns, and then
 * either loads the next level through requestDate or dismisses the popup. Every loaded list starts
 * with a '不限' row with id -1, and picking it ends the choice at that level. The popup's dismiss
 * hook passes the deepest chosen level, or a default '全部' entry, to the listener given through
 * setDismiss.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AreaSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCitys {
    PopupWindow popupArea;
    View viewArea;
    ListView lv_province;
    ListView lv_city;
    ListView lv_district;

    private Activity context;
    private List<AreaSection> mList;
    private AreaAdapter adapterProvince;
    private AreaAdapter adapterCity;
    private AreaAdapter adapterDistrict;
    /**
     * Current choice per column; null means nothing was picked at that level or '不限' was picked,
     * and setPopupAreaDismiss reports the deepest non-null one.
     */
    private AreaSection selectedProvince;
    private AreaSection selectedCity;
    private AreaSection selectedDistrict;
    /**
     * Must be set through setDismiss before the popup can close, because setPopupAreaDismiss calls
     * it without a null check.
     */
    dismissListener dismissListener;

    public SelectCitys(Activity context) {
        this.context = context;
        mList = new ArrayList<>();
        // A placeholder with id -1 exists only while addPopupArea runs, so the province adapter
        // starts out highlighting the '不限' row that requestDate inserts with the same id.
        selectedProvince = new AreaSection();
        selectedProvince.setDepartMentId(-1);
        selectedProvince.setDepName("不限");
        addPopupArea();
        // Reset so that closing without a pick reports the default '全部' entry rather than the
        // placeholder.
        selectedProvince = null;
    }

    public void showPopup(View view){
        popupArea.showAsDropDown(view);
        // Id 0 is sent to the server to fill the first column, and the list is requested again on
        // every show.
        getAreaDataAndUpdate(0, adapterProvince);
    }

    public void setDismiss(SelectCitys.dismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    private void addPopupArea() {
        viewArea = LayoutInflater.from(context).inflate(R.layout.popup_select_area_menu2, null);
        lv_province = (ListView) viewArea.findViewById(R.id.lv_province);
        lv_city = (ListView) viewArea.findViewById(R.id.lv_city);
        lv_district = (ListView) viewArea.findViewById(R.id.lv_district);
        // The height is the screen height minus 400dp converted to pixels, so the popup never
        // covers the whole screen below its anchor.
        popupArea = new PopupWindow(viewArea, ViewGroup.LayoutParams.MATCH_PARENT, ZjDensityUtil.getScreenHeight() - ZjDensityUtil.dip2px(400));
        popupArea.setFocusable(true);
        popupArea.setAnimationStyle(R.style.popwindow_select_anim_style);
        // This runs on every dismissal, not just on row clicks, so the listener is told the
        // current selections however the popup closes.
        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupAreaDismiss();
            }
        });

        //设置地区列表
        adapterProvince = new AreaAdapter(new ArrayList<>());
        adapterCity = new AreaAdapter(new ArrayList<>());
        adapterDistrict = new AreaAdapter(new ArrayList<>());
        // Highlighting matches by departMentId, so this marks whichever province row has id -1.
        adapterProvince.setSelectedArea(selectedProvince);
        lv_province.setAdapter(adapterProvince);
        lv_city.setAdapter(adapterCity);
        lv_district.setAdapter(adapterDistrict);

        //地区点击监听
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv_city.setVisibility(View.VISIBLE);
                selectedProvince = adapterProvince.getItem(position);
                adapterProvince.setSelectedArea(selectedProvince);
                // A new province voids any deeper choice, so both the fields and the highlights
                // below it are reset.
                selectedCity = null;
                selectedDistrict = null;
                adapterCity.setSelectedArea(null);
                adapterDistrict.setSelectedArea(null);
                // The district column is emptied now. It is refilled only after a city with
                // children is clicked.
                getAreaDataAndUpdate(-1, adapterDistrict);
                //不限
                if (position == 0){
                    lv_district.setVisibility(View.GONE);
                    lv_city.setVisibility(View.GONE);
                    selectedProvince = null;
                    popupArea.dismiss();
                }else {
                    // A leaf province ends the pick here: the city column is emptied and the popup
                    // closes with this province as the result.
                    if (!selectedProvince.isHasChildDep()){
                        getAreaDataAndUpdate(-1, adapterCity);
                        popupArea.dismiss();
                    }else {
                        // The cities load asynchronously, so the column stays as it was until the
                        // response arrives.
                        getAreaDataAndUpdate(selectedProvince.getDepartMentId(), adapterCity);
                    }
                }
            }
        });

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv_district.setVisibility(View.VISIBLE);
                selectedCity = adapterCity.getItem(position);
                adapterCity.setSelectedArea(selectedCity);
                selectedDistrict = null;
                adapterDistrict.setSelectedArea(null);
                // The old districts are cleared before any new request, so a leaf city leaves the
                // column empty.
                getAreaDataAndUpdate(-1, adapterDistrict);
                //不限
                if (position == 0){
                    lv_district.setVisibility(View.GONE);
                    selectedCity = null;
                    popupArea.dismiss();
                }else {
                    // A leaf city closes the popup, and setPopupAreaDismiss reports the city
                    // because selectedDistrict is null.
                    if (!selectedCity.isHasChildDep()){
                        popupArea.dismiss();
                    }else {
                        getAreaDataAndUpdate(selectedCity.getDepartMentId(), adapterDistrict);
                    }
                }
            }
        });

        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDistrict = adapterDistrict.getItem(position);
                adapterDistrict.setSelectedArea(selectedDistrict);
                //不限
                if (position == 0){
                    selectedDistrict = null;
                }
                popupArea.dismiss();
            }
        });

    }

    private void getAreaDataAndUpdate(Integer departmentId, AreaAdapter areaAdapter) {
        // The Integer is unboxed for the comparison. The value -1 means clear the column, and any
        // other id triggers a server request.
        if (departmentId == -1){
            areaAdapter.clearDate();
        }else {
            requestDate(departmentId, areaAdapter);
        }
    }

    private void requestDate(Integer departmentId, final AreaAdapter areaAdapter) {
        // The id is sent as a string; the callbacks update only the adapter passed in.
        Api.getchilddepmembers(AppContext.getAppContext(), departmentId+"", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result '107' shows the server message and then calls ZjUtils.ExitAndtoLogin;
                    // any other value besides '0' only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(context, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(context);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(context, response.getString("descr"));
                    } else {
                        mList = MyJsonUtils.jsonToListClass(response.getString("depList"),AreaSection.class);
                        AreaSection a = new AreaSection();
                        a.setDepartMentId(-1);
                        a.setDepName("不限");
                        a.setHasChildDep(false);
                        // The '不限' row goes at index 0, which is why the click handlers treat
                        // position 0 as 'no limit'.
                        mList.add(0,a);
                        areaAdapter.setAndUpdate(mList);
                    }

                } catch (JSONException mE) {
                    // A missing or malformed field in the response ends in this toast, and the
                    // adapter keeps its old rows.
                    ToastUtil.showMessage(context, "查找失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(context, "网络异常");
            }
        });
    }


    private void setPopupAreaDismiss() {
        AreaSection s = new AreaSection();
        // This is true only when the reported entry is a district that has children of its own.
        boolean haChild = false;
        s.setDepName("全部");
        s.setHasChildDep(false);
        s.setDepartMentId(0);
        s.setChargerid(0);
        // Priority is district, then city, then province. For example, with province 3 and city 7
        // chosen and district null, the result is the city 7 entry with false.
        if (selectedDistrict != null){
            s = selectedDistrict;
            if (s.isHasChildDep()){
                haChild = true;
            }
        }else if (selectedCity != null){
            s = selectedCity;
        }else if(selectedProvince!= null){
            s = selectedProvince;
        }
        dismissListener.onDismiss(s,haChild);
    }

    public interface dismissListener{
        void onDismiss(AreaSection s, boolean has);
    }

    /**
     * Renders one column of AreaSection rows and colours purple the row whose id matches the
     * selected area.
     */
    private class AreaAdapter extends BaseAdapter {

        private List<AreaSection> areaList;
        private AreaSection area;

        public AreaAdapter(List<AreaSection> list) {
            this.areaList = list;
        }

        public void setAndUpdate(List<AreaSection> areaList) {
            this.areaList = areaList;
            notifyDataSetChanged();
        }

        public void setSelectedArea(AreaSection area) {
            this.area = area;
            notifyDataSetChanged();
        }

        /**
         * Clears the held list in place, so any list given through setAndUpdate is emptied as
         * well.
         */
        public void clearDate(){
            areaList.clear();
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public AreaSection getItem(int position) {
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
            v.tv_area_name.setText(areaList.get(position).getDepName());
            if (area != null) {
                // Rows are matched by id only, so in another column a row with the same id as the
                // selection would also turn purple.
                if (areaList.get(position).getDepartMentId() == area.getDepartMentId())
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
}
