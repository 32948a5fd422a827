/*
 * Management interface for PageProcess, declaring nothing beyond what ArchFMB provides.
 */
package com.alvozo.fw.web.fmb.pp;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface PageProcessMBean extends ArchFMB {
}
