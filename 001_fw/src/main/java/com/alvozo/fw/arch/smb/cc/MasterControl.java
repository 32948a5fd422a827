/*
 * Abstract root of the control classes; it only forwards the class to CommonLog.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.log.CommonLog;

public abstract class MasterControl extends CommonLog {


	public MasterControl(Class clazz) {
		super(clazz);
	}

	
	
}
