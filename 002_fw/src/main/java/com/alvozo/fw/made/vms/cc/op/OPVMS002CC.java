/*
 * Writes the effect DTO to standard output as XML encoded in euc-kr. Before writing, it stores
 * processTime in the system map, which is the milliseconds elapsed since the cause DTO's start
 * time. Nothing is written when a substitute URL was set during processing.
 */
package com.alvozo.fw.made.vms.cc.op;

import com.alvozo.fw.arch.smb.cc.VmsControl;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Xmller;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.vms.data.VmsData;

public class OPVMS002CC extends VmsControl  {

    public OPVMS002CC(Class tagLocation) {
        super(tagLocation);
    }

    public void process(ImplCauseDTO causeDto, ImplEffectDTO effectDto, VmsData req, VmsData res) throws FrameException, ServiceException {
        if(effectDto.getSecondUrl() != null) {
            debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
            return;
        }
        try {
            effectDto.getSystem().put("processTime", System.currentTimeMillis() - causeDto.getStartTime());
            Xmller xmlMaker = new Xmller();
            xmlMaker.setDocumentByEffectDTO(effectDto, true);
            xmlMaker.toOutputStream(System.out, "euc-kr");
        }catch(Exception e){
            // If building or writing the XML fails, the effect DTO gets the UNKNOWN code and an
            // error message before the exception is rethrown as a FrameException. The effect then
            // carries a code as well as the exception.
            effectDto.setCode("UNKNOWN");
            effectDto.setMessage("출력중 에러가 발생했습니다.");
            throw new FrameException(e);
        }
    }

}
