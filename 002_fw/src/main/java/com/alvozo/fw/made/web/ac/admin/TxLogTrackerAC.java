/*
 * Returns part of the transaction log under "logTracking", choosing the search from the "txId"
 * request value. A positive number reads that many trailing bytes from the configured appender,
 * zero or below picks a transaction relative to the current one, and other text is treated as a
 * command code or a transaction id. Command codes are resolved to their latest id through
 * HistoryRepository. Ids must split into four parts on ':' and '-'; today's ids are searched in
 * the appender, older ones across the log directory. Invalid input or an empty result gives a
 * fixed message.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.LongMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.tracker.LogTracker;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * txId 키값을 이용해 트랜젝션 로그를 추적합니다. txId가 명령코드이면 해당 명령의 최종 TX를 추적합니다.
 */
public class TxLogTrackerAC extends BasicService {

	/**
	 * txId 키값을 이용해 트랜젝션 로그를 추적합니다. txId가 명령코드이면 해당 명령의 최종 TX를 추적합니다.
	 * @param sub Sub클래스명
	 * @throws FrameException
	 */
	public TxLogTrackerAC(Class sub) throws FrameException {
		super(sub);
	}

	/**
	 * 양수이면 마지막 바이트 수만큼, 0 이하이면 현재 TX 기준 상대 TX, 그 외에는 명령코드 또는 TX_ID로 로그를 추적합니다.
	 * @param causeDTO 원인DTO
	 * @param effectDTO 결과DTO
	 * @throws FrameException 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	protected void process(CauseDTO causeDTO, EffectDTO effectDTO)
			throws FrameException, ServiceException, SQLException {
		String trackLog = null;
		String txId = causeDTO.get("txId");
		if (txId != null) {
			txId = txId.trim();
		}
		
		// A missing or blank value falls back to the last 65536 bytes of the log.
		if (StrUtil.isEmpty(txId)) {
			txId = "65536";
		}
		
		if (StrUtil.isNumeric(txId)) {
			long viewLogSize = LongMaker.make(txId, 0L);
			if (viewLogSize > 0) {
				info(new StringBuffer("트래킹 대상 Last Byte:").append(viewLogSize).toString());
				info("트래킹을 시작합니다.");
				
				LogTracker tracker = new LogTracker();
				trackLog = tracker.trackLog(
								BaseConfig.getInstance().get("fw.mon.log.targetAppender"), viewLogSize);
				causeDTO.put("txId", txId);
			} else {
				debug(new StringBuffer("상대Tx:").append(viewLogSize).toString());
				// The current TX is this tracking request itself, so the offset is shifted by one:
				// input 0 becomes -1 (the previous TX) and -2 becomes -3, which CalUtil adds to
				// the counter after the last '-' of the current id.
				viewLogSize -= 1;
				txId = effectDTO.getTxId();
				
				debug(new StringBuffer("현재Tx:").append(txId).toString());
				txId = new StringBuffer().append(StrUtil.rightCutOff(txId, "-", true))
							.append(CalUtil.math(StrUtil.rightGetOff(txId, "-", false), '+', StringMaker.make(viewLogSize))).toString();
				
				info(new StringBuffer("트래킹 대상 TX => ").append(txId).toString());
				info(new StringBuffer("TX[").append(txId).append("] 트래킹을 시작합니다").toString());
				
				LogTracker tracker = new LogTracker();
				trackLog = tracker.trackLog(
								BaseConfig.getInstance().get("fw.mon.log.targetAppender"), 
								BaseConfig.getInstance().get("fw.mon.log.trackKey"), txId);
				// The computed absolute id replaces the relative number in the request.
				causeDTO.put("txId", txId);
			}
		} else { // 값이 숫자가 아니면 명령코드 또는 TX_ID로 판단.
			CommandRepository cmdRepositoy = CommandRepository.getInstance();
			// A non-null meta means the input is a command code; otherwise the text is used
			// directly as a TX id.
			CommandMeta cmdMeta = cmdRepositoy.get(txId);
			if (cmdMeta != null) {
				info(new StringBuffer("입력받은 CMD[").append(txId).append("]를 기준으로 최종 TX_ID를 검색합니다.").toString());
				HistoryUnit hUnit = (HistoryUnit)HistoryRepository.getInstance().getHMap().getObject(txId);
				// No history entry exists for a command that has not run since startup or since
				// the "stat" clear.
				if (hUnit == null) {
					info("유효한 TXID가 없습니다.");
					effectDTO.put("logTracking", "잘못된 입력이거나 결과가 존재하지 않습니다");
					return;
				}
				txId = hUnit.getTxId();
			} 
			ArrayList txIdBlock = StrUtil.makeArrayListByToken(txId, ":-");
			// Anything other than exactly four tokens on ':' and '-' is rejected.
			if (txIdBlock.size() == 4) {
				info(new StringBuffer("트래킹 대상 TX => ").append(txId).toString());
				info(new StringBuffer("TX[").append(txId).append("] 트래킹을 시작합니다").toString());
				
				// The date is taken as the text after the last ':' within the part before the last
				// '-', then compared with today's date to choose the appender or the whole log
				// directory.
				String trackDate = StrUtil.rightGetOff(StrUtil.rightCutOff(txId, "-", false), ":", false);
				if (trackDate.equals(DateUtil.getToday())) {
					LogTracker tracker = new LogTracker();
					trackLog = tracker.trackLog(
									BaseConfig.getInstance().get("fw.mon.log.targetAppender"), 
									BaseConfig.getInstance().get("fw.mon.log.trackKey"), txId);
				} else {
					LogTracker tracker = new LogTracker();
					String logDir = BaseConfig.getInstance().get("fw.mon.log.dir");
					if (StrUtil.isEmpty(logDir)) {
						// Without a configured directory, the search falls back to WEB-INF/log
						// under the home path.
						logDir = new StringBuffer().append(SystemInfo.getHomePath()).append("/WEB-INF/log").toString();
					}
					trackLog = tracker.trackLogForAll(logDir, BaseConfig.getInstance().get("fw.mon.log.trackKey"), txId);
				}
			} else {
				info("유효한 TXID가 아닙니다.");
				effectDTO.put("logTracking", "잘못된 입력이거나 결과가 존재하지 않습니다");
				return;
			}
		}
		
		info(new StringBuffer("트래킹을 종료합니다. [로그 사이즈:").append(trackLog.length()).append(" Byte]").toString());
		// An empty result is reported with the same message as invalid input.
		if (StrUtil.isEmpty(trackLog)) {
			effectDTO.put("logTracking", "잘못된 입력이거나 결과가 존재하지 않습니다");
		} else {
			effectDTO.put("logTracking", trackLog);
		}
	}
}
