/*
 * Groups map points into clusters by on-screen distance and draws one marker per cluster. Setting
 * points, or the end of a camera move, runs assignClusters, which turns the pixel radius into
 * meters at the current zoom and rebuilds the cluster list. drawMarkers then removes the old
 * markers and adds new ones, each carrying its Cluster as the marker object so that a click can
 * hand back its points. The selection only changes icons; it is kept across camera moves and
 * cleared when new points are set.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.midanor.lcs.zjlcs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图点聚合图层：把屏幕上相距不到 clusterSize 像素的点合成一个带数量的标记，
 * 镜头移动结束后重新聚合；点击标记时回调其中的全部点，getChangePoind 可把某一组点标为选中。
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Earth radius in meters, used by the haversine distance.
     */
    private static final double EARTH_RADIUS = 6378137;

    private final AMap mAMap;
    private final Context mContext;
    private final int mClusterSize;//聚合半径，像素
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private final List<Cluster> mClusters = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Points whose clusters are drawn as selected; the list is replaced, never edited in place.
     */
    private List<ClusterItem> mSelectedItems = new ArrayList<>();
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    private MyCameraChangeClistener mCameraChangeListener;

    /** 一个聚合：中心取第一个点的位置 */
    private static class Cluster {
        /**
         * Fixed at the first point that opened the cluster, and never moved toward later points.
         */
        final LatLng center;
        final List<ClusterItem> items = new ArrayList<>();

        Cluster(LatLng center) {
            this.center = center;
        }
    }

    public ClusterOverlay(AMap amap, int clusterSize, Context context) {
        mAMap = amap;
        mClusterSize = clusterSize;
        mContext = context;
        // Registers itself as the map's camera listener and marker click listener, replacing any
        // set before; onDestroy clears both.
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMarkerClickListener(this);
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    public void setOnCameraChangeListener(MyCameraChangeClistener listener) {
        mCameraChangeListener = listener;
    }

    /** 换成这批点并重新聚合 */
    public void setClusterDates(List<ClusterItem> items) {
        mClusterItems.clear();
        mClusterItems.addAll(items);
        mSelectedItems = new ArrayList<>();
        assignClusters();
    }

    /** 把这组点所在的聚合标为选中（换成选中图标） */
    public void getChangePoind(List<ClusterItem> items) {
        // Only redraws the existing clusters and does not regroup.
        mSelectedItems = new ArrayList<>(items);
        drawMarkers();
    }

    /** 移除全部标记，不再接收地图事件 */
    public void onDestroy() {
        removeMarkers();
        mClusters.clear();
        mClusterItems.clear();
        mAMap.setOnCameraChangeListener(null);
        mAMap.setOnMarkerClickListener(null);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        assignClusters();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCaneraChange(position);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (object instanceof Cluster && mClusterClickListener != null) {
            // Hands the listener a copy, so changing it does not alter the cluster.
            mClusterClickListener.onClick(marker, new ArrayList<>(((Cluster) object).items));
        }
        // Returns true for every marker, telling the map the click is handled.
        return true;
    }

    /** 按当前比例尺（米/像素）把点分组 */
    private void assignClusters() {
        mClusters.clear();
        // A radius of 100 px at 5 meters per pixel joins points closer than 500 m.
        double distance = mClusterSize * mAMap.getScalePerPixel();
        for (ClusterItem item : mClusterItems) {
            Cluster target = null;
            // Grouping is greedy: a point joins the first existing cluster whose center is near
            // enough, so the result depends on the order of the points.
            for (Cluster cluster : mClusters) {
                if (distanceMeters(cluster.center, item.getPosition()) < distance) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition());
                mClusters.add(target);
            }
            target.items.add(item);
        }
        drawMarkers();
    }

    private void drawMarkers() {
        removeMarkers();
        for (Cluster cluster : mClusters) {
            MarkerOptions options = new MarkerOptions().position(cluster.center)
                    .icon(getIcon(cluster));
            // Only a single RegionItem gives its marker a title.
            if (cluster.items.size() == 1 && cluster.items.get(0) instanceof RegionItem) {
                options.title(((RegionItem) cluster.items.get(0)).getTitle());
            }
            Marker marker = mAMap.addMarker(options);
            // Lets onMarkerClick find the cluster behind the marker.
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    private boolean isSelected(Cluster cluster) {
        // containsAll uses equals, which RegionItem does not override, so the same item instances
        // must be passed; an empty selection selects nothing.
        return !mSelectedItems.isEmpty() && mSelectedItems.containsAll(cluster.items);
    }

    /** 单点用终端图标，多点画带数量的圆 */
    private BitmapDescriptor getIcon(Cluster cluster) {
        int num = cluster.items.size();
        if (num == 1) {
            return BitmapDescriptorFactory.fromResource(isSelected(cluster) ? R.drawable.map_marker_big : R.drawable.shop_marker);
        }
        TextView textView = new TextView(mContext);
        textView.setText(String.valueOf(num));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The minimum size is 40 dp, for example 120 px at density 3.
        int size = (int) (mContext.getResources().getDisplayMetrics().density * 40);
        textView.setMinWidth(size);
        textView.setMinHeight(size);
        // A renderer's drawable wins, and the plain circle is used when no renderer is set or it
        // returns null.
        Drawable background = mClusterRender == null ? null : mClusterRender.getDrawAble(num);
        if (background == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(isSelected(cluster) ? Color.argb(230, 0xF5, 0x45, 0x4F) : Color.argb(200, 0x3F, 0x8E, 0xF5));
            background = circle;
        }
        textView.setBackground(background);
        return BitmapDescriptorFactory.fromView(textView);
    }

    private static double distanceMeters(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine formula; clamping to 1 keeps asin defined when rounding pushes the value
        // slightly over.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
