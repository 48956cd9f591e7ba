package com.midanor.lcs.zjlcs.ui;

/**
 * 订单详情: the order detail screen that the order, delivery, approval and notification lists
 * open. It is MyOrderDetailActivity under the name its callers use.
 */
public class MyOrderDetailActivity2 extends MyOrderDetailActivity {
}
