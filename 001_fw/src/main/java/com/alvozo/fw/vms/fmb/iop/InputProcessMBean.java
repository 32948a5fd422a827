/*
 * Management interface for InputProcess, adding nothing to ArchFMB.
 */
package com.alvozo.fw.vms.fmb.iop;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface InputProcessMBean extends ArchFMB {
}
