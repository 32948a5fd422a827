/*
 * Chooses between shared and single transaction handling for each request, and subclasses supply
 * both paths.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.util.CmdMetaUtil;

public abstract class SharedTxService extends MasterService {
	public SharedTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

	public void execute(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		// A SharedTx already on the cause means an earlier command left a chain open, so this
		// command joins it even when it is not itself marked as a shared chain.
		if (cause.getSharedTx() != null
				|| CmdMetaUtil.isThisCommandSharedChain(cause.getCommand())) {
			executeSharedTx(cause, effect);
			return;
		} else {
			executeSingleTx(cause, effect);
			return;
		}
	}

	protected abstract void executeSingleTx(ImplCauseDTO cause,
			ImplEffectDTO effect) throws FrameException;

	protected abstract void executeSharedTx(ImplCauseDTO cause,
			ImplEffectDTO effect) throws FrameException;

}
