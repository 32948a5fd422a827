/*
 * Management interface for the transaction step, adding nothing to ArchFMB.
 */
package com.alvozo.fw.vms.fmb.tm;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface TransactionManagementMBean extends ArchFMB {
	
	
	
}
