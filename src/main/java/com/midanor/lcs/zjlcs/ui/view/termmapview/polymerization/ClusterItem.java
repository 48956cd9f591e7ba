package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import com.amap.api.maps.model.LatLng;

/**
 * 可参与地图点聚合的一个点
 */
public interface ClusterItem {
    /** 点所在的经纬度 */
    LatLng getPosition();
}
