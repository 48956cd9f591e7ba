/*
 * Lists stores passed in through the intent, marks those already owned, and opens the matching
 * terminal screen for each choice. onCreate injects views and click handlers with xUtils, then
 * init reads the "licenselist" and "bean" extras and sets MyListAdapter on license_search_lv.
 * Tapping a row opens AddNewTerminalInfoActivity with that store; a row's add button builds a
 * ZjMemberstoreDetailBean from the store and opens EditMyTerminalDetailActivity; tv_add opens
 * EditMyTerminalDetailActivity with only the incoming bean. The extras and store lists are shared
 * across these handlers, so init must run before any click.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.termmapview.NotMeStoreBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddSearchTerminalActivity extends BaseActivity {

    /**
     * Filled by x.view().inject in onCreate; it is null before that call.
     */
    @ViewInject(R.id.license_search_lv)
    private MyListView license_search_lv;

    private MyListAdapter licenseAdapter;

    /**
     * Stores received in the "licenselist" extra; row clicks and add buttons read from this list
     * by position.
     */
    private List<NotMeStoreBean> licenselist;

    /**
     * Incoming detail bean, forwarded to the next screens; its storeid decides whether the add
     * button sends publicid or storeid.
     */
    private ZjMemberstoreDetailBean bean;



    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        setContentView(R.layout.activity_add_search_terminal);

        // Injection must follow setContentView so the view ids resolve, and precede init, which
        // uses license_search_lv.
        x.view().inject(this);
        setHeaderTitle("新增终端");
        init();

        initListener();
    }

    private void init() {

        licenselist = new ArrayList<>();
        // Replaces the empty list just created; when the extra is missing this is null and no
        // adapter is set, so the list stays empty and no row clicks arrive.
        licenselist = (List<NotMeStoreBean>) getIntent().getSerializableExtra("licenselist");
        bean  = (ZjMemberstoreDetailBean) getIntent().getExtras().getSerializable("bean");
        if(licenselist!=null){
            licenseAdapter = new MyListAdapter(licenselist);
            license_search_lv.setAdapter(licenseAdapter);
        }


    }


    private void initListener() {
        license_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped store under the key "Date" together with the incoming bean.
                Intent intent = new Intent(AddSearchTerminalActivity.this,AddNewTerminalInfoActivity.class);//编辑终端资料
                intent.putExtra("Date",licenselist.get(position));
                intent.putExtra("bean",bean);
                startActivity(intent);
            }
        });
    }


    /**
     * Bound to the tv_add view by xUtils during x.view().inject(this).
     */
    @Event(R.id.tv_add)
    private void creatTerminal(View v) {
        Intent tEdit = new Intent(this, EditMyTerminalDetailActivity.class);
        tEdit.putExtra("bean",bean);
        startActivity(tEdit);
    }

    public class MyListAdapter extends BaseAdapter {

        private List<NotMeStoreBean> mDate;


        /**
         * Keeps the given list reference; later changes go through refersh.
         */
        public MyListAdapter(List<NotMeStoreBean> mDate) {
            this.mDate = mDate;
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddSearchTerminalActivity.this).inflate(R.layout.item_terminal_search_lv, parent, false);
                holder = new MyViewHolder();
                // Fills the @ViewInject fields of MyViewHolder from the inflated row.
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // Appending "" turns a null field into the text "null" rather than failing.
            holder.name_tv.setText(mDate.get(position).getStorename()+"");
            // Province, city, district and street are joined with no separator.
            holder.location_tv.setText((mDate.get(position).getProvincename()+mDate.get(position).getCityname()+mDate.get(position).getDistrictname()+mDate.get(position).getAddress())+"");
            // Owned stores show the added mark; others show the add button instead.
            if (mDate.get(position).isOwnstore()){
                holder.iv_added.setVisibility(View.VISIBLE);
                holder.rl_add.setVisibility(View.GONE);
            }else {
                holder.rl_add.setVisibility(View.VISIBLE);
                holder.iv_added.setVisibility(View.GONE);
            }
            // The listener is set on every bind because rows are recycled, so it always captures
            // the current position.
            holder.rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddSearchTerminalActivity.this, EditMyTerminalDetailActivity.class);//编辑终端资料
                    // Builds a new detail bean from the chosen store's fields rather than reusing
                    // the incoming bean.
                    ZjMemberstoreDetailBean zjMemberstoreDetailBean=new ZjMemberstoreDetailBean();
                    i.putExtra("storeid",licenselist.get(position).getStoreid());
                    zjMemberstoreDetailBean.setStorepic(licenselist.get(position).getStorepic());
                    zjMemberstoreDetailBean.setName(licenselist.get(position).getStorename());
                    zjMemberstoreDetailBean.setLicenseno(licenselist.get(position).getLicenseno());
                    zjMemberstoreDetailBean.setFoundtime(licenselist.get(position).getFoundtime());
                    zjMemberstoreDetailBean.setBusinesstel(licenselist.get(position).getBusinesstel());
                    zjMemberstoreDetailBean.setAreasize(licenselist.get(position).getAreasize());
                    zjMemberstoreDetailBean.setAddress(licenselist.get(position).getAddress());
                    zjMemberstoreDetailBean.setProvincename(licenselist.get(position).getProvincename());
                    zjMemberstoreDetailBean.setProvinceid(licenselist.get(position).getProvinceid());
                    zjMemberstoreDetailBean.setCityname(licenselist.get(position).getCityname());
                    zjMemberstoreDetailBean.setCityid(licenselist.get(position).getCityid());
                    zjMemberstoreDetailBean.setDistrictname(licenselist.get(position).getDistrictname());
                    zjMemberstoreDetailBean.setDistrictid(licenselist.get(position).getDistrictid());
                    i.putExtra("bean",zjMemberstoreDetailBean);
                    // A zero storeid on the incoming bean adds publicid; otherwise storeid is
                    // written again with the same value.
                    if (bean.getStoreid()==0){
                        i.putExtra("publicid",licenselist.get(position).getPublicid());
                    }else {
                        i.putExtra("storeid",licenselist.get(position).getStoreid());
                    }
                    startActivity(i);

                }
            });

            return convertView;
        }

        /**
         * Swaps in a new list and redraws; the click handlers above still read licenselist, not
         * mDate.
         */
        public void refersh(List<NotMeStoreBean> mDate) {
            this.mDate = mDate;
            notifyDataSetChanged();
        }


        /**
         * Fields are injected by id through xUtils in getView.
         */
        class MyViewHolder {

            @ViewInject(R.id.item_location_iv)
            TextView location_tv;//地址
            @ViewInject(R.id.item_name_tv)
            TextView name_tv;//名称
            @ViewInject(R.id.iv_added)
            ImageView iv_added;//已经添加
            @ViewInject(R.id.rl_add)
            RelativeLayout rl_add;//添加

        }
    }

}
