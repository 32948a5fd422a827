/*
 * FrameException subtype with no flag-setting constructor, so isBizException always returns false;
 * defaltStackTrace does nothing.
 */
package com.alvozo.fw.ff.exception;

public class FrameSilentException extends FrameException {

	public FrameSilentException(){
		super();
	}
	
	public FrameSilentException(String message){
		super(message);
	}
	
	public FrameSilentException(Throwable cause) {
		super(cause);
	}
	
	public void defaltStackTrace() {		
	}
}
