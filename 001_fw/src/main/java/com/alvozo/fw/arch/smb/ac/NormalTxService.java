/*
 * Runs process inside a database transaction. executeSingleTx uses a transaction owned by this
 * call, and executeSharedTx uses one kept in a SharedTx that can span the commands of a chain.
 * Each path picks the connection from the command's biz resource unless a SapConnection is on the
 * cause. It puts the transaction on the cause and runs the optional pre-processor, then process,
 * then the optional post-processor. A failure rolls back what was opened and is rethrown as
 * FrameException, with coded ServiceException errors first copied into the effect. Both paths end
 * with finishService.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.smb.cc.PrePostControl;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SharedTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import java.sql.SQLException;

public abstract class NormalTxService extends SharedTxService {

	public NormalTxService(Class loggerClass) throws FrameException {
		super(loggerClass);
	}

	protected void executeSingleTx(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		MasterTx tx = null;
		try {
			// The biz resource is a config key whose value is passed to getConnection. With no
			// resource, or when a SapConnection is set, the default connection is used.
			String resourceName = null;
			if (!StrUtil.isEmpty(resourceName = cause.getCommand()
					.getBizResource())
					&& cause.getSapConnection() == null/* SAP 트랜잭션에서는 resource로 지정한 구분을 무시함 */) {

				tx = new MasterTx(ConnectionManager.getInstance()
						.getConnection(BaseConfig.getInstance().get(
								resourceName)));

			} else {
				tx = new MasterTx(ConnectionManager.getInstance()
						.getConnection());
			}

			// Auto-commit and begin are skipped when the tx holds no connection.
			if (tx.getMasterConn() != null/* 접속이 null일 경우도 있음 */) {
				tx.getMasterConn().setAutoCommit(false);
				tx.begin();
			}
			// process and the pre/post processors reach the transaction through the cause.
			cause.setTx(tx);

			PrePostControl preCC = null;
			// Processors are created through ObjectLoader on every call. The pre-processor runs
			// before process and the post-processor after it, all inside one transaction, so a
			// failure in either undoes process's work too.
			if (!StrUtil.isEmpty(getPreProcessorName())) {
				preCC = (PrePostControl) ObjectLoader.createForCommonLog(
						getPreProcessorName(), CustomClassLoader.getLoader());
				debug("TM-PreProcessor [" + getPreProcessorName() + "] 실행");
				preCC.process(cause, effect);
			}

			process(cause, effect);

			if (!StrUtil.isEmpty(getPostProcessorName())) {
				preCC = (PrePostControl) ObjectLoader.createForCommonLog(
						getPostProcessorName(), CustomClassLoader.getLoader());
				debug("TM-PostProcessor [" + getPostProcessorName() + "] 실행");
				preCC.process(cause, effect);
			}

			// The commit comes after the post-processor, so that processor's changes are part of
			// the same commit.
			tx.commit();
		} catch (SQLException sqle) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
					re.printStackTrace();
				}
			}
			throw new FrameException(sqle);
		} catch (FrameException xe) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
					re.printStackTrace();
				}
			}
			throw xe;
		} catch (ServiceException se) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
					re.printStackTrace();
				}
			}
			// Only coded service errors are copied into the effect, so the client receives that
			// code and message. The wrapping FrameException is built with true either way.
			if (se.isCoding()) {
				effect.setError(true);
				effect.setCode(se.getErrCode());
				effect.setMessage(se.getErrMsg());
			}
			throw new FrameException(se, true);
		} catch (Exception ec) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
					re.printStackTrace();
				}
			}
			throw new FrameException(ec);
		} catch (Error ee) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (SQLException re) {
					re.printStackTrace();
				}
			}
			throw new FrameException(ee);
		} finally {
			// The transaction is closed and detached from the cause on every exit, so a later
			// command on the same cause cannot pick up a closed tx.
			try {
				if (tx != null) {
					tx.close();
					cause.setTx(null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			finishService();
		}
	}

	protected void executeSharedTx(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException {
		MasterTx tx = null;
		SharedTx stx = null;
		try {
			// Reuses the SharedTx left by an earlier command in the chain, or starts a new one.
			if ((stx = cause.getSharedTx()) == null) {
				stx = new SharedTx();
			}

			String resourceName = cause.getCommand().getBizResource();
			// With a SapConnection the tx is looked up under the empty key, otherwise under the
			// resource name, so each resource keeps its own tx within the chain.
			if (cause.getSapConnection() != null) {
				tx = stx.getTx("");
			} else {
				tx = stx.getTx(resourceName);
			}

			// No tx yet for this key in the chain, so a connection is opened and the new tx is
			// stored for later commands.
			if (tx == null) {
				if (!StrUtil.isEmpty(resourceName)
						&& cause.getSapConnection() == null/*
															 * SAP 트랜잭션에서는
															 * resource로 지정한 구분을
															 * 무시함
															 */) {
					tx = new MasterTx(ConnectionManager.getInstance()
							.getConnection(
									BaseConfig.getInstance().get(resourceName)));	// 메타CMD에 명시된 프로퍼티명을 매칭함
				} else {
					// 분산트랜잭션은 db.base.type이 jdbc가 아닐 경우에만 가능하다.
					if ( BaseConfig.getInstance().get("db.base.type").equals("jdbc") ) {
						throw new FrameException("메인DB 설정 방법이 Datasource 일 경우에만 분산트랜잭션(CHAINED-TX, BRANCH-TX)이 가능합니다.");
					}
					// Without a resource, or with a SapConnection, the connection comes from the
					// data source named by db.base.datasource.name. If db.base.type is jdbc, the
					// code throws before any connection is made.
					tx = new MasterTx(
							ConnectionManager.getInstance().getConnection(
									BaseConfig.getInstance().get("db.base.datasource.name")));
				}
				stx.putTx(resourceName, tx);
			}

			// Auto-commit still on marks a connection not yet begun. A reused tx already has it
			// off, so begin runs once per tx.
			if (tx.getMasterConn().getAutoCommit()) {
				tx.getMasterConn().setAutoCommit(false);
				tx.begin();
			}
			cause.setTx(tx);
			cause.setSharedTx(stx);

			PrePostControl preCC = null;
			if (!StrUtil.isEmpty(getPreProcessorName())) {
				preCC = (PrePostControl) ObjectLoader.createForCommonLog(
						getPreProcessorName(), CustomClassLoader.getLoader());
				debug("TM-PreProcessor [" + getPreProcessorName() + "] 실행");
				preCC.process(cause, effect);
			}

			process(cause, effect);

			if (!StrUtil.isEmpty(getPostProcessorName())) {
				preCC = (PrePostControl) ObjectLoader.createForCommonLog(
						getPostProcessorName(), CustomClassLoader.getLoader());
				debug("TM-PostProcessor [" + getPostProcessorName() + "] 실행");
				preCC.process(cause, effect);
			}

			// When the command is not marked as a shared chain, this is the chain's last step:
			// every tx in the SharedTx is committed and closed and removed from the cause.
			// Otherwise they stay open on the cause for the next command.
			if (!CmdMetaUtil.isThisCommandSharedChain(cause.getCommand())) {
				stx.commit();
				stx.close();
				stx = null;
				cause.setSharedTx(null);
			}
		} catch (SQLException sqle) {
			if (stx != null) {
				stx.rollback();
				stx.close();
				cause.setSharedTx(null);
			}
			throw new FrameException(sqle);
		} catch (FrameException xe) {
			if (stx != null) {
				stx.rollback();
				stx.close();
				cause.setSharedTx(null);
			}
			throw xe;
		} catch (ServiceException se) {
			if (stx != null) {
				stx.rollback();
				stx.close();
				cause.setSharedTx(null);
			}
			if (se.isCoding()) {
				effect.setError(true);
				effect.setCode(se.getErrCode());
				effect.setMessage(se.getErrMsg());
			}
			throw new FrameException(se, true);
		} catch (Exception ec) {
			if (stx != null) {
				stx.rollback();
				stx.close();
				cause.setSharedTx(null);
			}
			throw new FrameException(ec);
		} catch (Error ee) {
			if (stx != null) {
				stx.rollback();
				stx.close();
				cause.setSharedTx(null);
			}
			throw new FrameException(ee);
		} finally {
			// Unlike the single path, the tx is not closed here; the SharedTx commits and closes
			// it.
			finishService();
		}
	}

	protected abstract void process(CauseDTO cause, EffectDTO effect)
			throws FrameException, ServiceException, SQLException;
}
