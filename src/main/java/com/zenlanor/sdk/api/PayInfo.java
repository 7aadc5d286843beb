package com.zenlanor.sdk.api;

/** An order: the role it is for, its money, order id and the game's extra fields. */
public class PayInfo extends RoleInfo {
	/**
	 * PayOrderActivity sends this to the server times 100 and passes it unscaled to billing.
	 */
	private int money;
	/**
	 * The game's own order id, sent as "out_order_id" and returned with event 3.
	 */
	private String orderId;
	private String ext1;
	private String ext2;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
}
