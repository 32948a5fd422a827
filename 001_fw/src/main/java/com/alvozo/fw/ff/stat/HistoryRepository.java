/*
 * Keeps run statistics for commands in one shared instance. activeMap holds units keyed by
 * transaction id between push and pop. historyMap holds one HistoryUnit per command, and update()
 * folds each finished run into it when HistoryUnit.setSuccess or setError is called.
 * saveHistoryLog writes the error report from HistoryLogger to a timestamped file.
 */
package com.alvozo.fw.ff.stat;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * Working Action/Bean 관리 Repository Class
 * 
 */
public class HistoryRepository extends CommonLog {
	
	static HistoryRepository instance = null;
	
	MTO activeMap = null;
	MTO historyMap = null;
	
	public HistoryRepository() {
		super(HistoryRepository.class);
		historyMap = new MTO();
		activeMap = new MTO();
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized HistoryRepository getInstance(){
		if(instance==null){
			instance = new HistoryRepository();
		}
		return instance;
	}
	
	/**
	 * A second push with the same transaction id replaces the first, and pop removes by id
	 * whichever object is passed.
	 */
	public void push(HistoryUnit unit){
		String keyValue = unit.getTxId();
		activeMap.putObject(keyValue, unit);
	}

	public void pop(HistoryUnit unit){
		String keyValue = unit.getTxId();
		activeMap.remove(keyValue);
	}
	
	/**
	 * A unit with a lastErrorTime (set by setError) counts as an error and changes only the error fields.
	 * Otherwise it adds to the success totals. For example, 300 ms stored over 2 runs plus a 120
	 * ms run gives 420 ms over 3 runs.
	 */
	public synchronized void update(HistoryUnit unit){
		HistoryUnit oldUnit = null;
		// Keyed by command, so runs of one command from different users and transactions share one
		// aggregate unit.
		String keyValue = unit.getCommand();
		
		if( (oldUnit = (HistoryUnit)historyMap.getObject(keyValue)) != null ){
			
			// The latest run's times, user and transaction id overwrite the stored ones on success
			// and on error alike.
			oldUnit.setLastStartTime( unit.getLastStartTime() );
			oldUnit.setLastFinishTime( unit.getLastFinishTime() );
			oldUnit.setUserId( unit.getUserId() );
			oldUnit.setUserIp( unit.getUserIp() );
			oldUnit.setTxId( unit.getTxId() );
			if(unit.getLastErrorTime()==null){
	
				long totElapTime = oldUnit.getTotElapTime() + unit.getElapTime();
				oldUnit.setTotElapTime( totElapTime );
				long totCnt = oldUnit.getTotCntProcess() + 1;
				oldUnit.setTotCntProcess( totCnt );
				// Replaced only when strictly greater; on a tie the older transaction id stays.
				if(unit.getMaxElapTime() > oldUnit.getMaxElapTime()){
					oldUnit.setMaxElapTime( unit.getMaxElapTime() );
					oldUnit.setMaxElapTxId( unit.getTxId() );
				}
				
			}else{
				
				long totCntError = oldUnit.getTotCntError() + 1;
				oldUnit.setTotCntError( totCntError );
				oldUnit.setLastErrorUser( unit.getLastErrorUser() );
				oldUnit.setLastErrorIp( unit.getLastErrorIp() );
				oldUnit.setLastErrorTxId( unit.getLastErrorTxId() );
				oldUnit.setLastErrorTime( unit.getLastErrorTime() );
				
			}
			
			// The stored object is mutated and kept, so the incoming unit never enters the map
			// once its command has an entry.
			historyMap.putObject(keyValue, oldUnit);
			
		}else{
			
			// A first success counts one process with its own elapsed time; a first error counts
			// one error and zero elapsed time.
			if(unit.getLastErrorTime()==null){
				unit.setTotCntProcess(1);
				unit.setTotCntError(0);
				unit.setTotElapTime(unit.getElapTime());
			}else{
				unit.setTotCntProcess(0);
				unit.setTotCntError(1);
				unit.setTotElapTime(0);
			}
		
			historyMap.putObject(keyValue, unit);
		
		}
	}

	public MTO getAMap() {
		return activeMap;
	}

	public void setAMap(MTO activeMap) {
		this.activeMap = activeMap;
	}

	public MTO getHMap() {
		return historyMap;
	}

	public void setHMap(MTO historyMap) {
		this.historyMap = historyMap;
	}
	
	public void clear(){
		activeMap.clear();
		historyMap.clear();
	}
	
	public void saveHistoryLog(){
		
		String filePath = BaseConfig.getInstance().get("fw.mon.log.dir");
		FileOutputStream fis = null;
		
		// A failure to create the directory is only printed.
		if(StrUtil.isEmpty(filePath)){
			filePath = SystemInfo.getHomePath()+"/WEB-INF/log/stat";
		}else{
			filePath = filePath + "/stat";
		}
		
		try {
			FileUtil.createDir(filePath);
		} catch (FrameException e) {
			e.printStackTrace();
		}
		
		HistoryLogger historyLogger = new HistoryLogger();
		ByteArrayOutputStream exceptionStr = historyLogger.getTodayAllExceptionTrackingList();
		String fileName = null;
		
		if(exceptionStr!=null){
			
			// The name carries the date down to the second and the file opens in append mode, so
			// two saves within one second share a file.
			fileName = "History_Exception_" + DateUtil.getToday("yyyyMMdd_HHmmss") + ".log";
			try {
				fis = new FileOutputStream(filePath + "/" + fileName, true);
				fis.write(exceptionStr.toByteArray());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	
}
