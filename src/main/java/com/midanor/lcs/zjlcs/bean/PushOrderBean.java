/*
 * Carries one pushed order notice as plain data: an order code string, an integer order id,
 * integer codes for order, shipping and payment status, and an order type. Each value is reached
 * only through its own getter and setter, with no logic linking them.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PushOrderBean implements Serializable {
	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public int getGoodsStatus() {
		return GoodsStatus;
	}

	public void setGoodsStatus(int goodsStatus) {
		GoodsStatus = goodsStatus;
	}

	public int getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	/**
	 * OrderCode : 订单编号
	 * OrderId : 订单Id
	 * OrderStatus : 订单状态
	 * GoodsStatus : 发货状态
	 * PayStatus : 付款状态
	 */

	private String OrderCode;
	private int OrderId;
	private int OrderStatus;
	private int GoodsStatus;
	private int PayStatus;
	/**
	 * Order type sits beside the status codes and, like them, reads 0 until its setter runs.
	 */
	private int OrderType;


}
