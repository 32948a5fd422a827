package com.alvozo.fw.web.fmb.sm;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;
import com.alvozo.fw.ff.dto.entity.MTO;

/**
 * 세션 관리를 담당하는 Frame Management Bean 인터페이스
 */
public interface SessionProcessMBean extends ArchFMB {
	/**
	 * @return Returns the paramMap.
	 */
	public MTO getParamMap(); 
}
