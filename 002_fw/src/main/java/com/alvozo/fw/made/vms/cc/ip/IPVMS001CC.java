/*
 * Input step of the VMS flow: copies the incoming VmsData request into the cause DTO's common
 * data, so later processing reads the request fields from causeDto.
 */
package com.alvozo.fw.made.vms.cc.ip;

import com.alvozo.fw.arch.smb.cc.VmsControl;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.vms.data.VmsData;

public class IPVMS001CC  extends VmsControl  {

    public IPVMS001CC(Class tagLocation) {
        super(tagLocation);
        
    }

    public void process(ImplCauseDTO causeDto, ImplEffectDTO effectDto, VmsData req, VmsData res) throws FrameException, ServiceException {
        causeDto.setCommonDTO(req);
    }

}
