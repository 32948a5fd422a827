/*
 * Handles an admin request that reloads one runtime component chosen by the "config" request
 * value, compared case-insensitively against conf, log, msg, meta, class, cache, all and stat.
 * process runs the matching reload or clear calls on the singleton managers, then writes the
 * outcome text both to the log and to the effect message. A missing or unrecognised value changes
 * nothing and reports the default text.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.conf.AppConfig;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.log.LogManager;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.sql.SQLException;
import java.util.Date;

/**
 * 시스템 구성요소들을 리로드하는 관리자 명령을 처리하는 컨트롤러입니다.
 */
public class RuntimeConfigAC extends BasicService {

	/**
	 * 시스템 구성요소들을 리로드하는 관리자 명령을 처리하는 컨트롤러입니다.
	 * @param sub Sub클래스명
	 * @throws FrameException
	 */
	public RuntimeConfigAC(Class sub) throws FrameException {
		super(sub);
	}

	/**
	 * @param causeDTO 원인DTO
	 * @param effectDTO 결과DTO
	 * @throws FrameException 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	protected void process(CauseDTO causeDTO, EffectDTO effectDTO)
			throws FrameException, ServiceException, SQLException {
		String targetConfig = StrUtil.nullToStr(causeDTO.get("config"));
		
		// Kept only when no branch matches: for example "Log" selects the log branch, while "xyz"
		// or an empty value falls through with this text.
		String resultStr = "요청이 적절치 않습니다.";
		if (targetConfig.equalsIgnoreCase("conf")) {
			BaseConfig.getInstance().reload();
			AppConfig.getInstance().reload();
			resultStr = "Framework.conf 및 Application.conf 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("log")) {
			LogManager.getInstance().reload();
			resultStr = "log.conf 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("msg")) {
			MessageRepository.getInstance().reload();
			resultStr = "Message.conf 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("meta")) {
			CommandRepository.getInstance().reload();
			resultStr = "메타데이타 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("class")) {
			CustomClassLoader.init();
			resultStr = "Class 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("cache")) {
			CommonCacheManager.getInstance().clear();
			resultStr = "CommonCacheManager 리로드 완료.";
		} else if (targetConfig.equalsIgnoreCase("all")) {
			// The "all" branch is the only path that also clears ServiceCache, re-initialises
			// ConnectionManager and records the hot deploy time; no single key reaches those
			// three.
			BaseConfig.getInstance().reload();
			AppConfig.getInstance().reload();
			LogManager.getInstance().reload();
			MessageRepository.getInstance().reload();
			CustomClassLoader.init();
			CommandRepository.getInstance().reload();
			CommonCacheManager.getInstance().clear();
			ServiceCache.getInstance().clear();
			ConnectionManager.getInstance().init();
			resultStr = "가능한 모든 요소의 리로드 완료.";
			// The timestamp is stored as text in the "yyyy-MM-dd HH:mm:ss" pattern, not as a Date.
			SystemInfo.setHotDeployTime(DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
		} else if (targetConfig.equalsIgnoreCase("stat")) {
			// Clearing this map also empties the command-to-last-TX history that TxLogTrackerAC
			// looks up, so command-code tracking there finds nothing until new transactions are
			// recorded.
			HistoryRepository.getInstance().getHMap().clear();
			resultStr = "통계정보 클리어!";
		} 
		// Runs for every input, including the unmatched case, so the log always shows what was or
		// was not reloaded.
		fatal(new StringBuffer("런타임환경재설정 처리결과 : ").append(resultStr).toString());
		effectDTO.setMessage(resultStr);
	}
}
