/*
 * Checked framework exception carrying a business flag. The flag stays false unless one of the
 * two-argument constructors sets it, and isBizException reports it.
 */
package com.alvozo.fw.ff.exception;

public class FrameException extends CommonException {
	
	private boolean bizException = false;
	
	public FrameException() {
		super();
	}

	public FrameException(String message) {
		super(message);
	}

	public FrameException(Throwable cause) {
		super(cause);
	}

	public FrameException(String message, boolean isBizException) {
		super(message);
		
		bizException = isBizException;
	}
	
	public FrameException(Throwable cause, boolean isBizException) {
		super(cause);
		
		bizException = isBizException;
	}
	
	public boolean isBizException() {
		
		return bizException;
	}
}
