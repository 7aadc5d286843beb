package com.zenlanor.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's background tasks, one after another. */
public class TaskRunner {
	/**
	 * A single thread, so tasks run in submit order and never at once.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
