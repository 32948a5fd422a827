/*
 * Performs the same lookup as CommandProcess: it resolves the request code through the shared
 * CommandRepository, falls back to CMD_NULL or CMD_NOFOUND, and stores the result on the cause.
 * The difference is that execute is synchronized on the instance, so requests sharing one instance
 * pass through this step one at a time. As a result, a development-mode reload cannot overlap a
 * lookup made through the same instance. init must run before execute to fetch the repository.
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
public class SynchronizedCommandProcess extends VmsFrame implements SynchronizedCommandProcessMBean {
    private CommandRepository commandRepository = null;

    /**
     * constructor
     * 
     * @param className
     */
    public SynchronizedCommandProcess(String className) {
        super(className);
    }

    /**
     * command 메타정보에서 필요한 데이터를 추가한다.
     */
    public synchronized void execute(ImplCauseDTO cause, ImplEffectDTO effect, VmsData data, VmsData retData) throws FrameException {
        // If an earlier step failed, the step is marked as no work and no command is set here.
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
            // A count of 1 means VmsFrameWorker counts only this request as running, so the reload
            // happens only then and only in development mode.
            if(VmsFrameWorker.getInstance().getRunningCount() == 1) {
                this.commandRepository.reload();
            }
        }

        /* 2. 커맨드 누락 */
        if(commandCode == null) {
            debug("요청에서 커맨드 정보가 누락되어 처리를 수행하지 않습니다.");

            command = this.commandRepository.get(paramMap.get("CMD_NULL"));
            cause.setCommand(command);
            return;
        } else {

            /* 1. 기 등록된 커맨드 잘 있는경우 */
            command = this.commandRepository.get(commandCode);
            if(command != null) {
                info("커맨드 로딩 완료 : [" + command.getCommand() + "]");
                cause.setCommand(command);
                return;
            }

            /* 2. 기 미등록된 커맨드 요청 */
            else {
                info("요청한 커맨드에 대한 메타 정보가 존재하지 않습니다. 다음과 같은 커맨드로 대체됩니다.");
                command = this.commandRepository.get(paramMap.get("CMD_NOFOUND"));
                // Without a CMD_NOFOUND fallback, the error flag is set and no command is stored.
                // InputProcess then skips, and OutputProcess finds no command.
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

    /**
     * 시스템 기본 객체 생성
     */
    @Override
    public void init() throws FrameException {
        this.commandRepository = CommandRepository.getInstance();
    }

    /**
     * 자원 반환
     */
    @Override
    public void disuse() {
        if(this.commandRepository != null) {
            this.commandRepository.disuse();
            this.commandRepository = null;
        }
    }
}
