/*
 * Management interface for CommandProcess, adding nothing to ArchFMB.
 */
package com.alvozo.fw.vms.fmb.cp;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface CommandProcessMBean extends ArchFMB {
}
