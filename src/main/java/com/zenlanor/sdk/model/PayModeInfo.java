/*
 * A parsed pay mode, held by PayManager. PayUtil.getCoinPresent matches modes on the pay type and
 * reads their coin ranges in list order, taking the first range whose amount the money reaches.
 */
package com.zenlanor.sdk.model;

import java.util.ArrayList;

/** A pay type of the game, with its pay and coin ranges sorted by ratio, highest first. */
public class PayModeInfo {
	private int payType;
	private int state;
	private ArrayList<PayRangeInfo> payRanges;
	private ArrayList<PayRangeInfo> coinRanges;
	private int[] selectOptions;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<PayRangeInfo> getPayRanges() {
		return payRanges;
	}

	public void setPayRanges(ArrayList<PayRangeInfo> payRanges) {
		this.payRanges = payRanges;
	}

	/**
	 * Returns the stored list itself, so callers share it.
	 */
	public ArrayList<PayRangeInfo> getCoinRanges() {
		return coinRanges;
	}

	public void setCoinRanges(ArrayList<PayRangeInfo> coinRanges) {
		this.coinRanges = coinRanges;
	}

	public int[] getSelectOptions() {
		return selectOptions;
	}

	public void setSelectOptions(int[] selectOptions) {
		this.selectOptions = selectOptions;
	}
}
