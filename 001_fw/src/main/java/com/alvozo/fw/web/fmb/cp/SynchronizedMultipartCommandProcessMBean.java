/*
 * Declares no members beyond those inherited from ArchFMB.
 */
package com.alvozo.fw.web.fmb.cp;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface SynchronizedMultipartCommandProcessMBean extends ArchFMB {

}
