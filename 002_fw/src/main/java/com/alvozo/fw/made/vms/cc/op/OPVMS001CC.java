/*
 * Output step of the VMS flow: fills the VmsData response from the effect DTO. Success is the
 * inverse of the error flag, the transaction id is copied, and the message text is looked up by
 * code with the effect's own message passed along. Result data is attached only on success.
 */
package com.alvozo.fw.made.vms.cc.op;

import com.alvozo.fw.arch.smb.cc.VmsControl;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.vms.data.VmsData;

public class OPVMS001CC extends VmsControl  {

    public OPVMS001CC(Class tagLocation) {
        super(tagLocation);
    }

    public void process(ImplCauseDTO causeDto, ImplEffectDTO effectDto, VmsData req, VmsData res) throws FrameException, ServiceException {
        res.setSuccess(!effectDto.isError());
        res.setTxId(effectDto.getTxId());
        res.setMessage(MessageRepository.getInstance().getMessage(effectDto.getCode(), effectDto.getMessage()));
        if (res.isSuccess()){
            res.setCommonDTO(effectDto);
        }
    }
}
