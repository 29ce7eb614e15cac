package com.melsarel.library.entity;

import java.io.Serializable;

/**
 * 套餐订单（下单、支付、结果页之间以 Intent 传递）
 */
public class FareOrderDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 下单用户 */
	private String orderUser;

	/** 订单号 */
	private String orderId;

	/** 下单时间 */
	private String orderTime;

	/** 套餐 id */
	private int fareId;

	/** 套餐名称 */
	private String fareMetaType;

	/** 套餐描述 */
	private String fareRemark;

	/** 金额 */
	private float orderAmount;

	/** 金额单位 */
	private int amountUnit;

	/** 订单状态：1 支付成功，0 支付失败，2 待支付 */
	private int orderStatus;

	/** 支付方式：ZFB 支付宝，UP 银联 */
	private String paymentType;

	/** 交易号 */
	private String tradeNo;

	/** 买家帐号 */
	private String tradeBuyer;

	/** 失效时间 */
	private String expTime;

	/** 有效时长，-1 为月度包 */
	private int validTime;

	/** 时间单位：1 年，2 月，3 日 */
	private int timeUnit;

	public String getOrderUser() {
		return orderUser;
	}

	public void setOrderUser(String orderUser) {
		this.orderUser = orderUser;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getFareId() {
		return fareId;
	}

	public void setFareId(int fareId) {
		this.fareId = fareId;
	}

	public String getFareMetaType() {
		return fareMetaType;
	}

	public void setFareMetaType(String fareMetaType) {
		this.fareMetaType = fareMetaType;
	}

	public String getFareRemark() {
		return fareRemark;
	}

	public void setFareRemark(String fareRemark) {
		this.fareRemark = fareRemark;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(int amountUnit) {
		this.amountUnit = amountUnit;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getTradeBuyer() {
		return tradeBuyer;
	}

	public void setTradeBuyer(String tradeBuyer) {
		this.tradeBuyer = tradeBuyer;
	}

	public String getExpTime() {
		return expTime;
	}

	public void setExpTime(String expTime) {
		this.expTime = expTime;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}
}
