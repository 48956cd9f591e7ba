/*
 * Shows a list of Shop entries in a MyListView through ShopAdapter and opens the sale detail
 * screen when any item is tapped. onCreateView fills the list with loadData first, because the
 * adapter receives the list reference and the list is null until then. Every item opens the same
 * screen, since the tapped position is not passed on.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.Shop;
import com.midanor.lcs.zjlcs.ui.Adapter.ShopAdapter;
import com.midanor.lcs.zjlcs.ui.SaleDetailActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OwnShopFragment extends BaseFragment {

    private MyListView listView;

    private List<Shop> list;

    private ShopAdapter adapter;

    public static OwnShopFragment newInstance(int catId) {

        return new OwnShopFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_ownshop, null);

        listView = (MyListView) contentView.findViewById(R.id.listview);

        // Must run before the adapter is created, since list is null until here.
        loadData();

        adapter = new ShopAdapter(list, activity);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到营销详情
                SaleDetailActivity.toActivity(activity, SaleDetailActivity.class);
            }
        });

        return contentView;
    }

    /**
     * Replaces list with ten Shop entries, each given the same fixed name, duration and promotion
     * text.
     */
    private void loadData() {

        list = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            Shop shop = new Shop();
            shop.setName("46°天佑德青稞酒金标出口型");
            shop.setDuration("2016.05.03~2016.06.03");
            shop.setSalePromotion("天佑德青稞酒金标出口型针对消费者进行买一送一");

            list.add(shop);
        }
    }
}
