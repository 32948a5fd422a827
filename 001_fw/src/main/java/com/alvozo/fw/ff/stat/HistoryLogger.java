/*
 * Builds a text report of the commands in HistoryRepository that have a recorded error, with the
 * log lines tracked for each error's transaction id. Commands are walked in the map's sorted
 * order, and each one with an error transaction id adds a numbered header, the tracked log text
 * and a separator line to an in-memory stream. HistoryRepository.saveHistoryLog writes that stream
 * to a file.
 */
package com.alvozo.fw.ff.stat;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.tracker.LogTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * 에러 추적 정보 관련 로거
 * 
 */
public class HistoryLogger extends CommonLog {
	
	public HistoryLogger() {
		super(HistoryLogger.class);
	}
	
	/**
	 * Returns null rather than an empty stream when no command has an error transaction id, so the
	 * caller can skip writing a file.
	 */
	public ByteArrayOutputStream getTodayAllExceptionTrackingList(){
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		MTO historyMap = HistoryRepository.getInstance().getHMap();
		
		Nexter nx = historyMap.getSortedNexter();
		String cmd = "";
		String errTx = "";
		String outStr = null;
		String trackLog = null;
		HistoryUnit unit = null;
		
		int cnt = 0;
		
		String todayStr = DateUtil.getToday("yyyy-MM-dd HH:mm:ss.SSS");
		
		try {
			
			outStr = "* DAFrame Exception List (" + todayStr + ")\n\n";
			outStream.write(outStr.getBytes());
			
			while(nx.hasNext()){
				cmd = nx.next();
				unit = (HistoryUnit)historyMap.getObject(cmd);
				errTx = unit.getLastErrorTxId();
				if(!StrUtil.isEmpty(errTx)){
					
					cnt ++;
					
					outStr = "# " + cnt + ". [TxID:" + errTx + "]\n\n";
					outStream.write(outStr.getBytes());
					
					// A date part is cut out of the transaction id and compared with today's date
					// to choose which logs to search.
					String trackDate = StrUtil.rightGetOff( StrUtil.rightCutOff(errTx, "-", false), ":", false);
					if(trackDate.equals(DateUtil.getToday())){
						// Today's errors are tracked through the configured target appender. Older
						// ones are searched across the log directory, which falls back to
						// WEB-INF/log under the home path when it is not configured.
						LogTracker tracker = new LogTracker();
						trackLog = tracker.trackLog(BaseConfig.getInstance().get("fw.mon.log.targetAppender"), 
										BaseConfig.getInstance().get("fw.mon.log.trackKey"), errTx);
					}else{
						LogTracker tracker = new LogTracker();
						String logDir = BaseConfig.getInstance().get("fw.mon.log.dir");
						if(StrUtil.isEmpty(logDir)){
							logDir = SystemInfo.getHomePath()+"/WEB-INF/log";
						}
						trackLog = tracker.trackLogForAll(logDir , BaseConfig.getInstance().get("fw.mon.log.trackKey"), errTx);
					}
					
					outStream.write(trackLog.getBytes());
					
					outStr = "\n\n============================================================================================================\n\n";
					outStream.write(outStr.getBytes());
					outStream.flush();
					debug("MAKE-STREAM : " + errTx);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(cnt==0){
			outStream = null;
		}
		
		return outStream;
		
	}
	
}
