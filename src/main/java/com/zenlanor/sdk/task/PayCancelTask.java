package com.zenlanor.sdk.task;

/** Reports to the server that the order of the last pay-order request was cancelled. */
public class PayCancelTask extends PayFailTask {
	/**
	 * Same form as PayFailTask; only the endpoint differs.
	 */
	@Override
	protected String path() {
		return "/sdk/pay_cancel";
	}
}
