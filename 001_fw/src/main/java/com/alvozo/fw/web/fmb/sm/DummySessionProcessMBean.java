/*
 * Management interface for DummySessionProcess, declaring nothing beyond what ArchFMB provides.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

public interface DummySessionProcessMBean extends ArchFMB {
}
