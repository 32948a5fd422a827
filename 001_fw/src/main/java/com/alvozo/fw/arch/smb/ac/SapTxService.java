/*
 * Takes a SapConnection from the pool and attaches it to the cause. It then runs the
 * NormalTxService single or shared path, and finally closes the SapConnection and detaches it.
 * While it is attached, the parent ignores the command's biz resource and uses the default
 * connection or the empty-key shared tx.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.net.sap.SapConnection;
import com.alvozo.fw.net.sap.SapConnectionPool;

import java.sql.SQLException;

public abstract class SapTxService extends NormalTxService {
	public SapTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

	protected void executeSingleTx(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		SapConnection sapCon = null;
		try {
			// In the single path a failed pool call is only printed. The work then goes on with a
			// null SapConnection, and the parent honours the biz resource.
			try {
				sapCon = SapConnectionPool.getConnection(); // SAP 접속
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			cause.setSapConnection(sapCon);
			super.executeSingleTx(cause, effect);
		} catch (FrameException xe) {
			throw xe;
		} catch (Exception ec) {
			throw new FrameException(ec);
		} finally {
			// Closing and detaching happen only when a connection was actually attached.
			if (sapCon != null) {
				// 리턴
				sapCon.close();
				cause.setSapConnection(null);
			}
		}
	}

	protected void executeSharedTx(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		SapConnection sapCon = null;
		try {
			String resourceName = null;
			if (StrUtil.isEmpty(resourceName = cause.getCommand()
					.getBizResource())) {
			}

			// Unlike the single path, a pool failure here is wrapped in FrameException and the
			// shared work does not run.
			sapCon = SapConnectionPool.getConnection(); // SAP 접속
			cause.setSapConnection(sapCon);
			super.executeSharedTx(cause, effect);
		} catch (FrameException xe) {
			throw xe;
		} catch (Exception ec) {
			throw new FrameException(ec);
		} finally {
			if (sapCon != null) {
				// 리턴
				sapCon.close();
				cause.setSapConnection(null);
			}
		}
	}

	protected abstract void process(CauseDTO cause, EffectDTO effect)
			throws FrameException, ServiceException, SQLException;
}
