/*
 * Receives the camera position after ClusterOverlay has regrouped the points.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import com.amap.api.maps.model.CameraPosition;

/**
 * 地图镜头移动结束的回调（由 ClusterOverlay 转发）
 */
public interface MyCameraChangeClistener {
    void onCaneraChange(CameraPosition camera);
}
