/*
 * Holds one connection for a named data source, found by reading the name as a BaseConfig key and
 * passing its value to ConnectionManager, and records the database product name for log lines.
 * commit, rollback and close go straight to the connection without checking auto-commit, and each
 * does nothing when the connection is null.
 */
package com.alvozo.fw.arch.tx;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SiteXa extends CommonLog {

	String dsName = null;
	String dbProductName = null;
	Connection conn = null;

	public SiteXa(String dsName) throws FrameException{
		super(SiteXa.class);
		this.dsName = dsName;
		// A missing config key yields the empty-string default, which is passed on as the
		// connection name.
		this.conn = ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get(dsName,""));		
		
		try {
			DatabaseMetaData dmd = conn.getMetaData();
			dbProductName = dmd.getDatabaseProductName();
		}catch(java.sql.SQLException e) {
			// The connection just obtained is closed before rethrowing so a failed constructor
			// does not leave it open; a close failure is kept as a suppressed exception.
			try {
				conn.close();
			} catch(SQLException ce) {
				e.addSuppressed(ce);
			}
			throw new FrameException(e);
		}
			
	}
	
	public Connection getXaConn(){
		return this.conn;
	}
	
	public void setXaConn(Connection xaConn){
		this.conn = xaConn;
	}
	
	public void setAutoCommit(boolean isAuto) throws SQLException{
		if(this.conn != null){
			this.conn.setAutoCommit(isAuto);		
		}
	}
	
	public void commit() throws SQLException{
		if(this.conn != null){
			debug("*Transaction COMMIT* [" + this.dsName + ":" + this.dbProductName + "]");			
			this.conn.commit();			
		}
	}
	
	public void rollback() throws SQLException{
		if(this.conn != null){
			debug("*Transaction ROLLBACK* [" + this.dsName + ":" + this.dbProductName + "]");			
			this.conn.rollback();			
		}
	}
	
	public void close() throws SQLException{
		if(this.conn != null){
			debug("*Transaction CLOSE* [" + this.dsName + ":" + this.dbProductName + "]");			
			this.conn.close();			
		}
	}
	
	public String getDataBaseName() {
		return this.dbProductName;
	}
}
