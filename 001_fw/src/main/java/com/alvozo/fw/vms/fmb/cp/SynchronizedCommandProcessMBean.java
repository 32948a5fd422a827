/*
 * Management interface for SynchronizedCommandProcess, adding nothing to ArchFMB.
 */
package com.alvozo.fw.vms.fmb.cp;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface SynchronizedCommandProcessMBean extends ArchFMB {
}
