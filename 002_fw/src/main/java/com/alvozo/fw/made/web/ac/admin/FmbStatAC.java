package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.arch.smb.ac.MasterService;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.made.web.ac.support.FmbStat;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <b>설명</b><br>
 *  FW 상태에 대한 점검 및 통계, 이력 정보를 출력한다.
 */
public class FmbStatAC extends BasicService {
	
	/**
	 * 생성자
	 */
	public FmbStatAC(Class subClass) throws FrameException {
		super(subClass);
	}
	
	/**
	 * CPU 사용율 체크
	 */
	public static void checkCPU(){

		try{  
			Runtime.getRuntime().exec("system/pslist.exe");  
		}  
		catch(IOException e){  
			e.printStackTrace();  
		}  

	}

	/**
	 * 어플리케이션 StatAC 처리 Method
	 * 
	 * 1. 강제 GC 처리
	 * 2. System 기본 정보 EffectDTO 반환
	 * 3. Mem 관련 정보 EffectDTO 반환
	 * 4. Run 관련 정보를 EffectDTO 반환
	 * 5. Event 관련 정보를 EffectDTO 반환
	 * 6. 사용자 및 Sesison정보
	 * 
	 */
	protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {
		
		//1. 강제 GC 처리
		runGc(cause, effect);
		//2. System 기본 정보 EffectDTO 반환
		putSystemInfo(effect);
		//3. Mem 관련 정보 EffectDTO 반환
		putMemInfo(effect);
		//3.1 통계정보 반환
		putStatLTO(effect);
		//4. Run 관련 정보를 EffectDTO 반환
		putRunInfo(effect);
		//5. Event 관련 정보를 EffectDTO 반환
		putEventInfo(effect);
		//6. 사용자 및 Sesison정보
		putUserInfo(effect);
	    
	}
	
	/**
	 * 2.1 강제 GC 처리 시작
	 */
	private static void runGc(CauseDTO cause, EffectDTO effect){
		if( StringMaker.make(cause.get("cmd")).equals("gc") ) {
			System.gc();
		}
		effect.setMessage("강제 GC 처리 완료.");
	}
	
	/**
	 * 2.2 System 기본 정보 EffectDTO 반환
	 */
	private static void putSystemInfo( EffectDTO effect ) {
		//1.1 시스템 정보 수집
		MTO sysInfo = new MTO();
		sysInfo.put("ServerTime",  DateUtil.dateToStr( new Date(), "yyyy-MM-dd HH:mm:ss" ));
		effect.putMTO("SystemInfo", sysInfo );
	}
	
	/**
	 * 2.3 메모리 관련 정보 EffectDTO 반환
	 */
	private static void putMemInfo( EffectDTO effect ) {
		//1.2 메모리 정보 수집
		MTO memInfo = new MTO();

		double totalMem = Runtime.getRuntime().totalMemory(); // 할당된 총 메모리
		double maxMem = Runtime.getRuntime().maxMemory(); // 할당 가능한 max 메모리
		double freeMem = Runtime.getRuntime().freeMemory(); // 총 메모리 중 사용중이지 않은 메모리
		
		double usingPercent = (freeMem/totalMem)*100;
		
		memInfo.put("FreeHeapPercent", NumUtil.format( usingPercent ));
		memInfo.put("FreeHeapMemory", NumUtil.format( freeMem/1024/1024 ));
		memInfo.put("MaxHeapMemory",  NumUtil.format( maxMem/1024/1024 ));
		memInfo.put("TotalHealMemory", NumUtil.format(totalMem/1024/1024 ));
		
		effect.putMTO("MemInfo", memInfo);
	}
	
	/**
	 * 2.3 FMB Stat 정보 EffectDTO 반환
	 */
	private static void putStatLTO( EffectDTO effect 	) {
		effect.putLTO("StatLTO", FmbStat.getStatLTO() );
	}

	/**
	 * 2.4 기동 시간 정보를 EffectDTO 반환
	 */
	private static void putRunInfo(EffectDTO effect) throws FrameException {

		String lastTime = NumUtil.format(System.currentTimeMillis(),1); // 현재 TimeStamp를 문자열로 변환한다.
		Hashtable runInfo = MasterService.getRunningInfo();
		
		MTO runMto = new MTO();
		
		Iterator keys = runInfo.keySet().iterator();
		String key = null;
		String value = null;
		
		while(keys.hasNext() ){
			key = (String)keys.next();
			value = CalUtil.math(lastTime, '-', (String)runInfo.get(key),1);
			runMto.put(key, value);
		}
		
		effect.putMTO("RunInfo", runMto);
	}
	

	/**
	 * 2.5 발생한 Event 정보를 EffectDTO 반환 History 출력 정보를 처리한다.
	 */
	private static void putEventInfo(EffectDTO effect) throws FrameException {
		
		LTO eventInfoLTO = new LTO();
		MTO eventInfo = null;
		
		MTO mto = HistoryRepository.getInstance().getHMap();
		
		Nexter sorter = mto.getSortedNexter();
		
		while(sorter.hasNext() ){
			
			String key = sorter.next();

			HistoryUnit record = (HistoryUnit)mto.getObject(key);
			eventInfo = new MTO();
			eventInfo.put("command", record.getCommand());
			
			long totCntProcess = record.getTotCntProcess();
			long totElapTime   = record.getTotElapTime();
			
			if( totCntProcess > 0 ){
				eventInfo.put("avgElapTime", CalUtil.math(StringMaker.make(totElapTime),'/',StringMaker.make(totCntProcess),2) );
				eventInfo.put("maxElapTime", record.getMaxElapTime());
				eventInfo.put("maxElapTxId", record.getMaxElapTxId());
			}
			else {
				eventInfo.put("avgElapTime", "N/A");
				eventInfo.put("maxElapTime", "N/A");
				eventInfo.put("maxElapTxId", "N/A");
			}
			
			eventInfo.put("totCntAll", (record.getTotCntProcess() + record.getTotCntError()) );
			eventInfo.put("totCntError", record.getTotCntError() );
			eventInfo.put("userId", record.getUserId());
			eventInfo.put("userIp", record.getUserIp());
			eventInfo.put("lastFinish", record.getLastFinishTime());
			eventInfo.put("lastTxId", record.getTxId());
			eventInfo.put("lastErrorUser", record.getLastErrorUser());
			eventInfo.put("lastErrorIp", record.getLastErrorIp() );
			eventInfo.put("lastErrorTime", record.getLastErrorTime());
			eventInfo.put("lastErrorTxId", record.getLastErrorTxId() );
	
			eventInfoLTO.add(eventInfo);
		}

		effect.putLTO("EventInfo", eventInfoLTO );
		
	}
	
	/**
	 * 2.6 접속한 사용자에 대한 정보를 EffectDTO 반환 로그인된 사용자에 대한 정보를 반환한다.<br>
	 * 세션 정보는 목록에 대한 정보와 1 단건 세션에 대한 정보를 필요로 한다.
	 */
	private void putUserInfo(EffectDTO effect) throws FrameException {
		
		// 현재 접속된 SessionRepository를 사용하는지에 따라서 UserInfo를 반환한다.
		SessionRepository sessionRepository = SessionRepositoryFactory.getInstance(null);

		LTO userInfoLTO = new LTO();
		MTO userInfo = null;
		
		if( sessionRepository != null) {

			debug( new StringBuffer("현재 세션 갯수:").append( sessionRepository.size()).toString());
			
			Iterator it =  sessionRepository.getIterator();
			
			CommonSession cs = null;
			Object csObj = null;
			
			while(it.hasNext()){
				
				csObj = it.next();
				
				if( csObj instanceof String ){
					
					cs = sessionRepository.get((String)csObj) ;
					
					try {

						userInfo = new MTO();
						userInfo.put("userId", cs.getUserId());
						userInfo.put("userIp", cs.getUserIp());
						
						String sessionId = (String)csObj;
						
						if( sessionId.length() > 8){
							sessionId = StrUtil.left(sessionId, 8);
							sessionId = new StringBuffer(sessionId).append("..").toString();
						}
						
						userInfo.put("sessionId", sessionId);
						userInfo.put("firstAccess", DateUtil.dateToStr(cs.getFirstAccessTime(), "yyyy-MM-dd HH:mm:ss" ) );
						userInfo.put("lastAccess", DateUtil.dateToStr(cs.getLastAccessTime(), "yyyy-MM-dd HH:mm:ss" ) );
						userInfo.put("lastCommand", cs.getFirstCommand() );
						
						userInfoLTO.add(userInfo);
					}
					catch( NullPointerException e){
						debug("실행도중 세션 :SKIP");
					}
				}
			}
		}
		else {
			info("레파지토리 기반의 세션 FMB가 아니므로 세션 정보를 확보할 수 없습니다.");
		}
		

		if( userInfoLTO.size() > 0 ){
			effect.putLTO("UserInfo", userInfoLTO );
		}
	}

}
