/*
 * Abstract control for steps given both a CauseDTO and an EffectDTO; subclasses implement process,
 * which may throw FrameException or ServiceException.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

public abstract class PrePostControl extends MasterControl {

	
	public PrePostControl(Class clazz) {
		super(clazz);
	}

	public abstract void process(CauseDTO causeDTO, EffectDTO effectDTO) throws FrameException, ServiceException;
}
