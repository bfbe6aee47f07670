/*
 * Hands out one lazily created cached thread pool, which makes new threads on demand and reuses
 * idle ones.
 */
package com.talmerix.cloudmall.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * Description: 线程池工具类
 * </p>
 * 
 */

public class ThreadPoolUtils {
	private static ExecutorService executor;

	public static ExecutorService getExecutor() {
		if (null == executor) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

}
