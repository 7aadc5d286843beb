/*
 * A plain holder for the login config fields, which LoginConfigClient.readConfig fills through
 * SdkUtils.parseSdkConfig. LoginClient.LoginResponse and LoginConfigClient.Response extend it, so
 * one object carries both an answer's status and these settings. Tips and contact details are
 * strings, while the phone, real-name and fcm flags are ints.
 */
package com.zenlanor.sdk.model;

/** The login config that the server sends; SdkUtils.applyConfig copies it into SdkSettings. */
public class SdkConfig {
	public String phone;
	public String phoneTip;
	public String qq;
	public String qqTip;
	public String payTip;
	public String tip;
	public String downloadFinishTips;
	public String sendCoinTip;
	public String registerCoin;
	public String serviceMsg;
	public String helpIconUrl;
	public String helpTitle;
	/**
	 * A string, unlike the int flags below.
	 */
	public String isIdCard;
	public String phoneBindTip;
	public String realNameRegBeforeTip;
	public String realNameLoginAfterTip;
	public String realNamePayBeforeTip;
	public int phoneRegState;
	public int realNameRegBefore;
	public int realNameLoginAfter;
	public int realNamePay;
	public int bindPhoneStatePay;
	public int fcmState;
	public int fcmInterval;
	public int realNameReg;

	@Override
	public String toString() {
		// Names every field for logging, and null fields print as "null".
		return "SdkConfig{phone=" + phone + ", phoneTip=" + phoneTip + ", qq=" + qq
				+ ", qqTip=" + qqTip + ", payTip=" + payTip + ", tip=" + tip
				+ ", downloadFinishTips=" + downloadFinishTips + ", sendCoinTip=" + sendCoinTip
				+ ", registerCoin=" + registerCoin + ", serviceMsg=" + serviceMsg
				+ ", helpIconUrl=" + helpIconUrl + ", helpTitle=" + helpTitle + ", isIdCard=" + isIdCard
				+ ", phoneBindTip=" + phoneBindTip + ", realNameRegBeforeTip=" + realNameRegBeforeTip
				+ ", realNameLoginAfterTip=" + realNameLoginAfterTip
				+ ", realNamePayBeforeTip=" + realNamePayBeforeTip + ", phoneRegState=" + phoneRegState
				+ ", realNameRegBefore=" + realNameRegBefore + ", realNameLoginAfter=" + realNameLoginAfter
				+ ", realNamePay=" + realNamePay + ", bindPhoneStatePay=" + bindPhoneStatePay
				+ ", fcmState=" + fcmState + ", fcmInterval=" + fcmInterval + ", realNameReg=" + realNameReg + "}";
	}
}
