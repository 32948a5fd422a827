/*
 * Management interface for OutputProcess, adding nothing to ArchFMB.
 */
package com.alvozo.fw.vms.fmb.iop;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface OutputProcessMBean extends ArchFMB {
}
