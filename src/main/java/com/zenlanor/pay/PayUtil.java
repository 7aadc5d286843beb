package com.zenlanor.pay;

import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.model.PayRangeInfo;

public class PayUtil {
	/**
	 * The coins given on top of a payment of this type: the money times the best ratio among the
	 * coin ranges whose amount the money reaches; 0 when none does.
	 */
	public static int getCoinPresent(int payType, int money) {
		for (PayModeInfo mode : PayManager.getPayModes()) {
			if (mode.getPayType() != payType) {
				continue;
			}
			// The coin ranges are sorted by ratio, highest first.
			for (PayRangeInfo range : mode.getCoinRanges()) {
				// The first range reached is taken, e.g. money 30 at ratio 0.25 gives 7, the cast
				// dropping the fraction of 7.5.
				if (money >= range.getAmount()) {
					return (int) (money * range.getRatio());
				}
			}
		}
		return 0;
	}
}
