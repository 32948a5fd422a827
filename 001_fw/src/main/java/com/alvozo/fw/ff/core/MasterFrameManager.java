/*
 * Reads the frame configuration once at init and later builds one MasterFrame on demand from the
 * Frame entry whose name matches the request. initFrameConfig creates a FrameConfigReader on the
 * path from SystemInfo key "fw.core.config", then initializes and loads it. getExtraProcessor
 * walks that loaded frame list, creates the configured class and sets its name, id, logger and
 * params. init must run first, since configReader stays null until then.
 */
package com.alvozo.fw.ff.core;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.arch.fmb.MasterFrame;
import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.frame.binder.FrameListType;
import com.alvozo.fw.ff.conf.frame.binder.FrameType;
import com.alvozo.fw.ff.conf.frame.binder.ParamListType;
import com.alvozo.fw.ff.conf.frame.binder.ParamType;
import com.alvozo.fw.ff.conf.frame.reader.FrameConfigReader;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;

import java.util.Iterator;
import java.util.List;

public class MasterFrameManager extends ArchManager {

    private MasterFrame[] processors = null;
    private FrameConfigReader configReader = null;

    public MasterFrame[] getProcessors() {
        return processors;
    }

    public MasterFrameManager() {
        super(MasterFrameManager.class);
    }

    @Override
    public void init() throws FrameException {
        initFrameConfig();
    }

    public void initFrameConfig() throws FrameException {
        configReader = new FrameConfigReader();
        configReader.initialize(SystemInfo.getConfigPath("fw.core.config"));
        configReader.load();
    }

    @Override
    public void disuse() {
        this.processors = null;
    }

    /**
     * Returns null when no entry matches; if several entries share the name, each is created and
     * the last one is returned. Each Frame entry needs a name attribute, because getName() is
     * called on every entry.
     */
    public MasterFrame getExtraProcessor(String targetFrameName) throws FrameException {

        this.fatal("단일 FMB[" + targetFrameName + "] 생성 [MasterFrame Type]");

        FrameListType frames = configReader.getFrameConfig().getFrameList();
        FrameType curFrame = null;
        List frameList = frames.getFrame();

        MasterFrame mBean = null;

        for (int i = 0; i < frameList.size(); i++) {
            curFrame = (FrameType)frameList.get(i);

            if (curFrame.getName().equals(targetFrameName)) {

                this.fatal("FMB - " + curFrame.getName() + " : " + curFrame.getClassName());
                // The ClassName must name a WebFrame subtype with a constructor taking one String,
                // which receives the frame name.
                mBean = (WebFrame)ObjectLoader.create(curFrame.getClassName(),new Class[]{String.class},new Object[]{curFrame.getName()});
                mBean.setName(curFrame.getName());
                mBean.setId("T");
                mBean.setLogger(curFrame.getLoggerName());

                ParamListType paramList = null;
                // With no ParamList, setParamMap is never called. Otherwise each Param's name and
                // value are put into a new MTO in list order.
                if ((paramList = curFrame.getParamList()) != null) {
                    MTO paramMap = new MTO();
                    List params = paramList.getParam();

                    for (Iterator iter = params.iterator(); iter.hasNext(); ) {
                        final ParamType param = (ParamType)iter.next();
                        paramMap.put(param.getName(), param.getValue());

                        this.fatal("[PARAM] <" + param.getName() + ":" + param.getValue() + ">");
                    }

                    mBean.setParamMap(paramMap);
                }
            }
        }

        this.fatal("단일 FMB[" + targetFrameName + "] 생성 완료 [MasterFrame Type]");

        return mBean;
    }
}
