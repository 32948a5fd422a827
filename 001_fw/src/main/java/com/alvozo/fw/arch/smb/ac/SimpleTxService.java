/*
 * Runs process within one SimpleTx on the default connection: auto-commit off, then process, then
 * commit. Any failure rolls back and is rethrown as FrameException. On every exit the tx is closed
 * and the thread's running entry is cleared.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import java.sql.SQLException;

public abstract class SimpleTxService extends MasterService {

	/**
	 * Kept as a field so process can use the current call's tx; it stays set after execute
	 * returns.
	 */
	protected SimpleTx tx = null;

	public SimpleTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

	public void execute(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		try {
			tx = new SimpleTx(ConnectionManager.getInstance().getConnection());
			// Auto-commit is turned off before process, so all of its statements commit or roll
			// back together.
			tx.setAutoCommit(false);
			process(cause, effect);
			tx.commit();
		} catch (FrameException fe) {
			try {
				tx.rollback();
			} catch (Exception re) {
				re.printStackTrace();
			}
			throw fe;
		} catch (SQLException se) {
			try {
				tx.rollback();
			} catch (Exception re) {
				re.printStackTrace();
			}
			throw new FrameException(se);
		} catch (ServiceException se) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
				}
			}
			if (se.isCoding()) {
				effect.setError(true);
				effect.setCode(se.getErrCode());
				effect.setMessage(se.getErrMsg());
			}
			throw new FrameException(se, true);
		} catch (Exception ec) {
			try {
				tx.rollback();
			} catch (Exception re) {
				re.printStackTrace();
			}
			throw new FrameException(ec);
		} catch (Error ee) {
			try {
				tx.rollback();
			} catch (Exception re) {
				re.printStackTrace();
			}
			throw new FrameException(ee);
		} finally {
			if (tx != null) {
				tx.close();
			}
			finishService();
		}
	}

	protected abstract void process(CauseDTO cause, EffectDTO effect)
			throws FrameException, ServiceException, SQLException;

}
