/*
 * Abstract root for business classes; it only passes the class to CommonLog.
 */
package com.alvozo.fw.arch.smb.bc;

import com.alvozo.fw.ff.log.CommonLog;

public abstract class MasterBusiness extends CommonLog{

	
	public MasterBusiness(Class clazz){
		super(clazz);
	}
	
}
