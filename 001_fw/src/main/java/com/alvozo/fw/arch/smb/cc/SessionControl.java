/*
 * Abstract control whose subclasses implement process on a CommonSession, throwing only
 * FrameException as declared.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.session.so.CommonSession;

public abstract class SessionControl extends MasterControl {

	
	public SessionControl(Class clazz) {
		super(clazz);
	}

	public abstract void process(CommonSession session)	throws FrameException;
}
