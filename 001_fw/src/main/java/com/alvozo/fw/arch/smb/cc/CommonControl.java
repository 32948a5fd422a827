/*
 * Abstract control whose subclasses implement a no-argument process step that may throw
 * FrameException.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.exception.FrameException;

public abstract class CommonControl extends MasterControl {


	
	public CommonControl(Class clazz) {
		super(clazz);
	}
	
	public abstract void process() throws FrameException;

}
