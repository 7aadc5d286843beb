/*
 * A range with an amount as threshold and a ratio as multiplier: with amount 100 and ratio 0.1,
 * PayUtil gives a payment of 150 (int)(150 * 0.1f) = 15 coins.
 */
package com.zenlanor.sdk.model;

/** One "paytype|amount|ratio" entry of a pay mode's ranges. */
public class PayRangeInfo {
	private int payType;
	private int amount;
	private float ratio;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
