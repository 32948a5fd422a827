/*
 * Carries what a request brings in for processing, on top of the shared CommonDTO data. That
 * covers a start timestamp, the command metadata, the input object, the session, and handles to
 * the master, extra and shared transactions and to a SAP connection. The handles and the input
 * object are transient, so a serialized copy keeps the command, time and session but comes back
 * with those fields null. The session and CommonSession accessors share one field, so setting
 * either one replaces the other.
 */
package com.alvozo.fw.ff.dto.impl;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SharedTx;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.net.sap.SapConnection;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.Serializable;

/**
 * <pre>
 *     Title: Implement Cause DTO
 *  Describe: CauseDTO 구현 클래스
 * </pre>
 */
public class ImplCauseDTO extends ImplCommonDTO implements CauseDTO, Serializable {
	private long startTime = 0l;
	private CommandMeta command = null;
	private transient MasterTx tx = null;
	private transient ExtraTx extraTx = null;
	private transient SharedTx sharedTx = null;
	private transient Object inputObject = null;
	private transient SapConnection sapConnection = null;	
	private Object session = null;
	
	@Override
	public long getStartTime() {
		return this.startTime;
	}
	
	/**
	 * Stores whatever long the caller passes as the start time, without checking or converting it.
	 */
	public void setStartTime(long elapTime) {
		this.startTime = elapTime;		
	}
	
	@Override
	public CommandMeta getCommand() {
		return command;
	}
	
	public void setCommand(CommandMeta commandMeta) {
		this.command = commandMeta;
	}
	
	public SharedTx getSharedTx() {
		return sharedTx;
	}
	
	public void setSharedTx(SharedTx sharedTx) {
		this.sharedTx = sharedTx;
	}
	
	public Object getInputObject() {
		return this.inputObject;
	}
	
	public void setInputObject(Object inputObject) {
		this.inputObject = inputObject;
	}


	/**
	 * 보관된 세션 객체를 반환
	 */
	@Override
	public Object getSession() {
		return session;
	}
	
	public void setSession(Object sessionInfo) {
		this.session = sessionInfo;
	}
	
	@Override
	public CommonSession getCommonSession() {
		// Casts the stored session, so it throws ClassCastException when a non-CommonSession
		// object was set through setSession; a null session is returned as null.
		return (CommonSession)session;
	}
	
	public void setCommonSession(CommonSession commonSession) {
		this.session = commonSession;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n□□□□□ CauseDTO □□□□□");
		// Reads the command metadata directly, so calling toString before setCommand throws
		// NullPointerException.
		sb.append("\n<Command:"+this.command.getCommand()+">"+
				  "<"+this.command.getBizType()+":"+this.command.getComponent()+">"+
				  "<"+this.command.getIpType()+", "+this.command.getOpType()+", "+this.command.getOpUrl()+">");		
		
		sb.append(super.toString());
		return sb.toString();
	}

	@Override
	public MasterTx getTx() {
		return tx;
	}

	public void setTx(MasterTx tx) {
		this.tx = tx;
	}
	
	
	@Override
	public ExtraTx getExtraTx() {
		return extraTx;
	}
	
	public void setExtraTx(ExtraTx extraTx) {
		this.extraTx = extraTx;
	}
	
	@Override
	public SapConnection getSapConnection() {
		return sapConnection;
	}

	public void setSapConnection(SapConnection sapConnection) {
		this.sapConnection = sapConnection;
	}
}
