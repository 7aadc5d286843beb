/*
 * Holds settings as public static fields, with no locking, that any code can read or change. The
 * four pay channel states start at 1 and payResultMode at 2, while every other field keeps Java's
 * default, null or 0, until it is set.
 */
package com.zenlanor.sdk.core;

/** The inner SDK's settings, filled from the server's login config. */
public class SdkSettings {
	/** 2: pay results go out as EventDispatcher events; else as the activity's result. */
	public static int payResultMode = 2;
	public static int statePaypal = 1;
	public static int statePayssion = 1;
	public static int stateMyCard = 1;
	public static float ratioMyCardPoint;
	public static int stateIab = 1;
	public static String phone;
	public static String phoneTip;
	public static String qq;
	public static String qqTip;
	public static String payTip;
	public static String tip;
	public static String downloadFinishTips;
	public static String sendCoinTip;
	public static String registerCoin;
	public static String serviceMsg;
	public static String helpIconUrl;
	public static String helpTitle;
	public static String isIdCard;
	public static String realNameRegBeforeTip;
	public static String realNameLoginAfterTip;
	public static String realNamePayBeforeTip;
	public static String phoneBindTip;
	/**
	 * These int flags match SdkConfig's fields of the same names.
	 */
	public static int phoneRegState;
	public static int realNameRegBefore;
	public static int realNameLoginAfter;
	public static int bindPhoneStatePay;
	public static int realNamePay;
	public static int fcmState;
	public static int fcmInterval;
	public static int realNameReg;
}
