/*
 * Callback for a tap on a cluster marker; the list it receives is a copy of the cluster's points.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点击聚合点的回调：marker 为被点的标记，clusterItems 为其中聚合的全部点
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
