/*
 * Cluster point for one terminal: its position drives clustering, its title becomes the marker
 * title when it stands alone, and its two ids let a tap be traced back to a store.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上的一个终端点：位置、名称，以及用来找回终端的 publicid 和 storeid
 */
public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;
    private int publicid;
    private int storeId;

    public RegionItem(LatLng latLng, String title, int publicid, int storeId) {
        mLatLng = latLng;
        mTitle = title;
        this.publicid = publicid;
        this.storeId = storeId;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPublicid() {
        return publicid;
    }

    public int getStoreId() {
        return storeId;
    }
}
