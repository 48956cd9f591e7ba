/*
 * Lists price and stock entries in a RecyclerView with pull-to-refresh, and opens an edit screen
 * for a tapped entry. The list is filled with three identical sample entries before the adapter is
 * attached. The adapter reads the activity's list directly, so list and adapter share one data
 * source.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.PriceAndSaveBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格及库存
 */
public class PriceAndSaveActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private RecyclerView recyclerView;
    private PullToRefreshView pull_refresh_view;
    private ListAdapter adapter;
    private List<PriceAndSaveBean> list;

    /**
     * Starts the given activity class from the given activity with a plain Intent that carries no
     * extras.
     */
    public static void toActivity(Activity activity, Class clazz) {
        activity.startActivity(new Intent(activity, clazz));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_and_save);

        initHeader();
        initView();
        initOperate();

    }

    private void initHeader() {
        setHeaderTitle("价格及库存采集");
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        // The list must exist before loadData adds to it; the adapter is built afterwards, so it
        // shows the three entries from its first layout.
        loadData();
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
    }

    private void loadData() {
        // Adds three copies of the same fixed entry on each call.
        for (int i = 0; i < 3; i++) {
            PriceAndSaveBean bean = new PriceAndSaveBean();
            bean.setName("46°天佑德青稞酒金标出口型750ml");
            bean.setPrice("379.00");
            bean.setSaveNumber("18884");
            list.add(bean);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Refreshing does not reload any data; it only hides the header after 1000 ms.
        pull_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_view.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    private void initOperate() {

    }

    private class ListAdapter extends RecyclerView.Adapter {
        /**
         * Holds only the most recently created holder; binding uses the holder that is passed in,
         * not this field.
         */
        MyViewHolder myViewHolder;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            myViewHolder = new MyViewHolder(LayoutInflater.from(PriceAndSaveActivity.this).inflate(R.layout.priceandsave_list_item, parent, false));
            return myViewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PriceAndSaveBean bean = list.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.name.setText(bean.getName());
            viewHolder.price.setText(bean.getPrice());
            viewHolder.save.setText(bean.getSaveNumber());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private NetworkImageView icon;
            private TextView name, price, save;

            public MyViewHolder(View itemView) {
                super(itemView);
                icon = (NetworkImageView) itemView.findViewById(R.id.icon);
                name = (TextView) itemView.findViewById(R.id.name);
                price = (TextView) itemView.findViewById(R.id.price);
                save = (TextView) itemView.findViewById(R.id.save);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition() gives this holder's current position, so the click opens
                        // the entry shown in this row now. putExtra needs PriceAndSaveBean to be
                        // Serializable or Parcelable.
                        PriceAndSaveBean bean = list.get(getPosition());
                        Intent intent = new Intent(PriceAndSaveActivity.this, EditPriceAndSaveActivity.class);
                        intent.putExtra("PriceAndSaveBean", bean);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
