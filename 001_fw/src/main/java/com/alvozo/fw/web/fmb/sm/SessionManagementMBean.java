/*
 * Management interface for SessionManagement, adding a getParamMap accessor that returns an MTO.
 */
package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;
import com.alvozo.fw.ff.dto.entity.MTO;

public interface SessionManagementMBean extends ArchFMB {
    public MTO getParamMap();
}
