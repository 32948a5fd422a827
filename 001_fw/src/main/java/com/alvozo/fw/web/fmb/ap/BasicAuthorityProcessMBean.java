/*
 * Interface of the authority check frame, adding a parameter map getter to ArchFMB.
 */
package com.alvozo.fw.web.fmb.ap;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;
import com.alvozo.fw.ff.dto.entity.MTO;

public interface BasicAuthorityProcessMBean extends ArchFMB {
	MTO getParamMap();
}
