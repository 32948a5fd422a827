package com.alvozo.fw.web.fmb.cp;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.core.WebFrameWorker;
import com.alvozo.fw.web.data.cmd.CommandChecker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * Command Processor (동기화 안됨)
 * 
 * 요청에서 커맨드 정보를 추출하여 커맨드 메타를 설정한다.
 * </pre>
 */
public class CommandProcess 
	extends WebFrame
	implements CommandProcessMBean {
	
	/**
	 * Set in init and cleared in disuse; execute uses it without any locking.
	 */
	private CommandRepository commandRepository = null;
	
	public CommandProcess(final String frameID) {
		super(frameID);
	}

	@Override
	public void execute(ImplCauseDTO input, ImplEffectDTO output,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException {
		
		// A failure in an earlier frame skips command lookup and tells later frames there is no
		// work.
		if (output.isError()) {
			debug("SKIP! [전단계 에러발생]");
			output.setNoWork(true); // 다음단계 수행이 불필요함을 설정
			return;
		}
		
		String command = null;
		command = CommandChecker.parseCommand(request);
		debug(new StringBuilder().append("요청된 커맨드 정보 : [")
		.append(command).append("]").toString());
		
		// DEV_MODE 일경우, 실행 중인 처리가 1건일 때만 RELOAD 처리
		if (BaseConfig.isDevMode() && WebFrameWorker.getInstance().getRunningCount() == 1) {
			// Reloads only in dev mode while this is the only running request, so the reload does
			// not run while other requests use the repository.
			commandRepository.reload();
		}
		
		CommandMeta commandMeta = null;
		// 정상적으로 요청된 커맨드 정보 추출 실패일때
		if (command == null) {
			// A missing command falls back to the CMD_NULL parameter. Whatever the lookup returns,
			// even null, becomes the input's command, and no error is set.
			debug("요청에서 커맨드 정보가 누락되어 처리를 수행하지 않습니다.");
			// 처리 불가 커맨드 재조정
			commandMeta = commandRepository.get(paramMap.get("CMD_NULL"));
			// AP의 이해를 위해 커맨드 설정
			input.setCommand(commandMeta);
			return;
		}
		
		// 요청된 커맨드 정보의 메타 추출 수행
		if ((commandMeta = commandRepository.get(command)) != null) {
			debug(new StringBuilder().append("커맨드 로딩 완료 : [")
			.append(commandMeta.getCommand()).append("]").toString());
			input.setCommand(commandMeta);
			return;
		}
		// An unknown command is replaced by the CMD_NOFOUND command. If that is also missing, the
		// error flag stops every later frame.
		warn( "요청한 커맨드에 대한 메타 정보가 존재하지 않습니다. " +
				"다음과 같은 커맨드로 대체됩니다.");
		
		if ((commandMeta = commandRepository.get(paramMap.get("CMD_NOFOUND"))) == null) {
			error("[FMB-CP]의 설정상에 오류가 있습니다. [CMD_NOFOUND] "
					+ "항목을 설정해주세요.");
			output.setError(true); // 후단계 처리를 모두 중단
			return;
		}
		
		warn(new StringBuilder().append("커맨드 강제 변환 : [")
		.append(commandMeta.getCommand()).append("]").toString());
		// AP의 이해를 위해 커맨드 설정
		input.setCommand(commandMeta);
	}

	@Override
	public void init() throws FrameException {
		commandRepository = CommandRepository.getInstance();
	}

	@Override
	public void disuse() {
		if (commandRepository != null) {
			commandRepository.disuse();
			commandRepository = null;
		}
	}

}
