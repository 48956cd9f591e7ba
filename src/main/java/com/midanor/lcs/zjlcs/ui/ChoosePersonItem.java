/*
 * Lets the user tick task executors from MyTaskAddActivity.taskExecutePerson and saves them back
 * to MyTaskAddActivity.taskExecutePersonJson as objects holding "executby" and "executbyname".
 * onCreate ticks the members whose memberid matches an "executby" value in the stored array, and
 * tapping a row flips that member's flag. save() rebuilds the array from the ticked members and
 * finishes with RESULT_OK. The member list is the caller's own list object, so flags set here
 * remain on it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePersonItem extends BaseActivity {
    private JSONArray jsonArray;

    private ListView listView;

    private List<ZjPersonSelectBean> list;

    private ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        list = MyTaskAddActivity.taskExecutePerson;
        jsonArray = MyTaskAddActivity.taskExecutePersonJson;
        setHeaderTitle("选择执行人");

        // With no members a toast is shown and onCreate stops here, so neither the done button nor
        // the list adapter is set up.
        if (list.size() <= 0) {
            ToastUtil.showMessage(this, "暂无执行人");
            return;
        }

        // Compares each stored entry's "executby" with each member id; a match ticks that member.
        // Members not matched keep their existing flag.
        for (int i = 0; i < jsonArray.length(); i++) {
            for (int j = 0; j < list.size(); j++) {
                try {
                    // Comparison is by string, using memberid's toString(). Example: the stored
                    // array [{"executby":"12"}] with members 12 and 15 ticks member 12 only.
                    if (jsonArray.getJSONObject(i).optString("executby").equals(list.get(j).getMemberid().toString())) {
                        list.get(j).setIschecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        initHeader();
        initView();

    }

    private void initHeader() {
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("完成");
        txt_right.setTextColor(Color.parseColor("#ffffff"));
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();

            }
        });

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview_add);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

    }

    private void save() {
        // A fresh array replaces the stored one. Each ticked member becomes one object, in list
        // order; for example, ticking members 12 and 15 gives two objects carrying their ids and
        // names.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ischecked()) {
                JSONObject jobj = new JSONObject();
                // If a put fails, the object is still added, holding whatever keys were set before
                // the failure.
                try {
                    jobj.put("executby", list.get(i).getMemberid());
                    jobj.put("executbyname", list.get(i).getMembername());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jobj);
            }
        }
        // Only the JSON array is written back, because the member objects themselves are already
        // the caller's.
        MyTaskAddActivity.taskExecutePersonJson = jsonArray;
        setResult(RESULT_OK);
        finish();
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            // The holder is kept in the view tag, so child lookups happen once per inflated row.
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(ChoosePersonItem.this)
                        .inflate(R.layout.item_choose_view, null);
                finalHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                finalHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            finalHolder.tv_name.setText(list.get(position).getMembername());
            if (list.get(position).ischecked()) {
                finalHolder.cb_check.setChecked(true);
                finalHolder.tv_name.setTextColor(getResources().getColor(
                        R.color.tab_font_color_pressed));
            } else {
                finalHolder.cb_check.setChecked(false);
                finalHolder.tv_name.setTextColor(getResources().getColor(R.color.title_font_color));
            }

            // The listener is bound again on every bind, so a recycled row toggles the member at
            // its current position. The checkbox and the bean flag change together.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.cb_check.isChecked()) {
                        finalHolder.cb_check.setChecked(false);
                        list.get(position).setIschecked(false);
                    } else {
                        finalHolder.cb_check.setChecked(true);
                        list.get(position).setIschecked(true);
                    }
                    // A full redraw reapplies the text colour that matches the new flag.
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private CheckBox cb_check;
            private TextView tv_name;

        }

    }
}
