/*
 * Supplies the background of a multi-point cluster marker based on its point count.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization;

import android.graphics.drawable.Drawable;

/**
 * 聚合点的样式：按聚合内点的数量给出背景图，返回 null 时使用默认圆形背景
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
