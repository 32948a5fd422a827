/*
 * Static pass-through to MBeanManager: each invoke overload forwards its arguments unchanged, so
 * name lookup, lazy server creation and FrameException wrapping all happen there.
 */
package com.alvozo.fw.ff.jmx;

import com.alvozo.fw.ff.exception.FrameException;

public class JmxManager {
	public static Object invoke(String mBeanName, String operationName) throws FrameException {
		return MBeanManager.invoke(mBeanName, operationName);
	}

	public static Object invoke(String mBeanName, String operationName, Object[] params, String[] signature)
			throws FrameException {
		return MBeanManager.invoke(mBeanName, operationName, params, signature);
	}
}
