/*
 * Turns the request's command code into command metadata from the shared CommandRepository and
 * stores it on the cause for later steps. A request with no code gets the command named by the
 * CMD_NULL parameter, and an unknown code gets the one named by CMD_NOFOUND. If that second
 * fallback is missing, the step sets the error flag instead. init must run before execute, because
 * init fetches the repository.
 */
package com.alvozo.fw.vms.fmb.cp;

import com.alvozo.fw.arch.fmb.VmsFrame;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.vms.core.VmsFrameWorker;
import com.alvozo.fw.vms.data.VmsData;

/**
 * 전처리기 : 커맨드 정보 구성
 * 
 */
public class CommandProcess extends VmsFrame implements CommandProcessMBean {
    private CommandRepository commandRepository = null;

    public CommandProcess(String className) {
        super(className);

    }

    public void execute(ImplCauseDTO cause, ImplEffectDTO effect, VmsData data, VmsData retData) throws FrameException {
        // When an earlier step has failed, this step does nothing and is marked as no work.
        if(effect.isError()) {
            info("SKIP! [전단계 에러발생]");
            effect.setNoWork(true);
            return;
        }

        CommandMeta command = null;

        String commandCode = null;
        commandCode = data.getCommand();
        debug("요청된 커맨드 정보 : [" + commandCode + "]");

        if(BaseConfig.isDevMode()) {
            // In development mode the metadata is reloaded only when VmsFrameWorker counts this
            // request as the only one in flight. The reload is skipped while other requests are
            // counted as running.
            if(VmsFrameWorker.getInstance().getRunningCount() == 1) { /* Dev Mode 가 본 Process를 타고 들어오는 first-only 유입인지 체크 */
                commandRepository.reload();
            }
        }

        if(commandCode == null) {
            debug("요청에서 커맨드 정보가 누락되어 처리를 수행하지 않습니다.");

            // The CMD_NULL result is stored even if the lookup returns null. In that case
            // OutputProcess finds no command and skips output.
            command = this.commandRepository.get(paramMap.get("CMD_NULL"));
            cause.setCommand(command);
            return;
        } else {
            command = this.commandRepository.get(commandCode);
            if(command != null) { /* 기 등록된 커맨드 잘 있는경우 */
                info("커맨드 로딩 완료 : [" + command.getCommand() + "]");
                cause.setCommand(command);
                return;
            } else {
                info("요청한 커맨드에 대한 메타 정보가 존재하지 않습니다. 다음과 같은 커맨드로 대체됩니다.");
                command = this.commandRepository.get(paramMap.get("CMD_NOFOUND"));
                if(command == null) {
                    error("[FMB-CP]의 설정상에 오류가 있습니다. [CMD_NOFOUND] 항목을 설정해주세요.");
                    effect.setError(true);
                    return;
                }
            }

            info("커맨드 강제 변환 : [" + command.getCommand() + "]");
            cause.setCommand(command);
        }
    }

    @Override
    public void init() throws FrameException {
        this.commandRepository = CommandRepository.getInstance();

    }

    @Override
    public void disuse() {
        if(this.commandRepository != null) {
            this.commandRepository.disuse();
            this.commandRepository = null;
        }
    }
}
