/*
 * Interface implemented by CommandProcess; declares nothing beyond ArchFMB.
 */
package com.alvozo.fw.web.fmb.cp;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface CommandProcessMBean extends ArchFMB {
	
}
