/*
 * Lets the user pick a province, then a city, then a county from area records loaded from a local
 * database, and returns the three chosen Area objects to the caller. Each tap on a list row moves
 * the step field from 0 to 1 to 2, stores the tapped record and loads that record's children by
 * its numeric id through loadData. loadData shows a loading dialog, queries AreaDataBaseHelper on
 * a background thread, then swaps in the new areaList and refreshes the adapter, which reads the
 * current areaList field. The third tap puts the three picks into a result Intent and finishes the
 * screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<Area> areaList;
    private ListView rv_list;
    private AreaAdapter adapter;
    private int type;
    private String title;
    private LoadingDailog loadingDialog;
    private TextView txt_area;
    private Area province;
    private Area city;
    private Area county;
    /**
     * Selection level: 0 is province, 1 is city, 2 is county; the code only ever moves it forward.
     */
    private int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        areaList = new ArrayList<Area>();
        initView();
        setHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded with parent id 0 only while still at the top level, so returning to
        // this screen partway through the selection keeps the list that is already shown.
        if (step == 0) {
            loadData(0);
        }

    }

    public final void loadData(final Integer parentId) {
        // 加载中界面
        loadingDialog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDialog.show();

        new AsyncTask<Object, Object, ArrayList<Area>>() {

            @Override
            protected void onPostExecute(ArrayList<Area> result) {
                loadingDialog.dismiss();
                // A null result leaves the previously shown list in place.
                if (null != result) {
                    areaList = result;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected ArrayList<Area> doInBackground(Object... params) {
                return AreaDataBaseHelper.findAreas(AreaActivity.this, parentId);
            }
        }.execute();
    }

    private final void initView() {
        txt_area = (TextView) findViewById(R.id.txt_area);
        rv_list = (ListView) findViewById(R.id.rv_list);
        adapter = new AreaAdapter();
        rv_list.setAdapter(adapter);
        rv_list.setOnItemClickListener(this);

        Intent intent = getIntent();
        // TYPE falls back to 0 when the extra is absent; it is stored here but not read anywhere
        // else in this class.
        type = intent.getIntExtra("TYPE", 0);
        title = intent.getStringExtra("TITLE");

    }

    private final void setHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes into the list shown for the current step. The chosen record's getCityId
        // must parse as an integer, or parseInt throws NumberFormatException.
        if (step == 0) {
            province = areaList.get(position);
            txt_area.setText(province.getCityName());
            txt_area.setVisibility(View.VISIBLE);
            loadData(Integer.parseInt(province.getCityId()));
            adapter.notifyDataSetChanged();
            step = 1;
        } else if (step == 1) {
            city = areaList.get(position);
            // The label joins the names with no separator, so the province name is followed
            // directly by the city name.
            txt_area.setText(province.getCityName() + city.getCityName());
            loadData(Integer.parseInt(city.getCityId()));
            adapter.notifyDataSetChanged();
            step = 2;
        } else if (step == 2) {
            county = areaList.get(position);
            txt_area.setText(province.getCityName() + city.getCityName() + county.getCityName());

            Intent intent = new Intent();
            // Passing an Area to putExtra requires Area to be Serializable or Parcelable.
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("county", county);
            // The caller receives RESULT_OK with the extras "province", "city" and "county".
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reading the field on each call lets a list replaced by loadData show up once
            // notifyDataSetChanged runs.
            return areaList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.area_item, null);
                holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.txt_name.setText(areaList.get(i).getCityName());
            // Each row's name view is tagged with that area's id string.
            holder.txt_name.setTag(areaList.get(i).getCityId());

            return view;
        }

        /**
         * Holds the row's name view so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView txt_name;
        }

    }
}
