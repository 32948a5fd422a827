/*
 * Runs process on a fresh connection switched to non-transaction mode. It then closes the
 * connection and clears the thread's running entry, whatever the outcome.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import java.sql.SQLException;

public abstract class NormalNonTxService extends MasterService {

	/**
	 * Assigned on each execute call so process can reach the current connection; it stays assigned
	 * after closeAll.
	 */
	protected Connector connector = null;

	public NormalNonTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

	public void execute(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		try {
			connector = new Connector(ConnectionManager.getInstance()
					.getConnection());
			connector.setNonTransaction();
			process(cause, effect);
		} catch (FrameException fe) {
			throw fe;
		} catch (SQLException se) {
			throw new FrameException(se);
		} catch (Exception ec) {
			throw new FrameException(ec);
		} catch (Error ee) {
			throw new FrameException(ee);
		} finally {
			// Null when the connection could not be obtained, so there is nothing to close.
			if (connector != null) {
				connector.closeAll();
			}
			finishService();
		}
	}

	protected abstract void process(CauseDTO cause, EffectDTO effect)
			throws FrameException, ServiceException, SQLException;

}
