/*
 * Serializable value holder for one user's account profile: id and token, display name and icon,
 * status, phone and WeChat binding, coin balances, sign-in state and order count. UserInfoManager
 * builds it through the full constructor from server data and stores it with JSON.toJSONString. It
 * later turns that text back into an instance with JsonUtils.fromJson. toString prints every field
 * on one line.
 */
package com.welsadex.data.bean;

import java.io.Serializable;

/**
 * 用户信息.
 */
public class UserInfo implements Serializable{
	/**
	 * id
	 */
	private int id;
	/**
	 * token
	 */
	private String token;
	/**
	 * 用户昵称
	 */
	private String name;
	/**
	 * 用户头像URL
	 */
	private String icon;
	/**
	 * 用户状态
	 */
	private String status;
	/**
	 * 绑定手机号
	 */
	private String mobile;
	/**
	 * 是否绑定微信
	 */
	private boolean isBindWx;
	/**
	 * 金币
	 */
	private int coin;
	/**
	 * 历史金币
	 */
	private int coinHistory;
	/**
	 * 是否签到
	 */
	private int isSigned;
	/**
	 * 签到天数
	 */
	private int signedDays;
	/**
	 * 订单数
	 */
	private int orderCount;

	/**
	 * Leaves every field at its Java default: 0, false or null.
	 */
	public UserInfo() {
		super();
	}

	/**
	 * Argument order must match the call in UserInfoManager.parseUserInfo, which passes nickname
	 * as name and avatar as icon. Swapping two adjacent String or int parameters would still
	 * compile.
	 */
	public UserInfo(int id, String token, String name, String icon, String status,
			String mobile, boolean isBindWx, int coin, int coinHistory,
			int isSigned, int signedDays, int orderCount) {
		super();
		this.id = id;
		this.token = token;
		this.name = name;
		this.icon = icon;
		this.status = status;
		this.mobile = mobile;
		this.isBindWx = isBindWx;
		this.coin = coin;
		this.coinHistory = coinHistory;
		this.isSigned = isSigned;
		this.signedDays = signedDays;
		this.orderCount = orderCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isBindWx() {
		return isBindWx;
	}

	/**
	 * Under JavaBean naming, isBindWx and setBindWx both describe a property named bindWx, not
	 * isBindWx.
	 */
	public void setBindWx(boolean isBindWx) {
		this.isBindWx = isBindWx;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCoinHistory() {
		return coinHistory;
	}

	public void setCoinHistory(int coinHistory) {
		this.coinHistory = coinHistory;
	}

	/**
	 * isSigned is held as an int, as passed from the server data, so its getter is getIsSigned
	 * rather than a boolean is-getter.
	 */
	public int getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(int isSigned) {
		this.isSigned = isSigned;
	}

	public int getSignedDays() {
		return signedDays;
	}

	public void setSignedDays(int signedDays) {
		this.signedDays = signedDays;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	@Override
	public String toString() {
		// Strings are quoted and null fields print as the text null, for example name='null'.
		return "UserInfo{" +
				"id=" + id +
				", token='" + token + '\'' +
				", name='" + name + '\'' +
				", icon='" + icon + '\'' +
				", status='" + status + '\'' +
				", mobile='" + mobile + '\'' +
				", isBindWx=" + isBindWx +
				", coin=" + coin +
				", coinHistory=" + coinHistory +
				", isSigned=" + isSigned +
				", signedDays=" + signedDays +
				", orderCount=" + orderCount +
				'}';
	}
}
