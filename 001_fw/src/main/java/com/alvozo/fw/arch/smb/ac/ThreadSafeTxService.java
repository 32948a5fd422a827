/*
 * Adds nothing to NormalTxService beyond its constructor, so its transaction handling is inherited
 * unchanged.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.ff.exception.FrameException;

public abstract class ThreadSafeTxService extends NormalTxService {

	public ThreadSafeTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

}
