/*
 * Wraps one JDBC Connection as the main transaction, letting callers switch auto-commit, commit,
 * roll back and close it with a debug log for each. Every method does nothing when the connection
 * is null, and commit and rollback also do nothing while auto-commit is on.
 */
package com.alvozo.fw.arch.tx;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.sql.Connection;
import java.sql.SQLException;

public class MasterTx extends CommonLog {

	protected Connection masterConn = null;

	public MasterTx(Connection masterConn) throws FrameException{
		super(MasterTx.class);
		this.masterConn = masterConn;	
	}
	
	/**
	 * Leaves masterConn null until setMasterConn is called; subclasses such as SimpleTx assign it
	 * directly.
	 */
	public MasterTx(Class clazz){
		super(clazz);
	}

	public Connection getMasterConn() {
		return masterConn;
	}

	public void setMasterConn(Connection masterConn) {
		this.masterConn = masterConn;
	}

	public void setAutoCommit(boolean isAuto) throws SQLException{
		if(masterConn != null){
			masterConn.setAutoCommit(isAuto);
			debug("*Transaction AUTO-COMMIT MODE CHANGE* ["+isAuto+"]");
		}
	}
	
	/**
	 * Only logs the current auto-commit state; no JDBC call is made to start a transaction.
	 */
	public void begin() throws SQLException{
		if(masterConn != null){
			debug("*Transaction BEGIN* [AUTO-COMMIT:"+masterConn.getAutoCommit()+"]");				
		}
	}
	
	public void commit() throws SQLException{
		if(masterConn != null && masterConn.getAutoCommit() == false){
			debug("*Transaction COMMIT*");
			masterConn.commit();				
		}
	}
	
	/**
	 * Skipped in auto-commit mode, where there is no open transaction on the connection to undo.
	 */
	public void rollback() throws SQLException{
		if(masterConn != null && masterConn.getAutoCommit() == false){
			debug("*Transaction ROLLBACK*");
			masterConn.rollback();				
		}
	}
	
	public void close() throws SQLException{
		if(masterConn != null){
			debug("*Transaction CLOSE* ["+masterConn+"]");
			masterConn.close();				
		}
	}
	
	
}
