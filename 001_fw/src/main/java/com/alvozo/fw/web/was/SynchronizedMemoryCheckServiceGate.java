package com.alvozo.fw.web.was;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.stat.HeapMemoryMonitor;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.web.core.WebFrameWorker;
import com.alvozo.fw.web.data.cmd.CommandChecker;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 사용자 요청을 동기화하여 WebFrameWorker 로 전달하는 서블릿이다. <br>
 * Servlet초기화 init() 메소드 호출을 통해서 WebFrameWorker와 Heap 모니터를 초기화 시키고 <br>
 * 요청발생시마다 doGet/doPost 를 통해서 요청을 처리한다. <br>
 * 
 * 요청 처리 전후의 Heap 메모리 사용량 차이를 커맨드별로 집계(최근값, 횟수, 합계, 평균, 최대, 최소)한다. <br>
 * </pre>
 */
public class SynchronizedMemoryCheckServiceGate extends HttpServlet {
	
	/**
	 * Stays null if init() throws. doProcess then fails at execute(), and the catch only prints
	 * the stack trace.
	 */
	private WebFrameWorker frameWorker = null;
	
	@Override
	public void init() {
		try {
			// 프레임워크 Worker 환경변수를 인식시키기 위함.
			frameWorker = WebFrameWorker.getInstance();
			// Heap 모니터 초기화
			HeapMemoryMonitor.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	/**
	 * Get 방식에 대한 컨트롤러 doGet을 오버라이드. <br>
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doProcess(request, response);
	}

	@Override
	/**
	 * Post 방식에 대한 컨트롤러 doPost 오버라이드. <br>
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doProcess(request, response);
	}

	/**
	 * WebFrameWorker로 프로세스를 넘기는 동기화 메소드.
	 * @param request
	 * @param response
	 * @throws ServletException 서블릿 예외 메세지 정의 객체
	 * @throws IOException 입출력 예외 메세지 정의 객체
	 */
	public synchronized void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// 메모리 사용량 체크때문에 넣기만 함 
			System.gc();
			System.gc();
			System.gc();
			HeapMemoryMonitor.getCurrentStep().put("HMA-MMF", HeapMemoryMonitor.getUseHeapMemory());
			
			// 프레임워크 워커 실행
			frameWorker.execute(request, response);
			
			// 커맨드 키 획득
			String cmd = CommandChecker.parseCommand(request);
	
			// 메모리 사용량 체크때문에 넣기만 함
			System.gc();
			System.gc();
			System.gc();
			HeapMemoryMonitor.getCurrentStep().put("HMA-MMS", HeapMemoryMonitor.getUseHeapMemory());
			
			String hma_mms, hma_mmf, h_amt;
			hma_mmf = HeapMemoryMonitor.getCurrentStep().get("HMA-MMF");
			hma_mms = HeapMemoryMonitor.getCurrentStep().get("HMA-MMS");
			// Gap = after minus before, floored at 0. Example: before 50000, after 62000 gives a
			// gap of 12000.
			h_amt = CalUtil.math(hma_mms, '-', hma_mmf);
			if (CalUtil.compare(h_amt, "<", "0")) h_amt = "0";
			
			// A gap of 10000 or more (in the units of getUseHeapMemory) triggers one more gc and a
			// fresh reading against the same "before" value.
			if (CalUtil.compare(h_amt, ">=", "10000")) {
				EngineLog.debug("SYSTEM GC 1차 :" + h_amt);

				// 메모리 사용량 체크때문에 넣기만 함
				System.gc();
				
				// 메모리 재체크
				HeapMemoryMonitor.getCurrentStep().put("HMA-MMS", HeapMemoryMonitor.getUseHeapMemory());
				
				hma_mms = HeapMemoryMonitor.getCurrentStep().get("HMA-MMS");
				h_amt = CalUtil.math(hma_mms, '-', hma_mmf);
				if (CalUtil.compare(h_amt, "<", "0")) h_amt = "0";
				
				EngineLog.debug("SYSTEM GC 2차 :" + h_amt);
			}
			EngineLog.debug("(*) GAP [" + NumUtil.toComma(h_amt) + "] : BEFORE (" + NumUtil.toComma(hma_mmf) + ") -> AFTER (" + NumUtil.toComma(hma_mms) + ")");

			MTO HeapStatLast = HeapMemoryMonitor.getHeapStatLast();
			MTO HeapStatCnt = HeapMemoryMonitor.getHeapStatCnt();
			MTO HeapStatSum = HeapMemoryMonitor.getHeapStatSum();
			MTO HeapStatAvg = HeapMemoryMonitor.getHeapStatAvg();
			MTO HeapStatMax = HeapMemoryMonitor.getHeapStatMax();
			MTO HeapStatMin = HeapMemoryMonitor.getHeapStatMin();
			
			HeapStatLast.put(cmd, h_amt);
			
			// A command seen for the first time starts at a count of 1.
			int h_cnt = IntMaker.make(HeapStatCnt.get(cmd), 0) + 1;
			HeapStatCnt.put(cmd, h_cnt);
			
			String h_sum = CalUtil.math(StringMaker.make(HeapStatSum.get(cmd), "0"), '+', h_amt);
			HeapStatSum.put(cmd, h_sum);
			
			// Example: a sum of 30000 over a count of 3 stores an average of 10000.
			HeapStatAvg.put(cmd, CalUtil.math(h_sum, '/', StringMaker.make(h_cnt), 0));

			// Max is seeded with -1, so the first gap (never below 0) replaces it. Min is seeded
			// with the first gap.
			if (HeapStatMax.get(cmd) == null) HeapStatMax.put(cmd, "-1");
			if (HeapStatMin.get(cmd) == null) HeapStatMin.put(cmd, h_amt);
			// Because of the else-if, one gap updates at most one of max and min. Seeding min on
			// the first call covers that call.
			if (CalUtil.compare(h_amt, ">", HeapStatMax.get(cmd))) {
				HeapStatMax.put(cmd, h_amt);
			} else if (CalUtil.compare(h_amt, "<", HeapStatMin.get(cmd))) {
				HeapStatMin.put(cmd, h_amt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void destroy() {
	}

}
