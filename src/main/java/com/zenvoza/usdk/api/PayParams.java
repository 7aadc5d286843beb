/*
 * Carries one payment request from the game: a price, the game's order id, the server and role it
 * is for, and two free extra fields. The serverPayData and flagMsg strings share their names with
 * the pay_data and flag_msg values a PayResponse returns. Every value is set field by field and is
 * never checked here.
 */
package com.zenvoza.usdk.api;

public class PayParams {
	/**
	 * A whole-number amount with no range check; it is 0 until set, because int fields default to
	 * 0.
	 */
	private int price;
	private String orderId;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/**
	 * Free-form extras; PayDataRequest has ext1 and ext2 form keys for values like these.
	 */
	private String ext1;
	private String ext2;
	private String serverPayData;
	private String flagMsg;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getServerPayData() {
		return serverPayData;
	}

	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}

	public String getFlagMsg() {
		return flagMsg;
	}

	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}

	/**
	 * Lists the request fields for logging. serverPayData and flagMsg are left out, so they never
	 * appear in this text.
	 */
	@Override
	public String toString() {
		return "PayParams{price=" + price + ", orderId=" + orderId + ", serverId=" + serverId
				+ ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", ext1=" + ext1 + ", ext2=" + ext2 + "}";
	}
}
