/*
 * Serves as the engine's request entry point. A single lazily created worker builds and
 * initializes a VmsFrameManager in init, passes each VmsData request to it in execute, and in
 * disuse marks itself stopped and releases the manager. The running flag and a count of requests
 * in flight gate execute, so init must succeed before any request is served.
 */
package com.alvozo.fw.vms.core;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.vms.data.VmsData;

/**
 * FW 엔진 초기화를 담당합니다.
 * 
 */
public class VmsFrameWorker extends ArchManager {
    private boolean running = false;
    private VmsFrameManager frameManager = null;

    private static VmsFrameWorker instance = null;
    
    /**
     * A negative value turns the limit check off. The default of 0 refuses every request, because
     * the count is already at least 1 when it is compared.
     */
    private int userLimit = 0;
    private int runningCount = 0;

    private VmsFrameWorker() {
        super(VmsFrameWorker.class);

    }

    public static VmsFrameWorker getInstance() {
        if(instance == null) {
            instance = new VmsFrameWorker();
        }
        return instance;
    }

    public VmsFrameManager getFrameManager() {
        return this.frameManager;
    }

    /**
     * 시스템 초기화를 수행합니다.
     * 
     * @throws FrameException
     */
    public void init() throws FrameException {
        try {

            initFrameManager();

            // The flag is set only after the manager initializes without throwing, so a failed
            // init leaves execute refusing all requests.
            this.running = true;
        } catch(FrameException fe) {
            error("Exception 발생:", fe);
            throw fe;
        }
    }

    /**
     * 시스템의 모든 자원을 반환합니다.
     */
    public void disuse() {
        this.running = false;
        this.frameManager.disuse();
    }

    private void initFrameManager() throws FrameException {
        this.frameManager = new VmsFrameManager();
        this.frameManager.init();
    }

    /**
     * FrameManager 에게 DTO 데이터를 전달하여 로직을 수행한다.
     * 
     * @return VmsData
     */
    public VmsData execute(VmsData data) {
        VmsData retData = null;
        try {
            // The count is raised before the checks and lowered in finally, so refused and failed
            // requests also restore it. For example, with a limit of 2 and two requests in flight,
            // this call makes the count 3 and is refused. CommandProcess reads this count to tell
            // whether a request is the only one running.
            this.runningCount++;

            if(this.running) {
                if(this.userLimit > -1 && this.runningCount > this.userLimit) {
                    this.fatal("*LICENSE* 라이센스 정책상 동시사용자수 제한 [" + this.userLimit + "] 으로 실행을 취소합니다.");
                } else {
                    retData = this.frameManager.execute(data);
                }
            } else {
                fatal("현재 프레임워크 엔진이 '비동작' 상태이므로 요청을 처리하지 않습니다. [원인:기동실패, 강제중지등]");

            }
        } catch(Exception e) {
            e.printStackTrace();
            error("Exception 발생:", e);
        } finally {
            this.runningCount--;
        }

        // The result stays null when the request is refused or throws.
        return retData;
    }

    public int getUserLimit() {
        return this.userLimit;
    }

    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }

    public int getRunningCount() {
        return runningCount;
    }

}
