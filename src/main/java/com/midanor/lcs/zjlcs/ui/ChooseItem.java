/*
 * Lets the user tick any number of ZjBaseSelectBean items and writes the chosen ids back as a
 * JSONArray. The "isfrom" extra picks which pair of static fields, on AddTerminalDetailActivity,
 * EditMyTerminalDetailActivity or AddIndividualUserActivity, supplies the bean list and the
 * previously chosen ids. onCreate ticks the beans whose ids appear in that array, and the adapter
 * flips a bean's flag on each tap. save() then gathers the ticked ids into a new array, stores it
 * in the same static field and finishes with RESULT_OK; because the bean list is the caller's own
 * list object, flags changed here stay set on it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseItem extends BaseActivity {
    private JSONArray jsonArray;
    /**
     * Request code read from the "isfrom" extra. onCreate and save act on a caller field only when
     * it equals one of the five constants below; any other value shows an empty list and stores
     * nothing.
     */
    private int isfrom;
    public static int ADDSTORE = 100;
    public static int ADDDISPLAY = 101;
    public static int EDITSTORE = 102;
    public static int EDITDISPLAY = 103;
    public static int GROUPEDITSTORE = 104;

    private ListView listView;
    private LinearLayout ll_nodata;

    private List<ZjBaseSelectBean> list;

    private ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        isfrom = getIntent().getIntExtra("isfrom", 0);

        if (isfrom == ADDSTORE) {
            list = AddTerminalDetailActivity.supplierList;
            jsonArray = AddTerminalDetailActivity.suppliertypes;
            setHeaderTitle("选择供货商");
        } else if (isfrom == ADDDISPLAY) {
            list = AddTerminalDetailActivity.displayList;
            jsonArray = AddTerminalDetailActivity.exhibitiontypes;
            setHeaderTitle("选择展示方式");
        } else if (isfrom == EDITSTORE) {
            list = EditMyTerminalDetailActivity.supplierList;
            jsonArray = EditMyTerminalDetailActivity.suppliertypes;
            setHeaderTitle("选择供货商");
        } else if (isfrom == EDITDISPLAY) {
            list = EditMyTerminalDetailActivity.displayList;
            jsonArray = EditMyTerminalDetailActivity.exhibitiontypes;

            setHeaderTitle("选择展示方式");
        } else if (isfrom == GROUPEDITSTORE) {
            list = AddIndividualUserActivity.supplierList;
            jsonArray = AddIndividualUserActivity.suppliertypes;
            setHeaderTitle("选择供货商");
        } else {
            // A missing extra arrives as 0 and lands here, so initView shows the no-data panel.
            list = new ArrayList<ZjBaseSelectBean>();
            jsonArray = new JSONArray();
        }

        // Pre-check the items whose ids were selected before
        try {

            // Entry i of the array is compared as a string with each bean's id via toString(). For
            // the array ["3","7"] and beans with ids 3, 5 and 7, beans 3 and 7 get ticked. A match
            // only ever sets the flag, so a bean that was already ticked stays ticked even without
            // a matching id.
            for (int i = 0; i < jsonArray.length(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    try {
                        if (jsonArray.getString(i).equals(list.get(j).getId().toString())) {
                            list.get(j).setIschecked(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        catch (Exception e){}
        // The header and list are built only after the flags are set, so the first draw already
        // shows the ticks.
        initHeader();
        initView();

    }

    private void initHeader() {
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("完成");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();

            }
        });

    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        // A null or empty list shows the no-data panel. A null list also skips creating the
        // adapter, so getCount never runs against null.
        if (list == null || list.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.listview_add);
        if (list == null) {
            return;
        }
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

    }

    private void save() {
        // Built from scratch, this array holds exactly the ids of the beans ticked when the button
        // is pressed, in list order. It replaces the earlier array rather than merging with it.
        JSONArray jsonArray = new JSONArray();
        // With a null list the screen stays open and no result is set.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ischecked()) {
                jsonArray.put(list.get(i).getId());
            }
        }
        // Writes to the same caller field that onCreate read from. An unmatched isfrom writes
        // nothing but still returns RESULT_OK.
        if (isfrom == ADDSTORE) {
            AddTerminalDetailActivity.suppliertypes = jsonArray;
        } else if (isfrom == ADDDISPLAY) {
            AddTerminalDetailActivity.exhibitiontypes = jsonArray;
        } else if (isfrom == EDITSTORE) {
            EditMyTerminalDetailActivity.suppliertypes = jsonArray;
        } else if (isfrom == EDITDISPLAY) {
            EditMyTerminalDetailActivity.exhibitiontypes = jsonArray;
        } else if (isfrom == GROUPEDITSTORE) {
            AddIndividualUserActivity.suppliertypes = jsonArray;
        }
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            // Recycled rows keep their holder in the view tag, so child lookups by id happen only
            // when a row is first inflated.
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(ChooseItem.this)
                        .inflate(R.layout.item_choose_view, null);
                finalHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                finalHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            finalHolder.tv_name.setText(list.get(position).getName());
            if (list.get(position).ischecked()) {
                finalHolder.cb_check.setChecked(true);
                finalHolder.tv_name.setTextColor(getResources().getColor(
                        R.color.tab_font_color_pressed));
            } else {
                finalHolder.cb_check.setChecked(false);
                finalHolder.tv_name.setTextColor(getResources().getColor(R.color.title_font_color));
            }

            // The listener is set again on every bind because a recycled row can now show a
            // different position. The final position captured here is the one this row currently
            // shows.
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
                    // Redrawing every row reapplies the text colour that matches each bean's new
                    // flag.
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
