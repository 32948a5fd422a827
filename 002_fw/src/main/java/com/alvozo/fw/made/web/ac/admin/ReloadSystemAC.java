package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.sql.SQLException;

/**
 * 시스템을 리로드하는 관리자 명령을 처리하는 컨트롤러입니다.
 */
public class ReloadSystemAC extends BasicService {

	/**
	 * 시스템을 리로드하는 관리자 명령을 처리하는 컨트롤러입니다.
	 * @param sub Sub클래스명
	 * @throws FrameException
	 */
	public ReloadSystemAC(Class sub) throws FrameException {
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
		if (BaseConfig.isOprMode() && !causeDTO.getDefault("su").equals("mute")) {
			throw new ServiceException("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.");
		}
		
		MessageRepository.getInstance().reload();
		CommonCacheManager.getInstance().clear();
		ServiceCache.getInstance().clear();
		
		ImplEffectDTO impl = (ImplEffectDTO)effectDTO;
		impl.setReboot(true);
		effectDTO.setMessage("시스템을 다시 기동했습니다. (콘솔로그를 확인하십시요)");
	}
}
