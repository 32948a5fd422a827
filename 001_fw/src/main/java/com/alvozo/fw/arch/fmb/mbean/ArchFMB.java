package com.alvozo.fw.arch.fmb.mbean;

import com.alvozo.fw.ff.exception.FrameException;

/**
 * FMB(FrameMasterBean)를 위한 객체 정의 아키텍쳐<br>
 */
public interface ArchFMB {
	
	/**
	 * Init<br>
	 * @throws FrameException
	 */
	public void init() throws FrameException;
	
	/**
	 * Disuse
	 */
	public void disuse();
	
	/**
	 * action<br>
	 * : Console상에서 Action(MBean 형태의 콘솔을 제작하기 위함)<br>
	 * <br>
	 *
	 * @param cmd
	 * @throws FrameException
	 */
	public Object action(Object cmd) throws FrameException; 
}
