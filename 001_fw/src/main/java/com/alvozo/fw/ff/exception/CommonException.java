/*
 * Abstract checked-exception base whose three constructors pass straight through to Exception.
 */
package com.alvozo.fw.ff.exception;

public abstract class CommonException extends Exception {

	public CommonException() {
		super();
	}

	public CommonException(String message) {
		super(message);
	}

	public CommonException(Throwable cause) {
		super(cause);
	}

}
