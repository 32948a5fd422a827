/*
 * Abstract control for steps that take the impl cause and effect DTOs together with an input and
 * an output VmsData; subclasses implement process.
 */
package com.alvozo.fw.arch.smb.cc;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.vms.data.VmsData;

public abstract class VmsControl extends MasterControl {

	
	public VmsControl(Class clazz) {
		super(clazz);
	}

	public abstract void process(ImplCauseDTO causeDTO, ImplEffectDTO effectDTO, VmsData in, VmsData out) throws FrameException, ServiceException;
}
