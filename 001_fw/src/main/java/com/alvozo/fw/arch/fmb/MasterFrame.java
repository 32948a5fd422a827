package com.alvozo.fw.arch.fmb;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.NumUtil;

/**
 * FrameMasterBean(이하 FMB)을 위한 구현 객체 정의 아키텍쳐<br>
 * : 처리 통계(건수, 에러, 처리시간)를 관리한다.<br>
 */
public abstract class MasterFrame extends ArchManager {
	
	/**
	 * FMB's name<br>
	 */
	protected String name = null;
	
	/**
	 * FMB's id(used for FMB's get method, unique)<br>
	 */
	protected String id = null;
	
	/**
	 * Running FMB flag<br>
	 */
	protected boolean isRunning = true;
	
	/**
	 * configuration param<br>
	 */
	protected MTO paramMap = null;
	
	/**
	 * [업무성능정보]<br>
	 * - Total Process Count<br> 
	 */
	protected long statTotalProcess = 0L;
	
	/**
	 * [업무성능정보]<br>
	 * - Total Error Count<br>
	 */
	protected long statTotalError = 0L;
	
	/**
	 * [업무성능정보]<br>
	 * - Total Elapsed Time<br>
	 */
	protected long statTotalElapTime = 0L;
	
	/**
	 * [업무성능정보]<br>
	 * - Max Elapsed Time<br>
	 */
	protected long statMaxElapTime = 0L;
	
	/**
	 * [업무성능정보]<br>
	 * - Max Elapsed TxId<br>
	 */
	protected String statMaxElapTxId = null;
	
	
	/**
	 * MasterFrame<br>
	 * <br>
	 * 
	 * @param name FMB's name
	 */
	public MasterFrame(String name){
		// The name goes only to the logger. The name field stays null until setName is called.
		super(name);
	}
	
	/**
	 * get name
	 * @return name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * set name
	 * @param name set Name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * get id(used for FMB's get method)
	 * @return id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * set id(unique)
	 * @param id set Id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * get Config param map
	 * @return paramMap
	 */
	public MTO getParamMap() {
		return paramMap;
	}
	
	/**
	 * set Config param map
	 * @param paramMap set paramMap
	 */
	public void setParamMap(MTO paramMap) {
		this.paramMap = paramMap;
	}
	
	/**
	 * get Running Flag
	 * @return isRunning
	 */
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * set Running Flag
	 * @param isRunning set Running(true or false)
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	
	/**
	 * get statTotalElapTime<br>
	 * <br>
	 * 
	 * @return statTotalElapTime
	 */
	public long getStatTotalElapTime() {
		return statTotalElapTime;
	}

	/**
	 * set statTotalElapTime<br>
	 * <br>
	 * 
	 * @param statTotalElapTime
	 */
	public void setStatTotalElapTime(long statTotalElapTime) {
		this.statTotalElapTime = statTotalElapTime;
	}
	
	/**
	 * get statTotalError<br>
	 * <br>
	 * 
	 * @return statTotalError
	 */
	public long getStatTotalError() {
		return statTotalError;
	}

	/**
	 * set statTotalError<br>
	 * <br>
	 * 
	 * @param statTotalError
	 */
	public void setStatTotalError(long statTotalError) {
		this.statTotalError = statTotalError;
	}

	/**
	 * get statTotalProcess<br>
	 * <br>
	 * 
	 * @return statTotalProcess
	 */
	public long getStatTotalProcess() {
		return statTotalProcess;
	}

	/**
	 * set statTotalProcess<br>
	 * <br>
	 * 
	 * @param statTotalProcess
	 */
	public void setStatTotalProcess(long statTotalProcess) {
		this.statTotalProcess = statTotalProcess;
	}
	

	/**
	 * get statMaxElapTime<br>
	 * <br>
	 * 
	 * @return statMaxElapTime
	 */
	public long getStatMaxElapTime() {
		return statMaxElapTime;
	}

	/**
	 * set statMaxElapTime<br>
	 * <br>
	 * 
	 * @param statMaxElapTime
	 */
	public void setStatMaxElapTime(long statMaxElapTime) {
		this.statMaxElapTime = statMaxElapTime;
	}
	

	/**
	 * get statMaxElapTxId<br>
	 * <br>
	 * 
	 * @return statMaxElapTxId
	 */
	public String getStatMaxElapTxId() {
		return statMaxElapTxId;
	}

	/**
	 * set statMaxElapTxId<br>
	 * <br>
	 * 
	 * @param statMaxElapTxId
	 */
	public void setStatMaxElapTxId(String statMaxElapTxId) {
		this.statMaxElapTxId = statMaxElapTxId;
	}
	
	
	/**
	 * addStatSuccess<br>
	 * : update Success Statistics<br>
	 * <br>
	 *
	 * @param input
	 * @param output
	 * @param elapTime
	 */
	public void addStatSuccess(ImplCauseDTO input, ImplEffectDTO output, long elapTime) {
		// Elapsed time and statTotalProcess grow only on success, and errors are counted
		// separately. The average therefore covers successful runs only.
		this.statTotalElapTime += elapTime;
		this.statTotalProcess++;
		
		// Max Elap Time?
		if(elapTime > this.statMaxElapTime){
			// The comparison is strict, so on a tie the earlier TxId is kept. Because the maximum
			// starts at 0, a run of 0 msec never records a TxId, which stays null. output is
			// dereferenced only when a new maximum is set.
			this.statMaxElapTime = elapTime;
			this.statMaxElapTxId = output.getTxId();
		}
	}
	
	/**
	 * addStatError<br>
	 * : update Error Statistics<br>
	 * <br>
	 *
	 */
	public void addStatError() {
		EngineLog.debug("이런..");
		// Errors add no elapsed time.
		this.statTotalError++;
	}
	
	
	public double getStatAvgElapTime(){
		// Returns 0.0 with no successes, rather than dividing by zero. Example: 3 successes
		// totalling 450 msec give 150.0.
		if(this.statTotalProcess == 0)
			return 0.0;
		else
			return ((double)this.statTotalElapTime) / (double)this.statTotalProcess;
	}
	
	
	/**
	 * getStat<br>
	 * <br>
	 *
	 * @return
	 */
	public String getStat(){

		StringBuffer sb = new StringBuffer();
		
		sb.append("\n#"+this.id+". "+this.name+" 's Statistics");
		// The total is successes plus failures, so 10 successes and 2 failures print 12.
		sb.append("\n- Total Process : "+(this.statTotalProcess+this.statTotalError));
		sb.append("\n- Total Success : "+this.statTotalProcess);
		sb.append("\n- Total Fail    : "+this.statTotalError);
		// The msec unit holds only if callers pass elapTime in milliseconds.
		sb.append("\n- Avg  ElapTime : "+NumUtil.format(getStatAvgElapTime())+" msec.");
		sb.append("\n- Max  ElapTime : "+getStatMaxElapTime()+" msec.");
		sb.append("\n- Max  ElapTxId : "+getStatMaxElapTxId());
		
		return sb.toString();
	}
	
	
	/**
	 * Execute Action<br>
	 * : Default(Action) - returns statistics<br>
	 * <br>
	 *
	 * @param cmd
	 * @throws FrameException
	 */
	public Object action(Object cmd) throws FrameException{
		// The default ignores cmd and returns the statistics text. Subclasses override it to
		// handle console commands.
		return getStat();
	}
}
