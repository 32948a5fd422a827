package com.alvozo.fw.arch.fmb;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.vms.data.VmsData;

/**
 * VMS FMB
 */
public abstract class VmsFrame extends MasterFrame {
	
	/**
	 * VMS FrameMasterBean<br>
	 * 
	 * @param name FMB's name
	 */
	public VmsFrame(String name){
		// Subclasses implement execute, which gets the framework DTOs together with the incoming
		// and outgoing VMS data. The name goes to MasterFrame for logging only.
		super(name);
	}
	
    /**
     * Execute VMS<br>
     * <br>
     * @param input  request frame(Input)
     * @param output response frame(Output)
     * @param inData 받은 데이터
     * @param outData 출력 데이터
     * 
     * @throws FrameException
     */
    public abstract void execute(ImplCauseDTO input, ImplEffectDTO output, VmsData inData, VmsData outData) throws FrameException;
	
}
