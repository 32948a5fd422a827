/*
 * Carries the data of one command run and, as the unit HistoryRepository keeps per command, that
 * command's running totals. A caller sets command, user, transaction id and startTime, then ends
 * the run with setSuccess() or setError(). Each of these stamps the finish time and hands the unit
 * to HistoryRepository.update(). On a fresh unit the totals start at 0 and the lastError fields at
 * null; they become aggregates only on the stored unit.
 */
package com.alvozo.fw.ff.stat;

import com.alvozo.fw.ff.util.DateUtil;

import java.util.Date;

/**
 * 
 * Working Action/Bean 관리 Unit Class
 * 
 */
public class HistoryUnit {

	String userId;
	String userIp;
	String command;
	String txId;
	
	long totElapTime;
	long totCntProcess;
	long totCntError;

	String lastStartTime;
	String lastFinishTime;
	
	String lastErrorUser;
	String lastErrorIp;
	String lastErrorTxId;
	String lastErrorTime;
	
	/**
	 * Start of the run in epoch milliseconds, set by the caller; setSuccess subtracts it from the
	 * current time.
	 */
	long startTime;
	long elapTime;
	
	/**
	 * On a single run these equal that run's elapTime and txId; on the stored unit they hold the
	 * longest run so far.
	 */
	long maxElapTime;
	String maxElapTxId;
	
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	public long getTotElapTime() {
		return totElapTime;
	}

	public void setTotElapTime(long totElapTime) {
		this.totElapTime = totElapTime;
	}

	public long getTotCntProcess() {
		return totCntProcess;
	}

	public void setTotCntProcess(long totCntProcess) {
		this.totCntProcess = totCntProcess;
	}

	public String getLastStartTime() {
		return lastStartTime;
	}

	public void setLastStartTime(String lastStartTime) {
		this.lastStartTime = lastStartTime;
	}

	public String getLastFinishTime() {
		return lastFinishTime;
	}

	public void setLastFinishTime(String lastFinishTime) {
		this.lastFinishTime = lastFinishTime;
	}

	public long getMaxElapTime() {
		return maxElapTime;
	}

	public void setMaxElapTime(long maxElapTime) {
		this.maxElapTime = maxElapTime;
	}

	public String getMaxElapTxId() {
		return maxElapTxId;
	}

	public void setMaxElapTxId(String maxElapTxId) {
		this.maxElapTxId = maxElapTxId;
	}

	public String getLastErrorUser() {
		return lastErrorUser;
	}

	public void setLastErrorUser(String lastErrorUser) {
		this.lastErrorUser = lastErrorUser;
	}

	public long getElapTime() {
		return elapTime;
	}

	public void setElapTime(long elapTime) {
		this.elapTime = elapTime;
	}
	
	/**
	 * startTime must be set first. For example, startTime 1000 and a current time of 1350 give
	 * elapTime 350, which also becomes this run's maximum. With startTime left at 0, the elapsed
	 * time equals the whole current epoch value.
	 */
	public void setSuccess(){
		long lastTime = System.currentTimeMillis();
		setLastFinishTime(DateUtil.dateToStr(new Date(lastTime), "yyyy-MM-dd HH:mm:ss"));
		elapTime = lastTime - startTime;
		// Setting the maximum to this run's time lets update() compare it with the stored maximum.
		setMaxElapTime(elapTime);
		setMaxElapTxId(txId);
			
		// Must come last, once every field of this run is filled in.
		HistoryRepository.getInstance().update(this);
	}
	
	/**
	 * No elapsed time is computed here. update() counts the run as an error, with or without a
	 * userId.
	 */
	public void setError(){
		long lastTime = System.currentTimeMillis();
		setLastFinishTime(DateUtil.dateToStr(new Date(lastTime), "yyyy-MM-dd HH:mm:ss"));
		setLastErrorUser( userId );
		setLastErrorIp( userIp );
		setLastErrorTxId( txId );
		// The non-null lastErrorTime copied from the finish time is what update() checks to count
		// the run as an error.
		setLastErrorTime( getLastFinishTime() );
		
		HistoryRepository.getInstance().update(this);
	}

	@Override
	public String toString(){
		
		// Fourteen fields joined by commas in a fixed order, without userIp or elapTime; null
		// fields appear as the text null.
		StringBuffer sb = new StringBuffer();
		
		sb.append(command + ",");
		sb.append(userId + ",");
		sb.append(txId + ",");
		sb.append(totElapTime + ",");
		sb.append(totCntProcess + ",");
		sb.append(totCntError + ",");
		sb.append(lastStartTime + ",");
		sb.append(lastFinishTime + ",");
		sb.append(maxElapTime + ",");
		sb.append(maxElapTxId + ",");
		sb.append(lastErrorUser + ",");
		sb.append(lastErrorIp + ",");
		sb.append(lastErrorTime + ",");
		sb.append(lastErrorTxId);
		
		return sb.toString();
	}

	public long getTotCntError() {
		return totCntError;
	}

	public void setTotCntError(long totCntError) {
		this.totCntError = totCntError;
	}

	public String getLastErrorTxId() {
		return lastErrorTxId;
	}

	public void setLastErrorTxId(String lastErrorTxId) {
		this.lastErrorTxId = lastErrorTxId;
	}

	public String getLastErrorIp() {
		return lastErrorIp;
	}

	public void setLastErrorIp(String lastErrorIp) {
		this.lastErrorIp = lastErrorIp;
	}

	public String getLastErrorTime() {
		return lastErrorTime;
	}

	public void setLastErrorTime(String lastErrorTime) {
		this.lastErrorTime = lastErrorTime;
	}
	
}
