/*
 * Wraps one JDBC Connection so callers can switch auto-commit, commit, roll back and close it,
 * logging each action through CommonLog. Every method does nothing when the connection is null,
 * and commit and rollback also do nothing while auto-commit is on.
 */
package com.alvozo.fw.arch.tx;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.sql.Connection;
import java.sql.SQLException;

public class ExtraTx extends CommonLog {

	protected Connection extraConn = null;

	public ExtraTx(Connection extraConn) throws FrameException{
		super(ExtraTx.class);
		this.extraConn = extraConn;	
	}
	
	/**
	 * Leaves extraConn null until setExtraConn is called, so until then every transaction method
	 * is a no-op.
	 */
	public ExtraTx(Class clazz){
		super(clazz);
	}

	public Connection getExtraConn() {
		return extraConn;
	}

	public void setExtraConn(Connection extraConn) {
		this.extraConn = extraConn;
	}

	public void setAutoCommit(boolean isAuto) throws SQLException{
		if(extraConn != null){
			extraConn.setAutoCommit(isAuto);
			debug("*Extra Transaction AUTO-COMMIT MODE CHANGE* ["+isAuto+"]");
		}
	}
	
	/**
	 * Only logs the current auto-commit state; no JDBC call is made to start a transaction.
	 */
	public void begin() throws SQLException{
		if(extraConn != null){
			debug("*Extra Transaction BEGIN* [AUTO-COMMIT:"+extraConn.getAutoCommit()+"]");				
		}
	}
	
	public void commit() throws SQLException{
		// Skipped in auto-commit mode because each statement was already committed by the driver.
		if(extraConn != null && extraConn.getAutoCommit() == false){
			debug("*Extra Transaction COMMIT*");
			extraConn.commit();				
		}
	}
	
	public void rollback() throws SQLException{
		if(extraConn != null && extraConn.getAutoCommit() == false){
			debug("*Extra Transaction ROLLBACK*");
			extraConn.rollback();				
		}
	}
	
	public void close() throws SQLException{
		if(extraConn != null){
			debug("*Extra Transaction CLOSE* ["+extraConn+"]");
			extraConn.close();				
		}
	}
	
	
}
