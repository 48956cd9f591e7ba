/*
 * Shows a list of promotion entries, each with a title, time, name and info, through an adapter
 * that uses a view holder. onCreate sets the layout and lets xUtils inject mListView from its
 * annotation. initView then creates the list and attaches the adapter, and initDate fills ten
 * entries. The order matters: injection must come before setAdapter, and initView must create
 * mList before initDate adds to it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PromotionalOffersActivity extends BaseActivity {

    /**
     * Filled by x.view().inject in onCreate and null before that call.
     */
    @ViewInject(R.id.promotional_listView)
    ListView mListView;
    /**
     * Created in initView; the adapter reads it directly.
     */
    private List<PromotionBean> mList;
    MyListApadter adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotional_offers);
        x.view().inject(this);

        initView();
        initDate();
    }

    private void initDate() {
        // Each of the ten entries gets the same text in all four fields: a fixed prefix followed
        // by the index, 0 to 9.
        for(int i=0;i<10;i++) {
            PromotionBean mItem = new PromotionBean();
            mItem.setName("张三"+i);
            mItem.setTime("张三"+i);
            mItem.setTitle("张三"+i);
            mItem.setInfo("张三"+i);
            mList.add(mItem);
        }
        // One notify after the loop refreshes the list once for all ten entries.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        mList= new ArrayList<PromotionBean>();
        adapter =new MyListApadter();
        mListView.setAdapter(adapter);
    }



    class MyListApadter extends BaseAdapter{


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                // Holder lookups happen only on inflation. Inflating with the parent and false
                // takes layout params from the list without attaching the row, and recycled views
                // reuse the holder from the tag.
                convertView = LayoutInflater.from(PromotionalOffersActivity.this).inflate(
                        R.layout.item_promotional_offers_lv, parent, false);
                viewHolder=new ViewHolder();
                viewHolder.title=(TextView)convertView.findViewById(R.id.item_promotional_title);
                viewHolder.time=(TextView)convertView.findViewById(R.id.item_promotional_time);
                viewHolder.name=(TextView)convertView.findViewById(R.id.item_promotional_name);
                viewHolder.info=(TextView)convertView.findViewById(R.id.item_promotional_info);
                viewHolder.buttom_line=(TextView)convertView.findViewById(R.id.button_line);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // The divider is reset to visible first because a recycled row may have hidden it;
            // only the last position hides it, for example index 9 of ten.
            viewHolder.buttom_line.setVisibility(View.VISIBLE);
            if(position==mList.size()-1){
                viewHolder.buttom_line.setVisibility(View.GONE);
            }
            viewHolder.title.setText(mList.get(position).getTitle());
            viewHolder.time.setText(mList.get(position).getTime());
            viewHolder.name.setText(mList.get(position).getName());
            viewHolder.info.setText(mList.get(position).getInfo());

            return convertView;
        }
        class ViewHolder{
            TextView title,time,name,info,buttom_line;
        }

    }


    /**
     * Holds one entry's four strings; as an inner class, each instance keeps a reference to the
     * activity.
     */
    class PromotionBean{
        private String name;
        private String time;
        private String title;
        private String info;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
