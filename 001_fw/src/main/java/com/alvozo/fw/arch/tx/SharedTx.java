/*
 * Manages a global JTA transaction plus a named set of MasterTx resources. The no-argument
 * constructor looks up java:comp/UserTransaction through JNDI and begins it; commit and rollback
 * then act on that UserTransaction, and close closes every registered MasterTx. The Class
 * constructor skips the lookup, leaving utx null so commit and rollback do nothing.
 */
package com.alvozo.fw.arch.tx;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public class SharedTx extends CommonLog {

	/**
	 * Holds the MasterTx instances registered by putTx, keyed by resource name; close walks all of
	 * them.
	 */
	MTO 		resources 		= new MTO();
	private 	InitialContext	jndiContext = null;
	protected 	UserTransaction utx			= null;
	/**
	 * Always true when the constructor body runs, so the begin branch is taken; it turns false
	 * only after begin succeeds.
	 */
	boolean 	beginPending 	= true;
	
	public SharedTx() throws FrameException{
		super(SharedTx.class);
		try {
			if(beginPending) {
				jndiContext = new InitialContext();
				utx			= (UserTransaction)jndiContext.lookup("java:comp/UserTransaction");
			
				utx.begin(); 
				beginPending = false; 
				debug("*GLOBAL Transaction BEGIN*");
			}
		}
		catch(Exception e) {
			// Any failure in the lookup or begin is wrapped, so construction fails with
			// FrameException.
			throw new FrameException(e);
		}
		finally {
			// Runs whether or not the lookup and begin succeeded; a close failure is only printed.
			if(jndiContext != null) {
				try {
					jndiContext.close();
				}
				catch(NamingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public SharedTx(Class clazz){
		super(clazz);
	}
	
	public void putTx(String resouceName, MasterTx tx){
		resources.putObject(resouceName, tx);		
	}
	
	public MasterTx getTx(String resourceName){
		return (MasterTx)resources.getObject(resourceName);
	}
	
	/**
	 * Does nothing without utx; an exception from the JTA commit is rethrown as a FrameException.
	 */
	public void commit() throws FrameException{
		if(utx != null) {
			debug("*GLOBAL Transaction COMMIT*");
			try {
				utx.commit();
			}
			catch(Exception e) {
				throw new FrameException(e);
			}
		}		
	}
	
	/**
	 * Unlike commit, a rollback failure is only printed, not rethrown, so callers continue as if
	 * it succeeded.
	 */
	public void rollback() throws FrameException{
		if(utx != null) {
			debug("*GLOBAL Transaction ROLLBACK*");
			try {
				utx.rollback();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Closes each registered MasterTx; an SQLException from one is printed and the loop continues
	 * with the rest. It does not end the JTA transaction.
	 */
	public void close(){		
		MasterTx tx 	= null;
		Nexter   nx 	= resources.getNexter();
		
		while(nx.hasNext()){
			tx 	= (MasterTx)resources.getObject(nx.next());
			try{
				if(tx!=null){
					tx.close();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}			
		}
		
		debug("*GLOBAL Transaction CLOSED*");
	}	
	
}
