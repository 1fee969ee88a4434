/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk.entity;

public class OrderInfo {
	private String cpOrderID;
	private String goodsName;
	private int count;
	private double amount;
	private String goodsID;
	private String goodsDesc;
	private double price;
	private String extrasParams;

	public void setCpOrderID(String v) { cpOrderID = v; }
	public void setGoodsName(String v) { goodsName = v; }
	public void setCount(int v) { count = v; }
	public void setAmount(double v) { amount = v; }
	public void setGoodsID(String v) { goodsID = v; }
	public void setGoodsDesc(String v) { goodsDesc = v; }
	public void setPrice(double v) { price = v; }
	public void setExtrasParams(String v) { extrasParams = v; }

	public String getCpOrderID() { return cpOrderID; }
	public String getGoodsName() { return goodsName; }
	public int getCount() { return count; }
	public double getAmount() { return amount; }
	public double getPrice() { return price; }
}
