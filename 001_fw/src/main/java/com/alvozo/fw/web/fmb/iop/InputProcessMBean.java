/*
 * Declares no members beyond those inherited from ArchFMB.
 */
package com.alvozo.fw.web.fmb.iop;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface InputProcessMBean extends ArchFMB {

}
